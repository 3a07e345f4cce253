/*
 * Binds a banner module made of a header with a name and a wide image, a horizontal app list whose
 * scroll moves the image, and a "more" link and a trailing footer that both open the topic's full
 * app list. bindData stores the BannerContainer, resets the scroll range and refreshes the header
 * and adapter. onScrolled turns the list's scroll offset into a ratio for the image. Pass-through
 * data for the list items is built from the banner ids and this binder's position. Exposure and
 * click events carry the module position and banner id. initItems must create the footer spacer
 * before initViews attaches its click listener.
 */
package com.vivo.appstore.viewbinder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.TopicAppListActivity;
import app.image.ImageLoader;
import app.image.api.LoadCallback;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.jsondata.BannerContainer;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.ScrollImageView;

public class HomeBannerGridTopicListBinder extends HomeHorizonListBaseBinder implements View.OnClickListener {
    private ScrollImageView bannerImage;//banner图片
    private TextView moreView;//更多文本
    private View bannerView;  //标题布局
    private TextView bannerNameView;
    private View footerView;
    private View headView;
    /**
     * Banner being shown; null until a BannerContainer is bound.
     */
    protected BannerContainer bannerContainer;
    /**
     * Full horizontal scroll range of the list, measured on the first scroll after a bind; 0 means
     * it has not been measured yet.
     */
    private float maxScrollRange;

    public HomeBannerGridTopicListBinder(ViewGroup root, int layoutId) {
        super(root, layoutId);
    }

    /**
     * 刷新banner数据
     */
    private void refreshBanner() {
        headView.setVisibility(View.VISIBLE);
        bannerView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(bannerContainer.mBannerName)) {//banner名称
            bannerNameView.setText(bannerContainer.mBannerName);
        } else {
            bannerNameView.setText("");
        }
        // The old bitmap is cleared first; if the URL is empty or the load fails, the image stays
        // empty.
        bannerImage.clearBitmap();
        if (!TextUtils.isEmpty(bannerContainer.mBannerPic)) {
            ImageLoader.getInstance().loadBitmap(context, 6, bannerContainer.mBannerPic, new LoadCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap result, Object callbackInfo) {
                    bannerImage.setScrollBitmap(result);
                }

                @Override
                public void onFailure(@Nullable Exception e) {

                }
            });
        }
        // Without records the adapter keeps its previous data and pass-through settings but is
        // still notified.
        if (bannerContainer.recordNum() > 0) {//是否有数据
            InterceptPierceData pierceData = new InterceptPierceData();
            pierceData.setmListPos(getItemPosition());
            pierceData.setmMaterielId(bannerContainer.mBannerId);
            pierceData.setmContentId(bannerContainer.mRelativeId);
            pierceData.setmDumpId(bannerContainer.mDmpId);
            if (interceptPierceData != null) {
                // Only the data_nt flag is carried over from the outer pass-through data,
                // defaulting to true.
                pierceData.addExternalParam("data_nt", interceptPierceData.getExternalBooleanParam("data_nt", true));
            }
            adapter.setInterceptPierceData(pierceData);
            adapter.setData(bannerContainer.getRecordList());
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 数据绑定
     */
    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data != null && data instanceof BannerContainer) {
            bannerContainer = (BannerContainer) data;
            // Reset so the next scroll measures the range for the new records.
            maxScrollRange = 0;
            refreshBanner();
            // Runs an exposure check right after the new records are set.
            recyclerView.triggerExposureCheck();
        }
    }

    @Override
    protected void onScrolled(BaseRecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Example: a range of 1000 and an offset of 250 give a ratio of 0.25; while the range is
        // still 0, the ratio is 0.
        if (maxScrollRange <= 0) {
            maxScrollRange = this.recyclerView.computeHorizontalScrollRange();
        }
        float rate = maxScrollRange > 0 ? this.recyclerView.computeHorizontalScrollOffset() / maxScrollRange : 0;
        bannerImage.setScrollRatio(rate);
    }

    /**
     * 视图初始化
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        bannerImage = (ScrollImageView) findView(R.id.banner_bg);
        headView = findView(R.id.fl_banner_head);
        bannerView = findView(R.id.rl_intercept_pierce_header);
        bannerNameView = (TextView) findView(R.id.tv_intercept_pierce_title);
        moreView = (TextView) findView(R.id.tv_banner_more);
        moreView.setOnClickListener(this);
        // footerView is the spacer returned by initItems; tapping it reports the same click event
        // as the more link and opens the same list screen.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseAppInfo firstAppInfo = null;
                if (bannerContainer != null && bannerContainer.getRecordList() != null && bannerContainer.getRecordList().size() > 0) {
                    firstAppInfo = bannerContainer.getRecordList().get(0);
                }
                // The banner's first app is reported with the click, or null when the banner has
                // no apps.
                DataAnalyticsReporter.reportAppClick("003|008|01|010", firstAppInfo,
                        new String[]{"module_pos", "banner_id"},
                        new String[]{String.valueOf(getModulePosition()), String.valueOf(bannerContainer.mBannerId)},
                        false, true, true, true, false);

                InterceptPierceData pierceData = new InterceptPierceData();
                pierceData.setmTitle(bannerContainer.mBannerName);
                pierceData.setmMaterielId(bannerContainer.mBannerId);
                pierceData.setmContentId(bannerContainer.mRelativeId);
                pierceData.setmOrigin(2);
                pierceData.setmListPos(getItemPosition());
                TopicAppListActivity.launch(getItemView().getContext(), pierceData);
            }
        });
        initAdapter();
    }


    /**
     * 曝光埋点上报
     */
    @Override
    public TraceEvent getExposureEvent() {
        super.getExposureEvent();
        // Exposure is reported only while the header is visible and a banner is bound.
        if (headView != null && headView.getVisibility() == View.VISIBLE && bannerContainer != null) {
            return DataAnalyticsReporter.createTraceEvent("003|008|02|010", false, true, new String[]{"module_pos", "banner_id"},
                    new String[]{String.valueOf(getModulePosition()), String.valueOf(bannerContainer.mBannerId)}, false);
        }
        return null;
    }

    /**
     * 设置间隔
     */
    @Override
    public void initItems() {
        // With no off-screen view cache, items that scroll back into view are rebound.
        recyclerView.setItemViewCacheSize(0);
        int dividerLen = context.getResources().getDimensionPixelOffset(R.dimen.header_left_right_margin);
        int leftOffSet = context.getResources().getDimensionPixelOffset(R.dimen.header_footer_left_offset);
        recyclerView.addHeaderSpacer(dividerLen, ViewGroup.LayoutParams.MATCH_PARENT, R.color.transparent);
        // The returned spacer view is kept so initViews can make it clickable.
        footerView = recyclerView.addFooterSpacer(leftOffSet, ViewGroup.LayoutParams.MATCH_PARENT, R.color.transparent);
    }

    @Override
    public void onPositionRemoved(int position) {
        // Keeps the banner's record list in step when the list removes the item at this position.
        if (bannerContainer == null) {
            return;
        }
        bannerContainer.deleteRecordAtIndex(position);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Besides the click event, a track event reports this binder's position as 1-based.
        if (v.getId() == R.id.tv_banner_more) {
            if(bannerContainer == null){
                return;
            }
            BaseAppInfo firstAppInfo = null;
            if (bannerContainer.getRecordList() != null && bannerContainer.getRecordList().size() > 0) {
                firstAppInfo = bannerContainer.getRecordList().get(0);
            }
            DataAnalyticsReporter.reportAppClick("003|008|01|010", firstAppInfo,
                    new String[]{"module_pos", "banner_id"},
                    new String[]{String.valueOf(getModulePosition()), String.valueOf(bannerContainer.mBannerId)},
                    false, true, true, true, false);
            DataAnalyticsReporter.reportTrackEvent("003|002|01", true, new String[]{"position", "module_id"},
                    new String[]{String.valueOf(getItemPosition() + 1), String.valueOf(bannerContainer.mBannerId)});
            InterceptPierceData pierceData = new InterceptPierceData();
            pierceData.setmOrigin(2);
            pierceData.setmTitle(bannerContainer.mBannerName);
            pierceData.setmMaterielId(bannerContainer.mBannerId);
            pierceData.setmContentId(bannerContainer.mRelativeId);
            pierceData.setmListPos(getItemPosition());
            TopicAppListActivity.launch(getItemView().getContext(), pierceData);
        }
    }

    @Override
    public int getAdapterType() {
        return 6;
    }
}
