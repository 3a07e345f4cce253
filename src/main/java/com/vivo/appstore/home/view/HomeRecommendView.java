/*
 * A home-page recommendation list built on RecommendView that prunes each result page before it is
 * shown, starts search preloading after some results, and places the dynamic card overlay on
 * screen. onRecommendResult stores the incoming page in curPageOuterEntity before calling
 * amendData, because amendData reads that field rather than its argument to decide whether the
 * page came from cache. For cached pages, apps with trackable SSP info are removed, then the base
 * filter runs, and the whole module list is cleared if fewer than 4 modules remain. The request
 * methods reset fields on outerRequest, such as page and refresh type, before handing off to the
 * base request logic.
 */
package com.vivo.appstore.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.report.SspTrackFilter;

import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.rec.DynamicHelper;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.adapter.VerticalAppHolder;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.search.SearchPreloadManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.UploadStatusPkgHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HomeRecommendView extends RecommendView {
    private static final String TAG = "HomeRecommendView";
    /**
     * Last page passed to onRecommendResult; amendData uses it to decide whether the cache-only
     * filtering applies.
     */
    private RecommendOuterEntity curPageOuterEntity;

    public HomeRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * amendData checks curPageOuterEntity, not this argument, so the pruning follows whichever
     * page onRecommendResult stored last.
     */
    public void applyRecommendData(RecommendOuterEntity outerEntity) {
        if (outerEntity != null && outerEntity.hasData()) {
            amendData(outerEntity.recList);
        }
    }

    public boolean isVisible() {
        return this.getVisibility() == VISIBLE;
    }

    public void updateDynamicCard() {
        // The recorded position counts only data rows, so header views are added to reach the
        // adapter position; for example, record 3 with one header gives adapter position 4.
        int dynamicCardPosition = DynamicHelper.getInstance().getRecordPosition();
        if (DynamicHelper.getInstance().isEntityEmpty() || dynamicCardPosition < 0) {
            return;
        }
        int dynamicCardTrueHolderPosition = dynamicCardPosition + getHeaderViewsCount();
        RecyclerView.ViewHolder curDynamicHolder = findViewHolderForAdapterPosition(dynamicCardTrueHolderPosition);
        // Leaves the card alone when that row is not laid out or is not a vertical app row, so
        // nothing is drawn over the wrong item.
        if (!(curDynamicHolder instanceof VerticalAppHolder)) {
            return;
        }
        VerticalAppHolder holder = (VerticalAppHolder) curDynamicHolder;
        final LinearLayout vg = holder.getDynamic_view_group();
        if (vg == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // Stays 0 when the row's view cannot be found, which makes the offset below the negative
        // of the list's own screen Y.
        float curDynamicHolderY = 0;
        if (layoutManager != null) {
            View dynamicView = layoutManager.findViewByPosition(dynamicCardTrueHolderPosition);
            if (dynamicView != null) {
                curDynamicHolderY = ScreenUtils.getViewScreenY(dynamicView);
            }
        }
        // Example: a card at screen Y 900 in a list at screen Y 200 gives an offset of 700.
        final float recommendListY = ScreenUtils.getViewScreenY(this);
        DynamicHelper.getInstance().showTopicView(context, vg, holder.getAppInfo());
        // offset of the dynamic card relative to this list
        DynamicHelper.getInstance().showWithAnimation(vg, (int) curDynamicHolderY - (int) recommendListY);
    }

    public void requestPage(RecommendContextInfo info, int page, int pageSize, boolean refresh) {
        // Marks the cache as loaded and clears any attachment for both branches; the non-refresh
        // branch goes through this class's requestWithInfo, which also resets CPage to 0.
        outerRequest.setHadLoadCache(true).setCacheDataMaxPage(page).setCacheDataPageIndex(pageSize);
        outerRequest.setAttachment(null);
        if (refresh) {
            pullRefresh(info);
        } else {
            outerRequest.setRefreshType(0);
            requestWithInfo(info);
        }
    }

    public void requestRefresh(RecommendContextInfo info, boolean refresh) {
        AppLog.logDebugObjects("CommonRec.Request.HomeRecommendView", "request isPullRefresh: ", refresh);
        if (refresh) {
            pullRefresh(info);
        } else {
            // Same effect as requestWithInfo below (refresh type 0, CPage 0), minus its log line,
            // because the base method is called directly.
            outerRequest.setRefreshType(0);
            outerRequest.setCPage(0);
            super.requestWithInfo(info);
        }
    }

    /**
     * Copies the package set from UploadStatusPkgHelper into outerRequest so the following
     * requests carry it.
     */
    public void updateDeviceInfo() {
        Set<String> deviceInfos = UploadStatusPkgHelper.getInstance().getUploadPkgs();
        outerRequest.setUploadPkgSet(deviceInfos);
    }

    @Override
    public void onResult(boolean autoPlayOpen) {
        postAutoPlay(autoPlayOpen);
    }

    @Override
    protected List<RecommendInnerEntity> amendData(List<RecommendInnerEntity> entities) {
        AppLog.logDebugObjects(TAG, "curPageOuterEntity:", curPageOuterEntity, ",list", entities);
        if (curPageOuterEntity == null || !curPageOuterEntity.hasData()
                || CommonUtils.isEmpty(entities)) {
            AppLog.logError(TAG, "amendData data is null");
            return entities;
        }
        AppLog.logDebugObjects(TAG, "amendData before size:", entities.size());
        if (curPageOuterEntity.isCache()) {
            AppLog.logDebugObjects(TAG, "cache list size:", entities.size());
            filterCachedSspApp(entities);
        }
        AppLog.logDebugObjects(TAG, "amendData after filter ssp, size:", entities.size());
        super.amendData(entities);
        AppLog.logDebugObjects(TAG, "amendData after base filter, size:", entities.size());
        if (curPageOuterEntity.isCache()) {
            if (entities.size() < 4) {
                AppLog.logError(TAG, "home cacheList\u2019 size is less than 4\uff0c not show");
                entities.clear();
            }
        }
        return entities;
    }

    @Override
    protected void initView(boolean isFromStart) {
        super.initView(isFromStart);
        // Registers this list with the shared DynamicHelper so it can reach the list that shows
        // the dynamic card.
        DynamicHelper.getInstance().setRecommendView(this);
    }

    @Override
    public void onRecommendResult(int source, RecommendOuterEntity outerEntity, int type) {
        curPageOuterEntity = outerEntity;
        if (outerEntity != null && outerEntity.hasData()) {
            amendData(outerEntity.recList);
        }
        // Preloading starts only for source 1, a non-cached page, and while a non-search activity
        // is on top.
        if (source == 1 && outerEntity != null && !outerEntity.isCache() &&
                LocalActivityManager.getInstance().isNonSearchActivityShowing()) {
            SearchPreloadManager.INSTANCE.tryStartPreload();
        }
        super.onRecommendResult(source, outerEntity, type);
    }

    @Override
    protected void renderEntity(RecommendOuterEntity entity, int source) {
        super.renderEntity(entity, source);
        // After a source-1 render, the dynamic card data kept in DynamicHelper is dropped.
        if (source == 1) {
            DynamicHelper.getInstance().clearCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void requestWithInfo(RecommendContextInfo info) {
        AppLog.logDebugWithTag("CommonRec.Request.HomeRecommendView", "request: ");
        outerRequest.setCPage(0);
        super.requestWithInfo(info);
    }

    public void setSceneId(int sceneId) {
        outerRequest.setScene(sceneId);
    }

    /**
     * Null entries are removed; modules whose style is a special category are left untouched;
     * other modules with no apps are removed. In the modules that remain, each app whose SSP info
     * is trackable is removed, and a module emptied by this pass stays in the list.
     */
    private static void filterCachedSspApp(List<RecommendInnerEntity> list) {
        final String tag = "HomeRecommendView";
        AppLog.logDebugWithTag(tag, "filterCachedSspApp");
        Iterator<RecommendInnerEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            RecommendInnerEntity recommendInnerEntity = iterator.next();
            if (recommendInnerEntity == null) {
                iterator.remove();
                continue;
            }
            if (!RecommendUtil.isNotSpecialCategory(recommendInnerEntity.moduleStyle)) {
                continue;
            }
            if (CommonUtils.isEmpty(recommendInnerEntity.apps)) {
                iterator.remove();
                continue;
            }
            Iterator<AppInfo> appIterator = recommendInnerEntity.apps.iterator();
            while (appIterator.hasNext()) {
                AppInfo appInfo = appIterator.next();
                if (appInfo != null && appInfo.getBaseAppInfo() != null
                        && appInfo.getBaseAppInfo().getSSPInfo() != null
                        && SspTrackFilter.isTrackable(appInfo.getBaseAppInfo().getSSPInfo())) {
                    AppLog.logDebugObjects(tag, "filterCachedSspApp:", appInfo.packageName);
                    appIterator.remove();
                }
            }
        }
    }
}
