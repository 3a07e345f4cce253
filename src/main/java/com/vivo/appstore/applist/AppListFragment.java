/*
 * Shows a paged list of apps, either embedded as a fragment view or inside a bottom sheet dialog,
 * configured by an AppListTransmitEntity. Views are built in onCreateView or onCreateDialog, which
 * set up the recycler view and then create a ListPresenter from the entity's url, type and
 * parameters. Results come back page by page through updateItems, which appends records to the
 * adapter, updates the title and page-visit record on page 1, and calls bindEntity to fill the
 * topic header and, on its first call, attach the load-more footer. The entity, recycler view,
 * adapter and footer binder are the state these steps share.
 */
package com.vivo.appstore.applist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.halfscreen.HalfScreenManager;
import app.install.guide.ListPresenter;
import app.analytics3.AnalyticsReporter;
import app.analytics4.AppStoreStartReporter;
import app.analytics4.DataAnalyticsReporter;
import app.notify2.NotifyReporter;
import app.pagevisit.PageVisitManager;

import appstore.contract.ListView2;
import appstore.contract.ListPageView;

import com.torviria.widget.sheet.VBottomSheetDialog;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.fragment.home.HomeChildFragment;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.data.AppListEntity;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.TitleBar;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;
import com.vivo.appstore.viewbinder.TopicHeaderBinder;

import java.util.HashMap;

public class AppListFragment extends HomeChildFragment implements ListPageView<AppListEntity> {

    protected NormalRecyclerView recyclerView;
    protected NormalRVAdapter adapter;
    /**
     * Created lazily by the first bindEntity call and null before that, which is why
     * setLoadMoreState and updateItems check it.
     */
    protected LoadMoreFootBinder loadMoreFootBinder;
    /**
     * When true, onCreateView builds no view and only requests data; the flag is also passed to
     * the adapter as its binder flag and reported as screen_style "1" when true and "2" when
     * false.
     */
    private boolean gridStyle = false;
    /**
     * Never null once setTransmitEntity has run: a null input is replaced by an empty entity
     * tagged "AppListInvalid".
     */
    private AppListTransmitEntity transmitEntity;
    private TopicHeaderBinder topicHeaderBinder;
    private LinearLayout contentLayout;
    private TitleBar titleBar;
    /**
     * Set only by the scroll-listener constructor; makes onCreateView pad the root view's top by
     * the custom header height.
     */
    private boolean hasTopPadding2 = false;

    /**
     * No entity is supplied, so the fallback entity is installed and no title bar is attached.
     */
    public AppListFragment() {
        super(null, "AppListFragment", true);

        setTransmitEntity(null);
    }

    /**
     * Used by CommonAppListActivity; init also reports push data and configures the given title
     * bar, so that bar must not be null.
     */
    public AppListFragment(AppListTransmitEntity transmitEntity, TitleBar titleBar) {
        super(null, "AppListFragment", false);

        init(transmitEntity, titleBar);
    }

    public AppListFragment(AppListTransmitEntity transmitEntity, RecyclerView.OnScrollListener onScrollListener) {
        super(onScrollListener, "Home$AppListFragment", true);

        setTransmitEntity(transmitEntity);
        this.hasTopPadding2 = true;
    }

    /**
     * Binds the topic header on every call when both header and entity exist, but creates the
     * footer only on the first call, so whether load-more is wired is decided by the first entity
     * alone: if page 1 reports no more pages, the footer is set to status 3 and later calls never
     * attach the load-more listener.
     */
    private void bindEntity(AppListEntity appListEntity) {
        if (topicHeaderBinder != null && appListEntity != null) {
            AppLog.logDebugObjects(logTag, "title:  ",
                    appListEntity.getTopicTitle(), ",des:", appListEntity.getTopicDesc());
            topicHeaderBinder.bind(appListEntity);
        }

        if (loadMoreFootBinder == null) {
            loadMoreFootBinder = new LoadMoreFootBinder((ViewGroup) rootView);
            loadMoreFootBinder.bind(null);
            loadMoreFootBinder.setFootVisibility(View.GONE);
            recyclerView.addFooterView(loadMoreFootBinder.getItemView());
            if (appListEntity != null && appListEntity.hasMorePage()) {
                loadMoreFootBinder.setListener(this);
                recyclerView.setOnLoadMoreListener(loadMoreFootBinder);
            } else {
                loadMoreFootBinder.updateLoadStatus(3);
            }
        }
    }

    private void reportInterceptPierce() {
        // Both reports can fire for one entity: origin 6 triggers the push-list report, and an
        // external "from" of "push" additionally records the push id and a start event carrying
        // the topic id.
        if (transmitEntity.interceptPierceData != null) {
            if (transmitEntity.interceptPierceData.getmOrigin() == 6) {
                NotifyReporter.reportPushList(transmitEntity.interceptPierceData.getmMaterielId(),
                        transmitEntity.interceptPierceData.getExternalStringParam("push_type"),
                        null, String.valueOf(transmitEntity.interceptPierceData.getmContentId()));
            }
            if ("push".equals(transmitEntity.interceptPierceData.getExternalParam("from"))) {
                AnalyticsReporter.setPushId(String.valueOf(transmitEntity.interceptPierceData.getmMaterielId()));
                AppStoreStartReporter.reportStartWithParams("2",
                        AppStoreStartReporter.buildTopicIdParam(transmitEntity.interceptPierceData.getmContentId()),
                        null, "002",
                        "com.vivo.appstore",
                        transmitEntity.interceptPierceData.getExternalStringParam("push_type"), 0);
            }
        }
    }

    @Override
    public String getPageVisitEventId() {
        // Returns null for the fallback entity, since its optional fields are never set.
        return this.transmitEntity.dataPageVisitId;
    }

    private void initTitleBar() {
        // A null title is shown as an empty string; the search listener is attached only when a
        // search-click event id is present, so an empty id leaves the button without this
        // listener.
        String title = (this.transmitEntity.title == null) ? "" : this.transmitEntity.title;
        this.titleBar.setTitleStyle(this.transmitEntity.titleStyle, title);
        if (!TextUtils.isEmpty(this.transmitEntity.dataSearchClickId)) {
            this.titleBar.setSearchOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataAnalyticsReporter.reportEventFlagTrue(AppListFragment.this.transmitEntity.dataSearchClickId, true);
                }
            });
        }
    }

    private void initRecyclerView(View view) {
        // The header divider and topic header are added before the adapter is set, and exposure
        // tracking is registered last, once the adapter is in place; the adapter's status listener
        // registered here is released in onDestroyView.
        this.recyclerView = (NormalRecyclerView) view.findViewById(R.id.content_rv);
        this.recyclerView.setPageScrollListener(this.titleBar);
        // Reads the inherited hasTopPadding flag, not hasTopPadding2, and adds a header divider as
        // tall as the status bar.
        if (this.hasTopPadding) {
            this.recyclerView.addDefaultHeaderDivider(getStatusBarHeight());
        }
        this.topicHeaderBinder = new TopicHeaderBinder((ViewGroup) this.rootView, R.layout.topic_detail_header);
        this.recyclerView.addHeaderView(this.topicHeaderBinder.getItemView());
        this.adapter = new NormalRVAdapter(null);
        this.adapter.registerStatusListener();
        this.adapter.setDefaultItemViewType(this.transmitEntity.itemType);
        if (this.transmitEntity.interceptPierceData != null) {
            this.adapter.setInterceptPierceData(this.transmitEntity.interceptPierceData);
        }
        this.adapter.setBinderFlag(this.gridStyle);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setExposureOnce(true);
        this.recyclerView.setmExposureJson(true);
        this.recyclerView.registerExposure();
    }

    private void setTransmitEntity(AppListTransmitEntity transmitEntity) {
        if (transmitEntity == null) {
            AppLog.logError(logTag, "setTransmitEntity: mTransmitEntity is null");
            this.transmitEntity = new AppListTransmitEntity("AppListInvalid");
            return;
        }
        this.transmitEntity = transmitEntity;
    }

    private void setLoadMoreState(int state) {
        // A no-op until bindEntity has created the footer.
        if (this.loadMoreFootBinder != null) {
            this.loadMoreFootBinder.updateLoadStatus(state);
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void requestData() {
        super.requestData();
    }

    protected ListView2<AppListEntity> createDataSource() {
        // Builds the presenter from the entity's url and list type; intercept data adds the
        // install filter, the origin and a fixed download source of "topic" as object parameters,
        // and the url parameter map is passed as string parameters only when non-empty.
        ListView2<AppListEntity> hardwareListPresenter = new ListPresenter<>(this, this.transmitEntity.url, this.transmitEntity.appListType);
        if (this.transmitEntity.interceptPierceData != null) {
            HashMap<String, Object> objParams = new HashMap<>();
            objParams.put("installFilter", this.transmitEntity.interceptPierceData.getExternalParam("installFilter"));
            objParams.put("downloadFromType", "topic");
            objParams.put("pageFrom", this.transmitEntity.interceptPierceData.getmOrigin());
            hardwareListPresenter.setObjectParams(objParams);
        }
        if (!CommonUtils.isEmptyMap(this.transmitEntity.urlParamMap)) {
            hardwareListPresenter.setStringParams(this.transmitEntity.urlParamMap);
        }
        return hardwareListPresenter;
    }

    public void init(AppListTransmitEntity transmitEntity, TitleBar titleBar) {
        // The entity must be set first because the push report and title bar setup both read it;
        // the page is also marked visible immediately.
        setTransmitEntity(transmitEntity);
        this.titleBar = titleBar;
        this.isVisibleToUser = true;
        reportInterceptPierce();
        initTitleBar();
        AppLog.logDebugWithTag("AppListFragment", "AppListFragment init");
    }

    @Override
    @NonNull
    public VBottomSheetDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AppLog.logDebugWithTag("AppListFragment", "AppListFragment onCreateDialog");
        // Inflated with no parent because the view is handed to the sheet below rather than to a
        // fragment container; unlike onCreateView, this path also initialises the load view.
        this.rootView = LayoutInflater.from(this.hostContext).inflate(R.layout.vivo_recycler_view_new, null);
        this.contentLayout = (LinearLayout) this.rootView.findViewById(R.id.load_view_container);
        initRecyclerView(this.rootView);
        initLoadView(this.rootView);
        setDataSource(createDataSource());
        final VBottomSheetDialog bottomSheetDialog = new VBottomSheetDialog(this.hostContext);
        HalfScreenManager halfScreenManager = HalfScreenManager.INSTANCE;
        Context context = this.hostContext;
        String title = this.transmitEntity.title;
        if (title == null) {
            title = "";
        }
        bottomSheetDialog.setTitleView(halfScreenManager.createTitleView(context, title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        }));
        bottomSheetDialog.setContentView(this.rootView);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                HalfScreenManager.INSTANCE.addPendingSheet(bottomSheetDialog);
            }
        });
        // Dismissing the sheet tears the fragment down by calling onDestroyView and onDestroy
        // directly, which releases the adapter listener and exposure state; the sheet also leaves
        // the pending list it joined in onShow.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HalfScreenManager.INSTANCE.removePendingSheet(bottomSheetDialog);
                AppListFragment.this.onDestroyView();
                AppListFragment.this.onDestroy();
            }
        });
        bottomSheetDialog.setHandleBarVisible(false);
        bottomSheetDialog.setCornerRadius(halfScreenManager.getSheetRadius());
        bottomSheetDialog.applyAppearance();
        ViewGroup.LayoutParams layoutParams = this.contentLayout.getLayoutParams();
        layoutParams.height = halfScreenManager.getSheetRadius();
        this.contentLayout.setLayoutParams(layoutParams);
        if (this.loadView != null) {
            this.loadView.applyLoadingStyle();
        }
        // Page entry is recorded when the dialog is built, before it is shown.
        PageVisitManager.getInstance().enterPage(this);
        return bottomSheetDialog;
    }

    @Override
    public void updateItems(int currentPage, AppListEntity appListEntity) {
        AppLog.logDebugObjects(logTag, "pageIndex：", currentPage,
                ",entity:", appListEntity);
        if (this.loadMoreFootBinder != null) {
            // Reset on every response, null or not, before any other handling.
            this.loadMoreFootBinder.resetRunning();
        }
        // Only the first page updates the title, attaches custom page-visit parameters and the
        // screen_style value, and signals that the page has loaded.
        if (currentPage == 1) {
            if (!(this.titleBar == null || appListEntity == null || TextUtils.isEmpty(appListEntity.getTopicTitle()))) {
                this.titleBar.setTitle(appListEntity.getTopicTitle());
            }
            if (!CommonUtils.isEmptyMap(this.transmitEntity.dataPageVisitCustomParams)) {
                getPageVisitRecord().addExtraParams(this.transmitEntity.dataPageVisitCustomParams);
            }
            if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                getPageVisitRecord().putExtraParam("screen_style", this.gridStyle ? "1" : "2");
            }
            PageVisitManager.getInstance().onPageLoaded(this);
        }
        // A null entity shows load type 2 when the network is up, or type 4 with footer status 2
        // when it is down.
        if (appListEntity == null) {
            if (NetUtils.isNetworkAvailable()) {
                this.loadView.setLoadType(2);
            } else {
                this.loadView.setLoadType(4);
                setLoadMoreState(2);
            }
        } else {
            markLoaded();
            // With nothing in the adapter and no records in this page, the empty state (load type
            // 2) is shown and the method returns before bindEntity, so no footer is created.
            if (this.adapter.getItemCount() <= 0 && !appListEntity.hasRecord()) {
                this.loadView.setVisible(0);
                this.loadView.setLoadType(2);
                return;
            }
            if (!TextUtils.isEmpty(this.transmitEntity.title)) {
                this.recyclerView.setTag(this.transmitEntity.title);
            }
            if (appListEntity.hasRecord()) {
                this.adapter.addAllItems(appListEntity.getRecordList());
            }
            if (!TextUtils.isEmpty(this.transmitEntity.appListDes)) {
                // A description carried by the entity overrides the topic description before the
                // header is bound.
                appListEntity.setTopicDesc(this.transmitEntity.appListDes);
            }
            bindEntity(appListEntity);
            // Example: page 3 arriving with records but hasMorePage false appends its items and
            // then sets the footer to status 3; a page with no records also ends at status 3.
            if (!appListEntity.hasMorePage() || !appListEntity.hasRecord()) {
                setLoadMoreState(3);
            }
        }
    }

    public void setGridStyle(boolean gridStyle) {
        this.gridStyle = gridStyle;
    }

    public void setDataSource(ListView2<AppListEntity> dataSource) {
        this.presenter = dataSource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // In grid style no view is inflated: data is requested and null is returned, so
        // recyclerView and adapter stay null, which onDestroyView allows for.
        if (this.gridStyle) {
            requestData();
            return null;
        }
        this.rootView = inflater.inflate(R.layout.vivo_recycler_view_new, container, false);
        if (this.hasTopPadding2) {
            this.rootView.setPadding(0, ColorUtils2.getDimenPixelOffset(R.dimen.custom_header_height), 0, 0);
        }
        initRecyclerView(this.rootView);
        setDataSource(createDataSource());
        AppLog.logDebugWithTag("AppListFragment", "mRootView is nll ,onCreateView");
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.adapter != null) {
            this.adapter.unregisterStatusListener();
        }
        if (this.recyclerView != null) {
            this.recyclerView.resetExposure();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.logDebugObjects("AppListFragment", "onViewCreated view", view, "loadView", this.loadView);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        AppLog.logDebugWithTag("AppListFragment", "onFragmentShow");
        // Data is requested each time the fragment is shown, not only on first display.
        requestData();
    }

    @Override
    public void setPresenter(ListView2<AppListEntity> presenter) {
        setDataSource(presenter);
    }
}
