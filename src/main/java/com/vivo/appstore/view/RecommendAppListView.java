/*
 * Hosts a list page of recommended apps inside a FrameLayout. init inflates the layout and copies
 * request and search parameters into the page visit record and intercept data. It then sets up the
 * title bar, default view, recycler view and adapter, and starts a ListPresenter unless
 * RecommendUtil already holds a cached entity, which is then converted and shown directly. Pages
 * arrive in updateItems, which switches the default view's load type, fills the adapter and
 * manages the load-more footer. refresh2 asks for the next page, reset restarts loading, and
 * onResult restarts it after a network change while the failure state is shown.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.analytics4.DataReportHelper;
import appstore.contract.ListPageView;
import appstore.contract.ListView2;
import app.halfscreen.HalfScreenManager;
import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;
import app.install.guide.ListPresenter;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.model.data.CategoryAppsBaseEntity;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.request.RecommendRequest;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.d_2;

import java.util.List;

public class RecommendAppListView extends FrameLayout
        implements ListPageView<CategoryAppsBaseEntity>, Refreshable, Resettable, ResultCallback,
        d_2, PageVisit {
    private static final String TAG = "RecommendAppListView";
    private Context context;
    private RecommendRequest request;
    /**
     * Record filled by initPageParams and handed out through getPageVisitRecord.
     */
    private PageVisitRecord pageVisitRecord = new PageVisitRecord();
    private View rootView;
    protected View recyclerHeader = null;
    private NormalRecyclerView recyclerView;
    private TitleBar titleBar;
    private LoadDefaultView loadDefaultView;
    private ListView2<CategoryAppsBaseEntity> presenter;
    private NormalRVAdapter adapter;
    private NestedScrollRefreshLoadMoreLayout refreshLayout;
    private boolean isFusionSubject;
    /**
     * True when init found a cached entity; such pages get no presenter and are always marked as
     * having no further pages.
     */
    private int pageType;
    private String recommendTitle;
    /**
     * Footer binder, null until updateItems first reaches the list state and calls initLoadMore.
     */
    private LoadMoreFootBinder loadMoreBinder = null;
    /**
     * Set by the first non-null page; before that, a null page registers the network listener.
     */
    private boolean hasLoaded = false;
    /**
     * Once true, later load-more requests only set the footer to state 3.
     */
    private boolean noMorePage = false;
    private InterceptPierceData interceptData;

    /**
     * 构造方法
     * @param context Context
     */
    public RecommendAppListView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 构造方法
     * @param context Context
     * @param attrs AttributeSet
     */
    public RecommendAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 构造方法
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public RecommendAppListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 设置加载更多状态
     * @param state int
     */
    private void setLoadMoreState(int state) {
        // Ignored until initLoadMore has created the footer.
        if (this.loadMoreBinder != null) {
            this.loadMoreBinder.updateLoadStatus(state);
        }
    }

    /**
     * 初始化加载更多
     */
    private void initLoadMore() {
        // Created only once; the footer starts hidden and is installed as the list's load-more
        // listener, with this view as its listener.
        if (loadMoreBinder != null) {
            return;
        }
        loadMoreBinder = new LoadMoreFootBinder(recyclerView);
        loadMoreBinder.bind(null);

        loadMoreBinder.setFootVisibility(View.GONE);
        loadMoreBinder.setListener(this);
        recyclerView.addFooterView(loadMoreBinder.getItemView());
        recyclerView.setOnLoadMoreListener(loadMoreBinder);
    }

    /**
     * 初始化页面参数
     * @param title String
     * @param request RecommendRequest
     * @param pageType int
     * @param searchSessionId String
     * @param fromRecSceneId String
     * @param vlow String
     * @param fromPkg String
     * @param channel String
     */
    private void initPageParams(String title, RecommendRequest request, int pageType,
                                String searchSessionId, String fromRecSceneId, String vlow, String fromPkg, String channel) {
        this.recommendTitle = title;
        this.pageType = pageType;
        this.getPageVisitRecord().setImmediateReport(true);
        PageVisitManager.getInstance().enterPage(this);
        this.interceptData = InterceptPierceData.newInstance();
        // 搜索ID
        if (!TextUtils.isEmpty(searchSessionId) && !"null".equals(searchSessionId)) {
            this.interceptData.putTotalSearchId(searchSessionId);
            // The id is pipe-separated: part 0 is recorded as search_session_id and part 1 as
            // search_id, so at least two parts are expected, while the whole string goes to the
            // intercept data.
            String[] splitSearchIds = StringUtil.splitPipeSeparated(searchSessionId);
            // 总的搜索ID
            this.getPageVisitRecord().putExtraParam("search_session_id", splitSearchIds[0]);
            // 单子搜索ID
            this.getPageVisitRecord().putExtraParam("search_id", splitSearchIds[1]);
        }
        if (!TextUtils.isEmpty(fromRecSceneId)) {
            this.interceptData.addExternalParam("rec_scene_id", fromRecSceneId);
            this.getPageVisitRecord().setFromRecSceneId(fromRecSceneId);
        }
        // Assigns and tests the field in one step; with a null request, no request parameter,
        // source package or channel is recorded.
        if ((this.request = request) != null) {
            if (!TextUtils.isEmpty(vlow)) {
                request.putKV("vlow", vlow);
            }
            // Map.remove returns the removed value, so each of these keys is taken out of the
            // request's parameters and moved into the intercept data and, except pos, the page
            // visit record.
            String searchRequestId =
                    this.request.getParamMap().remove("searchRequest_id");
            String resultCategory =
                    this.request.getParamMap().remove("result_category");

            String pos = this.request.getParamMap().remove("pos");


            if (!TextUtils.isEmpty(searchRequestId)) {
                this.interceptData.addExternalParam("searchRequest_id",
                        searchRequestId);
                this.getPageVisitRecord().putExtraParam("searchRequest_id",
                        searchRequestId);
            }
            if (!TextUtils.isEmpty(resultCategory)) {
                this.interceptData.addExternalParam("result_category",
                        resultCategory);
                this.getPageVisitRecord().putExtraParam("result_category",
                        resultCategory);
            }
            if (!TextUtils.isEmpty(pos)) {
                this.interceptData.addExternalParam("pos",
                        pos);
            }
            if (!TextUtils.isEmpty(fromPkg)) {
                this.getPageVisitRecord().putExtraParam("from_pkg", fromPkg);
                this.interceptData.addExternalParam("from_pkg", fromPkg);
            }
            if (!TextUtils.isEmpty(channel)) {
                this.getPageVisitRecord().putExtraParam("channel", channel);
                this.interceptData.addExternalParam("channel", channel);
            }
        }
    }

    /**
     * 网络切换回调
     * @param changed boolean
     */
    @Override
    public void onResult(boolean changed) {
        // 网络发生变化，网络状态可用
        if (changed && loadDefaultView != null) {
            // Restarts only while the default view is visible with load type 4, the type
            // updateItems sets when a page came back null.
            if (loadDefaultView.getVisible() == VISIBLE
                    && loadDefaultView.getLoadType() == 4) {
                if (presenter != null) {
                    presenter.start();
                }
            }
        }
    }

    /**
     * 刷新（加载更多）
     */
    @Override
    public void refresh2() {
        AppLog.d(TAG, "onLoadMore");
        // After the last page has been seen, the footer is set to state 3 and no request is made.
        if (noMorePage) {
            setLoadMoreState(3);
            return;
        }
        presenter.loadNextPage();
    }

    /**
     * 融合推荐数据的转换方法
     * @param innerEntity RecommendInnerEntity
     * @return RecommendAppsEntity
     */
    public RecommendAppsEntity convertToTarget(RecommendInnerEntity innerEntity) {
        if (innerEntity == null) {
            AppLog.e(TAG, "convert2Target: innerEntity is null");
            return null;
        }
        // fusionApps wins whenever it is non-empty, otherwise apps is used; for example, empty
        // fusionApps and 5 apps give 5 records. Null is returned for a null entity, empty lists or
        // any exception, and updateItems treats that like a failed load.
        List<AppInfo> fusionAppList = innerEntity.apps;
        if (!GeneralUtils.isEmpty(innerEntity.fusionApps)) {
            fusionAppList = innerEntity.fusionApps;
        }
        if (GeneralUtils.isEmpty(fusionAppList)) {
            AppLog.e(TAG, "convert2Target: fusionAppList is null");
            return null;
        }
        try {
            // 实施融合
            RecommendAppsEntity appsEntity = new RecommendAppsEntity();
            // Copies alg, title and scene id; each AppInfo then adds its base info as one record.
            appsEntity.setAlg(innerEntity.alg);
            appsEntity.setTitle(innerEntity.title);
            appsEntity.setSceneId(innerEntity.sceneId);
            for (AppInfo info : fusionAppList) {
                appsEntity.addRecord(info.getBaseAppInfo());
            }
            AppLog.logDebugObjects(TAG, appsEntity);
            return appsEntity;
        } catch (Exception e) {
            AppLog.e(TAG, "convert2Target ", e);
            return null;
        }
    }

    @Override
    public String getPageVisitEventId() {
        // Fixed event id; getPageVisitId derives the page id from its first segment through
        // DataReportHelper.
        return "070|000|28|010";
    }

    @Override
    public String getPageVisitId() {
        return DataReportHelper.getFirstSegment(this.getPageVisitEventId());
    }

    @Override
    public PageVisitRecord getPageVisitRecord() {
        return pageVisitRecord;
    }

    protected int getPageSize() {
        // Page types 120 to 125 give 60 and every other type 63; initViews passes the result to
        // the adapter as its default item view type.
        if (pageType == 120
                || pageType == 121
                || pageType == 122
                || pageType == 123
                || pageType == 124
                || pageType == 125) {
            return 60;
        }
        return 63;
    }

    protected ListView2<CategoryAppsBaseEntity> getPresenter() {
        // Fusion pages get no presenter, so the cached entity is their only data and reset or
        // onResult cannot reload it.
        if (isFusionSubject) {
            return null;
        }
        return new ListPresenter<>(this, request);
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public void loadCachedFusionData() {
        // The shared entity is cleared once read, so it is shown only once; a null conversion goes
        // through the null branch of updateItems as page 1.
        if (RecommendUtil.getCurrentEntity() != null) {
            RecommendInnerEntity entity = RecommendUtil.getCurrentEntity();
            RecommendUtil.setCurrentEntity(null);
            // 解析推荐内容, 将innerEntity转化target
            updateItems(1, convertToTarget(entity));
        }
    }

    /**
     * 初始化视图
     * @param title String
     * @param request RecommendRequest
     * @param pageType int
     * @param searchSessionId String
     * @param fromRecSceneId String
     * @param vlow String
     * @param fromPkg String
     * @param channel String
     * @param binderFlag boolean
     */
    public void init(String title, RecommendRequest request, int pageType, String searchSessionId,
                     String fromRecSceneId, String vlow, String fromPkg, String channel, boolean binderFlag) {
        // Must be computed before loadCachedFusionData, which clears the cached entity.
        this.isFusionSubject = RecommendUtil.getCurrentEntity() != null; // 为true表明使用本地融合结果
        AppLog.logDebugObjects(TAG, "onCreate isFusionSubject:", isFusionSubject);
        // Inflated into this view first, because initViews looks up every child by id.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_common_list, this, true);
        // Runs before initViews, which reads recommendTitle, pageType, interceptData and request.
        initPageParams(title, request, pageType, searchSessionId, fromRecSceneId, vlow, fromPkg,
                channel);
        initViews(binderFlag);
        loadCachedFusionData();
    }

    private void initViews(boolean binderFlag) {
        if (titleBar == null) {
            titleBar = findViewById(R.id.title_bar);
        }
        titleBar.setTitleStyle(5, recommendTitle);
        loadDefaultView = findViewById(R.id.load_default_view);
        // 设置加载类型
        loadDefaultView.setLoadType(1);
        // 设定出错重新加载按钮的监听事件（发生错误时可以重新加载）
        loadDefaultView.setRetryLoadListener(this);
        // With binderFlag the title bar is hidden and the default view switches to its loading
        // style.
        if (binderFlag) {
            titleBar.setVisibility(GONE);
            loadDefaultView.applyLoadingStyle();
        }

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setPageScrollListener(titleBar);
        recyclerHeader = recyclerView.addPlaceholderView();

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.K(this);
        adapter = new NormalRVAdapter(null);
        adapter.registerStatusListener();
        adapter.setDefaultItemViewType(getPageSize());
        if (interceptData != null) {
            adapter.setInterceptPierceData(interceptData);
        }
        adapter.setBinderFlag(binderFlag);
        recyclerView.setAdapter(adapter);
        recyclerView.registerExposure();
        // Started after the adapter is attached, so a page delivered to updateItems finds the
        // recycler view and adapter in place.
        presenter = getPresenter();
        if (presenter != null) {
            presenter.start();
        }
        recyclerView.setExposureOnce(true);
        recyclerView.setmExposureJson(true);
    }

    public void onDestroy() {
        // Releases the adapter's status listener and exposure state, and unregisters the network
        // listener that a failed first load may have registered.
        if (adapter != null) {
            adapter.unregisterStatusListener();
        }
        if (recyclerView != null) {
            recyclerView.resetExposure();
        }
        // 注销网络状态发生改变时的监听器
        NetworkChangeHelper.getInstance().unregisterListener(this);
    }

    /**
     * 重新加载
     */
    @Override
    public void reset() {
        AppLog.i(TAG, "onRetryLoadOnClick");
        // Returns the default view to load type 1 before restarting; on fusion pages only this
        // happens.
        loadDefaultView.setLoadType(1);
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(ListView2<CategoryAppsBaseEntity> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateItems(int index, CategoryAppsBaseEntity entity) {
        AppLog.logDebugObjects(TAG, "pageIndex：", index, ",entity:", entity);
        // Clears the footer's running state on every delivery, success or not.
        if (loadMoreBinder != null) {
            loadMoreBinder.resetRunning();
        }
        // Only page 1 is reported to PageVisitManager as the page load.
        if (1 == index) {
            PageVisitManager.getInstance().onPageLoaded(this);
        }
        // 更新AppListView || 加载为空
        if (entity == null) {
            // The network listener is registered only while nothing has loaded; a failed later
            // page still sets load type 4 and footer state 2.
            if (!hasLoaded) {
                // 注册网络状态发生改变时的监听器
                NetworkChangeHelper.getInstance().registerListener(this);
            }
            loadDefaultView.setLoadType(4);
            setLoadMoreState(2);
            return;
        }
        // The first non-null page marks the page loaded and drops the network listener.
        hasLoaded = true;
        NetworkChangeHelper.getInstance().unregisterListener(this);
        // 无数据
        if (adapter.getItemCount() <= 0 && !entity.hasRecord()) {
            // Load type 2 is used only when the list is still empty and this page has no records;
            // an empty later page on a filled list goes on to mark the end instead.
            loadDefaultView.setLoadType(2);
            return;
        }
        // 正常逻辑处理
        loadDefaultView.setVisible(GONE);
        recyclerView.setTag(recommendTitle);
        if (entity.hasRecord()) {
            adapter.addAllItems(entity.getRecordList());
        }
        initLoadMore();
        // 是否有更多页数
        if (!isFusionSubject && entity.hasMorePage() && entity.hasRecord()) {
            // Paging continues only for non-fusion pages whose entity reports more pages and this
            // page had records. Example: a page with records but hasMorePage false, or any fusion
            // page, sets noMorePage and footer state 3, after which refresh2 makes no request.
            return;
        }
        noMorePage = true;
        setLoadMoreState(3);
    }

    /**
     * 重载应用融合数据
     */
    public void reloadFusionData(){
        // Shows data only if an entity was cached again after init consumed the previous one.
        loadCachedFusionData();
    }

    /**
     * 加载初始数据
     */
    public void loadInitialData(){
        // Starts loading only before the first non-null page, and only when a presenter exists.
        if (!hasLoaded){
            if (presenter != null) {
                presenter.start();
            }
        }
    }

    /**
     * 调整容器高度
     */
    public void adjustHeight(){
        // Needs init to have run, since rootView is set there; the container height is set to
        // HalfScreenManager's sheet radius value.
        LinearLayout variableHeightContainer = rootView.findViewById(R.id.variable_height_container);
        ViewGroup.LayoutParams layoutParams = variableHeightContainer.getLayoutParams();
        layoutParams.height = HalfScreenManager.INSTANCE.getSheetRadius();
        variableHeightContainer.setLayoutParams(layoutParams);
    }
}
