/*
 * Binds a horizontal topic row led by a tappable banner image. initViews adds item spacing, edge
 * spacers and the adapter. bindData fills the adapter from a TopicRecord and shows the banner
 * image when the record has a URL. The touch listener measures how far a press moved and swallows
 * the release when it moved too far, so that press produces no click. onClick, throttled by
 * ClickUtils, opens the topic list.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.appstore.R;
import app.image.ImageLoader;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.model.data.TopicRecord;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.SaveModeIconView;

public class HomeTopicHorizontalBannerListBinder extends HomeHorizonListBaseBinder
        implements View.OnClickListener, View.OnTouchListener {
    private SaveModeIconView bannerIcon;
    private float touchDownX = 0f;
    private float touchDownY = 0f;
    private float deltaX = 0f;
    private float deltaY = 0f;

    /**
     * Compared against getX/getY deltas in pixels; e.g. a press at x=100 released at x=135 moves
     * 35, which is over 30, so no click follows.
     */
    private static final float MOVE_RANGE = 30;

    public HomeTopicHorizontalBannerListBinder(ViewGroup parentView, int message) {
        super(parentView, message);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        bannerIcon = (SaveModeIconView) findViewById(R.id.list_banner_icon);
        bannerIcon.setOnTouchListener(this);
        bannerIcon.setOnClickListener(this);
        addItemSpace();
        applyHeaderPadding();
        initAdapter();
    }

    private void addItemSpace() {
        int itemSpace = context.getResources().getDimensionPixelOffset(R.dimen.item_space);
        recyclerView.addItemDecoration(new BaseRecyclerView.SpaceItemDecoration(itemSpace));
    }

    /**
     * initViews and every bindData call this, and the header-count check makes sure the header and
     * footer spacers of width space_lr are added only once.
     */
    private void applyHeaderPadding() {
        if (recyclerView.getHeaderViewsCount() == 0) {
            int paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.space_lr);
            recyclerView.addHeaderSpacer(paddingLeft, recyclerView.getHeight(), android.R.color.transparent);
            recyclerView.addFooterSpacer(paddingLeft, recyclerView.getHeight(), android.R.color.transparent);
        }
    }

    @Override
    public void bindData(Object data) {
        // The parent binder gets the data before the type check, so it also sees data this class
        // rejects.
        super.bindData(data);
        if (data == null || !(data instanceof TopicRecord)) {
            AppLog.info("AppStore.HomeTopicHorizontalBannerListBinder", "data is not TopicRecord");
            return;
        }
        applyHeaderPadding();
        topicRecord = (TopicRecord) data;
        // With no records, the adapter and banner icon keep whatever was bound before, but the
        // exposure check still runs.
        if (topicRecord.recordNum() > 0) {
            updateAdapterData();
            // The row shows what getFrontNum returns for a limit of 15, not the whole record.
            adapter.setData(topicRecord.getFrontNum(15));
            if (!TextUtils.isEmpty(topicRecord.mBannerPicUrl)) {
                bannerIcon.setVisibility(View.VISIBLE);
                ImageOptions.Builder2 builder = new ImageOptions.Builder2();
                builder.setPlaceholder(R.drawable.bg_default_64);
                builder.setErrorImage(R.drawable.bg_default_64);
                builder.setUrl(topicRecord.mBannerPicUrl);
                ImageOptions options = builder.build();
                ImageLoader.getInstance().loadWithOptions(context, bannerIcon, options);
            } else {
                // The icon stays hidden until a later record of this view brings a banner URL.
                bannerIcon.setVisibility(View.GONE);
                AppLog.warn("AppStore.HomeTopicHorizontalBannerListBinder", "mBannerPicUrl is null");
            }
        }
        recyclerView.triggerExposureCheck();
    }

    @Override
    public int getAdapterType() {
        // Both topic row binders report 77 as their adapter type.
        return 77;
    }

    @Override
    public void onPositionRemoved(int position) {
        // Removing an item also deletes it from topicRecord, so the model stays in step with the
        // adapter.
        if (topicRecord == null) {
            return;
        }
        topicRecord.deleteRecordAtIndex(position);
    }

    @Override
    public void initItems() {

    }

    @Override
    public boolean usesSharedPool() {
        return true;
    }


    @Override
    public void onClick(View v) {
        if (ClickUtils.isQuickClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.list_banner_icon:
                openTopicList();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press resets the start point and deltas, so movement is measured only
                // within one gesture.
                touchDownX = event.getX();
                touchDownY = event.getY();
                deltaX = 0;
                deltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                deltaX = Math.abs(event.getX() - touchDownX);
                deltaY = Math.abs(event.getY() - touchDownY);
                // a tap that moved too far is consumed so it does not count as a click
                if (deltaX > MOVE_RANGE || deltaY > MOVE_RANGE) {
                    // Returning true on ACTION_UP keeps the view from handling the release, so the
                    // click listener is not called.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
