/*
 * A paged app-ranking list page that shows app rows in a RecyclerView with an optional
 * rank-type/category tab header, a filter header and a load-more footer. createView must run
 * first, because it inflates the layout and sets mRecyclerView and loadView, and setupList then
 * builds the adapter, header binders and loader. The loader delivers each page to updateItems,
 * which records visit and load reports, handles null or empty responses, binds the tabs once, and
 * passes records to appendApps. appendApps keeps an all-apps list and a displayable subset under
 * one lock and can move one target package to a requested rank across pages through sortTargetApp.
 * setHalfMode, setShowCategoryHead and setFilterAheadEnabled are only read during createView and
 * setupList, so they must be called before those methods.
 */
package app.clean.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.install.guide.LifecyclePresenter;
import app.install.guide.ListPresenter;

import app.analytics4.DataAnalyticsReporter;

import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import appstore.contract.ListPageView;
import appstore.contract.ListView2;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.adapter.TopRankAppAdapter;
import com.vivo.appstore.manager.DecisionFactoryManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.TopCategoryAppsEntity;
import com.vivo.appstore.model.jsondata.DecisionFactorEntity;
import com.vivo.appstore.model.jsondata.RankTypeList;
import com.vivo.appstore.pageload.PageLoadReportInfo;
import com.vivo.appstore.pageload.PageLoadReportManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.ListenerProvider;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.view.Refreshable;
import com.vivo.appstore.view.SafeLinearLayoutManager;
import com.vivo.appstore.view.TitleBar;
import com.vivo.appstore.view.TopRankNormalRecyclerView;
import com.vivo.appstore.viewbinder.FilterInstallHeaderBinder;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;
import com.vivo.appstore.viewbinder.TopRankCategoryHeadBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 榜单列表页面
 */
public class TopAppListPage extends BaseLoadPage implements ListPageView<TopCategoryAppsEntity>, Refreshable,
        FilterInstallHeaderBinder.FilterCallback {
    private static final String TAG = "AppStore.TopAppListPage";
    /**
     * Stays null until createView runs, which is why several callers check it first.
     */
    private TopRankNormalRecyclerView mRecyclerView = null;
    /**
     * Built in setupList or replaced through setPresenter; it is started on a category change and
     * asked for the next page by refresh2.
     */
    private ListView2<TopCategoryAppsEntity> mLoader;
    private TopRankAppAdapter mAdapter;
    private String mDataReport;
    private String mRankType;
    private String mScene;
    private String mSelectedType;
    /**
     * 1-based position at which the app named mTargetAppPkg should appear; a value of 0 or less
     * turns reordering off in sortTargetApp.
     */
    private int mTargetRank;
    @Nullable
    private BaseAppInfo mSuspendedApp;
    private FilterInstallHeaderBinder mFilterHeaderBinder = null;
    private GuideListener mGuideListener;
    private int mCategoryId;
    private TopRankCategoryHeadBinder mCategoryHeadBinder = null;
    private List<RankTypeList> mRankTypeList;
    /**
     * Every app received so far, in delivered order after target reordering; the adapter shows
     * this list when the install filter is checked.
     */
    private List<BaseAppInfo> mAllApps = new ArrayList<>();
    /**
     * The subset of mAllApps that passes isDisplayable; the adapter shows it when the filter is
     * unchecked.
     */
    private List<BaseAppInfo> mFilteredApps = new ArrayList<>();
    /**
     * Guards both lists while appendApps and refreshFilteredList change them and hand them to the
     * adapter.
     */
    private final Object mFilteredListLock = new Object();
    /**
     * Starts from the preference in initHeaderBinders, follows onFilterChanged, and is reported as
     * "1"/"0" by getFilterInstalledValue.
     */
    private boolean mInstalledAheadFilter = false;
    /**
     * Stamped in onPageShow, loadData, retryLoad and updateItems, then passed to
     * PageLoadReportManager for every page result, success or failure.
     */
    private PageLoadReportInfo mPageLoadReportInfo = new PageLoadReportInfo();

    /**
     * 是否显示顶部的类目标签，默认显示
     */
    private boolean mIsShowCategoryHead = true;
    /**
     * Handed to the filter header in initHeaderBinders, so it only takes effect if set before
     * setupList.
     */
    private boolean mFilterAheedEnable = false;
    private String mTargetAppPkg = "";
    /**
     * Armed on each first page when a target rank and package are set, and cleared once
     * sortTargetApp has placed the target.
     */
    private boolean mNeedReSort = false;

    /**
     * 是否为半屏显示
     */
    private boolean mIsHalfScreen = false;


    /**
     * selectedRank becomes the rank type sent in analytics and visit records, and scene is what
     * getSceneName returns.
     */
    public TopAppListPage(Context context, String uniqueId, int mode, String selectedRank, String scene) {
        super(context, uniqueId, mode);
        mRankType = selectedRank;
        mScene = scene;
    }

    /**
     * 设置榜单类别
     *
     * @param rankTypeList 榜单类别
     */
    private void bindRankTypes(List<RankTypeList> rankTypeList) {
        // Without a category head there is nothing to bind, and mRankTypeList stays null, so
        // updateItems calls this again on every page.
        if (mCategoryHeadBinder == null) {
            return;
        }
        // The load view is pushed down by a dimension resource when tabs exist and set back to
        // zero when they don't, so it sits below the head.
        View loadView = getLoadDefaultView();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) loadView.getLayoutParams();
        // A null or empty list hides the head; because mRankTypeList is not stored, a later page
        // can still bind tabs.
        if (GeneralUtils.isEmptyList(rankTypeList)) {
            mCategoryHeadBinder.getItemView().setVisibility(View.GONE);
            params.topMargin = 0;
            loadView.setLayoutParams(params);
            return;
        }
        params.topMargin = ResourceUtil.getDimenPixelOffset(2131165779);
        loadView.setLayoutParams(params);
        // Once stored, updateItems stops rebinding tabs on later pages.
        mRankTypeList = rankTypeList;

        // findRankType falls back to the first entry when mSelectedType is empty or not present,
        // and mSelectedType is rewritten to the chosen type. For example, a requested "x" that is
        // absent selects the first tab. The emptiness check above guarantees get(0) is valid.
        RankTypeList target = findRankType(rankTypeList, mSelectedType);
        mSelectedType = target.type;
        target.selected = true;

        // Every tab gets its first category pre-selected, so switching tabs shows a default
        // category.
        for (int i = 0; i < rankTypeList.size(); i++) {
            List<RankTypeList.CategoryList> tmpList = rankTypeList.get(i).categoryList;
            if (!GeneralUtils.isEmptyList(tmpList)) {
                tmpList.get(0).selected = true;
            }
        }

        List<RankTypeList.CategoryList> categoryList = target.categoryList;
        if (!GeneralUtils.isEmptyList(categoryList)) {
            // With a category id supplied through setCategoryId, the default first selection is
            // removed and the matching entry is marked. If none matches, no category in this tab
            // is marked, while mCategoryId keeps the requested value.
            if (mCategoryId != 0) {
                //传了所属品类，从列表中找出对应的category并设置选中态
                categoryList.get(0).selected = false;
                for (RankTypeList.CategoryList tmp : categoryList) {
                    if (tmp.categoryId == mCategoryId) {
                        tmp.selected = true;
                        break;
                    }
                }
            } else {
                //默认选中第一个类目
                mCategoryId = categoryList.get(0).categoryId;
            }
        }
        // Binding happens after all selected flags are set, so the head draws the final selection.
        mCategoryHeadBinder.bind(rankTypeList);
    }

    private void releaseHeaderBinder() {
        // Removes the load-more footer and drops it, so the next successful page recreates it
        // through initLoadMoreFoot. Category changes call this before the reload.
        if (loadMoreFootBinder == null) {
            return;
        }
        mRecyclerView.removeFooterView(loadMoreFootBinder.getItemView());
        loadMoreFootBinder = null;
    }

    private void reportRankExposure() {
        // Sends the exposure event tagged with the current rank type; updateItems calls it only
        // for a first page whose record has not finished loading.
        DataAnalyticsMap map = DataAnalyticsMap.newInstance().putKeyValue("rank_type", getRankType2());
        DataAnalyticsReporter.reportEventInternal("00382|010", true, map);
    }

    private void resetListPosition() {
        if (mRecyclerView != null) {
            // Called from onPageHide so the filter header is hidden when the page is left.
            mRecyclerView.hideFilterHeader();
        }
    }

    private void initHeaderBinders() {
        // Needs pageView from createView; both header binders inflate against it.
        ViewGroup parent = (ViewGroup) pageView;
        mFilterHeaderBinder = new FilterInstallHeaderBinder(parent);
        mFilterHeaderBinder.setInstalledOnly(mFilterAheedEnable);
        mFilterHeaderBinder.bind(null);
        mFilterHeaderBinder.setListener(this);
        // Reads the same preference key that appendApps reads for each page, defaulting to false.
        mInstalledAheadFilter = PrefsRegistry.getDefaultPrefs().getBoolean3(mFilterHeaderBinder.getSpKey(), false);
        // The filter header is attached to the list with a pixel offset taken from a dimension
        // resource.
        int offset = context.getResources().getDimensionPixelSize(2131167934);
        mRecyclerView.setFilterInstallHeader(mFilterHeaderBinder.getItemView(), offset);

        // Only built when the head is enabled; otherwise mCategoryHeadBinder stays null, and
        // bindRankTypes and applyConfiguration do nothing with it.
        if (mIsShowCategoryHead) {
            mCategoryHeadBinder = new TopRankCategoryHeadBinder(parent, this);
            mCategoryHeadBinder.setPosition2(-1);
            mCategoryHeadBinder.setSelected3(mIsHalfScreen);
            mRecyclerView.addHeaderView(mCategoryHeadBinder.getItemView());
            mCategoryHeadBinder.setOnCategorySelectedListener(new TopRankCategoryHeadBinder.OnCategorySelectedListener() {
                @Override
                public void onSelected(String type, int category) {
                    // Stores the new tab and category before calling mLoader.start(), so the new
                    // load sees the new selection. It then drops the footer and resets exposure
                    // tracking for the new list.
                    mSelectedType = type;
                    mCategoryId = category;
                    if (mLoader != null) {
                        mLoader.start();
                    }
                    releaseHeaderBinder();
                    if (mRecyclerView != null) {
                        mRecyclerView.resetExposure();
                    }
                }
            });
        }
    }

    private void initLoadMoreFoot() {
        // Idempotent: the footer is created once, and again only after releaseHeaderBinder has
        // removed it.
        if (loadMoreFootBinder != null) {
            return;
        }
        loadMoreFootBinder = new LoadMoreFootBinder((ViewGroup) pageView);
        loadMoreFootBinder.bind(null);
        loadMoreFootBinder.setListener(this);
        // The footer binder is also the list's load-more listener, so it drives requests for
        // further pages.
        mRecyclerView.addFooterView(loadMoreFootBinder.getItemView());
        mRecyclerView.setOnLoadMoreListener(loadMoreFootBinder);
    }

    private void showGuide() {
        AppLog.logInfo(TAG, "showGuide");
        // Shows the guide only when a listener is set and the first-entry preference is still true
        // (default true). This method never writes that flag, and it runs after every successful
        // page.
        if (mGuideListener != null &&
                PrefsRegistry.getDefaultPrefs().getBoolean3(
                        "com.vivo.appstore.KEY_FIRST_TIME_ENTER_TOP_RANK", true)) {
            mGuideListener.show();
        }
    }

    public void applyConfiguration(@NonNull Configuration newConfig) {
        // A configuration change is forwarded to the tab head, and every adapter row is rebound.
        if (mCategoryHeadBinder != null) {
            mCategoryHeadBinder.onConfigurationChanged(newConfig);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setupList() {
        // Must run after createView, because it uses loadView, pageView and mRecyclerView. The
        // adapter starts with no data until the first page arrives.
        mAdapter = new TopRankAppAdapter(null);
        mAdapter.setSelectListener(this);
        mAdapter.registerStatusListener();
        // getAdapterMode turns taskMode into the adapter's default item view type.
        mAdapter.setDefaultItemViewType(getAdapterMode(taskMode));
        mAdapter.setBinderFlag(mIsHalfScreen);
        loadView.setRetryLoadListener(this);
        // Headers are added before setAdapter, so they are in place when the list first lays out.
        initHeaderBinders();
        mRecyclerView.setAdapter(mAdapter);
        // A loader created here replaces any set earlier through setPresenter.
        mLoader = new ListPresenter<>(this, pageKey, taskMode);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // One Rect is reused across scroll callbacks instead of being allocated on each idle
            // event.
            Rect parentRect = new Rect();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is checked only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mAdapter != null) {
                        mRecyclerView.checkRectExposure(parentRect);
                    }
                }
            }
        });
    }

    @Override
    public void updateItems(int actualPage, TopCategoryAppsEntity data) {
        // Marks when page data arrived, for the load report.
        mPageLoadReportInfo.setTimestamp(4);
        AppLog.logInfo(TAG, "refreshApp mTaskMode :" + taskMode);
        // Clears the footer's running state so it can request another page.
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.resetRunning();
        }
        // On page 1 only, the visit record gets data_report, rank_type and, when the experience
        // switch is on, scene (if non-empty) and screen_style.
        if (isFirstPage(actualPage)) {
            PageVisitRecord record = getPageVisitRecord();
            if (record != null) {
                record.putExtraParam("data_report", getDataReport());
                record.putExtraParam("rank_type", getRankType2());
                if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()
                        && !TextUtils.isEmpty(getSceneName2())) {
                    record.putExtraParam("scene", getSceneName2());
                }
                if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                    //screen_style：值1为半屏，值2为全屏
                    record.putExtraParam("screen_style", mIsHalfScreen ? "1" : "2");
                }
                if (!record.isHasPageLoadFinished()) {
                    //第一次页面曝光
                    reportRankExposure();
                }
            }
            PageVisitManager.getInstance().onPageLoaded(this);
        }
        // A null response counts as a failed load. On page 1 the load view shows a failure state
        // and the list is cleared; on later pages only the footer state changes. Both cases report
        // a failed load and return before tabs are bound.
        if (data == null) {
            AppLog.logInfo(TAG, "object is null");
            if (isFirstPage(actualPage)) {
                loadView.setVisible(View.VISIBLE);
                loadView.setLoadType(4);
                clearApps();
            }
            setFootLoadType(2);
            PageLoadReportManager.getInstance().reportPageLoadForPage(mPageLoadReportInfo, false,
                    false, actualPage, getPageCode(), null);
            return;
        }
        mPageLoadReportInfo.setStartParserTime(data.getStartParserTime());
        // A successful but empty first page shows the empty state and clears the list, while empty
        // later pages continue below and only end paging.
        if (isFirstPage(actualPage) && !data.hasRecord()) {
            AppLog.logInfo(TAG, "first page no data!");
            loadView.setVisible(View.VISIBLE);
            loadView.setLoadType(2);
            clearApps();
            PageLoadReportManager.getInstance().reportPageLoadForPage(mPageLoadReportInfo, false,
                    false, actualPage, getPageCode(), null);
            return;
        }

        // set rank types
        if (mRankTypeList == null) {
            // Tabs are bound from the first successful response only, because bindRankTypes stores
            // mRankTypeList.
            bindRankTypes(data.getRankTypeLists());
        }
        loadView.setVisible(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // A page counts as last if the server says there are no more pages or if it carries no
        // records. For example, hasMorePage true with an empty record list still ends paging.
        boolean lastPage = !data.hasMorePage() || !data.hasRecord();
        if (isFirstPage(actualPage)) {
            // The first page replaces the adapter data and sets decision factors; later pages
            // append.
            appendApps(data.getRecordList(), true, lastPage);
            mAdapter.setDecisionFactors(getDecisionFactors(data));
        } else {
            appendApps(data.getRecordList(), false, lastPage);
        }
        PageLoadReportManager.getInstance().reportPageLoadForPage(
                mPageLoadReportInfo, true, false, actualPage, getPageCode(), data.getClientReqId());
        // The footer first exists after a successful page; its state is set to 6 and then
        // overridden with 3 when this is the last page.
        initLoadMoreFoot();
        setFootLoadType(6);
        if (lastPage) {
            AppLog.logInfo(TAG, "load completed");
            setFootLoadType(3);
        }
        showGuide();
    }

    private void appendApps(List<BaseAppInfo> data, boolean isFirstPage, boolean isLastPage) {
        // Empty pages are normally skipped, but on the last page with a suspended target still
        // pending they go on with an empty list, so sortTargetApp can append the target. For
        // example, with target rank 50, a 30-item list and an empty final page, the target lands
        // at the end.
        if (data == null || data.size() <= 0) {
            if (!isLastPage || mSuspendedApp == null) {
                return;
            }
            data = new ArrayList<>();
        }
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        // Falls back to a fixed key once the filter header has been released in onDestroy or
        // before it exists.
        String spKey = mFilterHeaderBinder != null ? mFilterHeaderBinder.getSpKey() :
                "com.vivo.appstore.KEY_TOP_RANK_FILTER_INSTALLED_APP";
        // The preference is read on every page rather than using mInstalledAheadFilter.
        boolean isFilterInstalledAheadChecked = prefs.getBoolean3(spKey, false);
        List<BaseAppInfo> newFiltered = new ArrayList<>();
        List<BaseAppInfo> newNotInstalled = new ArrayList<>();
        synchronized (mFilteredListLock) {
            // 首页先清一下
            if (isFirstPage) {
                mAllApps.clear();
                mFilteredApps.clear();
                // Each first page drops any pending suspended app and re-arms reordering, so a
                // category switch or reload places the target again from scratch.
                if (mTargetRank > 0 && !mTargetAppPkg.isEmpty()) {
                    mSuspendedApp = null;
                    mNeedReSort = true;
                }
            }

            // sortTargetApp reads mAllApps.size() as the count of apps before this page, so it
            // must run before the addAll below.
            List<BaseAppInfo> sortedList = sortTargetApp(data, isLastPage);
            boolean isInCategory = mCategoryId > 0;
            //填充客户端排序结果
            for (int i = 0; i < sortedList.size(); i++) {
                if (isInCategory) {
                    // Inside a category, each app gets its 1-based position across all loaded
                    // pages. For example, with 20 apps already loaded, the third new app gets 23.
                    sortedList.get(i).setActualClassifedRank(mAllApps.size() + i + 1);
                }
                // Despite its name, newNotInstalled receives every app, and newFiltered gets only
                // those that pass isDisplayable.
                newNotInstalled.add(sortedList.get(i));
                if (isDisplayable(sortedList.get(i))) {
                    newFiltered.add(sortedList.get(i));
                }
            }
            mAllApps.addAll(newNotInstalled);
            mFilteredApps.addAll(newFiltered);
            if (isFirstPage) {
                // The preference picks which list the adapter gets: every app when checked, the
                // displayable subset otherwise.
                mAdapter.setData(isFilterInstalledAheadChecked ? newNotInstalled : newFiltered);
            } else {
                mAdapter.addAllItems(isFilterInstalledAheadChecked ? newNotInstalled : newFiltered);
            }
        }
    }

    private boolean isFirstPage(int actualPage) {
        // Page numbers are 1-based, and only page 1 resets the lists and the visit record data.
        return 1 == actualPage;
    }

    private void setFootLoadType(int loadState) {
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.updateLoadStatus(loadState);
        }
    }

    private void clearApps() {
        mAllApps.clear();
        mFilteredApps.clear();
        if (mAdapter != null) {
            mAdapter.clearAllItems();
        }
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(1);
        }
    }

    @Override
    public void onPageShow() {
        // Stamped before super.onPageShow so the report records when the show began.
        mPageLoadReportInfo.setTimestamp(1);
        super.onPageShow();
        if (mRecyclerView != null) {
            mRecyclerView.registerExposure();
            // Exposure is re-registered and checked with a fresh Rect on show, matching the reset
            // done in onPageHide.
            mRecyclerView.checkRectExposure(new Rect());
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        resetListPosition();
        if (mRecyclerView != null) {
            mRecyclerView.resetExposure();
        }
    }

    @Override
    protected void retryLoad() {
        // Marks the report as a retry and stamps the same step as loadData.
        mPageLoadReportInfo.setRetry(true);
        mPageLoadReportInfo.setTimestamp(2);
        super.retryLoad();
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    // taskMode 0、1 分别对应列表项类型 16、17
    private int getAdapterMode(int taskMode) {
        // Any taskMode other than 0 or 1 leaves the view type at -1.
        int mode = -1;
        switch (taskMode) {
            case 0:
                mode = 16;
                break;
            case 1:
                mode = 17;
                break;
        }
        return mode;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    /**
     * 设置筛选头的先安后装开关状态
     *
     * @param filterAheadEnable 先安后装开关状态
     */
    public void setFilterAheadEnabled(boolean filterAheadEnable) {
        mFilterAheedEnable = filterAheadEnable;
    }

    /**
     * 设置页面滚动监听
     *
     * @param provider 监听提供者
     */
    public void setPageScrollListener(ListenerProvider provider) {
        // Ignored when the provider is null or createView has not yet created the list.
        if (provider != null && mRecyclerView != null) {
            mRecyclerView.setPageScrollListener(provider.getItemActionListener());
        }
    }

    public void setTitleBarScrollListener(TitleBar titleBar) {
        mRecyclerView.setPageScrollListener(titleBar);
    }

    public void setGuideListener(GuideListener guideListener) {
        this.mGuideListener = guideListener;
    }

    /**
     * 设置是否为半屏
     *
     * @param value 是否为半屏
     */
    public void setHalfMode(boolean value) {
        // Read in createView and setupList, so it must be set before them.
        this.mIsHalfScreen = value;
    }

    /**
     * 设置是否显示顶部类目标签
     *
     * @param isShowCategoryHead 是否显示
     */
    public void setShowCategoryHead(boolean isShowCategoryHead) {
        // Read in initHeaderBinders; set to false before setupList to build the page without tabs.
        this.mIsShowCategoryHead = isShowCategoryHead;
    }

    /**
     * 设置目标排名应用
     *
     * @param targetRank 目标排名
     * @param pkgName    目标应用包名
     */
    public void setTargetRank(int targetRank, String pkgName) {
        // Takes effect on the next first page, when appendApps arms reordering. pkgName must not
        // be null, since isEmpty is called on it.
        mTargetRank = targetRank;
        mTargetAppPkg = pkgName;
    }

    public interface GuideListener {
        void show();
    }

    /**
     * 过滤设置变化的回调
     *
     * @param checked 先安后装是否选中
     */
    @Override
    public void onFilterChanged(boolean checked) {
        // Records the new state for reporting, then rebuilds and rebinds the visible list.
        mInstalledAheadFilter = checked;
        refreshFilteredList(checked);
    }

    /**
     * 根据先安后装的状态更新列表并重新绑定
     *
     * @param checked 当前是否“优先显示已安装”
     */
    private void refreshFilteredList(boolean checked) {
        synchronized (mFilteredListLock) {
            // The lists are rebuilt under the same lock that appendApps holds while adding a page.
            refilterInstalled(checked);
        }
        if (checked) {
            mAdapter.setData(mAllApps);
        } else {
            mAdapter.setData(mFilteredApps);
        }
    }

    /**
     * checked 为false时，从 mAllApps 重新过滤出可显示的应用放入 mFilteredApps
     *
     * @param checked 当前是否“优先显示已安装”
     */
    private void refilterInstalled(boolean checked) {
        AppLog.logInfoObjects(TAG, "filterInstalledAhead checked", checked);
        // When checked, nothing is rebuilt, because mAllApps is shown in full; when unchecked, a
        // new mFilteredApps is built from mAllApps by isDisplayable.
        if (!checked) {
            mFilteredApps = new ArrayList<>();
            for (int i = 0; i < mAllApps.size(); i++) {
                BaseAppInfo baseAppInfo = mAllApps.get(i);
                if (isDisplayable(baseAppInfo)) {
                    mFilteredApps.add(baseAppInfo);
                }
            }
        }
    }

    @Override
    public void refresh2() {
        // Requests the next page when there is no adapter or the adapter already holds rows; an
        // existing but empty adapter skips the request.
        if (mAdapter == null || mAdapter.getItemCount() != 0) {
            mLoader.loadNextPage();
        }
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    @Override
    public String getRankType() {
        return getRankType2();
    }

    public String getRankType2() {
        return mRankType;
    }

    public String getDataReport() {
        // Read once, from the launching intent, when the context is MainTabActivity; a missing
        // extra is cached as "". In other contexts the value stays null.
        if (mDataReport == null && context instanceof MainTabActivity) {
            mDataReport = ((MainTabActivity) context).getIntent().getStringExtra("data_report");
            if (mDataReport == null) {
                mDataReport = "";
            }
        }
        return mDataReport;
    }

    @Override
    public String getPageVisitEventId() {
        return "099|001|28|010";
    }

    @Override
    public String getSceneName() {
        return getSceneName2();
    }

    public String getSceneName2() {
        return mScene;
    }

    public String getFilterInstalledValue() {
        return mInstalledAheadFilter ? "1" : "0";
    }

    /**
     * 应用列表是否为空
     *
     * @return true列表为空, false不为空
     */
    @Override
    protected boolean isListEmpty() {
        // Returns false before setupList has created the adapter.
        return mAdapter != null && mAdapter.getItemCount() <= 0;
    }

    @Override
    protected LoadDefaultView getLoadDefaultView() {
        return (LoadDefaultView) loadView;
    }

    public String getSelectedType() {
        return mSelectedType;
    }

    public void setSelectedType(@Nullable String selectedType) {
        // Null and empty are both stored as "", so bindRankTypes falls back to the first tab.
        if (TextUtils.isEmpty(selectedType)) {
            mSelectedType = "";
            return;
        }
        mSelectedType = selectedType;
    }

    private List<DecisionFactorEntity> getDecisionFactors(TopCategoryAppsEntity data) {
        // Uses the server's decision factors when present, otherwise the defaults.
        if (GeneralUtils.isEmptyList(data.getDecisionFactoryList())) {
            return DecisionFactoryManager.getDefaultFactors();
        }
        return data.getDecisionFactoryList();
    }

    @Override
    public LifecyclePresenter getLoader() {
        return mLoader;
    }

    @Override
    protected void loadData() {
        mPageLoadReportInfo.setTimestamp(2);
        super.loadData();
    }

    private String getPageCode() {
        // taskMode 0 gives "004", 1 gives "005", and any other value gives "".
        String code = "";
        switch (taskMode) {
            case 0:
                code = "004";
                break;
            case 1:
                code = "005";
                break;
            default:
                break;
        }
        return code;
    }

    private RankTypeList findRankType(List<RankTypeList> list, @Nullable String type) {
        // Requires a non-empty list; an empty type or a type that matches nothing returns the
        // first entry, and matching uses Objects.equals.
        if (TextUtils.isEmpty(type)) {
            return list.get(0);
        }
        for (RankTypeList typeList : list) {
            if (Objects.equals(typeList.type, type)) {
                return typeList;
            }
        }
        return list.get(0);
    }

    /**
     * 创建View
     *
     * @return 根View
     */
    public View createView() {
        // Inflated without a parent; setupList and the other methods depend on the three views
        // found here.
        pageView = LayoutInflater.from(context).inflate(R.layout.list_view_layout, null, false);
        mRecyclerView = pageView.findViewById(R.id.id_list_view);
        loadView = pageView.findViewById(R.id.load_view);

        // Exposure tracking is registered at creation with both flags set on the list.
        mRecyclerView.registerExposure();
        mRecyclerView.setmExposureJson(true);
        mRecyclerView.setExposureOnce(true);
        // Half-screen mode applies the loading style, tells the list it is half-screen and
        // installs a vertical SafeLinearLayoutManager; in full screen this method sets no layout
        // manager.
        if (mIsHalfScreen) {
            ((LoadDefaultView) loadView).applyLoadingStyle();
            mRecyclerView.setHalfMode(mIsHalfScreen);
            mRecyclerView.setLayoutManager(new SafeLinearLayoutManager(pageView.getContext(),
                    RecyclerView.VERTICAL, false));
        }
        return pageView;
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            // Undoes registerStatusListener from setupList; the filter header is released and
            // nulled, so appendApps uses its fallback key afterwards.
            mAdapter.unregisterStatusListener();
        }
        if (mRecyclerView != null) {
            mRecyclerView.resetExposure();
        }
        if (mFilterHeaderBinder != null) {
            mFilterHeaderBinder.release();
            mFilterHeaderBinder = null;
        }
        mGuideListener = null;
    }


    private boolean isDisplayable(BaseAppInfo baseAppInfo) {
        // Null entries are never displayable, and packages with status 3 or 4 are kept out of
        // mFilteredApps.
        if (baseAppInfo == null) {
            return false;
        }
        int status = baseAppInfo.getPackageStatus();
        return status != 4 && status != 3;
    }

    private List<BaseAppInfo> sortTargetApp(List<BaseAppInfo> newList, boolean isLastPage) {
        // An empty page that is not the last has nothing to reorder and is returned unchanged.
        if (newList.isEmpty() && !isLastPage) {
            return newList;
        }
        // Does nothing unless appendApps armed reordering on the first page and a valid target is
        // set.
        if (!mNeedReSort) {
            return newList;
        }
        if (mTargetAppPkg.isEmpty() || mTargetRank <= 0) {
            return newList;
        }
        // Any exception is logged and the page is returned without further reordering.
        try {
            // True when the target rank falls within the apps loaded so far plus this page. For
            // example, 20 loaded plus 20 new against rank 25 gives 40 >= 25.
            if (mAllApps.size() + newList.size() >= mTargetRank) {
                //当前页结果有排序期望的结果
                int reSortIdx = -1;
                for (int i = 0; i < newList.size(); i++) {
                    if (newList.get(i).getAppPkgName().equals(mTargetAppPkg)) {
                        reSortIdx = i;
                        break;
                    }
                }
                // The target is not on this page. A suspended target is inserted at rank-1-loaded:
                // with rank 25 and 20 loaded that is index 4, overall position 25. If that index
                // is out of range, the page is left unchanged and reordering stays armed.
                if (reSortIdx < 0) {
                    if (mSuspendedApp != null) {
                        //存在之前挂起的目标app
                        int insertIndex = mTargetRank - 1 - mAllApps.size();
                        if (insertIndex >= 0 && insertIndex < newList.size()) {
                            //插入本页中
                            List<BaseAppInfo> reSortList = new ArrayList<>();
                            reSortList.addAll(newList);
                            reSortList.add(insertIndex, mSuspendedApp);
                            mSuspendedApp = null;
                            mNeedReSort = false;
                            AppLog.logDebugWithTag(TAG, "getSortList resort in suspendSortApp");
                            return reSortList;
                        } else {
                            AppLog.logDebugWithTag(TAG, "getSortList not find app");
                            return newList;
                        }
                    } else {
                        AppLog.logDebugWithTag(TAG, "getSortList not find app");
                        return newList;
                    }
                }

                // Already in place: for example, with 20 loaded, a find at index 4 and rank 25,
                // 20+4 equals 24, so no move happens.
                if (mAllApps.size() + reSortIdx == (mTargetRank - 1)) {
                    //处于目标排名位置
                    AppLog.logDebugWithTag(TAG, "getSortList find app , and sort index is right, not re-sort");
                    mNeedReSort = false;
                    return newList;
                } else {
                    // 当前页进行调整
                    int insertIdx = mTargetRank - 1 - mAllApps.size();
                    if (insertIdx >= 0 && insertIdx < newList.size()) {
                        //本页插入合适位置，完成重排序
                        BaseAppInfo appInfo = newList.remove(reSortIdx);
                        List<BaseAppInfo> reSortList = new ArrayList<>();
                        reSortList.addAll(newList);
                        reSortList.add(insertIdx, appInfo);
                        mNeedReSort = false;
                        AppLog.logDebugWithTag(TAG, "getSortList resort");
                        return reSortList;
                    } else if (insertIdx >= newList.size()) {
                        //期望结果插入的位置不在当前集合中,插入合适位置需要在后续页重排
                        AppLog.logDebugWithTag(TAG, "getSortList resort but no in current data , "
                                + "suspend to next page data");
                        mSuspendedApp = newList.remove(reSortIdx);
                        return newList;
                    } else {
                        // A negative index means the target rank lies within pages already shown,
                        // so the page is returned unchanged.
                        AppLog.logDebugObjects(TAG, "getSortList resort error index:", insertIdx, "newList.size:", newList.size());
                        return newList;
                    }
                }
            } else {
                // 期望的排序结果在后续页
                if (mSuspendedApp == null) {
                    // 首次
                    for (int i = 0; i < newList.size(); i++) {
                        if (newList.get(i).getAppPkgName().equals(mTargetAppPkg)) {
                            mSuspendedApp = newList.get(i);
                            newList.remove(mSuspendedApp);
                            break;
                        }
                    }
                }
                // If the last page arrives while the target is still held, it is appended at the
                // end. For example, rank 50 on a list that ends at 35 puts it at 36.
                if (mSuspendedApp != null && isLastPage) {
                    //最后一页还未获取到,直接放入列表末尾
                    newList.add(mSuspendedApp);
                    mSuspendedApp = null;
                    mNeedReSort = false;
                    AppLog.logDebugWithTag(TAG, "getSortList not in current data - last data");
                }
                AppLog.logDebugWithTag(TAG, "getSortList not in current data");
                return newList;
            }
        } catch (Throwable e) {
            AppLog.logThrowable(TAG, e);
            return newList;
        }
    }

    /** The loader that pages this list; the page makes its own when the view is set up. */
    @Override
    public void setPresenter(ListView2<TopCategoryAppsEntity> presenter) {
        // The stored loader is what getLoader returns, what category changes start and what
        // refresh2 asks for the next page. setupList overwrites it.
        this.mLoader = presenter;
    }
}
