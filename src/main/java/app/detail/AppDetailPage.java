/*
 * Drives the app detail screen as a list of blocks (top header, bottom download bar, intro,
 * recommendations) that render one loaded BaseAppInfo. initWithJumpData must run first, because it
 * finds the views, builds the blocks and creates the presenter and the page-load report object
 * that the other methods use. The presenter then calls bindAppDetail with the main info, which
 * reorders screenshots, reports tracing and analytics, and passes the data to each block. For
 * external jumps, that step may swap the header and bottom pair between the normal and cut-down
 * layouts, based on lists read from default prefs. A network listener is added when loading fails
 * or is incomplete and removed once data arrives, so onResult can retry; onDestroy nulls rootView
 * and blocks, and later calls then return early.
 */
package app.detail;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics3.AnalyticsReporter;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.common.PrivacyUtils;
import app.expose.ExposeOption;
import app.install.guide.DetailPresenter;
import app.model2.StatusInfo;
import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitManager;
import app.prefs.PrefsRegistry;
import appstore.contract.AppDetailSubView;
import appstore.contract.AppDetailView;
import space.clean.SpaceCleanupDialogManage;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.dialog.PopupAppIconDialog;
import com.vivo.appstore.dialog.PopupAppIconDialogCallback;
import com.vivo.appstore.manager.AppDetailJumpManager;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.manager.PersonalRecallManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppExtInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.data.RecommendRequestRecord;
import com.vivo.appstore.model.data.RequestTask;
import com.vivo.appstore.pageload.PageBaseInfo;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageLoadReportInfo;
import com.vivo.appstore.pageload.PageLoadReportManager;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.ExposeEyeVisibleHelper;
import com.vivo.appstore.view.ConfigurationListener;
import com.vivo.appstore.view.CustomSnackBarView;
import com.vivo.appstore.view.DraggableScrollView;
import com.vivo.appstore.view.LifecycleCallback;
import com.vivo.appstore.view.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also serves as the presenter's view, the network-change callback, the icon dialog callback and
 * the refresh listener, forwarding most of these calls to the current bottom block.
 */
public class AppDetailPage implements AppDetailSubView, LifecycleCallback, ResultCallback, PopupAppIconDialogCallback, DetailRefreshListener {
    private TitleBar titleBar;
    private DraggableScrollView scrollView;
    private LinearLayout blockContainer;
    private List<AppDetailBlock> blocks;
    private AppDetailJumpData jumpData;
    private AppDetailView dataPresenter;
    /**
     * Set only when a reconnect triggers a reload before any network data has been bound; sent as
     * is_retry in the link trace.
     */
    private boolean isRetry = false;
    @Nullable
    private CustomSnackBarView recallSnackBar;
    /**
     * Receives data before the other blocks in dispatchDataToBlocks; the loop there skips it so it
     * is set only once per bind.
     */
    private AppDetailRecommendBlock infoBlock;
    // 当前是否使用外部跳转布局
    private boolean isExternalJump = false;
    /**
     * The top and bottom blocks are also in blocks and are replaced together whenever the layout
     * mode flips.
     */
    private AppDetailHeadBlock topBlock;
    private AppDetailDownloadBaseBlock bottomBlock;
    /**
     * Status-checked key of the most recently bound app; null until the first successful bind.
     */
    private String pageKey;
    private AppDetailIntroBlock introBlock;
    /**
     * When both preferred values are set, this screenshot and its size entry are moved to the
     * front in bindAppDetail.
     */
    private String preferredScreenShot;
    private String preferredSsSize;

    private View rootView;
    /**
     * Set once showDetailPage receives extended info; onResult uses it to decide whether a
     * reconnect needs reloadAppDetail.
     */
    private boolean dataFinished;
    /**
     * Set only when a non-cached BaseAppInfo is bound (in reportExternalJump), so cached data
     * alone still allows a network retry.
     */
    private boolean networkLoaded;

    /**
     * Scroll stop may show the recall snack bar; each scroll step is forwarded to every block as a
     * margin change.
     */
    private final DraggableScrollView.OnScrollListener scrollListener = new DraggableScrollView.OnScrollListener() {
        @Override
        public void onScrollStopped(DraggableScrollView view, int scrollY) {
            tryShowRecallBar(scrollY);
        }

        @Override
        public void onScrolled(DraggableScrollView view, int l, int t, int oldl, int oldt) {
            dispatchScrollChanged(l, t, oldl, oldt);
        }
    };
    private BaseAppInfo loadedAppInfo;
    private PageLoadReportInfo pageLoadInfo;
    /**
     * -1 means no timing is pending; a first bind served from cache stores its time here so the
     * following network bind can measure the gap.
     */
    private long loadStartTime = -1;
    private PageBaseInfo pageLoadTrace;
    private ExposeEyeVisibleHelper scrollHelper;
    /**
     * Gives the exposure helper the title bar's lower edge in screen coordinates, e.g. a bar at
     * y=80 that is 120 high gives 200; before the bar is found it returns 0, and the other margins
     * are always 0.
     */
    private ExposeOption scrollHeaderProvider = new ExposeOption() {
        @Override
        public int getBottomMargin() {
            return titleBar != null ? (int) ScreenUtils.getViewScreenY(titleBar) + titleBar.getHeight() : 0;
        }

        @Override
        public int getTopMargin() {
            return 0;
        }

        @Override
        public int getLeftMargin() {
            return 0;
        }

        @Override
        public int getRightMargin() {
            return 0;
        }
    };
    /**
     * Despite the name, holds the bigScreenShot argument of setScreenShotParams and is matched
     * against big screenshot entries in showDetailPage.
     */
    private String preferredPackageName;
    /**
     * The app info carried by the jump data, used for reporting until or unless a full load
     * succeeds.
     */
    private BaseAppInfo baseAppInfo;

    /**
     * Only keeps the root and creates the block list; views and blocks are built later in
     * initWithJumpData.
     */
    public AppDetailPage(View root) {
        rootView = root;
        blocks = new ArrayList<>();
    }

    /**
     * The argument is ignored; dataPresenter is created in initWithJumpData instead.
     */
    @Override
    public void setPresenter(AppDetailView presenter) {
    }

    public BaseAppInfo getCurrentAppInfo() {
        return loadedAppInfo != null ? loadedAppInfo : baseAppInfo;
    }

    /**
     * Needs initWithJumpData to have run, since pageLoadInfo is dereferenced after the presenter
     * check; each call requests with a fresh GUID.
     */
    public void loadAppDetail(boolean showLoading, boolean clearCache) {
        if (dataPresenter == null) {
            return;
        }
        dataPresenter.jumpToDetail(jumpData);
        //加载的第二个状态
        pageLoadInfo.setTimestamp(2);
        dataPresenter.updateButtonState(ShaUtil.generateGuid(), false, showLoading, clearCache);
    }

    /**
     * Returns the detail fragment of the first head block that is showing its empty state, or null
     * if there is none or after destroy.
     */
    public PageVisit getPageContext() {
        if(this.blocks == null) {
            return null;
        }

        for (AppDetailBlock block : this.blocks) {
            if(block instanceof AppDetailHeadBlock) {
                AppDetailHeadBlock headBlock = (AppDetailHeadBlock) block;
                if(headBlock.isShowingEmpty()) {
                    return headBlock.getDetailFragment();
                }
            }
        }
        return null;
    }

    /**
     * Retries only when no network data has been bound and the detail layout has no children;
     * unlike onResult, this does not set isRetry.
     */
    public void checkRetryIfEmpty() {
        FrameLayout detailLayout = this.rootView.findViewById(R.id.app_detail_layout);
        final int childCount = detailLayout.getChildCount();

        if(!networkLoaded && childCount == 0) {
            this.pageLoadInfo.setRetry(true);
            loadAppDetail(true, false);
        }
    }

    /**
     * Removes this page from network change callbacks; called once network data or the extended
     * info has arrived.
     */
    public void registerEventBus() {
        NetworkChangeHelper.getInstance().unregisterListener(this);
    }

    /**
     * Copies the request's creation and start times into the page-load report; a null task leaves
     * them unchanged.
     */
    public void setNetworkTimes(RequestTask task) {
        if (task == null) {
            return;
        }
        pageLoadInfo.setStartNetTime(task.getCreateTime());
        pageLoadInfo.setStartParserTime(task.getStartTime());
    }

    /**
     * Only the head block decides; false before the blocks exist.
     */
    public boolean isTopBlockReady() {
        // 仅AppDetailHeadBlock控制
        if (topBlock != null) {
            return topBlock.isHomeDisplayLogo();
        }
        return false;
    }

    public String getPageKey() {
        return pageKey;
    }

    /**
     * Disconnects are ignored; reconnecting does a full reload if no network data has arrived yet,
     * otherwise reloads only while the extended info is still missing.
     */
    @Override
    public void onResult(boolean connected) {
        AppLog.d("AppDetailBlockAllocator", "onNetConnectChange connected : ", connected);
        if (dataPresenter == null) {
            return;
        }
        if (connected) {
            if (!networkLoaded) {
                pageLoadInfo.setRetry(true);
                isRetry = true;
                loadAppDetail(true, false);
            } else if (!dataFinished) {
                reloadAppDetail();
            }
        }
    }

    /**
     * The first download block in the list decides; with none, or after destroy, the bottom is
     * treated as ready.
     */
    public boolean isBottomBlockReady() {
        if (this.blocks == null) {
            return true;
        }

        for (AppDetailBlock subBlock : this.blocks) {
            if (subBlock instanceof AppDetailDownloadBaseBlock) {
                return ((AppDetailDownloadBaseBlock) subBlock).isActive();
            }
        }
        return true;
    }

    public boolean isNetworkLoaded() {
        return networkLoaded;
    }

    /**
     * Called by the presenter for both cached and network results, so one page can bind twice:
     * first from cache, then from the network.
     */
    @Override
    public void bindAppDetail(Object data, boolean isPreload, String traceId) {
        // The third-back switch is updated before the destroyed check, so it runs even after
        // onDestroy.
        this.pageLoadInfo.setTimestamp(4);
        // 1. hook 服务端状态
        updateThirdBackSwitch();
        // After onDestroy rootView is null, and a late result is dropped here.
        if (rootView == null || jumpData == null) {
            // 已经销毁了
            return;
        }
        // 2. 返回状态, 埋点上报
        if (!(data instanceof BaseAppInfo)) {
            // Failure path for null or non-BaseAppInfo data: clears pending timing, listens for
            // reconnects if nothing was loaded from the network, and reports the visit with the
            // jump's own app info.
            loadStartTime = -1;
            unregisterIfNotLoaded();
            reportPageVisit(baseAppInfo);
            AppLog.dd("AppDetailBlockAllocator", "app detail load failed");
            PageLoadReportManager.getInstance().reportPageLoadForDefaultScene(this.pageLoadInfo, false, false, DataReportHelper.getFirstSegment("014|006|28|010"), null);
            return;
        }

        //判断是否第一次加载
        final boolean isFirstLoad = (loadedAppInfo == null);

        BaseAppInfo appInfo = (BaseAppInfo) data;
        this.loadedAppInfo = appInfo;

        // 截图置顶
        if (!TextUtils.isEmpty(preferredScreenShot) && !TextUtils.isEmpty(preferredSsSize)) {
            List<String> screenShots = appInfo.getAppScreenShots();
            String originalSs = appInfo.getSsSize();

            if (!CommonUtils.isEmptyList(screenShots)) {
                Iterator<String> iterator = screenShots.iterator();
                int i = 0;

                // i tracks the index of the matched entry so the size entry at the same position
                // can be removed.
                while (iterator.hasNext()) {
                    if (iterator.next().equals(preferredScreenShot)) {
                        originalSs = ScreenUtils.removeSplitItem(originalSs, i);
                        iterator.remove();
                        break;
                    }
                    ++i;
                }

                screenShots.add(0, preferredScreenShot);
                appInfo.setAppScreenShots(screenShots);

                originalSs = (preferredSsSize + ";" + originalSs) + ";";
                appInfo.setSsSize(originalSs);
            }
        }

        // Only cached results carry their client request id into the trace reports.
        final String clientId = appInfo.isCache() ? appInfo.getClientReqId() : null;
        PageTraceReportManager.INSTANCE.reportStartRefreshUI(createPageLoadInfo(traceId, clientId, isPreload, isFirstLoad, 0), System.currentTimeMillis());
        // Updated on every successful bind, including cached ones.
        pageKey = PackageStatusManager.getAppStatusCheckedKey(appInfo);

        // Marks a preloaded jump with this link id as finished so it is not treated as pending.
        if (AppDetailJumpManager.getInstance().containsJump(jumpData.getLinkId())) {
            AppDetailJumpManager.getInstance().markFinished(jumpData.getLinkId());
        }

        reportLinkTrace(appInfo);
        AppLog.d("AppDetailBlockAllocator", "load app is cache ?", appInfo.isCache());
        // The report data's download origin is overwritten with its detail-page origin before it
        // is attached to the app info.
        DownloadReportData downloadReportData = jumpData.getDownloadReportData();
        if (downloadReportData != null) {
            downloadReportData.mDownloadFrom = downloadReportData.mPageDetailFrom;
            appInfo.setDownloadReportData(downloadReportData);
        }

        // 3. 交给各个Block处理
        dispatchDataToBlocks(data);
        // Besides reporting, this sets networkLoaded and removes the network listener for
        // non-cached data.
        reportExternalJump(appInfo);
        final String lastClientId = baseAppInfo != null ? baseAppInfo.getClientReqId() : "";
        // createLoadReport updates loadStartTime, so it must be called exactly once per bind.
        PageTraceReportManager.INSTANCE.reportUIRefreshFinish(createLoadReport(traceId, clientId, isPreload, isFirstLoad), System.currentTimeMillis());

        PageLoadReportManager.getInstance().reportPageLoadForDefaultScene(this.pageLoadInfo, true, appInfo.isCache(), "014", lastClientId);

        reportPageVisit(appInfo);
        reportCompatibility(appInfo);

        // Only jumps from the insufficient-space notice ask the cleanup manager whether to show
        // its dialog.
        if (jumpData != null && rootView != null && jumpData.isFromInsufficientSpaceNotice()) {
            SpaceCleanupDialogManage.getInstance().shouldShowEvmeLixDialog(appInfo, 5, 0);
        }
    }

    private void dispatchScrollChanged(int l, int t, int oldl, int oldt) {
        if (blocks == null) {
            return;
        }

        for (AppDetailBlock block : blocks) {
            block.onMarginsChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Reads a JSON integer array stored in default prefs under key; containsInteger treats an
     * empty result as no match.
     */
    private List<Integer> loadIntegerList(String key) {
        return JsonUtil.fromJsonSafelyWithType(PrefsRegistry.getDefaultPrefs().getString(key, null),
                new TypeToken<List<Integer>>() {
                }.getType());
    }

    private List<String> loadStringList(String key) {
        return JsonUtil.fromJsonSafelyWithType(PrefsRegistry.getDefaultPrefs().getString(key, null),
                new TypeToken<List<String>>() {
                }.getType());
    }

    /**
     * Example: a cached first bind at t=1000 stores 1000 and reports 0; a network bind at t=1600
     * then reports 600 and resets to -1. A network first bind stores -1, so no gap is measured.
     */
    private PageLoadInfo createLoadReport(String sourceId, String clientReqId, boolean isPreload, boolean isFirst) {
        long loadTime = 0;

        if (isFirst) {
            loadStartTime = loadedAppInfo.isCache() ? System.currentTimeMillis() : -1;
        } else {
            if (loadStartTime > 0 && !loadedAppInfo.isCache()) {
                loadTime = System.currentTimeMillis() - loadStartTime;
            }
            loadStartTime = -1;
        }

        return createPageLoadInfo(sourceId, clientReqId, isPreload, isFirst, loadTime);
    }

    /**
     * Needs pageLoadTrace, jumpData and loadedAppInfo to be set; needLoad mirrors the cache flag
     * and visible mirrors isFirst.
     */
    private PageLoadInfo createPageLoadInfo(String sourceId, String clientReqId, boolean isPreload, boolean isFirst, long loadTime) {
        return new PageLoadInfo.Builder()
                .withSource(pageLoadTrace.getSource())
                .withReferrer(pageLoadTrace.getReferrer())
                .withPageId(pageLoadTrace.getPageId())
                .withPageType(-1)
                .withPreload(isPreload)
                .withNeedLoad(loadedAppInfo.isCache())
                .withLoadTime(loadTime)
                .withDuration(jumpData.getParserDur())
                .withTraceId(sourceId)
                .withExtra(clientReqId)
                .withVisible(isFirst)
                .withPriority(1)
                .withForeground(checkActivityState()).build();
    }

    /**
     * Block order after this is top, bottom, intro, recommend; a later layout swap appends the new
     * top and bottom at the end.
     */
    private void addHeaderBlocks() {
        setupBottomBlocks(jumpData != null && jumpData.isFromExternalJump());

        // 头部介绍
        introBlock = new AppDetailIntroBlock(jumpData, scrollHelper, this);
        introBlock.attachActivity(rootView);
        blocks.add(introBlock);

        // 猜你喜欢
        infoBlock = new AppDetailRecommendBlock(jumpData);
        infoBlock.attachActivity(rootView);
        blocks.add(infoBlock);
    }

    /**
     * Must run before addHeaderBlocks, which needs blockContainer and scrollHelper.
     */
    private void findViews() {
        scrollView = rootView.findViewById(R.id.app_detail_parent);
        titleBar = rootView.findViewById(R.id.title_bar);
        blockContainer = rootView.findViewById(R.id.bottom_container);

        scrollHelper = new ExposeEyeVisibleHelper(true);
        scrollHelper.bind(scrollView, scrollHeaderProvider);
    }

    /**
     * False when the root's context is not an AppDetailActivity.
     */
    private boolean checkActivityState() {
        return rootView.getContext() instanceof AppDetailActivity
                ? ((AppDetailActivity) rootView.getContext()).isStarted() : false;
    }

    private boolean containsInteger(List<Integer> list, Integer state) {
        return !CommonUtils.isEmptyList(list) && list.contains(state);
    }

    private boolean containsString(List<String> list, String state) {
        return !CommonUtils.isEmptyList(list) && list.contains(state);
    }

    /**
     * 第三方跳转下载，进行黑白名单的切换
     * 逻辑如下
     * 1、先与第三方包名白名单比较，在此阶段命中切换，则立即返回切换结果，否则进入下一阶段
     * 2、与当前应用包名白名单比较，命中切换则返回对应结果，否则进入下一阶段
     * 3、与应用包状态白名单比较，命中切换则返回对应结果，否则进入下一阶段
     *
     * @param appInfo
     * @return true shouldUseCutDownLayout
     */
    private boolean shouldUseCutDownLayout(BaseAppInfo appInfo) {
        // Order-game apps and non-external jumps always keep the normal layout; the lists are read
        // from prefs on every call.
        if (jumpData == null || !jumpData.isFromExternalJump() || appInfo.getOrderInfo().isOrderGameApp()) {
            return false;
        }

        String externalPackage = jumpData.getExternalPackageName();
        // 外部应用包名拦截、优先级大于跳转应用
        if (containsString(loadStringList("THREE_SOURCE_CUT_DOWN_PACKAGES"), externalPackage)) {
            return true;
        }

        if (containsString(loadStringList("THREE_SOURCE_NORMAL_PACKAGES"), externalPackage)) {
            return false;
        }

        String appPackage = jumpData.getPackageName();
        // 跳转应用包名拦截
        if (containsString(loadStringList("THREE_CUT_DOWN_PACKAGES"), appPackage)) {
            return true;
        }

        if (containsString(loadStringList("THREE_NORMAL_PACKAGES"), appPackage)) {
            return false;
        }

        int packageStatus = appInfo.getPackageStatus();
        // 下载状态拦截
        List<Integer> cutDownStates = loadIntegerList("THREE_CUT_DOWN_STATE");
        if (containsInteger(cutDownStates, packageStatus)) {
            return true;
        }

        List<Integer> normalStates = loadIntegerList("THREE_NORMAL_STATE");
        if (containsInteger(normalStates, packageStatus)) {
            return false;
        }
        // -1 in a state list acts as the default for a status that matched neither list.
        final int defaultValue = -1;
        // 使用默认参数拦截
        if (containsInteger(cutDownStates, defaultValue)) {
            return true;
        }

        // Example: status 3 in neither list gives true if the cut-down states contain -1;
        // otherwise false only if the normal states contain -1, so with no -1 anywhere the
        // cut-down layout is chosen.
        return !containsInteger(normalStates, defaultValue);
    }

    /**
     * Called when the extended info arrives; ends the network retry path together with
     * networkLoaded.
     */
    private void markLoadFinished() {
        dataFinished = true;
        registerEventBus();
    }

    private void reportExternalJump(BaseAppInfo appInfo) {
        if (jumpData == null || appInfo == null) {
            return;
        }

        // Only network data counts as loaded; a cached bind leaves the reconnect retry active.
        if (!appInfo.isCache()) {
            networkLoaded = true;
            registerEventBus();
        }

        String externalPackage = jumpData.getExternalPackageName();
        // Reported only for jumps whose source package is set and is not the store itself.
        if (!TextUtils.isEmpty(externalPackage) && !"com.vivo.appstore".equals(externalPackage)) {
            DataAnalyticsReporter.reportKeyValues(
                    "00111|010",
                    true,
                    new String[]{"id", "package"},
                    new String[]{String.valueOf(appInfo.getAppId()), externalPackage});
        }
        AppLog.dd("AppDetailBlockAllocator", "SchemeType = " + jumpData.getSchemeType());
    }

    /**
     * rootView.getContext() is read before the rootView null check below.
     */
    private void tryShowRecallBar(int scrollY) {
        final int screenHeight = DeviceUtils.getScreenHeight(rootView.getContext());

        // Nothing happens until the scroll offset exceeds one screen height.
        if (scrollY > screenHeight) {
            final View bar = recallSnackBar;
            if ((bar == null || bar.getVisibility() != View.VISIBLE) && rootView != null) {
                final PersonalRecallManager personalRecall = PrivacyUtils.getPersonalRecallManager();
                final PersonalRecallManager.PageType pageType = PersonalRecallManager.PageType.APP_DETAIL;

                // The recall manager decides per page type; the stub is inflated at most once,
                // since the field is then non-null.
                if (personalRecall.shouldShowSnackBar(pageType)) {
                    if (recallSnackBar == null) {
                        final ViewStub vs = rootView.findViewById(R.id.app_detail_snack_bar_stub);
                        recallSnackBar = vs.inflate().findViewById(R.id.detail_snack_bar);
                    }

                    if (recallSnackBar != null) {
                        PrivacyUtils.getPersonalRecallManager()
                                .show(rootView.getContext(),
                                        rootView,
                                        recallSnackBar,
                                        pageType,
                                        null);
                    }
                }
            }
        }
    }

    /**
     * Callers must release the previous top and bottom blocks first, because new ones are appended
     * to blocks.
     */
    private void setupBottomBlocks(boolean useExternalLayout) {
        isExternalJump = useExternalLayout;
        blockContainer.removeAllViews();
        final View root;

        // The cut-down layout pairs the cut-down header with the external bottom block; otherwise
        // the normal header pairs with DetailDownloadBar.
        if (useExternalLayout) {
            root = LayoutInflater.from(rootView.getContext()).inflate(
                    R.layout.detail_bottom_layout_cut_down, null, true);
            topBlock = new AppDetailCutDownHeaderBlock(jumpData, this);
            bottomBlock = new AppDetailExternalBottomBlock(jumpData);
        } else {
            root = LayoutInflater.from(rootView.getContext()).inflate(
                    R.layout.detail_bottom_layout, null, true);
            topBlock = new AppDetailHeaderBlock(jumpData, this);
            bottomBlock = new DetailDownloadBar(jumpData);
        }

        // With a null parent, inflate returns the layout root, which is added here to the emptied
        // container.
        blockContainer.addView(root);
        topBlock.attachActivity(rootView);
        blocks.add(topBlock);
        bottomBlock.attachActivity(rootView);
        blocks.add(bottomBlock);
    }

    /**
     * Reports only incompatible apps, with the app's incompatibility data as the reason.
     */
    private void reportCompatibility(BaseAppInfo appInfo) {
        if (appInfo == null || appInfo.checkCompatibleState()) {
            return;
        }

        DataAnalyticsReporter.reportEventInternal("00296|010",
                false,
                DataAnalyticsMap.newInstance()
                        .putPackage(appInfo.getAppPkgName())
                        .putKeyValue("version", appInfo.getAppVersionName())
                        .putKeyValue("scene", "3")
                        .putKeyValue("reason", appInfo.getIncoData()));
    }

    /**
     * The fields keep pointing at the destroyed blocks until setupBottomBlocks replaces them.
     */
    private void releaseBottomBlocks() {
        if (topBlock != null) {
            topBlock.onDestroy();
            blocks.remove(topBlock);
        }

        if (bottomBlock != null) {
            bottomBlock.onDestroy();
            blocks.remove(bottomBlock);
        }
    }

    /**
     * Only a context that implements PageVisit receives the extra parameters and the loaded
     * signal.
     */
    private void reportPageVisit(BaseAppInfo appInfo) {
        if (jumpData == null || appInfo == null) {
            return;
        }

        String externalPackage = jumpData.getExternalPackageName();

        if (this.rootView.getContext() instanceof PageVisit) {
            PageVisit currentPage = (PageVisit) this.rootView.getContext();
            DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
            // Order-game apps report their order game id as the id instead of the app id.
            if (appInfo.getOrderInfo().isOrderGameApp()) {
                dataAnalyticsMap.put("id", String.valueOf(appInfo.getOrderInfo().getOrderGameId()));
            } else {
                dataAnalyticsMap.put("id", String.valueOf(appInfo.getAppId()));
            }
            dataAnalyticsMap.putUpdate(PackageStatusManager.getAppStatusCheckedKey(appInfo));
            dataAnalyticsMap.put("alg_message", jumpData.getAlgMessage());
            dataAnalyticsMap.put("is_orderapp", DataReportHelper.boolToFlag(appInfo.getOrderInfo().isOrderGameApp()));

            // Protocol and interception fields are added only when the source package differs from
            // the one DetailInfoManager holds; is_intercept is 0 when getIsVivoProtocol is true.
            if (!TextUtils.isEmpty(externalPackage)
                    && !DetailInfoManager.getInstance().getPackageName().equals(externalPackage)) {
                dataAnalyticsMap.put("protocol", jumpData.getSchemeType());
                dataAnalyticsMap.put("is_intercept", String.valueOf(jumpData.getIsVivoProtocol() ? 0 : 1));
            }
            dataAnalyticsMap.put("data_report", jumpData.getExternalDataReport());
            // The target package is included only while the user experience switch is on.
            if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                dataAnalyticsMap.put("package", jumpData.getPackageName());
            }

            currentPage.getPageVisitRecord().addExtraParams(dataAnalyticsMap);
            PageVisitManager.getInstance().onPageLoaded(currentPage);
        }
    }

    /**
     * Source type "4" with an external jump applies the jump's switch value; any other source type
     * resets ThirdBackManager.
     */
    private void updateThirdBackSwitch() {
        if ("4".equals(AnalyticsReporter.getSourceType())) {
            if (jumpData != null && jumpData.isFromExternalJump()) {
                ThirdBackManager.setSwitch(jumpData.getThirdBackSwitch(), true);
            }
        }

        if (!"4".equals(AnalyticsReporter.getSourceType())) {
            ThirdBackManager.reset();
        }
    }

    /**
     * Reported only for external jumps with a non-empty link id; time_interval is the current
     * wall-clock time in milliseconds and data_nt is "1" for cached data.
     */
    private void reportLinkTrace(BaseAppInfo appInfo) {
        if (jumpData == null || !jumpData.isFromExternalJump()) {
            return;
        }

        String linkId = jumpData.getLinkId();
        if (TextUtils.isEmpty(linkId)) {
            return;
        }

        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("trace_id", linkId)
                .putKeyValue("time_interval", String.valueOf(System.currentTimeMillis()))
                .putKeyValue("package", jumpData.getPackageName())
                .putKeyValue("data_nt", appInfo.isCache() ? "1" : "0")
                .putKeyValue("is_retry", String.valueOf(isRetry))
                .putKeyValue("start_type", jumpData.getStartType());
        DataAnalyticsReporter.reportEventInternal("00403|010", false, map);
    }

    /**
     * jumpData must be non-null here; bindAppDetail checks this before calling.
     */
    private void dispatchDataToBlocks(Object data) {
        if (blocks == null || !(data instanceof BaseAppInfo) || rootView == null) {
            return;
        }

        // 外部跳转时候需要判断是否切换为简约头部
        BaseAppInfo appInfo = (BaseAppInfo) data;

        if (jumpData.isFromExternalJump()) {
            boolean isCutDown = shouldUseCutDownLayout(appInfo);
            // Example: normal layout (isExternalJump false) and isCutDown true, so the blocks are
            // rebuilt with !isExternalJump, which equals isCutDown.
            if (isCutDown != isExternalJump) {
                releaseBottomBlocks();
                setupBottomBlocks(!isExternalJump);
                if (scrollView != null) {
                    scrollView.addScrollListener(scrollListener);
                }
            }
        }

        // The recommendation block is fed first and skipped in the loop, so it gets the data once.
        infoBlock.setData(data);

        for (AppDetailBlock block : blocks) {
            if (block instanceof AppDetailRecommendBlock) {
                continue;
            }

            block.setData(data);
        }
    }

    /**
     * Must be called before any load or bind, since it creates pageLoadTrace, pageLoadInfo, the
     * blocks and dataPresenter.
     */
    public void initWithJumpData(@NonNull AppDetailJumpData jumpData, long startTime) {
        this.jumpData = jumpData;
        baseAppInfo = this.jumpData.getBaseAppInfo();
        pageLoadTrace = new PageBaseInfo(this.jumpData.getLaunchTraceId(), this.jumpData.getLinkId(), "014", -1);
        pageLoadInfo = new PageLoadReportInfo(startTime);
        this.jumpData.setPageLoadInfo(pageLoadInfo);

        // findViews must precede addHeaderBlocks, which uses blockContainer and scrollHelper.
        findViews();
        addHeaderBlocks();
        scrollView.addScrollListener(scrollListener);
        dataPresenter = new DetailPresenter(this);
        // A jump already tracked by AppDetailJumpManager counts as preloaded in the load report.
        if (AppDetailJumpManager.getInstance().containsJump(this.jumpData.getLinkId())) {
            pageLoadInfo.setPreLoad(true);
        }
    }

    /**
     * Rebinds only the current top and bottom blocks, not intro or recommendations.
     */
    public void refreshBlocks() {
        if (topBlock != null) {
            topBlock.bindInitialInfo();
        }

        if (bottomBlock != null) {
            bottomBlock.refreshAppStatus();
        }
    }

    /**
     * True as soon as any block reports its title as hidden; false after destroy.
     */
    public boolean isAnyBlockBusy() {
        if (this.blocks == null) {
            return false;
        }
        for (AppDetailBlock block : blocks) {
            if (block.isTitleHidden()) {
                return true;
            }
        }
        return false;
    }

    public void updateInfoBlock(RecommendRequestRecord record) {
        if (infoBlock != null) {
            infoBlock.onRecommendUpdate(record);
        }
    }

    /**
     * Every head block receives the event, not just the first one found.
     */
    public void onAppNotFound(StatusInfo info) {
        if(this.blocks == null) {
            return;
        }

        for (AppDetailBlock block : this.blocks) {
            if(block instanceof AppDetailHeadBlock) {
                final AppDetailHeadBlock headBlock = (AppDetailHeadBlock) block;
                headBlock.onAppNotFoundEvent(info);
            }
        }
    }

    /**
     * Only blocks that implement ConfigurationListener are notified.
     */
    public void dispatchConfigurationChanged(@NonNull Configuration configuration) {
        if (this.blocks == null) {
            return;
        }

        for (AppDetailBlock block : this.blocks) {
            if(block instanceof ConfigurationListener) {
                ((ConfigurationListener)block).onConfigurationChanged(configuration);
            }
        }
    }

    /**
     * Nulling rootView first makes a later bindAppDetail return early; nulling blocks makes the
     * other loops stop.
     */
    public void onDestroy() {
        rootView = null;
        NetworkChangeHelper.getInstance().unregisterListener(this);
        if (blocks == null) {
            return;
        }

        for (AppDetailBlock block : blocks) {
            block.onDestroy();
        }

        this.blocks.clear();
        this.blocks = null;
    }

    /**
     * The null blocks check keeps this from touching the exposure helper after destroy.
     */
    @Override
    public void onPause() {
        if (blocks == null) {
            return;
        }
        scrollHelper.disable();
        for (AppDetailBlock block : blocks) {
            block.onPause();
        }
    }

    /**
     * A null result keeps listening for reconnects unless the extended info has already arrived
     * once.
     */
    @Override
    public void showDetailPage(BaseAppExtInfo appInfo) {
        if (appInfo == null) {
            unregisterIfNotFinished();
            return;
        }

        final List<String> bigScreenShots = appInfo.getAppBigScreenShots();
        // The big screenshot is moved to the front, or inserted there if missing, only when the
        // list exists and the preferred value is set.
        if (bigScreenShots != null && !TextUtils.isEmpty(this.preferredPackageName)) {
            Iterator<String> iterator = bigScreenShots.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(preferredPackageName)) {
                    iterator.remove();
                    break;
                }
            }
            bigScreenShots.add(0, preferredPackageName);
            appInfo.setAppBigScreenShots(bigScreenShots);
        }
        if (introBlock != null) {
            introBlock.bindExtInfo(appInfo);
        }
        // Extended info marks the load as finished, so later reconnects no longer reload.
        markLoadFinished();
    }

    /**
     * Resets ThirdBackManager unless the source type is "4", then resumes exposure tracking and
     * the blocks.
     */
    @Override
    public void onResume() {
        if (blocks == null) {
            return;
        }

        if (!"4".equals(AnalyticsReporter.getSourceType())) {
            ThirdBackManager.reset();
        }
        scrollHelper.enable();
        for (AppDetailBlock block : blocks) {
            block.onResume();
        }

        // A recall bar still visible on resume has its exposure reported again.
        final View bar = this.recallSnackBar;
        if (bar != null && bar.getVisibility() == View.VISIBLE) {
            PrivacyUtils.getPersonalRecallManager().reportExpose(PersonalRecallManager.PageType.APP_DETAIL);
        }
    }

    /**
     * Despite the name, adds this page as a network listener while no network data has been bound,
     * so a reconnect can retry.
     */
    public void unregisterIfNotLoaded() {
        if (!networkLoaded) {
            NetworkChangeHelper.getInstance().registerListener(this);
        }
    }

    /**
     * Adds the network listener while the extended info has not arrived.
     */
    public void unregisterIfNotFinished() {
        if (!dataFinished) {
            NetworkChangeHelper.getInstance().registerListener(this);
        }
    }

    /**
     * Re-runs the jump without a new button-state request or load timestamp, unlike loadAppDetail.
     */
    public void reloadAppDetail() {
        if (dataPresenter == null) {
            return;
        }
        dataPresenter.jumpToDetail(jumpData);
        dataPresenter.hideDetail();
    }

    /**
     * Must be set before bindAppDetail and showDetailPage to affect the screenshot order.
     */
    public void setScreenShotParams(String screenShot, String size, String bigScreenShot) {
        preferredScreenShot = screenShot;
        preferredSsSize = size;
        preferredPackageName = bigScreenShot;
    }

    /**
     * Only the current bottom block receives the click; blocks from before a layout swap are not
     * notified.
     */
    @Override
    public void onIndexChanged(int position) {
        if (this.bottomBlock != null) {
            this.bottomBlock.performDownloadClick(position);
        }
    }

    @Override
    public void onAppIconDialogShow(@NonNull PopupAppIconDialog dialog) {
        if (this.bottomBlock != null) {
            this.bottomBlock.onAppIconDialogShow(dialog);
        }
    }

    /**
     * The dialog result goes to the current bottom block, which receives it as closed.
     */
    @Override
    public void onAppIconDialogResult(boolean resultOK, int position) {
        if (this.bottomBlock != null) {
            this.bottomBlock.onAppIconDialogClosed(resultOK, position);
        }
    }

    /**
     * Intentionally a no-op; refreshing is handled through onRefresh.
     */
    @Override
    public void refreshPage() {
    }

    /**
     * Refresh requests scroll the bottom block to its recommendations.
     */
    @Override
    public void onRefresh() {
        if (this.bottomBlock != null) {
            this.bottomBlock.scrollToRecommendView();
        }
    }
}
