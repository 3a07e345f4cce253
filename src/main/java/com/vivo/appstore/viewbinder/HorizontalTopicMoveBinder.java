/*
 * Binds a horizontal topic card whose title bar has a "more" button that opens the full topic
 * list. bindData fills the adapter with the whole record list, sets the title and top-line
 * visibility, and then starts an exposure check on the inner list. Removals reported by the list
 * are applied to the same TopicRecord, so the record and the adapter stay in step.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.TopicRecord;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ClickUtils;

/**
 * 横向专题列表，标题栏带更多按钮
 */
public class HorizontalTopicMoveBinder extends HomeHorizonListBaseBinder
        implements View.OnClickListener {
    private RelativeLayout moveButton;
    private TextView titleView;

    public HorizontalTopicMoveBinder(ViewGroup parentView, int viewType) {
        super(parentView, viewType);
    }

    @Override
    public int getAdapterType() {
        return 35;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        topLineView = findViewById(R.id.topic_root_view);
        titleView = (TextView) findViewById(R.id.move_title);
        moveButton = (RelativeLayout) findViewById(R.id.button_more);
        moveButton.setOnClickListener(this);
        initAdapter();
    }

    /**
     * Left empty: items come only from the adapter data set in bindData.
     */
    @Override
    public void initItems() {}

    @Override
    public void onPositionRemoved(int index) {
        if (topicRecord == null) {
            return;
        }
        // Removing the entry from the shared record keeps a later bindData from bringing the
        // removed item back.
        topicRecord.deleteRecordAtIndex(index);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        if (data == null || !(data instanceof TopicRecord)) {
            AppLog.w("AppStore.HorizontalTopicMoveBinder", "data is not TopicRecord");
            return;
        }
        topicRecord = (TopicRecord) data;
        if (topicRecord.recordNum() > 0) {
            updateAdapterData();
            adapter.setData(topicRecord.getRecordList());
        }
        // An empty title leaves the text already in the view unchanged.
        if (!TextUtils.isEmpty(topicRecord.mTitle)) {
            titleView.setText(topicRecord.mTitle);
        }
        topLineView.setVisibility(topicRecord.mNeedTopLine ? View.VISIBLE : View.GONE);
        // Runs after the adapter data is set, so the exposure check sees the items that were just
        // bound.
        recyclerView.triggerExposureCheck();
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before the id is checked, so the topic list cannot open
        // twice from a double tap.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.button_more:
                openTopicList();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean usesSharedPool() {
        return true;
    }
}
