/*
 * A two-level recommendation list: the outer RecyclerView shows modules returned through
 * RecommendOuterPresenter, and modules that RecommendUtil.isStyle12 accepts are flattened into one
 * row per app and can be paged further through an inner presenter. requestRecommend copies a
 * RecommendContextInfo into the shared outerRequest and sends it, and results return in
 * onRecommendResult, which renders them at once through renderEntity or parks them until
 * showCachedData. renderEntity filters modules in amendData, numbers topic and app positions,
 * expands apps into rows, appends them to parentAdapter and reports page-load timing. Load-more
 * (refresh2) pages the outer list while the presenter has a next page and otherwise pages the last
 * flattened module, whose results arrive in showInnerData. Pause, resume, window-focus and network
 * callbacks drive holder lifecycles, video auto-play and retries while no network data has been
 * shown yet.
 */
package com.vivo.appstore.rec;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.ExposureManager;
import app.analytics3.ReportParamTrans;
import app.callback3.Destroyable;
import app.callback3.RecommendResultListener;
import app.callback3.RefreshCallback;
import app.download.DownloadTaskManager;
import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;
import app.prefs.PrefsRegistry;
import cache.CacheSpec;

import com.vivo.appstore.adapter.WrapperAdapter;
import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.jsondata.BannerInfo;
import com.vivo.appstore.pageload.PageBaseInfo;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageLoadReportInfo;
import com.vivo.appstore.pageload.PageLoadReportManager;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.rec.adapter.RecommendParentAdapter;
import com.vivo.appstore.rec.holder.LoadMoreHolder;
import com.vivo.appstore.rec.holder.RecommendListHolder;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.CommonCacheMessage;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecOuterOption;
import com.vivo.appstore.rec.model.RequestRecommendInner;
import com.vivo.appstore.rec.model.RequestRecommendOuter;
import com.vivo.appstore.rec.mvp.InnerRecPresenter;
import com.vivo.appstore.rec.mvp.InnerRecPresenterImpl;
import com.vivo.appstore.rec.mvp.InnerRecView;
import com.vivo.appstore.rec.mvp.OuterRecView;
import com.vivo.appstore.rec.mvp.RecommendOuterPresenter;
import com.vivo.appstore.rec.mvp.RecommendOuterView;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.GlobalLayoutUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.CommonRecyclerView;
import com.vivo.appstore.view.ConfigurationListener;
import com.vivo.appstore.view.CoordinatorScrollview;
import com.vivo.appstore.view.LifecycleCallback;
import com.vivo.appstore.view.Refreshable;
import com.vivo.appstore.view.SafeGridLayoutManager;
import com.vivo.appstore.view.SafeLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description: 推荐view分为两层rv 第1层为外部推荐模块列表 第2层为内部rv，处理某个模块内的应用
 */
public class RecommendView extends CommonRecyclerView
        implements RecommendOuterView,
        InnerRecView,
        Refreshable,
        ResultCallback,
        DownloadTaskManager.TaskListener {
    private static final String TAG = "CommonRec.RecommendView";
    /**
     * Outer-list presenter built in initView; requestRecommend and refresh2 send outerRequest
     * through it, and its hasNextPage decides whether refresh2 pages the outer list or the last
     * module through the inner presenter.
     */
    protected OuterRecView presenter; // 推荐的有关操作
    /**
     * One mutable request object reused for every outer request: each call overwrites scene, page
     * index, refresh type and client request id before handing it to the presenter, and
     * autoLoadWhenDataLacked reads its page index.
     */
    protected RequestRecommendOuter outerRequest;
    protected RecommendParentAdapter parentAdapter;
    protected LoadMoreHolder loadMoreHolder;

    /**
     * Created lazily by getInnerPresenter and set to null by requestByType, so inner paging state
     * starts over after every refresh.
     */
    private InnerRecPresenter innerPresenter;
    /**
     * Built once from the last flattened module on the first inner load-more and reused for later
     * inner pages until requestByType clears it.
     */
    private RequestRecommendInner innerRequest;
    /**
     * Notified after every outer result, including failures and null entities; stays null until
     * the first addDataListener and is cleared in onDestroy.
     */
    private List<RecommendResultListener> dataListeners;
    /**
     * Style whitelist for amendData; null or empty keeps every module that has apps.
     */
    private List<Integer> keepStyles;
    /**
     * Result held back while showDirectlyWhenLoaded is false; showCachedData renders it as page 1.
     */
    protected RecommendOuterEntity cachedOuterEntity;
    /**
     * One params object handed to parentAdapter through setSourceData; setExternalParams,
     * requestRecommend and setCoverRect write into it, so holders read the same instance.
     */
    protected InterceptPierceData interceptPierceData = new InterceptPierceData(); // 数据穿透
    /**
     * Extra pairs merged into every outer request by requestRecommend and into the inner request
     * when it is first built.
     */
    protected Map<String, String> requestParams = new HashMap<>();
    protected int requestType = 0;
    protected RecommendContextInfo contextInfo;
    protected PageLoadReportInfo pageLoadReportInfo = new PageLoadReportInfo();
    /**
     * Created in initView and attached to both outerRequest and interceptPierceData, so requests
     * and adapter items share one helper.
     */
    protected PageLoadHelper pageLoadHelper;
    /**
     * 默认为false，发出请求后才允许加载更多
     */
    protected boolean canLoadMoreVertical;
    protected boolean retryRequest = false;
    protected boolean fitLargeFont = false;
    protected boolean showSingleLine = false;
    /**
     * Set once a non-cache result with data arrives; while false, onResume and network-available
     * callbacks re-send the last request.
     */
    public boolean hasNetworkData;
    /**
     * From the special_theme attribute (default -1); value 1 makes outer requests use resource 8
     * and lets canScrollDown consult the nested scroll view.
     */
    private int specialTheme = -1;
    /**
     * False between onPause and onResume; package events are ignored and auto-play is blocked
     * meanwhile.
     */
    protected boolean resumed = true;
    /**
     * Whether the most recently rendered page came from cache; autoLoadWhenDataLacked delays
     * load-more after a cache page, and showCachedData uses it to avoid rendering cache twice.
     */
    private boolean lastDataIsCache;
    private boolean isHorizontal = false;
    /**
     * Set by the first auto-load check that finds the list short; later checks load immediately
     * instead of waiting for the refresh threshold.
     */
    private boolean autoLoadTriggered;
    /**
     * Whether the entity parked in cachedOuterEntity came from cache.
     */
    private boolean showingCache;
    /**
     * When false, onRecommendResult parks results instead of rendering; showCachedData turns it
     * back on.
     */
    private boolean showDirectlyWhenLoaded = true;
    private CoordinatorScrollview nestedScrollView;
    /**
     * With resumed and windowFocused this forms canAutoPlay; pausePlayback clears it and
     * resumeAutoPlay sets it.
     */
    private boolean foregroundReady = true;
    /**
     * Updated by windowFocusListener on every focus change.
     */
    private boolean windowFocused = true;
    /**
     * Consulted only when the context is not an Activity: once set through setDestroyByView,
     * results are dropped as if the host were gone.
     */
    private boolean destroyByView = false;
    private ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener;
    /**
     * Debounced by onChildAttachedToWindow so the exposure and auto-play pass runs once, 500 ms
     * after the last child attaches.
     */
    private Runnable visibilityCheckRunnable = () -> updateCoverVisibility();
    /**
     * Posted by autoLoadWhenDataLacked after a cache page; renderEntity removes it when network
     * page 1 arrives, so a stale delayed load does not fire over fresh data.
     */
    private Runnable delayLoadRunnable =
            () -> {
                AppLog.logDebugWithTag("CommonRec.Request.RecommendView", "mDelayLoadRunnable: ");
                RecommendView.this.refresh2();
            };
    /**
     * From the handle_intercept_touch_event attribute; false means onInterceptTouchEvent never
     * intercepts and touches go to the children.
     */
    private boolean handleInterceptTouch = true;
    /**
     * Page identity for trace reports; while null, buildPageLoadInfo returns null and
     * requestRecommend skips the page-load report.
     */
    private PageBaseInfo pageLoadParams = null;
    /**
     * True until the first page is rendered; used as the visible flag of page-1 traces.
     */
    private boolean firstLoad = true;
    /**
     * Millisecond timestamp used by createPageTraceRunnable to time from a laid-out cache page to
     * the next laid-out page; -1 means no timing is pending.
     */
    private long resumeTime = -1L;

    public RecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean canScrollVertical = true;
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.RecommendView);
        if (typedArray != null) {
            canScrollVertical =
                    typedArray.getBoolean(R.styleable.RecommendView_can_scroll_vertical, true);
            fitLargeFont =
                    typedArray.getBoolean(R.styleable.RecommendView_fit_large_font, false);
            specialTheme = typedArray.getInt(R.styleable.RecommendView_special_theme, -1);
            showSingleLine =
                    typedArray.getBoolean(R.styleable.RecommendView_show_single_line, false);
            handleInterceptTouch =
                    typedArray.getBoolean(
                            R.styleable.RecommendView_handle_intercept_touch_event, true);
            typedArray.recycle();
        }
        // Attributes are read first because initView passes fitLargeFont, specialTheme and
        // showSingleLine to the adapter and canScrollVertical to the layout manager.
        initView(canScrollVertical);
    }

    /**
     * Creates the footer holder on first use, attaches it as the footer and notifies the wrapper
     * adapter of the insertion, then sets the state; callers use 0 after a render, 1 while a page
     * is requested and 3 on failure.
     */
    private void updateLoadMoreState(int state) {
        if (loadMoreHolder == null) {
            loadMoreHolder = new LoadMoreHolder(this, isHorizontal);
            loadMoreHolder.setLoadMoreListener(this);
            reattachFooterView(loadMoreHolder.itemView);
            WrapperAdapter wrapperAdapter = (WrapperAdapter) getAdapter();
            if (wrapperAdapter != null) {
                wrapperAdapter.notifyFooterInserted();
            }
        }
        loadMoreHolder.setLoadState(state);
    }

    /**
     * Carries the attachment from the latest result into outerRequest so the next request sends it
     * back; a null result keeps the previous attachment.
     */
    private void applyAttachment(RecommendOuterEntity entity) {
        if (entity == null) {
            return;
        }
        outerRequest.setAttachment(entity.getAttachment());
    }

    /**
     * A new listener is added on each page-1 render; each removes itself after its first callback.
     */
    private void registerLayoutListener() {
        getViewTreeObserver()
                .addOnGlobalLayoutListener(new RecommendLayoutListener(this));
    }

    /**
     * Topic positions are numbered on the grouped modules before expansion splits them into
     * single-app rows, so every row keeps its module's numbers.
     */
    private void prepareAndAddData(List<RecommendInnerEntity> outerData) {
        updateTopicPosition(outerData);
        expandAppsIntoEntities(outerData, true);
    }

    /**
     * Called from the first layout after a page-1 render. It fires only on page 1 when the last
     * visible position equals the last adapter position, e.g. 5 items with last visible 4 fires,
     * last visible 3 does not.
     */
    final void autoLoadWhenDataLacked() {
        int itemCount = getAdapter().getItemCount();
        int lastVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        AppLog.logDebugObjects(
                "CommonRec.Request.RecommendView", "checkNeedAutoLoadDataWhenDataLacked:", autoLoadTriggered, itemCount, lastVisiblePosition);
        if (outerRequest.getPageIndex() == 1
                && itemCount - 1 == lastVisiblePosition) {
            AppLog.logDebugWithTag("CommonRec.Request.RecommendView", "checkNeedAutoLoadDataWhenDataLacked : need Auto Load Data");
            // Network data, or a second trigger, loads at once; after a cache page the load waits
            // for the request's refresh threshold (1000 ms by default), giving the network page a
            // chance to arrive and cancel it.
            if (autoLoadTriggered || !lastDataIsCache) {
                AppLog.logDebugWithTag("CommonRec.Request.RecommendView", "checkNeedAutoLoadDataWhenDataLacked onLoadMore");
                refresh2(); // 自动加载更多数据
            } else {
                int refreshThresholdTime = 1000;
                if (outerRequest != null) {
                    refreshThresholdTime = outerRequest.getRefreshThresholdTime();
                }
                MainHandlerUtils.postDelayed(delayLoadRunnable, refreshThresholdTime);
            }
            autoLoadTriggered = true;
        }
    }

    /**
     * Only holders bound to current positions receive the configuration; the holder
     * VideoHolderManager reports as playing is notified separately as well.
     */
    private void notifyHoldersConfigurationChanged(Configuration newConfig) {
        int count;
        if (parentAdapter != null) {
            count = getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
                if (holder instanceof ConfigurationListener) {
                    ((ConfigurationListener) holder).onConfigurationChanged(newConfig);
                }
            }
            if (VideoHolderManager.INSTANCE.isCurrentPlaying()) {
                VideoHolderManager.INSTANCE.getCurrentHolder().onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Called from onDestroy before removeAllViews, while the bound holders can still be found by
     * position.
     */
    private void destroyHolders() {
        if (parentAdapter != null) {
            int count = getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
                if (holder instanceof Destroyable) {
                    ((Destroyable) holder).onDestroy();
                }
            }
        }
    }

    /**
     * Applies only to scenes RecommendUtil.isSpecialRecScene accepts; the size passed to
     * isBannerInstallFiltered is read on each pass, so it shrinks as banners are removed.
     */
    private void filterBanners(RecommendInnerEntity entity) {
        if (GeneralUtils.isNull(entity) || GeneralUtils.isEmptyList(entity.banners)) {
            return;
        }
        if (!RecommendUtil.isSpecialRecScene(entity.sceneId)) {
            return;
        }
        Iterator<BannerInfo> bIterator = entity.banners.iterator();
        while (bIterator.hasNext()) {
            int recommendSize = entity.banners.size();
            BannerInfo info = bIterator.next();
            if (RecommendUtil.isBannerInstallFiltered(info, recommendSize)) {
                bIterator.remove();
            }
        }
    }

    /**
     * For scene 21044 only, keeps entities whose moduleStyle is -12 or -20 and drops nulls; other
     * scenes, a null request or an empty list return the input unchanged.
     */
    private List<RecommendInnerEntity> filterByStyle(List<RecommendInnerEntity> entities) {
        if (GeneralUtils.isEmptyList(entities)
                || outerRequest == null
                || outerRequest.getScene() != 21044) {
            return entities;
        }
        List<RecommendInnerEntity> list = new ArrayList<>();
        for (RecommendInnerEntity entity : entities) {
            if (entity == null) {
                continue;
            }
            int style = entity.moduleStyle;
            if (style == -12
                    || style == -20) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * 生成在页面布局完成后上报页面刷新耗时的任务
     *
     * @param currentCode 当前请求id
     * @param cacheCode   缓存数据的请求id
     */
    private Runnable createPageTraceRunnable(final boolean needLoad, final String currentCode, final String cacheCode, final int requestType, final boolean visible) {
        // The runnable runs after layout. With visible true it reports 0 and starts timing when
        // needLoad (cache) is set; otherwise it reports the time since that start, or 0 if this
        // page is cache or no timing is pending, then stops timing. Example: cache laid out at
        // 1000 ms on first load, network page laid out at 1600 ms gives loadTime 600.
        return new Runnable() {
            @Override
            public void run() {
                long loadTime;
                if (visible) {
                    resumeTime = needLoad ? System.currentTimeMillis() : -1L;
                    loadTime = 0;
                } else {
                    if (needLoad || resumeTime == -1L) {
                        loadTime = 0L;
                    } else {
                        loadTime = System.currentTimeMillis() - resumeTime;
                    }
                    resumeTime = -1L;
                }
                PageLoadInfo pageLoadInfo = buildPageLoadInfo(needLoad, currentCode, cacheCode, requestType, visible, loadTime);
                PageTraceReportManager.INSTANCE.reportUIRefreshFinish(pageLoadInfo, System.currentTimeMillis());
            }
        };
    }

    /**
     * Returns null unless setPageLoadParams was called, so both callers check before reporting;
     * the cache request id travels as extra and requestType as priority.
     */
    private PageLoadInfo buildPageLoadInfo(boolean needLoad, String currentCode, String cacheCode, int requestType, boolean visible, long loadTime) {
        if (pageLoadParams != null && outerRequest != null) {
            return new PageLoadInfo.Builder()
                    .withSource(pageLoadParams.getSource())
                    .withReferrer(pageLoadParams.getReferrer())
                    .withPageId(pageLoadParams.getPageId())
                    .withPageType(pageLoadParams.getPageType())
                    .withPreload(outerRequest.isPreLoad())
                    .withPrefetched(outerRequest.isRefreshing())
                    .withLoadTime(loadTime)
                    .withNeedLoad(needLoad)
                    .withTraceId(currentCode)
                    .withExtra(cacheCode)
                    .withVisible(visible)
                    .withPriority(requestType)
                    .withForeground(resumed)
                    .build();
        }
        return null;
    }

    /**
     * An Activity host counts as gone once finishing; any other context depends on
     * setDestroyByView. onRecommendResult and showInnerData drop results when this is true.
     */
    private boolean isHostDestroyed() {
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            AppLog.logDebugWithTag(TAG, "onLoad, host activity has destroy.");
            return true;
        }
        if (!(getContext() instanceof Activity) && destroyByView) {
            AppLog.logDebugWithTag(TAG, "onLoad, host view has destroy.");
            return true;
        }
        return false;
    }

    /**
     * All three must hold: host resumed, playback not paused through pausePlayback, and the window
     * focused.
     */
    private boolean canAutoPlay() {
        return foregroundReady && resumed && windowFocused;
    }

    /**
     * Null until setCoverRect stores one; the stored value must be a Rect for this cast to
     * succeed.
     */
    private Rect getCoverRect() {
        return (Rect) interceptPierceData.getExternalParam("rec_cover_rect");
    }

    private void pauseVisibleHolders() {
        if (parentAdapter != null) {
            int count = getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
                if (holder instanceof LifecycleCallback) {
                    ((LifecycleCallback) holder).onPause();
                }
            }
        }
    }

    /**
     * Continues numbering after the last adapter row: base is the topicPosition of its first
     * banner or app (0 for an empty adapter) and module i gets base + i + 1, e.g. last topic 4 and
     * two new modules give 5 and 6. Apps in each module also get positions 1 to n.
     */
    private void updateTopicPosition(List<RecommendInnerEntity> list) {
        int base = 0;
        if ((parentAdapter != null) && !(GeneralUtils.isEmptyList(parentAdapter.getItems()))) {
            int lastPosition = parentAdapter.getItemCount() - 1;
            RecommendInnerEntity entity = parentAdapter.getItems().get(lastPosition);
            if (RecommendUtil.isSpecialCategory(entity.moduleStyle)) {
                base = GeneralUtils.isEmptyList(entity.banners) ? base : entity.banners.get(0).topicPosition;
            } else {
                base = GeneralUtils.isEmptyList(entity.apps) ? base : entity.apps.get(0).getBaseAppInfo().getTopicPosition();
            }
        }
        for (int i = 0; i < list.size(); i++) {
            int topicPosition = base + i + 1;
            RecommendInnerEntity entity = list.get(i);
            if (RecommendUtil.isSpecialCategory(entity.moduleStyle)) {
                List<BannerInfo> banners = entity.banners;
                for (int j = 0; j < banners.size(); j++) {
                    BannerInfo bannerInfo = banners.get(j);
                    bannerInfo.topicPosition = topicPosition;
                }
            } else {
                List<AppInfo> apps = entity.apps;
                for (int j = 0; j < apps.size(); j++) {
                    BaseAppInfo info = apps.get(j).getBaseAppInfo();
                    info.setTopicPosition(topicPosition);
                    info.setPosition(j + 1);
                }
            }
        }
    }

    /**
     * Foldable devices get a two-span grid unless showSingleLine is set; both managers refuse
     * vertical scrolling when can_scroll_vertical was false.
     */
    private void setSuitableLayoutManager(boolean canScrollVertical) {
        if (DeviceUtils2.isFoldable() && !showSingleLine) {
            SafeGridLayoutManager gridLayoutManager =
                    new SafeGridLayoutManager(getContext(), 2) {
                        @Override
                        public boolean canScrollVertically() {
                            return canScrollVertical;
                        }
                    };
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            gridLayoutManager.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Unsplit, every item spans both columns; in split mode only view type
                            // 12 takes one column, so those rows sit in pairs, which is why
                            // amendData keeps even counts on foldables.
                            if (!DeviceUtils2.isFoldableSplit(getContext())) {
                                return 2;
                            }
                            return getAdapter() != null
                                    && getAdapter().getItemViewType(position)
                                    == 12
                                    ? 1
                                    : 2;
                        }
                    });
            setLayoutManager(gridLayoutManager);
        } else {
            setLayoutManager(
                    new SafeLinearLayoutManager(getContext()) {
                        @Override
                        public boolean canScrollVertically() {
                            return canScrollVertical;
                        }
                    });
        }
    }

    /**
     * Bound holders get onResume, except RecommendListHolder rows of view type 52, which resume
     * only when canAutoPlay allows.
     */
    private void resumeVisibleHolders() {
        if (parentAdapter != null) {
            int count = getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
                if (holder instanceof LifecycleCallback) {
                    if (holder instanceof RecommendListHolder
                            && holder.getItemViewType()
                            == 52) {
                        if (canAutoPlay()) {
                            ((LifecycleCallback) holder).onResume();
                        }
                    } else {
                        ((LifecycleCallback) holder).onResume();
                    }
                }
            }
        }
    }

    /**
     * Rewrites list in place: each isStyle12 module becomes one clone per app, preceded for outer
     * data with titles enabled by a title clone (style -20 for -12, -2 otherwise) when the module
     * has a title flag or text; others pass through. Example: a titled module with 3 apps becomes
     * 4 rows.
     */
    private void expandAppsIntoEntities(
            List<RecommendInnerEntity> list, boolean fromOuter) { // 展开嵌套列表
        List<RecommendInnerEntity> cache = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            RecommendInnerEntity entity = list.get(i);
            if (RecommendUtil.isStyle12(entity.moduleStyle)) {
                List<AppInfo> dataList = entity.apps;
                int dataSize = dataList.size();
                if (fromOuter
                        && outerRequest.isShowTitle()
                        && (entity.hasTitle || !TextUtils.isEmpty(entity.text))) {
                    RecommendInnerEntity titleEntity = entity.clone();
                    titleEntity.moduleStyle =
                            entity.moduleStyle == -12
                                    ? -20
                                    : -2;
                    cache.add(titleEntity);
                }
                for (int j = 0; j < dataSize; j++) {
                    AppInfo data = dataList.get(j);
                    RecommendInnerEntity newEntity = entity.clone();
                    List<AppInfo> items = new ArrayList<>();
                    items.add(data);
                    newEntity.apps = items;
                    cache.add(newEntity);
                }
            } else {
                cache.add(entity);
            }
        }
        // Clearing first loses nothing because filterByStyle reads only the separate cache list.
        list.clear();
        List<RecommendInnerEntity> filterList = filterByStyle(cache);
        if (!filterList.isEmpty()) {
            list.addAll(filterList);
        }
    }

    /**
     * Adds one param and pushes the whole object to the adapter again so holders see it.
     */
    public void updateInterceptPierceParam(String key, Object param) {
        interceptPierceData.addExternalParam(key, param);
        AppLog.logDebugObjects(TAG, "updateInterceptPierceData", param, interceptPierceData.getExternalParam(key), key);
        parentAdapter.setSourceData(interceptPierceData);
    }

    /**
     * The cast means callers must pass a HashMap; any other Map type throws ClassCastException.
     */
    public void addExternalParams(Map<String, Object> map) {
        interceptPierceData.addExternalParamMap((HashMap<String, Object>) map);
    }

    /**
     * 设置需要展示的模块
     */
    public void addKeepStyle(int keepStyle) {
        // Duplicates are ignored; once a style is listed, amendData drops every module whose style
        // is not.
        if (keepStyles == null) {
            keepStyles = new ArrayList<>();
        }
        if (!keepStyles.contains(keepStyle)) {
            keepStyles.add(keepStyle);
        }
    }

    /**
     * 监听加载数据完毕回调
     */
    public void addDataListener(RecommendResultListener l) {
        // Null listeners are ignored; adding the same listener twice makes it hear each result
        // twice.
        if (l == null) {
            return;
        }

        if (dataListeners == null) {
            dataListeners = new ArrayList<>();
        }
        dataListeners.add(l);
    }

    /**
     * Refreshes bound holders for the package with progress and status -1; skipped while paused,
     * since onResume resumes the holders anyway.
     */
    @Override
    public void onPackageEvent(String packageName) {
        if (!resumed) { // 页面不可见时直接忽略
            return;
        }
        RecommendUtil.updateVisibleHolders(this, packageName, -1, -1, true);
    }

    @Override
    public void setPresenter(InnerRecPresenter innerPresenter) {
        this.innerPresenter = innerPresenter;
    }

    /**
     * Empty keys or values are rejected; a repeated key overwrites, and values take effect from
     * the next requestRecommend.
     */
    public void addRequestParam(String key, String param) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(param)) {
            AppLog.logError(TAG, "addRequestParam error params is null");
            return;
        }
        requestParams.put(key, param);
    }

    /**
     * Network-change callback. When connectivity returns and no network data has been shown, the
     * last request is re-sent with firstVisible true and the report marked as a retry; auto-play
     * is rescheduled on every available signal.
     */
    @Override
    public void onResult(boolean netAvailable) {
        if (presenter == null) {
            return;
        }
        if (netAvailable && !hasNetworkData && contextInfo != null) {
            pageLoadReportInfo.setRetry(true);
            retryRequest = true;
            AppLog.logDebugWithTag(TAG, "onNetConnectChange retry request");
            requestRecommend(contextInfo, false, true);
        }
        postAutoPlay(netAvailable);
    }

    /**
     * Walks backwards so removing index i never shifts entries not yet visited. Banner-category
     * modules survive only with banners, which are then filtered; others need apps and, if
     * keepStyles is set, a listed style. A positive outerShowNum is clamped to the app count and
     * cuts isStyle12 modules.
     */
    protected List<RecommendInnerEntity> amendData(List<RecommendInnerEntity> innerData) {
        // 清除不展示的模块
        AppLog.logDebugWithTag(TAG, "amendData");
        boolean showAll = GeneralUtils.isEmptyList(keepStyles);
        for (int i = innerData.size() - 1; i >= 0; i--) {
            RecommendInnerEntity entity = innerData.get(i);
            if (entity == null) {
                continue;
            }
            if (RecommendUtil.isSpecialCategory(entity.moduleStyle)) {
                if (GeneralUtils.isEmptyList(entity.banners)) {
                    innerData.remove(i);
                } else {
                    filterBanners(entity);
                }
                continue;
            }
            if (entity.apps == null
                    || entity.apps.isEmpty()
                    || (!showAll && !keepStyles.contains(entity.moduleStyle))) {
                innerData.remove(i);
                continue;
            }
            if (entity.outerShowNum > 0) {
                if (entity.outerShowNum >= entity.apps.size()) {
                    entity.outerShowNum = entity.apps.size();
                }
                if (RecommendUtil.isStyle12(entity.moduleStyle)) {
                    int outerShowNum = entity.outerShowNum;
                    // Example: outerShowNum 5 becomes 4; outerShowNum 1, or a single app, clears
                    // the apps and the count becomes 0.
                    if (DeviceUtils2.isFoldable()) { // 折叠屏处理，展示数量取偶数
                        if (outerShowNum == 1 || entity.apps.size() == 1) {
                            entity.apps.clear();
                        }
                        if (outerShowNum % 2 == 1) {
                            entity.outerShowNum = --outerShowNum;
                        }
                    }
                    // 保存融合数据
                    if (entity.isFusionFunction()) {
                        // fusionApps keeps the uncut list; the subList below is a view over the
                        // same storage.
                        entity.fusionApps = entity.apps;
                    }
                    AppLog.logDebugObjects(
                            TAG,
                            "recModulePosition:",
                            i,
                            " execute sublist:",
                            " outerShowNum:",
                            outerShowNum);
                    // outerShowNum is at most apps.size() after the clamp and even reduction, so
                    // the range stays valid even after clear().
                    entity.apps = entity.apps.subList(0, outerShowNum);
                }
            }

        }
        return innerData;
    }

    /**
     * Requires a layout manager, an Activity context, canAutoPlay and no showing dialog. A holder
     * already playing is resumed only with needCheck and when VIDEO_PLAY_MODE (default 1) permits:
     * 2 never, 1 only when the cached connection type is 1.
     */
    protected void autoPlayVideo(boolean needCheck) {
        Context context = getContext();
        if (getLayoutManager() == null
                || !(context instanceof Activity)
                || !canAutoPlay()
                || DialogUtil.hasShowingDialog((Activity) context)) {
            return;
        }
        if (VideoHolderManager.INSTANCE.isCurrentPlaying()) {
            if (!needCheck) {
                return;
            }
            if (VideoHolderManager.INSTANCE.getCurrentHolder() != null) {
                int autoPlayType = PrefsRegistry.getDefaultPrefs().getInt("VIDEO_PLAY_MODE", 1);
                if (autoPlayType == 2
                        || (autoPlayType == 1 && NetUtils.getCachedConnectionType() != 1)) {
                    AppLog.logError(TAG, "auto play failed! mode:" + autoPlayType);
                    return;
                }
                VideoHolderManager.INSTANCE.getCurrentHolder().playOrResume();
            }
            return;
        }
        // No holder is playing: starts the first mostly visible type-52 holder whose autoPlayVideo
        // succeeds, pausing type-52 holders it passes that are not mostly visible.
        int firstVisibleItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItem = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
            if (holder instanceof RecommendListHolder &&
                    holder.getItemViewType() == 52) {
                RecommendListHolder videoHolder = (RecommendListHolder) holder;
                if (ViewExtensionsKt.isViewMostlyVisible(videoHolder.itemView)) {
                    if (videoHolder.autoPlayVideo()) {
                        break;
                    }
                } else {
                    videoHolder.pauseVideo();
                    VideoHolderManager.INSTANCE.clearIfContextMatches(getContext());
                }
            }
        }
    }

    /**
     * A layout manager that is not linear gets a child-based exposure check; a linear one first
     * refreshes visible RefreshCallback holders, then checks and reports exposure. Both end with
     * an auto-play attempt that does not resume an existing player.
     */
    public void updateCoverVisibility() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            ExposureManager.getInstance().checkExposureWithChildren(this, getCoverRect(), true);
        } else {
            int firstVisibleItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            int lastVisibleItem = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                ViewHolder holder = findViewHolderForAdapterPosition(i);
                if (holder instanceof RefreshCallback) {
                    ((RefreshCallback) holder).onRefresh();
                }
            }
            ExposureManager.getInstance().checkExposureNow(this, getCoverRect());
            ExposureManager.getInstance().reportExposure();
        }
        autoPlayVideo(false);
    }

    /**
     * Skipped before the first request or while a refresh is in flight; otherwise clears stage
     * info and re-requests from page 0 with refresh type 2.
     */
    public void downloadRefresh() {
        if (contextInfo == null || isLoading()) {
            return;
        }

        AppLog.logDebugWithTag(TAG, "downloadRefreshRequest");
        if (outerRequest != null) {
            outerRequest.clearStage();
        }
        requestByType(2, contextInfo);
    }

    public void onHide(Object o) {
        setVisibility(View.GONE);
    }

    @Override
    public void refresh2() {
        // Reset before the guards, so even a skipped load-more leaves refresh type 0.
        outerRequest.setRefreshType(0);
        AppLog.logDebugWithTag("CommonRec.Request.RecommendView", "onLoadMore called");
        if (!canLoadMoreVertical) {
            AppLog.logDebugObjects(TAG, "onLoadMore--mCanLoadMoreVertical=", canLoadMoreVertical);
            return;
        }
        // 倒数第三个itemView不可见时不加载更多
        if (!RecommendUtil.isTailItemVisible(
                this,
                3)) {
            AppLog.logDebugObjects(
                    TAG,
                    "onLoadMore--the",
                    3,
                    " view from the bottom is not visible");
            return;
        }

        AppLog.logDebugObjects(
                "CommonRec.Request.RecommendView",
                "onLoadMore hasNextPage:",
                presenter.hasNextPage(),
                ", mOuterRequest:",
                outerRequest);
        // No further outer page: page the last row if it is an isStyle12 module whose inner
        // presenter has more and whose position is within outerShowNum; otherwise the footer gets
        // 4 when over 3 rows exist, else 0.
        if (!presenter.hasNextPage() || outerRequest == null) {
            RecommendInnerEntity loadMoreEntity =
                    parentAdapter.getItem(parentAdapter.getItemCount() - 1);
            int state =
                    parentAdapter.getItemCount() > 3
                            ? 4
                            : 0;
            if (loadMoreEntity != null) {
                if (RecommendUtil.isStyle12(loadMoreEntity.moduleStyle)) {
                    if (getInnerPresenter().hasNext() && !isPositionBeyondShowNum(loadMoreEntity)) {
                        updateLoadMoreState(1);
                        AppLog.logDebugWithTag(TAG, "onLoadMore--inner request");
                        // Built from the last row at the first inner load-more; later pages reuse
                        // it, and the entity's hasNext seeds the presenter only then.
                        if (innerRequest == null) {
                            innerRequest =
                                    RequestRecommendInner.fromEntityWithParams(
                                            requestType,
                                            loadMoreEntity,
                                            interceptPierceData,
                                            requestParams);
                            innerRequest.outerReportDataInfo = loadMoreEntity.reportDataInfo;
                            getInnerPresenter().setMoreData(loadMoreEntity.hasNext);
                        }
                        getInnerPresenter().requestInner(innerRequest);
                        return;
                    } else {
                        updateLoadMoreState(state);
                    }
                } else if (loadMoreHolder != null) {
                    loadMoreHolder.setLoadState(state);
                }
            }
            return;
        }

        AppLog.logDebugObjects(TAG, "onLoadMore--mPresenter.hasNextPage()--mRequest != null", outerRequest);
        // Another outer page exists: records the current row count, stamps a new client id and
        // marks the request as load-more before sending it.
        updateLoadMoreState(1);
        outerRequest.setCurrentMaxModule(parentAdapter.getItemCount());
        String clientReqId = ShaUtil.generateGuid();
        outerRequest.setClientReqId(clientReqId);
        outerRequest.setLoadMore(true);
        presenter.requestPage(outerRequest);
    }

    /**
     * The adapter is set before the layout manager, whose span lookup reads getAdapter. Download
     * and network listeners registered here are removed in onDestroy.
     */
    protected void initView(boolean canScrollVertical) {
        presenter = new RecommendOuterPresenter(this);
        outerRequest = RequestRecommendOuter.newInstance();
        pageLoadHelper = PageLoadHelper.create().initLists(3);
        parentAdapter = new RecommendParentAdapter();
        parentAdapter.setDisplayOptions(fitLargeFont, specialTheme, showSingleLine);
        setAdapterWithFixedViews(parentAdapter, true);
        setOnLoadMoreListener(this);
        setSuitableLayoutManager(canScrollVertical);
        addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Exposure and auto-play are re-evaluated only when scrolling stops, not
                        // on every frame.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            AppLog.logDebugWithTag(TAG, "onScrollStateChanged");
                            updateCoverVisibility();
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Every scroll step lets VideoHolderManager pause a player for this
                        // context that is no longer visible.
                        VideoHolderManager.INSTANCE.pauseIfNotVisible(getContext());
                    }
                });
        DownloadTaskManager.getInstance().addListener(this);
        RecommendViewRegistry.getInstance().registerView(this);
        // Created here but attached only in onAttachedToWindow; focus loss pauses and clears the
        // player for this context, and regaining focus retries auto-play with needCheck.
        windowFocusListener =
                hasWindowFocus -> {
                    windowFocused = hasWindowFocus;
                    if (hasWindowFocus) {
                        autoPlayVideo(true);
                    } else {
                        VideoHolderManager.INSTANCE.pauseCurrent();
                        VideoHolderManager.INSTANCE.clearIfContextMatches(getContext());
                    }
                };
        NetworkChangeHelper.getInstance().registerListener(this);
    }

    public void setPageLoadParams(PageBaseInfo baseInfo) {
        pageLoadParams = baseInfo;
    }

    public boolean isEmpty() {
        return parentAdapter.getItemCount() == 0;
    }

    /**
     * Both must hold: outerRequest flagged as refreshing and the presenter loading.
     */
    public boolean isLoading() {
        return outerRequest.isRefreshing() && presenter != null && presenter.isLoading();
    }

    /**
     * A dropped presenter is rebuilt here on next use, after requestByType nulls it.
     */
    public InnerRecPresenter getInnerPresenter() {
        if (innerPresenter == null) {
            innerPresenter = new InnerRecPresenterImpl(this);
        }
        return innerPresenter;
    }

    public RequestRecOuterOption getOuterOption() {
        return outerRequest != null ? outerRequest.getOption() : null;
    }

    /**
     * Drops results once the host is gone. A failure with rows already shown only sets footer
     * state 3; otherwise the entity is rendered at once or parked. A failure on an empty list
     * still reaches renderEntity, which reports the empty page.
     */
    @Override
    public void onRecommendResult(int pageIndex, RecommendOuterEntity outerEntity, int code) {
        AppLog.logDebugObjects(
                "CommonRec.Request.RecommendView",
                "onLoad, pageIndex: ",
                pageIndex,
                "outerEntity: ",
                outerEntity);
        if (isHostDestroyed()) {
            return;
        }
        if (outerEntity != null) {
            pageLoadReportInfo.setStartParserTime(outerEntity.getStartParserTime());
        }
        if (code != 0 && !isEmpty() && loadMoreHolder != null) {
            updateLoadMoreState(3); // 已有数据时显示加载错误
        } else {
            // 开启此开关，会立即刷新页面； 没有开启的则记录数据等待展示；
            if (showDirectlyWhenLoaded) {
                renderEntity(outerEntity, pageIndex);
            } else if (outerEntity != null) {
                showingCache = outerEntity.isCache();
                cachedOuterEntity = outerEntity; // 记录内容，等待需要时展示
                AppLog.logDebugWithTag(TAG, "onLoad, not show directly.");
            }
        }

        String log = outerEntity != null ? outerEntity.recList != null ? outerEntity.recList.hashCode() + ",hasData:" + outerEntity.hasData() : "" : "";
        AppLog.logDebugObjects(TAG, "handle ResultListener outerEntity$hashcode:", log);
        // Listeners hear every result, with hasData false and a null entity when nothing arrived.
        if (dataListeners != null) {
            for (RecommendResultListener l : dataListeners) {
                if (outerEntity != null) {
                    l.onRecommendResult(outerEntity.hasData(), code, pageIndex, outerEntity);
                } else {
                    l.onRecommendResult(false, code, pageIndex, null);
                }
            }
        }
        // Done after listeners run, so the next request carries this result's attachment.
        applyAttachment(outerEntity);
        if (outerEntity != null && !outerEntity.isCache() && outerEntity.hasData()) {
            hasNetworkData = true;
        }
    }

    /**
     * After 50 ms, clears any player bound to this context and retries auto-play with needCheck;
     * nothing is posted while offline or blocked.
     */
    protected void postAutoPlay(boolean netAvailable) {
        if (netAvailable && canAutoPlay()) {
            postDelayed(() -> {
                VideoHolderManager.INSTANCE.clearIfContextMatches(getContext());
                autoPlayVideo(true);
            }, 50L);
        }
    }

    /**
     * Also true when specialTheme is 1 and the nested scroll view's scrollY is still below its top
     * view height, even if the list itself cannot scroll further.
     */
    @Override
    public boolean canScrollDown() {
        return this.canScrollVertically(1)
                || (nestedScrollView != null
                && specialTheme == 1
                && nestedScrollView.getScrollY() < nestedScrollView.getTopViewHeight());
    }

    /**
     * foregroundReady is cleared before the layout-manager check, so auto-play stays blocked even
     * when no manager exists; visible type-52 holders are then paused.
     */
    public void pausePlayback() {
        foregroundReady = false;
        if (getLayoutManager() == null) {
            return;
        }
        int firstVisibleItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItem = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
            if (holder instanceof RecommendListHolder &&
                    holder.getItemViewType() == 52) {
                RecommendListHolder videoHolder = (RecommendListHolder) holder;
                videoHolder.pauseVideo();
            }
        }
        VideoHolderManager.INSTANCE.clearIfContextMatches(getContext());
    }

    /**
     * Re-enables auto-play and retries after 250 ms without resuming an existing player (needCheck
     * false).
     */
    public void resumeAutoPlay() {
        foregroundReady = true;
        postDelayed(() -> autoPlayVideo(false), 250L);
    }

    /**
     * Uses the first app's 1-based position: with outerShowNum 6, position 6 or more stops inner
     * paging; 0 never limits. Missing apps or info return false.
     */
    public boolean isPositionBeyondShowNum(RecommendInnerEntity entity) {
        if (entity == null || GeneralUtils.isEmptyList(entity.apps)
                || entity.apps.get(0) == null
                || entity.apps.get(0).getBaseAppInfo() == null) {
            return false;
        }
        int outerShowNum = entity.outerShowNum;
        int position = entity.apps.get(0).getBaseAppInfo().getPosition();
        if (outerShowNum > 0 && position >= outerShowNum) { // 达到指定数量停止更新
            return true;
        }
        return false;
    }

    /**
     * 下拉刷新
     */
    public void pullRefresh(RecommendContextInfo contextInfo) {
        // Refresh type 1 also makes requestRecommend send 0 as the current module count.
        AppLog.logDebugWithTag(TAG, "pullRefreshRequest");
        requestByType(1, contextInfo);
    }

    /**
     * Download progress updates reach bound holders for the package even while paused.
     */
    @Override
    public void onTaskProgress(String pkgName, int progress, int status) {
        RecommendUtil.updateVisibleHolders(
                this,
                pkgName,
                progress,
                status,
                false);
    }

    /**
     * Shows one outer page. Null or empty data only reports an empty load and clears trace timing.
     * Page 1 reports the UI refresh start and installs the auto-load check; network data also
     * cancels the delayed load and drops existing rows.
     */
    protected void renderEntity(RecommendOuterEntity outerEntity, int pageIndex) {
        pageLoadReportInfo.setTimestamp(4);
        updateLoadMoreState(0);
        if (outerEntity == null
                || GeneralUtils.isEmptyList(outerEntity.recList)) {
            AppLog.logDebugObjects(
                    "CommonRec.Request.RecommendView",
                    "refresh() data is null, isCache:",
                    false,
                    ",lastTimeData isCache:",
                    lastDataIsCache,
                    "pageIndex:",
                    pageIndex);
            PageLoadReportManager.getInstance()
                    .reportPageLoadIfNotSkipped(
                            pageLoadReportInfo,
                            false,
                            false,
                            pageIndex,
                            outerRequest.getScene(),
                            outerRequest.isRefreshing(),
                            null);
            resumeTime = -1L;
            return;
        }
        List<RecommendInnerEntity> outerData = outerEntity.recList;
        boolean isCache = outerEntity.isCache();
        String currentCode = outerEntity.getCurClientReqId();
        String cacheCode = null;
        if (isCache && !GeneralUtils.isEmptyList(outerData)) {
            cacheCode = outerData.get(0).clientReqId;
        }
        if (pageIndex == 1) {
            PageLoadInfo pageLoadInfo = buildPageLoadInfo(isCache, currentCode, cacheCode, pageIndex, firstLoad, 0);
            if (pageLoadInfo != null) {
                pageLoadInfo.setDuration(outerEntity.getParserTime());
                PageTraceReportManager.INSTANCE.reportStartRefreshUI(pageLoadInfo, System.currentTimeMillis());
            }
            registerLayoutListener();
            if (!isCache) {
                AppLog.logDebugWithTag(TAG, "refresh() removeCallBack, and clear cache data");
                MainHandlerUtils.removeCallback(delayLoadRunnable);
                parentAdapter.clearItems();
            }
            parentAdapter.clearItemSpanCache();
            parentAdapter.createReporter(outerRequest.getScene(), isCache, interceptPierceData);
        }

        lastDataIsCache = isCache;
        // Captured before amendData and expansion so the inserted range starts at the first new
        // row; outerData.size() below is read after expansion, when it holds the flattened rows.
        int startPosition = parentAdapter.getItemCount();
        AppLog.logDebugObjects(
                TAG, "refresh() before amendData listSize:", outerData.size(), ",pageIndex:", pageIndex);

        outerData = amendData(outerData);
        AppLog.logDebugObjects(
                TAG, "refresh() after amendData listSize:", outerData.size(), ",isCache:", isCache,
                ",isShowing:", getVisibility() == View.VISIBLE);
        prepareAndAddData(outerData);
        parentAdapter.addItems(outerData);
        if (getAdapter() instanceof WrapperAdapter) {
            WrapperAdapter wrapperAdapter = (WrapperAdapter) getAdapter();
            // Page 1 redraws everything and schedules the trace report for after layout; later
            // pages notify only the inserted range.
            if (pageIndex == 1) {
                wrapperAdapter.notifyDataSetChanged();
                GlobalLayoutUtils.runOnGlobalLayout(
                        this,
                        createPageTraceRunnable(isCache,
                                currentCode,
                                cacheCode,
                                pageIndex,
                                firstLoad));
            } else {
                wrapperAdapter.notifyInnerRangeInserted(startPosition, outerData.size());
            }
        }
        // Cleared after any non-empty render, so only the first page counts as the first load in
        // traces.
        firstLoad = false;
        PageLoadReportManager.getInstance()
                .reportPageLoadIfNotSkipped(
                        pageLoadReportInfo,
                        true,
                        isCache,
                        pageIndex,
                        outerRequest.getScene(),
                        outerRequest.isRefreshing(),
                        GeneralUtils.isEmptyList(outerData) ? null : outerData.get(0).clientReqId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        if ((observer != null) && observer.isAlive() && (windowFocusListener != null)) {
            observer.removeOnWindowFocusChangeListener(windowFocusListener); // prevent to add twice
            observer.addOnWindowFocusChangeListener(windowFocusListener);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        removeCallbacks(visibilityCheckRunnable);
        postDelayed(visibilityCheckRunnable, 500L);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        notifyHoldersConfigurationChanged(newConfig);
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Not a View callback, so the owner calls it: unregisters listeners, destroys both presenters,
     * destroys bound holders before their views are removed, drops data listeners and clears any
     * player tied to this context.
     */
    public void onDestroy() {
        AppLog.logDebugWithTag(TAG, "onDestroy, " + this);
        DownloadTaskManager.getInstance().removeListener(this);
        if (presenter != null) {
            presenter.destroy();
        }
        if (innerPresenter != null) {
            innerPresenter.destroy();
        }
        NetworkChangeHelper.getInstance().unregisterListener(this);
        destroyHolders();
        removeAllViews();
        if (dataListeners != null) {
            dataListeners.clear();
            dataListeners = null;
        }
        VideoHolderManager.INSTANCE.clearIfContextMatches(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        if ((observer != null) && observer.isAlive() && (windowFocusListener != null)) {
            observer.removeOnWindowFocusChangeListener(windowFocusListener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return handleInterceptTouch ? super.onInterceptTouchEvent(motionEvent) : false;
    }

    /**
     * Flips resumed first, so package events and auto-play stop before holders pause.
     */
    public void onPause() {
        resumed = false;
        if (loadMoreHolder != null) {
            loadMoreHolder.onPause();
        }
        pauseVisibleHolders();
    }

    /**
     * Resumes holders, retries the request while no network data has arrived, then resumes or
     * starts playback with needCheck.
     */
    public void onResume() {
        resumed = true;
        if (loadMoreHolder != null) {
            loadMoreHolder.onResume();
        }
        resumeVisibleHolders();
        if (!hasNetworkData) {
            refreshIfNeeded();
        }
        autoPlayVideo(true);
    }

    /**
     * Restarts from page 0 with the given refresh type; the inner request and presenter are
     * dropped after the send, so the next inner load-more rebuilds them from the new last module.
     */
    public void requestByType(int type, RecommendContextInfo contextInfo) {
        AppLog.logDebugWithTag(TAG, "refreshRequest");
        outerRequest.setRefreshType(type).setPageIndex(0);
        requestWithInfo(contextInfo);
        innerRequest = null;
        innerPresenter = null; // 内层请求与presenter在下次加载更多时重建
    }

    public void requestWithInfo(RecommendContextInfo info) {
        requestRecommend(info, false, false);
    }

    /**
     * @param info 请求需要带入的信息
     */
    public void requestRecommend(
            RecommendContextInfo info, boolean isPreLoad, boolean firstVisible) {
        // Copies every field of info into outerRequest, enables load-more, stamps a new client id,
        // optionally reports the page-load start and sends the request, then writes scene, parent
        // and search params for the holders.
        AppLog.logDebugWithTag(TAG, "request recommendView");
        // Null contextInfo means this is the first request; the flag becomes the visible value of
        // the load report.
        boolean firstRequest = contextInfo == null;
        contextInfo = info;
        outerRequest
                .setScene(info.getScene())
                .setPackageNames(info.getParentPkgName())
                .setPackageVersionCode(info.getParentPkgVersionCode())
                .setViewTitle(info.getViewTitle())
                .setTagId(info.getTagId())
                .setLabelGroupId(info.getTagGroupId())
                .setCategoryId(info.getCategoryId())
                .setCategoryGroupId(info.getCategoryGroupId())
                .setCPage(requestType)
                .setNeedShowCache(info.isNeedShowCache())
                .setNeedSaveCache(info.isNeedSaveCache())
                .setRefreshThresholdTime(info.getRefreshThresholdTime())
                .setCurrentMaxModule(outerRequest.isRefreshType1() ? 0 : parentAdapter.getItemCount())
                .setShowCacheDelayTime(info.getShowCacheDelayTime())
                .setExternalPackageName(info.getExternalPackageName())
                .setNoticeType(info.getNoticeType())
                .setSearchKeyword(info.getSearchKeyword())
                .setSearchResult(info.getSearchFirstResult())
                .setUpdatePkgs(info.getUpdatePkgs())
                .setSearchFromPageId(info.getSearchFromPageId())
                .setOverrideDiffCache(info.isOverrideDiffCache())
                .setNeedNtSpeed(info.isNeedNtSpeed())
                .setSearchFromPagePkgs(info.getSearchFormPagePkgs())
                .setReqType(info.getReqType())
                .setShowTitle(info.isShowTitle())
                .putParams(requestParams)
                .setPageLoadHelper(pageLoadHelper);

        if (info.getVlow() > 0) {
            outerRequest.setVlow(String.valueOf(info.getVlow()));
        }
        if (specialTheme == 1) {
            outerRequest.setResource(8);
        }

        boolean isCacheRec =
                PrefsRegistry.getDefaultPrefs().getBoolean("KEY_COMMON_RECOMMEND_CACHE_SWITCH", true);
        // With the KEY_COMMON_RECOMMEND_CACHE_SWITCH pref on (default true) and a page-cache
        // config for the scene, cache settings come from that config instead of info, except for
        // scene 20112.
        if (isCacheRec
                && RecommendUtil.hasPageCacheConfig(outerRequest.getScene())) { // 是否为通用缓存场景
            CommonCacheMessage.PageCacheTimeConfig config =
                    RecommendUtil.getPageCacheTimeConfig(outerRequest.getScene());
            AppLog.logDebugObjects(TAG, "isShowCommonCache", "config =", config != null);
            if (config != null && outerRequest.getScene() != 20112) {
                // Config times are in seconds; multiplying by 1000 gives milliseconds, e.g. 3
                // becomes 3000.
                outerRequest
                        .setNeedShowCache(true)
                        .setNeedSaveCache(false)
                        .setRefreshThresholdTime(config.mRefreshThresholdTime * 1000)
                        .setShowCacheDelayTime(config.mShowCacheDelayTime * 1000);
            }
            outerRequest.setCategoryType(info.getCategoryType());
        }

        // 刷新列表后允许加载更多
        canLoadMoreVertical = true;
        pageLoadReportInfo.setTimestamp(2);
        String guid = ShaUtil.generateGuid();
        outerRequest.setClientReqId(guid);
        if (pageLoadParams != null) {
            outerRequest.setPageBaseInfo(pageLoadParams);
            PageLoadInfo pageLoadInfo = new PageLoadInfo.Builder()
                    .withSource(pageLoadParams.getSource())
                    .withReferrer(pageLoadParams.getReferrer())
                    .withPageId(pageLoadParams.getPageId())
                    .withPageType(pageLoadParams.getPageType())
                    .withPreload(false)
                    .withCached(firstVisible)
                    .withPriority(outerRequest.getPageIndex() <= 1 ? 1 : -1)
                    .withPrefetched(outerRequest.isRefreshing())
                    .withTraceId(guid)
                    .withVisible(firstRequest)
                    .build();
            boolean reported = PageTraceReportManager.INSTANCE.reportPageLoadAsync(pageLoadInfo, System.currentTimeMillis());
            // The request records whether the start report was taken.
            outerRequest.setNeedRecord(reported);
        }
        presenter.requestPage(outerRequest);
        int parentScene = info.getPageSceneOrScene();
        // For parent scenes 20002 and 20003 the package is cleared only after the request is sent,
        // so the request still carries it but the holder params below do not.
        if (parentScene == 20002
                || parentScene == 20003) {
            info.setParentPkgName(null);
        }
        setExternalParams(
                info.getPageSceneOrScene(),
                info.getParentId(),
                info.getParentPkgName(),
                info.getParentPos(),
                false,
                info.getExternalPackageName(),
                info.getNoticeType(),
                info.getCategoryId());
        interceptPierceData.addExternalParam("search_from_pageId", info.getSearchFromPageId());
        interceptPierceData.addExternalParam("search_from_info_pkg", info.getSearchFormPagePkgs());

        AppLog.logDebugObjects(TAG, "inner：isNeedNtSpeed = ", info.isNeedNtSpeed());
        interceptPierceData.addExternalParam("need_net_speed", info.isNeedNtSpeed());
    }

    /**
     * Wipes every param except the cover rect, re-added as null if none was set; the adapter is
     * not notified here.
     */
    public void clearExternalParamsKeepCover() {
        Rect rect = (Rect) interceptPierceData.getExternalParam("rec_cover_rect");
        interceptPierceData.clear();
        interceptPierceData.addExternalParam("rec_cover_rect", rect);
    }

    public void setCoverRect(Rect coverRect) {
        interceptPierceData.addExternalParam("rec_cover_rect", coverRect);
    }

    public void setDestroyByView(boolean destroyByView) {
        this.destroyByView = destroyByView;
    }

    public void setIsHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    /**
     * Must be set before a result arrives to decide whether it renders or is parked.
     */
    public void setIsShowDirectlyWhenLoaded(boolean showDirectly) {
        showDirectlyWhenLoaded = showDirectly;
    }

    /**
     * Stores the caller's list itself, so a later addKeepStyle also changes the caller's list;
     * null shows every style.
     */
    public void setKeepStyles(List<Integer> keepStyles) {
        this.keepStyles = keepStyles;
    }
    /**
     * 调整缓存策略
     *
     * @param cacheConfig 缓存策略
     */
    public void setLruCacheStrategy(CacheSpec cacheConfig) {
        // Passed straight to the outer presenter, which must already exist from initView.
        presenter.setCacheConfig(cacheConfig);
    }

    public void setNestedScrollView(CoordinatorScrollview nestedScrollView) {
        this.nestedScrollView = nestedScrollView;
    }

    public void setSafeLinearLayoutManagerFactor(float factor) {
        // Has an effect only when the current layout manager is a SafeLinearLayoutManager.
        if (getLayoutManager() instanceof SafeLinearLayoutManager) {
            ((SafeLinearLayoutManager) getLayoutManager()).setSpeedFactor(factor);
        }
    }

    protected void setParentParams(
            int scene, String parentId, String parentPkg, String parentPos, boolean trigger) {
        setExternalParams(scene, parentId, parentPkg, parentPos, trigger, null, 0, null);
    }

    /**
     * String.valueOf turns null ids into the text "null"; page_id is written only when absent, so
     * the first scene keeps it; the whole object is pushed to the adapter at the end.
     */
    protected void setExternalParams(
            int scene,
            String parentId,
            String parentPkg,
            String parentPos,
            boolean trigger,
            String externalPackageName,
            int noticeType,
            String categoryId) {
        interceptPierceData.addExternalParam("rec_scene_id", String.valueOf(scene));
        interceptPierceData.addExternalParam("parent_id", String.valueOf(parentId));
        interceptPierceData.addExternalParam("parent_pkg", String.valueOf(parentPkg));
        interceptPierceData.addExternalParam("parent_pos", String.valueOf(parentPos));
        if (!(interceptPierceData.containsKey("page_id"))) {
            interceptPierceData.addExternalParam(
                    "page_id", ReportParamTrans.getPrimaryCode(scene));
        }
        interceptPierceData.addExternalParam("category_id", categoryId);
        interceptPierceData.addExternalParam(
                "rec_install_recommend", trigger);
        interceptPierceData.setPageLoadHelper(pageLoadHelper);
        interceptPierceData.addExternalParam(
                "externalPackageName", externalPackageName);
        interceptPierceData.addExternalParam("noticeType", noticeType);
        parentAdapter.setSourceData(interceptPierceData);
    }

    /**
     * Re-enables direct display, then renders the parked entity as page 1 unless none is parked or
     * both parked and last rendered data are cache.
     */
    public void showCachedData() {
        showDirectlyWhenLoaded = true;
        if (showingCache && lastDataIsCache) {
            AppLog.logDebugWithTag(TAG, "last show is cache, current is cache,so not need duplicate show");
            return;
        }
        if (cachedOuterEntity == null) {
            AppLog.logDebugWithTag(TAG, "rec list not loaded yet, so not need show");
            return;
        }

        renderEntity(cachedOuterEntity, 1);
    }

    /**
     * Inner load-more result. Failure or no apps sets footer state 3 when a footer exists. New
     * apps keep the last row's topic position and number on from its first app, e.g. last position
     * 7 gives 8, 9 and so on; they are then flattened without a title row and appended.
     */
    @Override
    public void showInnerData(RecommendInnerEntity innerEntity, int code) {
        if (isHostDestroyed()) {
            return;
        }
        if (loadMoreHolder != null
                && (code != 0
                || innerEntity == null
                || GeneralUtils.isEmptyList(innerEntity.apps))) {
            updateLoadMoreState(3);
            return;
        }
        List<RecommendInnerEntity> list = new ArrayList<>();
        list.add(innerEntity);
        int startPosition = parentAdapter.getItemCount();
        if ((parentAdapter != null) && !(GeneralUtils.isEmptyList(parentAdapter.getItems()))) {
            int lastPosition = parentAdapter.getItemCount() - 1;
            RecommendInnerEntity lastEntity = parentAdapter.getItems().get(lastPosition);
            int topPosition = lastEntity.apps.get(0).getBaseAppInfo().getTopicPosition();
            int itemPosition = lastEntity.apps.get(0).getBaseAppInfo().getPosition();
            for (int j = 0; j < list.size(); j++) {
                List<AppInfo> infos = list.get(j).apps;
                for (int i = 0; i < infos.size(); i++) {
                    BaseAppInfo appInfo = infos.get(i).getBaseAppInfo();
                    appInfo.setTopicPosition(topPosition);
                    appInfo.setPosition(itemPosition + i + 1);
                }
            }
        }

        expandAppsIntoEntities(list, false);
        parentAdapter.addItems(list);
        WrapperAdapter wrapperAdapter = (WrapperAdapter) getAdapter();
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyInnerRangeInserted(startPosition, list.size());
        }
    }

    /**
     * Shows recommendation data already attached to an app, with no request: disables load-more,
     * makes the view visible and, when the data is a list, replaces every row after numbering and
     * expansion.
     */
    public void showRecommendDataForApp(BaseAppInfo data, int scene, int parentPos) {
        if (data == null) {
            return;
        }
        canLoadMoreVertical = false;
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if (!(data.getRecommendData() instanceof List)) {
            return;
        }
        setParentParams(
                RecommendUtil.mapSceneToCode(scene),
                String.valueOf(data.getAppId()),
                data.getAppPkgName(),
                String.valueOf(parentPos),
                true);
        List<RecommendInnerEntity> list = (List<RecommendInnerEntity>) data.getRecommendData();
        prepareAndAddData(list);
        parentAdapter.setItems(list);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Re-sends the last context only when no network data has arrived, a request was made before,
     * nothing is loading and a cached connection type exists.
     */
    public void refreshIfNeeded() {
        if (hasNetworkData || contextInfo == null) {
            return;
        }
        if (presenter == null || presenter.isLoading() || !NetUtils.hasCachedConnectionType()) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "try refresh recommendView");
        requestWithInfo(contextInfo);
    }

}
