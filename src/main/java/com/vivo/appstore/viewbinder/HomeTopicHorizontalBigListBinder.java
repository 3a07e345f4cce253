/*
 * Binds a horizontal topic row with a title, an optional top divider line and a "more" button.
 * initViews finds those views, adds the wider item_big_space spacing, adds edge spacers and sets
 * up the adapter. bindData fills the adapter from a TopicRecord and applies the title and divider.
 * onClick, throttled by ClickUtils, opens the topic list.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.TopicRecord;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.view.BaseRecyclerView;

public class HomeTopicHorizontalBigListBinder extends HomeHorizonListBaseBinder
        implements View.OnClickListener {
    private TextView titleView;
    private View moreView;

    public HomeTopicHorizontalBigListBinder(ViewGroup parentView, int message) {
        super(parentView, message);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // topLineView is an inherited field that this binder fills in here.
        topLineView = findViewById(R.id.topic_top_line);
        titleView = (TextView) findViewById(R.id.list_title);
        moreView = findViewById(R.id.list_big_more);
        moreView.setOnClickListener(this);
        addItemSpace();
        applyHeaderPadding();
        initAdapter();
    }

    private void addItemSpace() {
        int itemSpace = context.getResources().getDimensionPixelOffset(R.dimen.item_big_space);
        recyclerView.addItemDecoration(new BaseRecyclerView.SpaceItemDecoration(itemSpace));
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        if (data == null || !(data instanceof TopicRecord)) {
            AppLog.info("AppStore.HomeTopicHorizontalBigListBinder", "data is not TopicRecord");
            return;
        }
        applyHeaderPadding();
        topicRecord = (TopicRecord) data;
        // With zero records the adapter keeps its old items, but the title and divider below are
        // still applied.
        if (topicRecord.recordNum() > 0) {
            updateAdapterData();
            adapter.setData(topicRecord.getFrontNum(15));
        }
        // An empty title leaves the previously set text in place, while the divider's visibility
        // is reset on every bind.
        if (!TextUtils.isEmpty(topicRecord.mTitle)) {
            titleView.setText(topicRecord.mTitle);
        }
        topLineView.setVisibility(topicRecord.mNeedTopLine ? View.VISIBLE : View.GONE);
        recyclerView.triggerExposureCheck();
    }

    @Override
    public void onPositionRemoved(int position) {
        if (topicRecord == null) {
            return;
        }
        topicRecord.deleteRecordAtIndex(position);
    }

    @Override
    public int getAdapterType() {
        return 77;
    }

    @Override
    public void initItems() {

    }

    @Override
    public boolean usesSharedPool() {
        return true;
    }

    private void applyHeaderPadding() {
        // The header-count check makes sure initViews and every bindData add the header and footer
        // spacers only once.
        if (recyclerView.getHeaderViewsCount() == 0) {
            int paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.space_lr);
            recyclerView.addHeaderSpacer(paddingLeft, recyclerView.getHeight(), android.R.color.transparent);
            recyclerView.addFooterSpacer(paddingLeft, recyclerView.getHeight(), android.R.color.transparent);
        }
    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped, so the topic list opens once per tap burst.
        if (ClickUtils.isQuickClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.list_big_more:
                openTopicList();
                break;
            default:
                break;
        }
    }
}
