/*
 * Shows the first banner of a bound category in an image row, reports one exposure per bound
 * category, and on click reports a click event and opens that category's app list page. bindData
 * sets the category, banner and attach listener that reportBannerExposure and onClick read later,
 * so it must run before them. The picture is loaded from the attach listener, not at bind time.
 * The style field picks between two sets of analytics ids, tracking codes and list-page start
 * values: 0 selects the first set, and any other value selects the second.
 */
package com.vivo.appstore.category.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.BannerContainer;
import com.vivo.appstore.model.jsondata.CategoryDetail;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.viewbinder.ItemViewBinder;

import app.image.ImageLoader;
import app.analytics3.AnalyticsReporter;
import app.analytics4.DataAnalyticsReporter;
import applist.AppListRouter;

public class CategoryBannerBinder extends ItemViewBinder implements View.OnClickListener {
    private ImageView bannerImage;
    /**
     * True once an exposure was reported for the current categoryDetail object; bindData clears it
     * only when a different object is bound.
     */
    private boolean exposed = false;
    private Context viewContext;
    private BannerContainer banner;
    private CategoryDetail categoryDetail;
    /**
     * Defaults to 0, so a binder that never gets setStyle uses the first set of ids and codes.
     */
    private int style;
    /**
     * Kept so bindData can detach the previous listener before adding a new one; without it a
     * recycled row would keep every older listener registered.
     */
    private View.OnAttachStateChangeListener attachListener;

    public CategoryBannerBinder(ViewGroup parent, int viewType) {
        super(parent, viewType);
        viewContext = parent.getContext();
    }

    // Reports the banner exposure only once, the first time it becomes visible.
    public void reportBannerExposure(boolean isViewVisible) {
        if (exposed || !isViewVisible) {
            return;
        }
        // The flag is set after the null check, so a visible bind without a banner does not use up
        // the single report. Binding another category resets it, so each bound category reports
        // at most once.
        if (banner == null || categoryDetail == null) {
            AppLog.logError("CategoryBannerBinder", "reportBannerExposure--mCategoryBanner == null || mCategoryDetail == null");
            return;
        }
        exposed = true;
        String dataAnalyticsId;
        String needTrackCode;
        // For example, style 3 reports with track code 016 and the second id, exactly as style 1
        // would.
        if (style == 0) {
            needTrackCode = "015";
            dataAnalyticsId = "008|008|02|010";
        } else {
            needTrackCode = "016";
            dataAnalyticsId = "011|008|02|010";
        }

        if (TextUtils.isEmpty(dataAnalyticsId)) {
            return;
        }

        // The banner's client request id goes into the page JSON, which is sent as
        // client_track_info together with the banner's algorithm and track parameters.
        String track_info_json = AnalyticsReporter.getInstance().buildPageJson("4", 0, needTrackCode, null, null, banner.getClientReqId());

        DataAnalyticsReporter.reportExposureEvent(dataAnalyticsId, false,DataAnalyticsMap.newInstance()
                .putKeyValue("category_id", String.valueOf(categoryDetail.getCategoryId()))
                .putKeyValue("client_track_info",track_info_json)
                .putAiMapContextAndTrackParam(banner.mAlgBuried, banner.mTrackParam));
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof CategoryDetail)) {
            AppLog.logDebugWithTag("CategoryBannerBinder", "data is not CategoryBanner");
            return;
        }
        // This compares references, so rebinding the very same CategoryDetail keeps the flag and
        // does not report a second exposure.
        if (data != categoryDetail) {
            exposed = false;
        }
        categoryDetail = (CategoryDetail) data;
        // Only the first banner of the list is used; a list that GeneralUtils.isEmpty treats as
        // empty leaves banner null, and clicks and exposures are then logged and dropped.
        banner = GeneralUtils.isEmpty(categoryDetail.getCategoryBannerList()) ? null : categoryDetail.getCategoryBannerList().get(0);
        // The old listener is removed first, so a rebound row loads only the latest banner's
        // picture.
        if (attachListener != null) {
            bannerImage.removeOnAttachStateChangeListener(attachListener);
            attachListener = null;
        }
        // No listener is added when there is no banner or its picture string is empty, so nothing
        // is loaded on attach.
        if (banner != null && !TextUtils.isEmpty(banner.mBannerPic)) {
            attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(@NonNull View v) {
                    // This reads the banner field when the view attaches, not when the listener
                    // was created.
                    ImageLoader.getInstance().loadBanner(viewContext, bannerImage, banner.mBannerPic);
                }

                @Override
                public void onViewDetachedFromWindow(@NonNull View v) {

                }
            };
            bannerImage.addOnAttachStateChangeListener(attachListener);
        }
        AppLog.logDebugObjects("CategoryBannerBinder", "onBind", banner);
    }

    @Override
    protected void initViews(View view) {

        AppLog.logDebugWithTag("CategoryBannerBinder", "onViewInflated");
        // The whole item row gets the click listener, not only the image.
        bannerImage = itemView.findViewById(R.id.category_banner_img);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (banner == null || categoryDetail == null) {
            AppLog.logError("CategoryBannerBinder", "onClick--mCategoryBanner == null || mCategoryDetail == null");
            return;
        }
        int startFrom;
        String needTrackCode;
        String dataAnalyticsId;
        // startFrom is 21 for style 0 and 25 otherwise, and it is passed to the router below.
        if (style == 0) {
            startFrom = 21;
            dataAnalyticsId = "008|008|01|010";
            needTrackCode = "015";
        } else {
            startFrom = 25;
            needTrackCode = "016";
            dataAnalyticsId = "011|008|01|010";
        }
        String track_info_json = AnalyticsReporter.getInstance().buildPageJson("4", 0, needTrackCode, null, null, banner.getClientReqId());

        if (!TextUtils.isEmpty(dataAnalyticsId)) {
            DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance()
                            .putKeyValue("category_id", String.valueOf(categoryDetail.getCategoryId()))
                            .putKeyValue("client_track_info", track_info_json)
                            .putAiMapContextAndTrackParam(banner.mAlgBuried,banner.mTrackParam);
            // The same map is passed twice, the second time as a clone.
            DataAnalyticsReporter.reportClickEvent(dataAnalyticsId, false, true, analyticsMap,
                    analyticsMap.clone(), false);
        }
        // The page opens after the click report, using the bound category's name and id.
        AppListRouter.startCategoryAppListPage(viewContext, categoryDetail.getCategoryName(),
                categoryDetail.getCategoryId(), startFrom);
    }
}
