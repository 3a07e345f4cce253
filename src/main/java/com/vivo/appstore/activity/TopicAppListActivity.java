/*
 * Shows the apps of one topic in a paged list whose title bar fades in and out as a header picture
 * scrolls away. Static factories build the intent from an InterceptPierceData and, optionally, a
 * preloaded TopicAppsEntity. onCreate reads those extras, finds the views, sizes the title bar and
 * starts a ListPresenter that fetches the topic pages. Each page comes back through updateItems to
 * onLoadSuccess, which fills the adapter, switches the load view, and builds the load-more footer
 * and, when the topic has a picture, the header with its scroll listener. When a preloaded entity
 * was passed, no presenter is made and onResume feeds that entity in as page one.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import app.analytics3.AnalyticsReporter;
import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;
import app.pagevisit.PageVisitManager;
import app.analytics4.DataAnalyticsReporter;
import app.install.guide.ListPresenter;
import appstore.contract.ListPageView;
import appstore.contract.ListView2;
import com.vivo.appstore.model.data.AppListEntity;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.TopicAppsEntity;
import app.net.request.ApiUrls;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.PagedDataView;
import com.vivo.appstore.view.Refreshable;
import com.vivo.appstore.view.Resettable;
import com.vivo.appstore.view.RetryLoadListener;
import com.vivo.appstore.view.tkrefreshlayout.TwinklingRefreshLayout;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;
import com.vivo.appstore.viewbinder.TopicHeaderBinder;

import java.util.HashMap;
import java.util.Map;

public class TopicAppListActivity extends BaseModuleActivity implements ListPageView<AppListEntity>, PagedDataView,
        RetryLoadListener, Resettable, Refreshable, ResultCallback {
    protected NormalRecyclerView recyclerView;
    protected NormalRVAdapter adapter;
    protected TwinklingRefreshLayout refreshLayout;
    protected ListView2<AppListEntity> presenter;
    protected LoadDefaultView loadDefaultView;
    /** True once a page came from the network; restart and network changes then ask no more. */
    protected boolean loadedFromNetwork;
    protected InterceptPierceData interceptData;
    public TopicAppsEntity outerTopicData;
    private TopicHeaderBinder headerBinder;
    /**
     * True until the first scroll callback, which captures scrollRange; the constructor sets it.
     */
    private boolean firstScroll;
    /**
     * Distance between the header's title or cover and the bottom of the title bar at the first
     * scroll; the fade divides by it.
     */
    private float scrollRange;
    protected View placeholderView;
    private View statusBarView;
    private View headerBackground;
    private View topicMaskView;
    /**
     * Title height plus status bar height, set in initTitleBar.
     */
    private float titleBarHeight;
    /**
     * Lets showSolidTitleBar run once each time the scroll leaves the fade band, instead of on
     * every scroll callback.
     */
    private boolean titleBarShown;
    private View floatingTitleView;
    private String topicTitle;

    public static Intent newIntent(Context context, InterceptPierceData data) {
        return newIntent(context, null, data, false);
    }

    public static Intent newIntent(Context context, InterceptPierceData data, boolean isNeedBackFinishActivity) {
        return newIntent(context, null, data, isNeedBackFinishActivity);
    }

    public static Intent newIntent(Context context, TopicAppsEntity outTopic, InterceptPierceData data, boolean isNeedBackFinishActivity) {
        // Rejects a null context or data, and data with neither a title nor a non-negative content
        // id; a title with id -1, or an id of 0 without a title, still passes.
        if (context == null || data == null || (TextUtils.isEmpty(data.getmTitle()) && data.getmContentId() < 0L)) {
            return null;
        }
        Intent intent = new Intent(context, TopicAppListActivity.class);
        intent.putExtra("NEED_FORCE_BACK_FINISH_ACTIVITY", isNeedBackFinishActivity);
        intent.putExtra("interceptpierce_data", data);
        // The preloaded topic is optional; without it initExtraData reads null and a presenter is
        // created.
        if (outTopic != null) {
            intent.putExtra("outer_topic_data", outTopic);
        }
        return intent;
    }

    public TopicAppListActivity() {
        headerBinder = null;
        firstScroll = true;
        placeholderView = null;
        titleBarShown = true;
    }

    /**
     * Converts a text topic id into InterceptPierceData with origin 3: "42" gives id 42, while
     * "abc" and "-5" both give null, as does an empty title or id.
     */
    public static Intent newIntentFromSubject(Context context, String topicTitle, String topicId) {
        AppLog.debug("TopicAppListActivity", "startIntent subjectTitle = " + topicTitle + ", subjectId = " + topicId);
        if (context != null && !TextUtils.isEmpty(topicTitle) && !TextUtils.isEmpty(topicId)) {
            long id;
            try {
                id = Long.parseLong(topicId);
            } catch (NumberFormatException e) {
                AppLog.error("TopicAppListActivity", e.toString());
                return null;
            }
            if (id < 0L) {
                return null;
            }
            InterceptPierceData data = new InterceptPierceData();
            data.setmTitle(topicTitle);
            data.setmContentId(id);
            data.setmOrigin(3);
            data.addExternalParam("from_pkg", context.getPackageName());
            return newIntent(context, data, false);
        } else {
            return null;
        }
    }

    public static void launch(Context context, InterceptPierceData data) {
        launch(context, data, false);
    }

    /**
     * Does nothing when newIntent rejects the input, so callers get no error and no screen.
     */
    public static void launch(Context context, InterceptPierceData data, boolean isNeedBackFinishActivity) {
        Intent intent = newIntent(context, data, isNeedBackFinishActivity);
        if (intent == null) {

            return;
        }

        context.startActivity(intent);
    }

    public static void launch(Context context, TopicAppsEntity outerTopic, InterceptPierceData data) {
        Intent intent = newIntent(context, outerTopic, data, false);
        if (intent == null) {

            return;
        }

        context.startActivity(intent);
    }

    private void setFootLoadState(int event) {
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.updateLoadStatus(event);
        }
    }

    /**
     * The footer is built only on the first call: the placeholder footer from findViews is swapped
     * for the load-more footer. Paging is wired only if this first entity has more pages;
     * otherwise it is put straight into state 3, the same state onLoadSuccess sets when no page
     * follows.
     */
    private void setupFooterAndHeader(AppListEntity entity) {
        if (loadMoreFootBinder == null) {
            recyclerView.removeFooterView(placeholderView);
            loadMoreFootBinder = new LoadMoreFootBinder((ViewGroup) getWindow().getDecorView());
            loadMoreFootBinder.bind(null);
            loadMoreFootBinder.setFootVisibility(8);
            recyclerView.addFooterView(loadMoreFootBinder.getItemView());
            if (entity != null && entity.hasMorePage()) {
                loadMoreFootBinder.setListener(this);
                recyclerView.setOnLoadMoreListener(loadMoreFootBinder);
            } else {
                loadMoreFootBinder.updateLoadStatus(3);
            }
        }
        // The header appears only when the entity carries a topic picture and only once; without
        // it no scroll listener is added and the title bar stays as set in onLoadSuccess.
        if (headerBinder == null && entity != null && !entity.isEmptyTopicPicUrl()) {
            headerBinder = new TopicHeaderBinder((ViewGroup) getWindow().getDecorView(), R.layout.appstore_topic_app_list_header);
            headerBinder.setTopicTitle(topicTitle);
            headerBinder.bind(entity);
            recyclerView.addHeaderView(headerBinder.getItemView());
        }
        if (recyclerView != null && headerBinder != null) {
            // Fades the title bar in and out while the header scrolls under it
            recyclerView.addScrollListener(new BaseRecyclerView.ScrollListener() {
                @Override
                public void onScrolled2(BaseRecyclerView baseRecyclerView, int dx, int dy) {
                    int visibility;
                    float tabHeight;
                    // The cover view is measured when visible, the title view otherwise, so the
                    // fade tracks whichever is on screen.
                    if (headerBinder.coverView.getVisibility() == View.VISIBLE) {
                        visibility = 1;
                    } else {
                        visibility = 0;
                    }
                    if (visibility != 0) {
                        tabHeight = ClickUtils.getViewScreenY(headerBinder.coverView);
                    } else {
                        tabHeight = ClickUtils.getViewScreenY(headerBinder.titleView);
                    }
                    // Example: with titleBarHeight 200 and a first measured y of 800, scrollRange
                    // is 600.
                    if (firstScroll) {
                        scrollRange = tabHeight - titleBarHeight;
                        firstScroll = false;
                    }
                    float currentH = tabHeight - titleBarHeight;
                    float progress = currentH * 2 / scrollRange;
                    int color = Color.argb((int) ((1 - currentH / scrollRange) * 255), 255, 255, 255);
                    // Upper band, where the header is still mostly visible. With currentH 450 and
                    // scrollRange 600, progress is 1.5 and alph is 0.5, and the background alpha
                    // is (1 - 0.75) * 255 = 63. The title bar shows no title text and light icons.
                    if (currentH > (scrollRange / 2) && currentH <= scrollRange) {
                        useLightStatusBar();
                        getTitleBar().setTitleStyle(6, "");
                        float alph = progress - 1;
                        getTitleBar().setTitleOnlyAlpha(alph);
                        getTitleBar().setBackIconAlpha(alph);
                        getTitleBar().setDownloadIconAlpha(alph);
                        getTitleBar().setSearchIconAlpha(alph);
                        getTitleBar().setBackgroundColor(color);
                        headerBackground.setBackgroundColor(color);
                        topicMaskView.setVisibility(View.VISIBLE);
                        topicMaskView.setAlpha(alph);
                        titleBarShown = true;
                        floatingTitleView.setVisibility(View.GONE);
                    } else if (currentH <= (scrollRange / 2) && currentH > 0) {
                        useDarkStatusBar();
                        getTitleBar().setTitleStyle(7, topicTitle);
                        float alph = 1 - progress;
                        getTitleBar().setTitleOnlyAlpha(alph);
                        getTitleBar().setBackIconAlpha(alph);
                        getTitleBar().setDownloadIconAlpha(alph);
                        getTitleBar().setSearchIconAlpha(alph);
                        getTitleBar().setBackgroundColor(color);
                        headerBackground.setBackgroundColor(color);
                        if (ListUtils.isNightMode()) {
                            topicMaskView.setVisibility(View.GONE);
                        } else {
                            topicMaskView.setAlpha(alph);
                        }
                        titleBarShown = true;
                        floatingTitleView.setVisibility(View.VISIBLE);
                        floatingTitleView.setAlpha(alph);
                    } else if (titleBarShown) {
                        showSolidTitleBar();
                        titleBarShown = false;
                    }
                }

                @Override
                public void onScrollStateChanged2(BaseRecyclerView baseRecyclerView, int newState) {
                }
            });
        }
    }

    /**
     * findViews must run first because the adapter and exposure settings below act on the recycler
     * view it looks up.
     */
    private void initContent() {
        findViews();
        adapter = new NormalRVAdapter(null);
        adapter.registerStatusListener();
        // Rows without their own type use view type 15.
        adapter.setDefaultItemViewType(15);
        if (interceptData != null) {
            adapter.setInterceptPierceData(interceptData);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setExposureOnce(true);
        recyclerView.setmExposureJson(true);
        recyclerView.registerExposure();

        // Null when a preloaded topic was passed; then onResume supplies the data and retry,
        // load-more and restart calls do nothing.
        presenter = createPresenter();

        if (presenter != null) {

            presenter.start();

        }

        Map<String, String> refMap;
        if (null != interceptData) {
            refMap = new HashMap<>();
            refMap.put("topic_id", String.valueOf(interceptData.getmContentId()));
        }
    }

    /**
     * topicMaskView must be found before initTitleBar, which sets its layout params. The
     * placeholder footer stays until setupFooterAndHeader replaces it.
     */
    private void findViews() {
        loadDefaultView = (LoadDefaultView) findViewById(R.id.load_default_view);
        // The same view id as statusBarView in initTitleBar, so both fields refer to one view.
        headerBackground = findViewById(R.id.status_bar_view);
        topicMaskView = findViewById(R.id.topic_mask_view);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        loadDefaultView.setLoadType(1);
        loadDefaultView.setRetryLoadListener(this);
        initTitleBar();
        recyclerView = (NormalRecyclerView) findViewById(R.id.recycler_view);
        placeholderView = new View(this);
        recyclerView.addFooterView(placeholderView);
        floatingTitleView = findViewById(R.id.floating_title_view);
    }

    /**
     * Used only when the first page has no header picture, so the list no longer starts under the
     * overlaid title bar.
     */
    private void placeListBelowTitleBar() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, getTitleBar().getId());
        refreshLayout.setLayoutParams(params);
    }

    /**
     * Fully opaque title bar with the topic title, used when there is no header to fade against or
     * the header has scrolled away. At night the mask is hidden rather than made opaque.
     */
    private void showSolidTitleBar() {
        getTitleBar().setTitleStyle(7, topicTitle);
        useDarkStatusBar();
        getTitleBar().setTitleOnlyAlpha(1);
        getTitleBar().setBackIconAlpha(1);
        getTitleBar().setDownloadIconAlpha(1);
        getTitleBar().setSearchIconAlpha(1);
        getTitleBar().setBackgroundResource(R.drawable.status_bar_color);
        floatingTitleView.setVisibility(View.VISIBLE);
        floatingTitleView.setAlpha(1);
        headerBackground.setBackgroundColor(Color.WHITE);
        if (ListUtils.isNightMode()) {
            topicMaskView.setVisibility(View.GONE);
        } else {
            topicMaskView.setAlpha(1);
        }
    }

    @Override
    public void onLoadMore() {
        if (presenter != null) {
            presenter.loadNextPage();
        }
    }

    @Override
    public void onRetryLoad() {
        // Puts the load view back into its loading state before asking for data again.
        if (presenter != null) {
            loadDefaultView.setLoadType(1);
            presenter.start();
        }
    }

    protected ListView2<AppListEntity> createPresenter() {
        if (outerTopicData != null) {
            return null;
        }

        // Requests the topic list endpoint; topic_id and the extra object parameters are sent only
        // when intent data is present.
        ListPresenter<AppListEntity> request = new ListPresenter<>(this, ApiUrls.TOPIC_APP_LIST, 7);
        Map<String, String> parameters = new HashMap<>();
        if (interceptData != null) {
            parameters.put("topic_id", String.valueOf(interceptData.getmContentId()));

            HashMap<String, Object> externalParamsMap = new HashMap<>();
            externalParamsMap.put("installFilter", interceptData.getExternalParam("installFilter"));
            externalParamsMap.put("downloadFromType", "topic");
            externalParamsMap.put("pageFrom", interceptData.getmOrigin());
            request.setObjectParams(externalParamsMap);
        }
        request.setStringParams(parameters);
        return request;
    }

    public void onVisibilityChanged(boolean visible) {
        // Restarts loading only while no page has come from the network, so a second availability
        // signal after success does nothing.
        if (visible && presenter != null && !loadedFromNetwork) {
            presenter.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initContent looks up views. initExtraData runs first
        // because initTitleBar reads interceptData for the title and createPresenter checks
        // outerTopicData.
        setContentView(R.layout.appstore_topic_app_list);
        initExtraData();
        initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkChangeHelper.getInstance().unregisterListener(this);
        if (adapter != null) {
            adapter.unregisterStatusListener();
        }
        if (recyclerView != null) {
            recyclerView.resetExposure();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen retries only if every earlier result failed or came from a
        // non-network source.
        if (!loadedFromNetwork && presenter != null) {
            presenter.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Delivered as page one after the views exist, then cleared so a later resume does not
        // append the same items again.
        if (outerTopicData != null) {
            onLoadSuccess(1, outerTopicData);
            outerTopicData = null;
        }
    }

    protected void initExtraData() {
        interceptData = (InterceptPierceData) getIntent().getSerializableExtra("interceptpierce_data");
        outerTopicData = (TopicAppsEntity) getIntent().getExtras().getSerializable("outer_topic_data");
        // Origin 6 and a "from" value of "push" each trigger their own push report, so data with
        // both sends two reports.
        if (interceptData != null && interceptData.getmOrigin() == 6) {
            DataAnalyticsReporter.reportPushEvent(interceptData.getExternalStringParam("push_type"), interceptData.getmMaterielId(), null);
        }
        if (interceptData != null && "push".equals(interceptData.getExternalParam("from"))) {
            AnalyticsReporter.reportPushClick(getPackageName(), "2", "002", interceptData.getExternalStringParam("push_type"), null);
        }
        AppLog.debug("TopicAppListActivity", "TopicAppListActivity initExtraData mInterceptPierceData:" + interceptData);
    }

    protected void initTitleBar() {
        statusBarView = findViewById(R.id.status_bar_view);
        float titleNormalHeight = getResources().getDimension(R.dimen.appstore_title_height);
        float statusBarHeight = ClickUtils.getStatusBarHeight(this);
        // Example: a 144 px title and a 72 px status bar give 216, the line the fade measures
        // against.
        titleBarHeight = titleNormalHeight + statusBarHeight;
        RelativeLayout.LayoutParams statusBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) statusBarHeight);
        statusBarView.setLayoutParams(statusBarParams);
        // The mask takes the status bar's size, since they share the same params object.
        topicMaskView.setLayoutParams(statusBarParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) titleNormalHeight);
        titleParams.setMargins(0, (int) statusBarHeight, 0, 0);
        getTitleBar().setLayoutParams(titleParams);
        getTitleBar().setBackgroundColor(Color.TRANSPARENT);
        // Hidden until the first load result arrives in onLoadSuccess.
        getTitleBar().setVisibility(View.GONE);
        if (interceptData != null && !TextUtils.isEmpty(interceptData.getmTitle())) {
            getTitleBar().setTitleStyle(6, interceptData.getmTitle());
            topicTitle = interceptData.getmTitle();
        }
        getTitleBar().setSearchOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalyticsReporter.trackEvent("058|003|01|010", true);
            }
        });

        // The status bar becomes transparent, so the status bar view and header picture show
        // through it.
        WindowUtil.setTransparentStatusBar(this);
        useDarkStatusBar();
    }

    public void onLoadSuccess(int currentPage, AppListEntity entity) {
        AppLog.debugAll("TopicAppListActivity", "pageIndex：", currentPage, ",entity:", entity);
        if (loadMoreFootBinder != null) {
            // Clears the footer's in-progress flag so the next load-more can fire.
            loadMoreFootBinder.resetRunning();
        }

        // Only the first page records the topic id on the page visit and reports the page as
        // loaded.
        if (currentPage == 1) {
            if (interceptData != null) {
                getPageVisitRecord().putExtraParam("topic_id", String.valueOf(interceptData.getmContentId()));
            }
            PageVisitManager.getInstance().onPageLoaded(this);
        }

        if (getTitleBar().getVisibility() == View.GONE) {
            getTitleBar().setVisibility(View.VISIBLE);
        }

        // A null entity means the load failed: the screen shows a solid title bar and load type 4.
        // It then waits on the network listener, whose onResult restarts the presenter.
        if (entity == null) {

            showSolidTitleBar();
            NetworkChangeHelper.getInstance().registerListener(this);
            loadDefaultView.setLoadType(4);
            setFootLoadState(2);
            return;

        }

        // Once real network data arrives, the network listener is dropped and later restarts are
        // skipped.
        if (entity.isFromNetWork()) {
            NetworkChangeHelper.getInstance().unregisterListener(this);
            loadedFromNetwork = true;
        }
        // A title from the intent wins; the entity's title is used only when none was given.
        if (TextUtils.isEmpty(topicTitle)) {
            topicTitle = entity.getTopicTitle();
        }

        // Empty only when nothing is shown yet and this page has no records; a later empty page
        // keeps the existing list.
        if (adapter.getItemCount() <= 0 && !entity.hasRecord()) {
            showSolidTitleBar();
            loadDefaultView.setLoadType(2);
            return;
        }

        loadDefaultView.setVisible(View.GONE);
        if (entity.hasRecord()) {
            // A first page without a topic picture gets no header, so the solid title bar and
            // list-below layout replace the fade.
            if (entity.isFirstPage() && entity.isEmptyTopicPicUrl()) {

                showSolidTitleBar();
                placeListBelowTitleBar();

            } else {

                useLightStatusBar();
            }
            adapter.addAllItems(entity.getRecordList());
        }

        setupFooterAndHeader(entity);
        // Marks the footer as finished when this page is the last one or came back empty.
        if (!entity.hasMorePage() || !entity.hasRecord()) {
            setFootLoadState(3);
        }
    }

    @Override
    public void setPresenter(ListView2<AppListEntity> presenter) {
        this.presenter = presenter;
    }

    /** Each page the topic request delivers. */
    @Override
    public void updateItems(int currentPage, AppListEntity entity) {
        onLoadSuccess(currentPage, entity);
    }

    /** The load view's retry. */
    @Override
    public void reset() {
        onRetryLoad();
    }

    /** The load-more footer asks for the next page. */
    @Override
    public void refresh2() {
        onLoadMore();
    }

    /** The network came back (registered after a failed load). */
    @Override
    public void onResult(boolean available) {
        onVisibilityChanged(available);
    }

    /** Light status bar icons, over the header picture. */
    private void useLightStatusBar() {
        // Clearing the flag gives light status bar icons, suited to the dark header picture.
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Dark status bar icons, over the solid title bar (light icons stay at night). */
    private void useDarkStatusBar() {
        // At night the icons stay light, since the title bar is dark too.
        if (ListUtils.isNightMode()) {
            useLightStatusBar();
            return;
        }
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
