/*
 * Shows one recommendation module as an inner list and pages more items into it. The list is
 * horizontal or vertical, or two columns on foldable devices. bindEntity stores the module entity,
 * restores scroll state, and builds the RequestRecommendInner that later page requests reuse.
 * refresh2 sends the next page request through the presenter. It runs from the load-more listeners
 * registered on the footer and the inner list, and from the horizontal scroll listener.
 * showInnerData then appends the returned apps and sets the footer state. Lifecycle, configuration
 * and destroy events go to the child holders that are laid out. For style 52, the scroll listener
 * auto-plays videos through the shared VideoHolderManager.
 */
package com.vivo.appstore.rec.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.adapter.WrapperAdapter;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.RecReportKeys;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.StaticSizeHolder;
import com.vivo.appstore.rec.VideoHolderManager;
import com.vivo.appstore.rec.adapter.BaseMapHorAdapter;
import com.vivo.appstore.rec.adapter.HorizontalAdapter;
import com.vivo.appstore.rec.adapter.HorizontalBigAdapter;
import com.vivo.appstore.rec.adapter.PosterAdapter;
import com.vivo.appstore.rec.adapter.RecommendChildBaseAdapter;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RequestRecommendInner;
import com.vivo.appstore.rec.mvp.InnerRecPresenter;
import com.vivo.appstore.rec.mvp.InnerRecPresenterImpl;
import com.vivo.appstore.rec.mvp.InnerRecView;
import com.vivo.appstore.rec.snaphelper.PosterSnapHelper;
import com.vivo.appstore.rec.view.RecommendInnerRecyclerView;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ViewUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.ConfigurationListener;
import com.vivo.appstore.view.LifecycleCallback;
import com.vivo.appstore.view.Refreshable;
import com.vivo.appstore.view.SafeGridLayoutManager;
import com.vivo.appstore.view.SafeLinearLayoutManager;
import com.vivo.appstore.view.refreshlayout.RecommendExposeRefreshLinearLayout;

import app.analytics.DefaultReportConfig;
import app.analytics.ReportManager2;
import app.callback3.Destroyable;
import app.callback3.RefreshCallback;
import app.download.DownloadTaskManager;
import exposure.ExposureHelper;
import app.analytics3.ExposureManager;
import app.prefs.PrefsRegistry;

import java.util.HashMap;

public class RecommendListHolder extends CommonHolder
        implements InnerRecView, Refreshable, RefreshCallback, DownloadTaskManager.TaskListener, Destroyable,
        LifecycleCallback, ConfigurationListener {

    private static final String TAG = "CommonRec.RecommendListHolder";

    /**
     * Entity from the last successful bind. refresh2 copies the request page index into it,
     * showInnerData lowers it by one when a page request fails, and each page result refreshes its
     * hasNext.
     */
    private RecommendInnerEntity mCurrentEntity;
    private LinearLayoutManager mLayoutManager;
    private RecommendChildBaseAdapter mAdapter;
    private int mPageType;
    private int mStyle;
    /**
     * One-based module position: the outer bind position plus one. It is the module position for
     * exposure and requests, and refresh2 uses it to choose the footer's end state.
     */
    private int mBindPosition;
    private ReportDataInfo mReportDataInfo;
    private InterceptPierceData mInterceptPierceData;
    // item需要用到的Request配置
    private RequestRecommendInner mRequestRecommendInner;

    // 各位置的滑动状态集合
    private SparseIntArray mStateArray;
    private int mButtonMode;
    /**
     * When true, initLayoutManager uses a linear layout even on foldable devices with a grid
     * style.
     */
    private final boolean mDisableGridLayout;
    private LoadMoreHolder mLoadMoreHolder;
    private final RecommendExposeRefreshLinearLayout mExposeLayout;
    private RecommendInnerRecyclerView mRecyclerView;
    private InnerRecPresenter mPresenter;

    /**
     * Order matters here: the adapter must exist before it is installed and used as click
     * listener, and the footer holder needs the recycler view. The presenter is created last, and
     * setPresenter can replace it.
     */
    public RecommendListHolder(ViewGroup parent, int resId, int style, int pageType,
                               SparseIntArray stateArray, boolean largeFontsMode, int buttonMode,
                               boolean disableGridLayout) {
        super(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
        mStateArray = stateArray;
        mPageType = pageType;
        mStyle = style;
        mButtonMode = buttonMode;
        mDisableGridLayout = disableGridLayout;
        mExposeLayout = itemView.findViewById(R.id.expose_module);
        // Only style 12 gets a promptly option with a fixed size for its exposure layout.
        if (mStyle == 12) {
            mExposeLayout.setPromptlyOption(createPromptlyOption(parent.getContext()));
        }

        mRecyclerView = itemView.findViewById(R.id.recycler_view);
        addExposeScrollListener();
        initAdapter(style, largeFontsMode, mButtonMode);
        initLayoutManager();
        initItemDecoration();
        new PosterSnapHelper().attachToRecyclerView(mRecyclerView);

        mLoadMoreHolder = new LoadMoreHolder(mRecyclerView, RecommendUtil.isHorizontalStyle(mStyle),
                mButtonMode);
        mLoadMoreHolder.setLoadMoreListener(this);
        // The footer is added once here; bindEntity later keeps or removes it according to
        // needFootView and the style.
        mRecyclerView.addFooterView(mLoadMoreHolder.itemView);
        // Both the inner list and the footer report load-more to this holder, so refresh2 can be
        // reached from several places at once and guards against repeats itself.
        mRecyclerView.setOnLoadMoreListener(this);   // 子Recycler做预加载
        mRecyclerView.setAdapterWithFixedViews(mAdapter, true);
        mRecyclerView.setOnItemClickListener(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        mPresenter = new InnerRecPresenterImpl(this);
    }

    /**
     * Adds leading and trailing spacer views so the first and last items line up with the module's
     * horizontal gap. Banner styles also add a gap decoration between items.
     */
    private void initItemDecoration() {
        if (RecommendUtil.isBannerStyle(mStyle)) {
            // For banners the spacer is the horizontal gap minus the banner gap. For example, a
            // 48px gap and a 12px banner gap give 36px spacers.
            int bannerGap = mRecyclerView.getResources().getDimensionPixelOffset(R
                    .dimen.common_banner_gap);
            int left = mRecyclerView.getResources()
                    .getDimensionPixelOffset(R.dimen.common_gap_horizontal) - bannerGap;
            mRecyclerView.createHeaderView(left, mRecyclerView.getHeight(),
                    android.R.color.transparent);
            mRecyclerView.addFooterSpace(left, mRecyclerView.getHeight(),
                    android.R.color.transparent);
            mRecyclerView.addItemDecoration(new BaseRecyclerView.SpaceItemDecoration(bannerGap, 0, false));
        } else if (RecommendUtil.isHorizontalStyle(mStyle)) {
            int left;
            // Style 15 uses a fixed 14dp spacer. Other horizontal styles subtract 7.5dp from the
            // horizontal gap; at density 2 that is 15px, so a 40px gap gives 25px.
            if (mStyle == 15) {
                left = mRecyclerView.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_14);
            } else {
                left = mRecyclerView.getResources()
                        .getDimensionPixelOffset(R.dimen.common_gap_horizontal) -
                        ScreenUtils.dpToPx(mRecyclerView.getContext(), 7.5f);
            }
            mRecyclerView.createHeaderView(left, mRecyclerView.getHeight(),
                    android.R.color.transparent);
            mRecyclerView.addFooterSpace(left, mRecyclerView.getHeight(),
                    android.R.color.transparent);
        }
    }

    private void addExposeScrollListener() {
        // Page type 12 gets no idle listener. All other page types run an exposure pass each time
        // scrolling settles.
        if (mPageType != 12) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ExposureHelper.onScrollIdle(recyclerView);
                    }
                }
            });
        }
    }

    /**
     * Reads the covering rectangle that exposure checks and the recycler view use. It returns null
     * when there is no pierce data, and the stored extra is cast to Rect.
     */
    private Rect getCoverRect() {
        if (mInterceptPierceData == null) {
            return null;
        }
        return (Rect) mInterceptPierceData.getExternalParam("rec_cover_rect");
    }

    private DefaultReportConfig createPromptlyOption(Context context) {
        // The size pair is zero and 76dp in pixels. At density 3 that is 228px.
        StaticSizeHolder option = new StaticSizeHolder();
        int height = ScreenUtils.dpToPx(context, 76f);
        option.setStaticSizePx(new int[]{0, height});
        return option;
    }

    private void initAdapter(int style, boolean largeFontsMode, int buttonMode) {
        // Styles map to adapters: 15 to BaseMapHorAdapter, 16 to HorizontalBigAdapter, 51 to 53 to
        // PosterAdapter, and any other style to HorizontalAdapter.
        switch (style) {
            case 15:
                mAdapter = new BaseMapHorAdapter(style);
                break;
            case 16:
                mAdapter = new HorizontalBigAdapter(style);
                break;
            case 51:
            case 52:
            case 53:
                mAdapter = new PosterAdapter(style);
                break;
            default:
                mAdapter = new HorizontalAdapter(style);
                break;
        }
        mAdapter.setLargeFontAdapt(largeFontsMode);
        mAdapter.setButtonMode(buttonMode);
    }

    private void initLayoutManager() {
        // A two-span grid is used only on a foldable device, for a grid style, when grid layout is
        // not disabled. Otherwise a linear manager is used.
        if (DeviceUtils2.isFoldable() && RecommendUtil.isGridStyle(mStyle) && !mDisableGridLayout) {
            GridLayoutManager gridLayoutManager = new SafeGridLayoutManager(itemView.getContext(), 2);
            mLayoutManager = gridLayoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager
                    .SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The split state is read on every call, so span sizes follow the fold without
                    // rebuilding the manager. In split mode, outside full-span scenes, each item
                    // takes one of two spans. Header and footer positions, and every position when
                    // not split, take both spans.
                    boolean isSplit = DeviceUtils2.isFoldableSplit(itemView.getContext());
                    if (isSplit &&
                            (mRequestRecommendInner == null || !RecommendUtil.isFullSpanScene
                                    (mRequestRecommendInner.scene, mInterceptPierceData)) &&
                            mRecyclerView != null && mRecyclerView
                            .getAdapter() instanceof WrapperAdapter) {
                        WrapperAdapter adapter = (WrapperAdapter) mRecyclerView.getAdapter();
                        if (!(adapter.isHeaderPosition(position) || adapter.isFooterPosition(position))) {
                            return 1;
                        }
                    }
                    return 2;
                }
            });
            mRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            // Orientation follows the style. Vertical scrolling is switched off for both
            // orientations, so this inner list never scrolls vertically.
            mLayoutManager = new SafeLinearLayoutManager(itemView.getContext(),
                    RecommendUtil.isHorizontalStyle(mStyle) ? RecyclerView.HORIZONTAL : RecyclerView
                            .VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
    }

    @Override
    public void onResume() {
        if (mLoadMoreHolder != null) {
            mLoadMoreHolder.onResume();
        }
        // findViewHolderForAdapterPosition returns null for positions without a laid-out holder,
        // so only those holders receive onResume. This loop pattern repeats in onPause, onDestroy
        // and onConfigurationChanged.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            int itemCount = mRecyclerView.getAdapter().getItemCount();
            for (int i = 0; i < itemCount; i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView
                        .findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof LifecycleCallback) {
                    ((LifecycleCallback) viewHolder).onResume();
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (mLoadMoreHolder != null) {
            mLoadMoreHolder.onPause();
        }
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            int itemCount = mRecyclerView.getAdapter().getItemCount();
            for (int i = 0; i < itemCount; i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView
                        .findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof LifecycleCallback) {
                    ((LifecycleCallback) viewHolder).onPause();
                }
            }
            // After the child holders pause, the shared video manager is cleared if its context
            // matches this item's context. This runs only when an adapter is set.
            VideoHolderManager.INSTANCE.clearIfContextMatches(itemView.getContext());
        }
    }

    @Override
    public void onPackageEvent(String packageName) {
        // Package events refresh visible holders by package name, with status and percent both -1
        // and the final flag true. Task progress instead passes its real status and percent with
        // the flag false.
        RecommendUtil.updateVisibleHolders(mRecyclerView, packageName,
                -1, -1, true);
    }

    @Override
    public void onTaskProgress(String taskId, int status, int percent) {
        RecommendUtil.updateVisibleHolders(mRecyclerView, taskId, status, percent, false);
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop the presenter, reset the footer to state 0, force-clear exposure
        // flags, then destroy child holders that implement Destroyable.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        mLoadMoreHolder.setLoadState(0);

        updateExposureFlags(true);
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            int itemCount = mRecyclerView.getAdapter().getItemCount();
            for (int i = 0; i < itemCount; i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView
                        .findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof Destroyable) {
                    ((Destroyable) viewHolder).onDestroy();
                }
            }
        }
    }

    @Override
    public void refresh2() {
        AppLog.logDebugWithTag(TAG, "onLoadMore");

        // State 1 is set while a page request is in flight. It blocks further requests until
        // showInnerData sets another state.
        if (mLoadMoreHolder != null && mLoadMoreHolder.getLoadState() == 1) {
            return;
        }
        boolean canLoadMore = mPresenter.hasNext();
        if (!canLoadMore) {
            AppLog.logDebugWithTag(TAG, "not hasNextPage");
            // With no further page, the footer gets state 4 when the module sits past position 3
            // or holds more than three items, and 0 otherwise. For example, outer position 1 gives
            // mBindPosition 2; with two items the state is 0.
            mLoadMoreHolder.setLoadState(mBindPosition > 3 ||
                    mAdapter.getItemCount() > 3
                    ? 4 : 0);
            return;
        }
        // A request is sent only while one of the last three items is visible, even if more pages
        // exist.
        if (!RecommendUtil.isTailItemVisible(mRecyclerView, 3)) {
            AppLog.logDebugObjects(TAG, "onLoadMore--the", 3, " view " +
                    "from the bottom is not visible");
            return;
        }

        // Preload exposure for the current apps and page index is reported before the request goes
        // out.
        mAdapter.reportPreloadExpose(mCurrentEntity.apps,
                mCurrentEntity.currentPageIndex);
        if (null != mRequestRecommendInner) {
            mPresenter.requestInner(mRequestRecommendInner);
            mLoadMoreHolder.setLoadState(1);
            if (mCurrentEntity != null) {
                AppLog.logDebugObjects(TAG, "onLoadMore-pageIndex=",
                        mRequestRecommendInner.pageIndex);
                // The entity takes the request's page index after requestInner. showInnerData
                // subtracts one from it if the request fails.
                mCurrentEntity.currentPageIndex = mRequestRecommendInner.pageIndex;
            }
        }
    }

    /**
     * 自动播放第一个完整可见的视频
     *
     * @return 视频是否已在播放或已开始播放
     */
    public boolean autoPlayVideo() {
        // Only style 52 auto-plays. The current video is paused first if it has scrolled out of
        // view, before a new candidate is chosen.
        if (mRecyclerView == null || mStyle != 52) {
            return false;
        }
        VideoHolderManager videoHolderManager = VideoHolderManager.INSTANCE;
        VideoHolder videoHolder = videoHolderManager.getCurrentHolder();
        videoHolderManager.pauseIfNotVisible(itemView.getContext());
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstCompletelyVisiblePosition == RecyclerView.NO_POSITION) {
            return false;
        }
        // Auto-play needs bound data whose first app is not cached data.
        if (mCurrentEntity != null && !CommonUtils.isEmptyList(mCurrentEntity.apps)
                && !mCurrentEntity.apps.get(0).getBaseAppInfo().isCache()) {
            // 根据视频播放设置及当前网络判断是否允许自动播放
            int mode = PrefsRegistry.getDefaultPrefs().getInt("VIDEO_PLAY_MODE", 1);
            if (mode == 2 || mode == 1 && NetUtils.getCachedConnectionType() != 1) {
                AppLog.logError(TAG, "auto play failed! mode:" + mode);
                return false;
            }
            // 第0项不参与自动播放，顺延到下一项
            if (firstCompletelyVisiblePosition == 0) {
                firstCompletelyVisiblePosition = firstCompletelyVisiblePosition + 1;
            }
            RecyclerView.ViewHolder viewHolder = mRecyclerView
                    .findViewHolderForAdapterPosition(firstCompletelyVisiblePosition);
            // The target position may have no laid-out holder, for example when position 0 was
            // moved to 1.
            if (viewHolder == null) {
                return false;
            }
            if (videoHolder == viewHolder) {
                // 该item已是当前视频holder，无需重新播放
                return true;
            }
            // The new holder must be a VideoHolder that is mostly visible. The current video is
            // paused before the new one starts, so only one plays.
            if (viewHolder instanceof VideoHolder && ViewUtils.isViewMostlyVisible(viewHolder.itemView)) {
                pauseVideo();
                ((VideoHolder) viewHolder).playOrResume();
                return true;
            }
        } else {
            AppLog.logError(TAG, "auto play failed! no data or is cache!!!");
        }
        return false;
    }

    /**
     * 绑定实体
     *
     * @param entity            实体类
     * @param bindPosition      外层position
     * @param needFootView      是否需要添加footView
     * @param pierceData        传参
     * @param reportManager     曝光信息
     */
    public void bindEntity(final RecommendInnerEntity entity,
                           final int bindPosition, boolean needFootView,
                           final InterceptPierceData pierceData, ReportManager2 reportManager) {
        // A null entity or app list leaves all previous binding state unchanged.
        if (entity == null || entity.apps == null) {
            return;
        }
        AppLog.logDebugObjects(TAG, "bind position:", bindPosition,
                "style:", entity.moduleStyle, (entity == mCurrentEntity));
        mInterceptPierceData = pierceData;
        mReportDataInfo = entity.reportDataInfo;
        mCurrentEntity = entity;
        // 以1开始编号
        mBindPosition = bindPosition + 1;
        inflateTitleDescriptionView(entity, pierceData, mButtonMode, mPageType);

        // A horizontal module without title content gets a 17dp top padding. This method never
        // resets that padding.
        if (!hasContent(entity) && RecommendUtil.isHorizontalStyle(mStyle)) {
            mRecyclerView.setPadding(0, ResourceUtil.getDimenPixelOffset(R.dimen.dp_17)
                    , 0, 0);
        }
        entity.moduleExposeInfo.setModulePosition(mBindPosition);
        // 更新曝光信息
        mExposeLayout.setExposeItems(reportManager, entity.moduleExposeInfo);
        // Each bind builds a fresh item report manager for the adapter, carrying the module's
        // report data and pierce extras.
        HashMap<String, String> moduleDataMap = new HashMap<>();
        RecommendUtil.fillReportMap(moduleDataMap, mReportDataInfo, mInterceptPierceData);
        ReportManager2 manager = RecReportKeys.recItemReport.newBuilder()
                .putAllExtras(moduleDataMap).build();
        mAdapter.setExposeHelper(manager);

        if (isStyleOne(mPageType)) {
            mRecyclerView.removeHeaderViews();
        }
        // Scroll state is keyed by the zero-based outer position, not by mBindPosition.
        mRecyclerView.setScrollState(bindPosition, mStateArray);

        // The request is rebuilt on every bind and then overwritten from the entity. Taking
        // pageIndex from the entity lets paging continue from where this entity stopped.
        mRequestRecommendInner = RequestRecommendInner.fromEntity(mPageType, entity,
                mInterceptPierceData);
        mRequestRecommendInner.pageIndex = entity.currentPageIndex;
        mRequestRecommendInner.scene = entity.sceneId;
        mRequestRecommendInner.attachment = entity.attachment;
        mRequestRecommendInner.alg = entity.alg;
        mRequestRecommendInner.packageNames = mReportDataInfo == null ? "" :
                mReportDataInfo.getParentPkgName();
        mRequestRecommendInner.cPage = mPageType;
        mRequestRecommendInner.modulePosition = mBindPosition;
        if (mInterceptPierceData != null) {
            // categoryId is replaced only when the pierce data carries one. Otherwise the value
            // set by fromEntity stays.
            if (mInterceptPierceData.getExternalParam("category_id") != null) {
                mRequestRecommendInner.categoryId =
                        (String) mInterceptPierceData.getExternalParam("category_id");
            }
            mRequestRecommendInner.setPageLoadHelper(mInterceptPierceData.getPageLoadHelper());
            mRequestRecommendInner.externalPackageName = mInterceptPierceData
                    .getExternalStringParam("externalPackageName");
            mRequestRecommendInner.noticeType = mInterceptPierceData.getExternalIntegerParam
                    ("noticeType", 0);
            mRequestRecommendInner.setVlow(mInterceptPierceData.getExternalStringParam("vlow"));
        }

        if (mInterceptPierceData != null && mInterceptPierceData.getExternalParam(
                "search_from_info_pkg") != null) {
            mRequestRecommendInner.searchFromPagePkgs = (String) mInterceptPierceData.getExternalParam(
                    "search_from_info_pkg");
        }
        if (mInterceptPierceData != null && mInterceptPierceData.getExternalParam(
                "search_from_pageId") != null) {
            mRequestRecommendInner.searchFromPageId = (String) mInterceptPierceData.getExternalParam(
                    "search_from_pageId");
        }
        mPresenter.setMoreData(entity.hasNext);
        // Some scenes turn off item prefetch. Nothing here turns it back on for later binds with
        // other scenes.
        if (RecommendUtil.isPrefetchDisabledScene(mRequestRecommendInner.scene)) {
            mRecyclerView.getLayoutManager().setItemPrefetchEnabled(false);
        }
        mAdapter.setItems(entity.apps);
        mAdapter.setDecisionFactors(entity.decisionFactors);
        mAdapter.setReportDataInfo(entity.reportDataInfo);
        mAdapter.setPageType(entity.sceneId);
        mAdapter.setPierceData(pierceData);
        // Horizontal styles always keep the footer. The isFooterView check stops a rebind from
        // adding it twice.
        if (needFootView || RecommendUtil.isHorizontalStyle(mStyle)) {
            if (!mRecyclerView.isFooterView(mLoadMoreHolder.itemView)) {
                // 还原footView
                mRecyclerView.addFooterView(mLoadMoreHolder.itemView);
            }
        } else {
            AppLog.logDebugObjects(TAG, "style", entity.moduleStyle, "remove the load more",
                    entity.title);
            mRecyclerView.removeFooterView(mLoadMoreHolder.itemView);
        }
        if (RecommendUtil.isHorizontalStyle(mStyle) &&
                mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // 添加scroll监听滑动状态
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
        notifyAdapterChanged();
        mRecyclerView.setCoverRect(getCoverRect());
        // States 1 and 4 survive a rebind. Any other state becomes 2 when more data exists, else
        // 0. For example, a previous state 3 with hasNext becomes 2.
        if (mLoadMoreHolder.getLoadState() != 1 &&
                mLoadMoreHolder.getLoadState() != 4) {
            mLoadMoreHolder.setLoadState(mPresenter.hasNext() ? 2 : 0);
        }

        // SparseIntArray.get returns 0 for a missing key, so a module with no saved state scrolls
        // to position 0. A negative stored value skips the restore.
        if (mStateArray != null && mStateArray.get(bindPosition) >= 0
                && RecommendUtil.isHorizontalStyle(entity.moduleStyle)) {
            AppLog.logDebugObjects(TAG, "mStateArray get:",
                    mStateArray.get(bindPosition), bindPosition);
            mLayoutManager.scrollToPosition(mStateArray.get(bindPosition));
        }
    }

    private void notifyAdapterChanged() {
        // RecyclerView throws if notified while computing layout, so in that case the full refresh
        // is posted to run after the current pass.
        if (mRecyclerView.isComputingLayout()) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
            return;
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        int itemCount = mRecyclerView.getAdapter().getItemCount();
        for (int i = 0; i < itemCount; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView
                    .findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof ConfigurationListener) {
                ((ConfigurationListener) viewHolder).onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * forceClear is true only from onDestroy here.
     */
    public void updateExposureFlags(boolean forceClear) {
        ExposureManager.getInstance().updateExposureFlags(mRecyclerView, forceClear);
    }

    public void pauseVideo() {
        VideoHolderManager.INSTANCE.pauseCurrent();
    }

    @Override
    public void setPresenter(InnerRecPresenter presenter) {
        // Replaces the presenter created in the constructor. Later hasNext and request calls go to
        // this one.
        mPresenter = presenter;
    }

    @Override
    public void showInnerData(RecommendInnerEntity entity, int type) {
        // Results that arrive after the activity is finishing are dropped. The recycler's context
        // is cast to Activity here.
        if (((Activity) mRecyclerView.getContext()).isFinishing()) {
            return;
        }
        // A non-zero type marks failure: the footer shows state 3 and the page index set in
        // refresh2 is moved back by one.
        if (type != 0) {
            mLoadMoreHolder.setLoadState(3);
            if (mCurrentEntity != null) {
                mCurrentEntity.currentPageIndex -= 1;
            }
            return;
        }
        // On success, horizontal styles end in state 0 when no pages remain, while other styles
        // end in state 4.
        if (RecommendUtil.isHorizontalStyle(mStyle)) {
            mLoadMoreHolder.setLoadState(mPresenter.hasNext() ?
                    2 : 0);
        } else {
            mLoadMoreHolder.setLoadState(mPresenter.hasNext() ?
                    2 : 4);
        }
        mCurrentEntity.hasNext = mPresenter.hasNext();
        if (entity != null && entity.apps != null && !entity.apps.isEmpty()) {
            int startPosition = 0;
            ExposureHelper.beforeItemsAdded(mRecyclerView);
            if (mAdapter.getItems() != null) {
                // The first new row comes after existing items plus header views. For example, 10
                // items and 1 header give start 11; with 5 new apps and 1 footer, 6 positions are
                // notified.
                startPosition = mAdapter.getItems().size() + mRecyclerView.getHeaderViewsCount();
            }
            mAdapter.addItems(entity.apps);
            // When the adapter held no items, the whole list is refreshed instead of a range.
            if (startPosition > 0) {
                mRecyclerView.getAdapter().notifyItemRangeChanged(startPosition,
                        entity.apps.size() + mRecyclerView.getFooterViewsCount());
            } else {
                notifyAdapterChanged();
            }
            ExposureHelper.afterItemsAdded(mRecyclerView);
            // 新增item后延迟进行一次曝光检查
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExposureManager.getInstance().checkExposureNow(mRecyclerView, getCoverRect());
                }
            }, 500);
        }
    }

    @Override
    public void onRefresh() {
        // Immediate exposure check with the current cover rectangle.
        ExposureManager.getInstance().checkExposure(mRecyclerView, getCoverRect());
    }

    /**
     * Attached only for horizontal styles with a linear layout manager, by bindEntity.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // 接近末尾时触发加载更多
            if (mRecyclerView.getAdapter().getItemCount() - ((LinearLayoutManager) mRecyclerView
                    .getLayoutManager()).findLastVisibleItemPosition() <= 3) {
                refresh2();
            }
            // 检查当前视频的可见性
            if (mStyle == 52) {
                VideoHolderManager.INSTANCE.pauseIfNotVisible(itemView.getContext());
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Each time scrolling stops, auto-play is tried. autoPlayVideo returns at once for
            // styles other than 52.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 开始尝试播放第一个视频
                autoPlayVideo();
            }
        }
    };
}
