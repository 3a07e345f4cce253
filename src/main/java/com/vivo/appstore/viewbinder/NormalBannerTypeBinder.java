/*
 * Binds a single banner image and routes taps on it. bindData keeps the BannerContainer and loads
 * its picture through one ImageOptions object, built in initViews and reused with a new URL on
 * each bind. getExposureEvent reports the banner only while its image is visible. onClick first
 * reports the click and then opens the destination chosen by mBannerType: a topic app list, an app
 * detail page, a web page, or a deep link.
 */
package com.vivo.appstore.viewbinder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.TopicAppListActivity;
import app.image.ImageLoader;
import com.vivo.appstore.image.framework.ImageOptions;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.jsondata.BannerContainer;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.web.WebActivity;

import ixvira.IxviRaManager;

import java.util.HashMap;

public class NormalBannerTypeBinder extends ItemViewBinder implements View.OnClickListener {

    private ImageView bannerImage;
    private BannerContainer bannerContainer;
    private ImageOptions imageOptions;

    public NormalBannerTypeBinder(ViewGroup parentView, int viewType) {
        super(parentView, viewType);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        // The instanceof test also rejects null. On rejection the previously bound container and
        // image stay in place.
        if (!(data instanceof BannerContainer)) {
            AppLog.d("AppStore.NormalBannerTypeBinder", "data is not BannerContainer");
            return;
        }
        bannerContainer = (BannerContainer) data;
        // With an empty picture URL no load is started, and the image keeps whatever the recycled
        // view last showed.
        if (!TextUtils.isEmpty(bannerContainer.mBannerPic)) {
            imageOptions.setUrl(bannerContainer.mBannerPic);
            ImageLoader.getInstance().loadWithOptions(context, bannerImage,
                    imageOptions);
        }
    }

    @Override
    protected void initViews(View rootView) {
        bannerImage = (ImageView) findViewById(R.id.banner_icon);
        bannerImage.setOnClickListener(this);
        ImageOptions.Builder2 builder = new ImageOptions.Builder2();
        // The same loading drawable is used as both placeholder and error image, so a failed load
        // looks the same as one still in progress.
        builder.setPlaceholder(R.drawable.image_default_loading);
        builder.setErrorImage(R.drawable.image_default_loading);
        imageOptions = builder.build();
    }

    /**
     * 暴光上报
     *
     * @return TraceEvent
     */
    @Override
    public TraceEvent getExposureEvent() {
        // The inherited event is discarded. Only the banner event built below, or null, is
        // returned.
        super.getExposureEvent();
        // Returns null when nothing is bound or the image is not visible, so no exposure is
        // reported for a hidden banner.
        if (bannerContainer == null || bannerImage == null
                || bannerImage.getVisibility() != View.VISIBLE) {
            return null;
        }
        TraceEvent traceEvent = DataAnalyticsReporter
                .createTraceEvent("003|007|02|010",
                        false, true, new String[]{"module_pos",
                                "banner_id",
                                "content_type",
                                "content_id"},
                        new String[]{String.valueOf(getPosition()),
                                String.valueOf(bannerContainer.mBannerId),
                                String.valueOf(bannerContainer.getReportContentType()),
                                String.valueOf(bannerContainer.mRelativeId)}, false);
        return traceEvent;
    }

    @Override
    public void onClick(View view) {
        if (bannerContainer == null) {
            AppLog.d("AppStore.NormalBannerTypeBinder", "mBannerContainer is null");
            return;
        }
        // The click is reported before navigation, so it is recorded even when the type matches no
        // case below. In the report, module_pos uses the zero-based position.
        DataAnalyticsReporter.reportClick("003|007|01|010",
                true, true, new String[]{"module_pos",
                        "banner_id", "content_type"},
                new String[]{String.valueOf(getPosition()), String.valueOf(bannerContainer.mBannerId),
                        String.valueOf(bannerContainer.getReportContentType())},
                new String[]{"module_pos",
                        "banner_id", "content_type"},
                new String[]{String.valueOf(getPosition()), String.valueOf(bannerContainer.mBannerId),
                        String.valueOf(bannerContainer.getReportContentType())}, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("banner_id",
                String.valueOf(bannerContainer.mBannerId));
        switch (bannerContainer.mBannerType) {
            // Opens the topic app list. The pass-through data carries the banner name, zero-based
            // position, related content id and banner id, with origin set to 1.
            case 1:
                InterceptPierceData interceptPierceData = new InterceptPierceData();
                interceptPierceData.setmTitle(bannerContainer.mBannerName);
                interceptPierceData.setmListPos(getPosition());
                interceptPierceData.setmContentId(bannerContainer.mRelativeId);
                interceptPierceData.setmMaterielId(bannerContainer.mBannerId);
                interceptPierceData.setmOrigin(1);
                TopicAppListActivity.launch(context, interceptPierceData);
                break;
            case 2:
                // Opens the app detail page for the related id, using the banner's package source.
                AppDetailJumpData jumpData = new AppDetailJumpData(bannerContainer.mRelativeId);
                jumpData.setSource(bannerContainer.mPackageSource);
                AppDetailActivity.start(context, jumpData);
                break;
            case 3:
                // h5
                long bannerId = bannerContainer.mBannerId;
                // The web query uses a one-based module position, unlike the click report above.
                // At position 2 with banner id 42, the query is
                // "banner_id=42&module_pos=3&origin=1".
                int moduePos = getPosition() + 1;
                WebActivity.launchWebActivity(context, bannerContainer.mRelativeUrl,
                        bannerContainer.mRelativeId, "banner_id=" + bannerId
                        + "&module_pos=" + moduePos + "&origin=1");
                break;
            case 5:
                // 跳转专属地址,schema跳转
                if (!TextUtils.isEmpty(bannerContainer.mRelativeUrl)) {
                    Uri uri = Uri.parse(bannerContainer.mRelativeUrl);
                    IxviRaManager.startDeepLink(context, uri);
                }
                break;
            default:
                // Any type outside the four handled cases is only logged. The click report has
                // already been sent at this point.
                AppLog.d("AppStore.NormalBannerTypeBinder", "NormalBannerTypeBinder mBannerContainer.mBannerType:"
                        + bannerContainer.mBannerType);
                break;

        }
    }
}
