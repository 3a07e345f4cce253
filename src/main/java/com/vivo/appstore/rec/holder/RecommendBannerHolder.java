/*
 * Shows a module's banners in a RecommendBannerView and decides on each bind whether to skip,
 * restart playback, or push new data into the view's adapter. bindBanner keeps the last bound
 * banner list and intercept param. getCoverRect and onRefresh read that param to check exposure.
 * The lifecycle callbacks pause or resume playback, and onDestroy releases the view's adapter.
 */
package com.vivo.appstore.rec.holder;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.jsondata.BannerInfo;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.adapter.IntersperseBannerAdapter;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.view.RecommendBannerView;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.view.LifecycleCallback;

import app.analytics3.ExposureManager;
import app.callback3.Destroyable;
import app.callback3.RefreshCallback;

import java.util.List;

public class RecommendBannerHolder extends CommonHolder implements RefreshCallback, LifecycleCallback, Destroyable {
    private final RecommendBannerView bannerView;
    private long lastRefreshTime;
    private List<BannerInfo> banners;
    private InterceptPierceData bannerData;
    private int viewType;

    public RecommendBannerHolder(@NonNull ViewGroup parent, int viewType, int displayMode, boolean isGrid) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_banner_list, parent, false));
        this.viewType = viewType;
        bannerView = itemView.findViewById(R.id.banner_view);
        bannerView.initBanner(this.viewType, displayMode, isGrid);
    }

    /**
     * Compares the two lists element by element. They match only when they are the same size and
     * each pair is equal, and an empty list never matches. Example: [a, b] against [a, b] is true,
     * while [a] against [a, b] is false.
     */
    private boolean isSameBanners(List<BannerInfo> oldBanners, List<BannerInfo> newBanners) {
        if (CommonUtils.isEmpty(oldBanners) || CommonUtils.isEmpty(newBanners)) {
            return false;
        }
        if (oldBanners.size() != newBanners.size()) {
            return false;
        }
        for (int i = 0; i < oldBanners.size(); i++) {
            if (!oldBanners.get(i).equals(newBanners.get(i))) {
                return false;
            }
        }
        return true;
    }

    private Rect getCoverRect() {
        // Returns the rec_cover_rect param of the last param stored by bindBanner, cast to Rect,
        // or null before any new data has been bound.
        if (bannerData == null) {
            return null;
        }
        return (Rect) bannerData.getExternalParam("rec_cover_rect");
    }

    public void bindBanner(RecommendInnerEntity recommendInnerEntity, int pos, InterceptPierceData abstractInterceptData) {

        if (recommendInnerEntity == null || CommonUtils.isEmpty(recommendInnerEntity.banners)) {
            AppLog.logDebugWithTag("CommonRec.RecommendBannerHolder", "data is empty!");
            return;
        }
        bindData(recommendInnerEntity, abstractInterceptData);
        // The scene id is written onto every banner before the checks below, so even a skipped
        // bind updates it. It is read from abstractInterceptData, so that param must be non-null.
        for (int i = 0; i < recommendInnerEntity.banners.size(); i++) {
            recommendInnerEntity.banners.get(i).sceneId = abstractInterceptData.getExternalStringParam("rec_scene_id");
        }
        // A bind with the very list instance that was last set changes nothing more.
        if (!CommonUtils.isEmpty(banners) && banners == recommendInnerEntity.banners) {
            AppLog.logDebugObjects("CommonRec.RecommendBannerHolder", "top banner no need refresh!", pos);
            return;
        }
        // Equal content, with both first banners from the network, counts as the same module.
        // Playback is resumed at most once per second instead of resetting the data. Example: with
        // the last resume at 5000 ms elapsed, a bind at 5800 ms does nothing, while one at 6200 ms
        // resumes and records 6200.
        if (bannerView != null && isSameBanners(banners, recommendInnerEntity.banners)
                && recommendInnerEntity.banners.get(0).isNet() && banners.get(0).isNet()) {
            if (SystemClock.elapsedRealtime() - lastRefreshTime > 1000) {
                AppLog.logDebugObjects("CommonRec.RecommendBannerHolder", "start next", pos);
                bannerView.resumePlaying();
                lastRefreshTime = SystemClock.elapsedRealtime();
            }
        } else {
            // bannerData is replaced even when the view has no adapter, but banners only changes
            // after the data is set. The next bind therefore compares against what the view shows.
            this.bannerData = abstractInterceptData;
            IntersperseBannerAdapter adapter = bannerView.getAdapter();
            if (adapter != null) {
                adapter.setReportData(recommendInnerEntity.reportDataInfo);
                adapter.setInterceptData(bannerData);

                banners = recommendInnerEntity.banners;
                bannerView.setData(banners);

                adapter.setDecisionFactors(recommendInnerEntity.decisionFactors);
                adapter.setTitle(recommendInnerEntity.title);
                adapter.setMoreText(recommendInnerEntity.subTitle);
                adapter.setPageSource(recommendInnerEntity.sceneId);

                // The cover rect comes from the param stored just above.
                bannerView.getRecyclerView().setCoverRect(getCoverRect());
            }
        }
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            bannerView.releaseAdapter();
        }
    }

    @Override
    public void onPause() {
        if (bannerView != null) {
            bannerView.setPlaying(false);
        }
    }

    @Override
    public void onResume() {
        if (bannerView != null) {
            bannerView.setPlaying(true);
        }
    }

    @Override
    public void onRefresh() {
        // Exposure is checked on the banner's RecyclerView, using the cover rect from the last
        // stored param or null.
        ExposureManager.getInstance().checkExposure(bannerView.getRecyclerView(), getCoverRect());
    }
}
