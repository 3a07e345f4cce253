/*
 * Drives a single recommend module that appears inline under a tapped app in a list, through one
 * singleton whose fields carry state from call to call. onRecommendLoaded collects package names
 * from the page's first module and starts requestRecommend, which fetches scene 21018
 * asynchronously and keeps a filtered style-12 result in recommendEntity. setRecordState stores
 * the target position and the apps to exclude. removeRecommend calls prepareApps, which drops
 * already-seen apps, trims to three and snapshots the previous position, layout and app; it then
 * tears the old module down. showTopicView builds a DynamicView into the new host, and
 * showWithAnimation reveals it and caches the entity by position. reset drops every view and data
 * reference.
 */
package com.vivo.appstore.rec;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import app.download.DownloadTaskManager;
import app.net.request.ApiUrls;
import app.net.request.NetDataLoader;
import app.net.request.NetRequestOptions;
import app.net.request.ResponseParser;
import app.prefs.PrefsRegistry;
import app.recommend.parser.RecommendOuterParser;
import scheduler.ReactiveStreamExecutors;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;
import com.vivo.appstore.rec.model.ResponseRecommend;
import com.vivo.appstore.rec.view.DynamicView;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.reactivestream.CommonSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import exposure.ExposureHelper;

/**
 * Utils for dynamic recommend view
 */
public class DynamicHelper {
    /**
     * These three caps bound separate lists: apps shown in one module, package names taken from a
     * single list module, and package names taken from a module list.
     */
    private final int maxShowCount = 3;
    private final int maxTopAppCount = 5;
    private final int maxModuleCount = 3;
    /**
     * Used for both transitions; the scroll animator in showWithAnimation uses the same literal
     * 450.
     */
    private final int animDuration = 450;
    /**
     * Entities that have been shown, keyed by String.valueOf(position). restoreView re-inflates
     * from it, and collectPreloadApps excludes its apps when hideLastRecommend is false.
     */
    private final Map<String, RecommendInnerEntity> recommendCache = new HashMap<>();
    //是否隐藏上次显示的推荐模块
    private final boolean hideLastRecommend = PrefsRegistry.getDefaultPrefs()
                    .getInt("HIDE_LAST_RECOMMEND_APP", 0) == 0;

    /**
     * When hideLastRecommend is true, removeRecommend tears down the earlier module. When it is
     * false, showTopicView only clears the new container, and apps from cached modules are
     * excluded from later results.
     */
    private RecommendInnerEntity recommendEntity;//推荐模块结构体
    private int position = -1;//推荐模块显示位置
    private int pendingPosition;//将要移除的推荐模块位置
    private int recordPosition;//记录的推荐模块位置
    private AppInfo pendingAppInfo;//将要移除的推荐模块对应的应用
    private LinearLayout showingLayout;//正在显示推荐模块的布局
    private LinearLayout hostLayout;//用来加载推荐模块布局
    private AppInfo topicAppInfo;//用来加载推荐模块的应用
    private RecommendView recommendView;
    /**
     * Screen-y bound that removeRecommend compares against when it decides whether to scroll back
     * after removing a module.
     */
    private int scrollLimit;
    /**
     * Apps already shown on the page; prepareApps removes any recommended app that shares a
     * package name with one of these.
     */
    private List<AppInfo> preloadApps;

    private DynamicHelper() {
    }

    private static SingletonHolder<DynamicHelper> instanceHolder =
            new SingletonHolder<DynamicHelper>() {
                @Override
                protected DynamicHelper newInstance() {
                    return new DynamicHelper();
                }
            };

    /**
     * count rises before the check, so at most five apps are split. Apps with a non-empty
     * extensionParam go to extParams and the rest to normalParams.
     */
    private void addAppPackageNames(List<AppInfo> apps, List<String> extParams, List<String> normalParams) {
        int count = 0;
        for (AppInfo app : apps) {
            count++;
            if (!TextUtils.isEmpty(app.extensionParam)) {
                extParams.add(app.packageName);
            } else {
                normalParams.add(app.packageName);
            }
            if (count >= maxTopAppCount) {
                break;
            }
        }
    }

    /**
     * Takes the first app of each module. Null modules and style -2 modules are skipped and do not
     * count toward the cap of three.
     */
    private void addEntityPackageNames(List<RecommendInnerEntity> entities, List<String> extParams,
            List<String> normalParams) {
        int count = 0;
        for (int i = 0; i < entities.size(); i++) {
            RecommendInnerEntity entity = entities.get(i);
            if (entity == null || entity.moduleStyle == -2) {
                continue;
            }
            AppInfo app = entity.apps.get(0);
            if (!TextUtils.isEmpty(app.extensionParam)) {
                extParams.add(app.packageName);
            } else {
                normalParams.add(app.packageName);
            }
            count++;
            if (count >= maxModuleCount) {
                break;
            }
        }
    }

    /**
     * Example: a style-12 entity with three apps becomes three one-app entities, with positions 1,
     * 2 and 3. Any other style comes back as an empty list, so the DynamicView gets no data.
     */
    private List<RecommendInnerEntity> buildSingleEntityList(final RecommendInnerEntity entity) {
        List<RecommendInnerEntity> entities = new ArrayList<>();
        entities.add(entity);
        assignTopicPositions(entities);
        splitEntityApps(entities);
        return entities;
    }

    /**
     * Returns false when there is no result, or when nothing is left after removing apps that are
     * already loaded. On success it copies the current position, layout and app into the pending
     * fields, so removeRecommend targets the module shown before the next showTopicView overwrites
     * them.
     */
    private boolean prepareApps() {
        if (isEntityEmpty()) {
            AppLog.logError("DynamicHelper", "not need show");
            return false;
        }
        List<AppInfo> loadedAppList = collectPreloadApps();
        List<AppInfo> currentAppList = recommendEntity.apps;
        // Every current app whose package matches any loaded app is removed, so duplicates inside
        // the loaded list are harmless.
        for (AppInfo loadApp : loadedAppList) {
            Iterator<AppInfo> it = currentAppList.iterator();
            while (it.hasNext()) {
                if (it.next().packageName.equals(loadApp.packageName)) {
                    it.remove();
                }
            }
        }
        if (currentAppList.size() == 0) {
            AppLog.logError("DynamicHelper", "app num not enough");
            return false;
        }
        if (currentAppList.size() > maxShowCount) {
            // Example: five apps left, so the first three are kept as a subList view.
            List<AppInfo> subList = currentAppList.subList(0, maxShowCount);
            recommendEntity.apps = subList;
        }
        pendingPosition = position;
        showingLayout = hostLayout;
        pendingAppInfo = topicAppInfo;
        return true;
    }

    private void showDynamicView(Context context, LinearLayout container,
            RecommendInnerEntity entity) {
        if (context == null || container == null || entity == null) {
            return;
        }
        DynamicView dynamicView = new DynamicView(context);
        entity.hasTitle = false;
        List<RecommendInnerEntity> entityList = buildSingleEntityList(entity);
        InterceptPierceData interceptPierceData = new InterceptPierceData();
        // The scene id matches the one used in requestRecommend, and the module code is the host
        // app's topic position, or -1 when there is none.
        interceptPierceData.addExternalParam("page_id", "003");
        interceptPierceData.addExternalParam("rec_scene_id", 21018);
        interceptPierceData.addExternalParam("rec_module_code", String.valueOf(getTopicPosition2()));
        dynamicView.setData(entityList, interceptPierceData);
        container.addView(dynamicView);
        AppLog.logDebugObjects("DynamicHelper", "dealDynamicView list size:", entityList.size());
        int screenWidth = DetailInfoManager.getInstance().getScreenWidth();
        // Measures at the exact screen width with the largest size a MeasureSpec can hold, so the
        // measured height is known before layout; showWithAnimation relies on it to decide
        // scrolling.
        container.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
    }

    private int getTopicPosition2() {
        if (topicAppInfo != null && topicAppInfo.getBaseAppInfo() != null) {
            return topicAppInfo.getBaseAppInfo().getTopicPosition();
        }
        return -1;
    }

    /**
     * Only the first module's style decides what is collected. Style -2 or style 12 takes the
     * first app of up to three modules; style 11 or 16 takes up to five apps of the first module.
     * Any other style leaves both lists empty.
     */
    private void collectPackageNames(List<RecommendInnerEntity> moduleList, List<String> extParams,
            List<String> normalParams) {
        if (CommonUtils.isEmptyList(moduleList)) {
            return;
        }
        RecommendInnerEntity entity = moduleList.get(0);
        List<AppInfo> apps = entity.apps;
        int style = entity.moduleStyle;
        if (style != -2 && !RecommendUtil.isStyle12(style)) {
            if (style == 11 || style == 16) {
                addAppPackageNames(apps, extParams, normalParams);
            }
        } else {
            addEntityPackageNames(moduleList, extParams, normalParams);
        }
    }

    public static DynamicHelper getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * The union of preloaded apps and, only when hideLastRecommend is false, the apps of every
     * cached module. Duplicates are kept.
     */
    private List<AppInfo> collectPreloadApps() {
        List<AppInfo> loadedApps = new ArrayList<>();
        if (!CommonUtils.isEmptyList(preloadApps)) {
            loadedApps.addAll(preloadApps);
        }
        if (!hideLastRecommend && !CommonUtils.isEmptyMap(recommendCache)) {
           List<RecommendInnerEntity> cacheList = new ArrayList<>(recommendCache.values());
            if (!CommonUtils.isEmptyList(cacheList)) {
                for (RecommendInnerEntity entity : cacheList) {
                    if (entity != null && !CommonUtils.isEmptyList(entity.apps)) {
                        loadedApps.addAll(entity.apps);
                    }
                }
            }
        }
        return loadedApps;
    }

    /**
     * Every app of the first entity gets the host's topic position and a 1-based slot number.
     */
    private void assignTopicPositions(List<RecommendInnerEntity> entityList) {
        List<AppInfo> apps = entityList.get(0).apps;
        for (int topicPos = 0; topicPos < apps.size(); topicPos++) {
            BaseAppInfo appInfo = apps.get(topicPos).getBaseAppInfo();
            appInfo.setTopicPosition(getTopicPosition2());
            appInfo.setPosition(topicPos + 1);
        }
    }

    private void splitEntityApps(List<RecommendInnerEntity> entityList) {
        RecommendInnerEntity entity = entityList.get(0);
        if (!RecommendUtil.isStyle12(entity.moduleStyle)) {
            entityList.clear();
            return;
        }
        List<AppInfo> appList = entity.apps;
        int count = appList.size();
        List<RecommendInnerEntity> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AppInfo app = appList.get(i);
            // The clone keeps the module's other fields while each copy holds exactly one app.
            RecommendInnerEntity copyEntity = entity.clone();
            List<AppInfo> appWrapper = new ArrayList<>();
            appWrapper.add(app);
            copyEntity.apps = appWrapper;
            result.add(copyEntity);
        }
        entityList.clear();
        entityList.addAll(result);
    }

    /**
     * Does nothing until requestRecommend has stored a result. The shown position comes from the
     * recordPosition set by setRecordState.
     */
    public void showTopicView(final Context context, final LinearLayout container,
            final AppInfo topicApp) {
        if (context == null || container == null || recommendEntity == null) {
            return;
        }
        if (!hideLastRecommend) {
            container.removeAllViews();
        }
        position = recordPosition;

        hostLayout = container;
        topicAppInfo = topicApp;
        // removeRecommend clears this flag later, through pendingAppInfo.
        topicApp.setShowCallbackRecommend(true);
        showDynamicView(context, container, recommendEntity);
        showingLayout = container;
    }

    public void setRecommendView(RecommendView view) {
        recommendView = view;
    }

    public void clearCache() {
        recommendCache.clear();
    }

    public int getRecordPosition() {
        return recordPosition;
    }

    public boolean isEntityEmpty() {
        return (recommendEntity == null) || CommonUtils.isEmptyList(recommendEntity.apps);
    }

    /**
     * position, recordPosition, pendingPosition and scrollLimit are not reset here.
     */
    public void reset() {
        preloadApps = null;
        showingLayout = null;
        hostLayout = null;
        recommendEntity = null;
        pendingAppInfo = null;
        topicAppInfo = null;
        recommendView = null;
        recommendCache.clear();
    }

    /**
     * Rebuilds the cached module for topicPos only when the container has been emptied. If nothing
     * is cached, showDynamicView returns without adding a view, but the container is still made
     * visible.
     */
    public void restoreView(final Context context, final LinearLayout container, int topicPos) {
        if (container.getChildCount() == 0) {
            RecommendInnerEntity cache = recommendCache.get(String.valueOf(topicPos));
            showDynamicView(context, container, cache);
        }
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing recommendEntity stops an older response from being shown at the new position.
     */
    public void setRecordState(int limit, int position, List<AppInfo> apps) {
        recommendEntity = null;
        scrollLimit = limit;
        recordPosition = position;
        AppLog.logDebugObjects("DynamicHelper", "mRecordPosition", recordPosition);
        preloadApps = apps;
    }

    /**
     * position is the container's offset inside recommendView. Scrolling is needed when the
     * container is taller than the space below it less 72dp. Example: a list 2000px tall, position
     * 1500 and 72dp = 216px give 284px of space, so a 400px container scrolls the list by 116px
     * over 450 ms.
     */
    public void showWithAnimation(final ViewGroup container, int position) {
     if (recommendView == null) {
         return;
     }
     boolean needScroll = container.getMeasuredHeight()
        > recommendView.getMeasuredHeight() - position - ScreenUtils.dpToPx(recommendView.getContext(), 72f);
        if (needScroll) {
            ValueAnimator animator = ValueAnimator.ofInt(0, container.getMeasuredHeight() - (recommendView
                    .getMeasuredHeight() -
                    position - ScreenUtils.dpToPx(recommendView.getContext(), 72f)));
            animator.setDuration(450);
            // Each frame scrolls by the change since the last frame, both fields starting at 0
            // like the animator. The total scroll therefore equals the animator's end value.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int value;
                int pendingValue;
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    if (recommendView != null) {
                        pendingValue = value;
                        value = (Integer) animation.getAnimatedValue();
                        recommendView.scrollBy(0, value - pendingValue);
                    }
                }
            });
            animator.start();
        }
        TransitionSet set = new TransitionSet();
        Transition fade = new Fade(Fade.IN);
        fade.setDuration(animDuration);
        Transition changeBounds = new ChangeBounds();
        changeBounds.setDuration(animDuration);
        set.addTransition(fade);
        set.addTransition(changeBounds);
        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        // Exposure is recorded only once the fade and bounds change have finished.
        set.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                if (recommendView != null) {
                    ExposureHelper.recordExposure(recommendView);
                }
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {
            }
        });
        // When the list is scrolling, only the container is animated; otherwise the whole list is
        // the root, so neighbouring rows also move smoothly.
        ViewGroup parent = needScroll ? container : recommendView;
        TransitionManager.beginDelayedTransition(parent, set);
        container.setVisibility(View.VISIBLE);
        // The first child is expected to be the DynamicView that showDynamicView added.
        if (container.getChildCount() > 0) {
            View child = container.getChildAt(0);
            ((DynamicView) child).reportExposure();
        }
        RecommendInnerEntity cacheEntity = recommendEntity;
        // The entity is cached under the shown position and then cleared, so the next show needs a
        // fresh request.
        recommendCache.put(String.valueOf(this.position), cacheEntity);
        recommendEntity = null;
        AppLog.logDebugObjects("DynamicHelper", "show callbackRecommend", this.position);
    }

    public void requestRecommend(String pkgName, List<String> extParams, List<String> normalParams) {
        // No request is made for an empty package name or on a foldable device.
        if (TextUtils.isEmpty(pkgName) || DeviceUtils2.isFoldable()) {
            return;
        }
        RequestRecommendOuter request = RequestRecommendOuter.newInstance();
        request.setScene(21018);
        request.setPackageNames(pkgName);
        request.setPackages(CommonUtils.joinWithComma(extParams));
        request.setOrganicExposePkgs(CommonUtils.joinWithComma(normalParams));
        // Cleared before the async call, so an older result cannot be shown while this one is in
        // flight.
        recommendEntity = null;
        ResponseParser<RecommendOuterEntity> parser= new RecommendOuterParser(RecommendOuterEntity.class,
                false, request, false).setResponseClass(ResponseRecommend.class);
        NetRequestOptions<ResponseDataNew<RecommendOuterEntity>> options = new NetRequestOptions.Builder<ResponseDataNew<RecommendOuterEntity>>(ApiUrls.RECOMMEND_URL)
                .setParams(request.getParamsMap()).setRequestMethod(1)
                .setDataParserListener(parser)
                .setFlags(21018).build();
        // Loading runs on the stream runner, and the result is delivered on the main scheduler,
        // where the fields are read.
        NetDataLoader.load(options).subscribeOn(ReactiveStreamExecutors.getRunner())
                .observeOn(AppSchedulers.getMainScheduler())
                .subscribe(new CommonSubscriber<ResponseDataNew<RecommendOuterEntity>>() {
            @Override
            protected void error(Throwable t) {
                AppLog.logThrowable("DynamicHelper", t);
            }

            @Override
            protected void next(ResponseDataNew<RecommendOuterEntity> responseDataNew) {
                if (responseDataNew == null || responseDataNew.value == null
                        || CommonUtils.isEmptyList(responseDataNew.value.recList)) {
                    return;
                }
                // Only the first returned module is considered, and only a style-12 module with
                // apps is kept. The entity is stored even if filtering empties it; isEntityEmpty
                // then stops prepareApps.
                RecommendInnerEntity recEntity = responseDataNew.value.recList.get(0);
                if (RecommendUtil.isStyle12(recEntity.moduleStyle)
                        && !CommonUtils.isEmptyList(recEntity.apps)) {
                    // keep only apps without a download task and with package status 0
                    Iterator<AppInfo> appInfoList = recEntity.apps.iterator();
                    while (appInfoList.hasNext()) {
                        AppInfo recAppInfo = appInfoList.next();
                        if (!DownloadTaskManager.getInstance().containsTask(recAppInfo.packageName)
                                && recAppInfo.getBaseAppInfo().getPackageStatus() == 0) {
                            continue;
                        } else {
                            appInfoList.remove();
                        }
                    }
                    recommendEntity = recEntity;
                }
            }

            @Override
            protected void complete() {

            }
        });
    }

    public void removeRecommend() {
        // On failure recordPosition becomes -1, and the earlier module is left in place.
        if (!prepareApps()) {
            recordPosition = -1;
            return;
        }
        if (position != -1 && hideLastRecommend && recommendView != null
                && recommendView.getContext() != null) {
            // Adapter positions include header views, so the header count is added to the list
            // position.
            int position2 = this.position + recommendView.getHeaderViewsCount();
            RecyclerView.ViewHolder viewHolder = recommendView.findViewHolderForAdapterPosition(position2);
            if (viewHolder != null) {
                if (showingLayout != null) {
                    int beforeHeight = showingLayout.getMeasuredHeight();
                    int layoutTop = (int) ScreenUtils.getViewScreenY(showingLayout);
                    int viewTop = (int) ScreenUtils.getViewScreenY(recommendView);
                    // Scrolls up by the removed module's height when its top lies above
                    // scrollLimit and it is taller than the gap between the list's top and that
                    // limit. Example: limit 800, list top 200, module height 700 > 600, so the
                    // list scrolls by -700. This only happens while the row's holder is attached.
                    if (layoutTop < (scrollLimit) && beforeHeight > (scrollLimit - viewTop)) {
                        recommendView.scrollBy(0, -beforeHeight);
                    }
                }
            }
            if (showingLayout != null) {
                showingLayout.removeAllViews();
                showingLayout.setVisibility(View.GONE);
            }
            if (pendingAppInfo != null) {
                pendingAppInfo.setShowCallbackRecommend(false);
            }
            // Drops the cache entry for the previously shown position, which prepareApps saved
            // before position changes.
            recommendCache.remove(String.valueOf(pendingPosition));
            AppLog.logDebugObjects("DynamicHelper", "remove callbackRecommend", pendingPosition);
        }
    }

    public void reportAndRequest(boolean isEnabled, String pkgName, List<String> extParams, List<String> normalParams) {
        if (!isEnabled) {
            return;
        }
        // Goes through getInstance, which is the same singleton as this.
        DynamicHelper.getInstance().requestRecommend(pkgName, extParams, normalParams);
    }

    public void onRecommendLoaded(boolean isEnabled, String pkgName, boolean isLoadMore, int reportType, List<RecommendInnerEntity> moduleList) {
        // Only a first-page load (not a load-more) with reportType 1 triggers a request.
        if (!isLoadMore && reportType == 1) {
            if (!CommonUtils.isEmptyList(moduleList)) {
                List<String> extParams = new ArrayList<>();
                List<String> normalParams = new ArrayList<>();
                collectPackageNames(moduleList, extParams, normalParams);
                reportAndRequest(isEnabled, pkgName, extParams, normalParams);
            }
        }
    }
}
