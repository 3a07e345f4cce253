/*
 * Shows the home recommendation list inside a pull-to-refresh layout and decides, from load
 * results and page position, whether to show the list, a load-failure view, a pendant widget, a
 * popup or a snackbar tip. Results reach the list's RecommendResultListener: success goes through
 * onRecommendDataLoaded, onLoadEntity and refreshData, which reveals the list on first data, while
 * failures go through showLoadFailed or onLoadFailed. Refreshes start from a pull gesture, a
 * CountInfo event with count 2, or the checks run on resume and on show, and each one arms a
 * timeout runnable on refreshLayout. The list's visibility, read by hasShownData, is the shared
 * state that decides whether refreshes are accepted, whether cache data is kept and whether
 * failures are shown. onCreateView builds refreshLayout, recommendView and recommendHelper, so it
 * must run before the event and lifecycle callbacks that use them.
 */
package com.vivo.appstore.fragment.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics4.DataAnalyticsReporter;
import app.callback3.RecommendResultListener;
import app.common.PrivacyUtils;
import app.model2.CountInfo;
import app.model2.ScrollToTopEvent;
import app.expose.ExposeOption;
import app.home.recommend.HomeRecommendViewHelper;
import app.home.widget.HomeWidgetPresenter;
import app.home.widget.HomeWidgetView;
import app.pagevisit.PageVisitManager;
import app.prefs.PrefsRegistry;
import recommend.HomeRecommendPresenter;
import swipe.RefreshHeader;

import com.torviria.widget.tabs.VTabLayout;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.home.view.HomeRecommendView;
import com.vivo.appstore.home.widget.HomeWidgetHelper;
import com.vivo.appstore.manager.PersonalRecallManager;
import com.vivo.appstore.manager.NoNetworkTipsManager;
import com.vivo.appstore.model.jsondata.HomeTopTabEntity;
import com.vivo.appstore.model.jsondata.HomeWidgetEntity;
import com.vivo.appstore.pageload.PageBaseInfo;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.rec.DynamicHelper;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.UploadStatusPkgHelper;
import com.vivo.appstore.utils.UserActionRecord;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.ExposeEyeVisibleHelper;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.CustomSnackBarView;
import com.vivo.appstore.view.Resettable;
import com.vivo.appstore.view.refreshlayout.OverScrollSwipeRefreshLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeRecommendFragment extends HomeChildFragment implements HomeWidgetView, Resettable {

    private static final String TAG = "HomeRecommendFragment";
    /**
     * Milliseconds that must pass between accepted refreshes, checked in requestRefresh against
     * elapsedRealtime: refreshes at 10,000 and 10,300 differ by 300, which is not above 500, so
     * the second one is ignored.
     */
    private static final long MIN_REFRESH_INTERVAL_TIME = 500;

    private HomeRecommendView recommendView;
    private HomeRecommendViewHelper recommendHelper;

    /**
     * Last result accepted by onLoadEntity; a cache entity is dropped once the list is visible,
     * and isShowingCache and refreshData read this field.
     */
    private RecommendOuterEntity recommendEntity;
    /**
     * 是否已绑定挂件数据
     */
    private boolean hasWidgetBound = false;
    private HomeWidgetHelper widgetHelper;
    /**
     * Built in initHeaderOffset and passed to exposureHelper.bind in onCreateView.
     */
    protected ExposeOption headerOffset;

    /**
     * Inflated lazily from a ViewStub in showDoubleClickTips and null until then; when visible,
     * onResume and onFragmentShown report a snackbar exposure.
     */
    @Nullable
    private CustomSnackBarView snackBarView;
    private VTabLayout topTabLayout;
    private final HomeTopTabEntity topTabEntity;
    private NestedScrollRefreshLoadMoreLayout loadMoreLayout;
    private ExposeEyeVisibleHelper exposureHelper;
    /**
     * elapsedRealtime of the last refresh that passed the interval gate; it starts at 0, so the
     * first refresh always passes.
     */
    private long lastRefreshTime;
    private OverScrollSwipeRefreshLayout refreshLayout;
    private String pageId;
    private PageLoadInfo pageLoadInfo;

    /**
     * Receives page changes from recommendHelper. The first time page 3 is reached with the
     * preference still false, it sets the preference and posts CountInfo(0); after that, page 3
     * shows tips. Pages 2 and 4 try a main-tab popup with arguments 20 and 30. On any page other
     * than 3 where no popup opened, tips are posted to run later.
     */
    private class PageChangeListener implements BaseRecyclerView.OnPageChangedListener {
        @Override
        public void onPageChanged(int currentPage, int lastPage) {
            AppLog.logDebugObjects(TAG, "onPageChanged currentPage:", currentPage, ",lastPage:", lastPage);
            // Read on every page change; it only turns true on page 3, so pages 2 and 4 cannot
            // open a popup before page 3 has been reached once.
            final boolean isUploadFlavor = PrefsRegistry.getDefaultPrefs().getBoolean("KEY_HOME_RECOMMEND_DOUBLE_CLICK_TIPS_SWITCH", false);
            boolean isPendantShown = false;
            if (currentPage == 3) {
                if (isUploadFlavor) {
                    showDoubleClickTips(currentPage);
                } else {
                    // 首次进入时打开开关并发送事件
                    PrefsRegistry.getDefaultPrefs().putBoolean("KEY_HOME_RECOMMEND_DOUBLE_CLICK_TIPS_SWITCH", true);
                    EventBus.getDefault().post(new CountInfo(0));
                }
            } else if (currentPage == 2) {
                isPendantShown = trySwitchMainTab(isUploadFlavor, 20);
            } else if (currentPage == 4) {
                isPendantShown = trySwitchMainTab(isUploadFlavor, 30);
            }
            if (!isPendantShown && currentPage != 3 && getView() != null) {
                // The tip is posted to the view's queue, and the attached check is repeated
                // because the view may have left the window before the runnable runs.
                getView().post(() -> {
                    if (getView() != null && getView().isAttachedToWindow()) {
                        showDoubleClickTips(currentPage);
                    }
                });
            }
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recommendView;
    }

    public HomeWidgetHelper getWidgetHelper() {
        return widgetHelper;
    }

    public void setPresenter(HomeWidgetPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recommendView != null) {
            recommendView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * hasWidgetBound is set before any check, so trySwitchMainTab treats a widget as bound even
     * when the pendant is then rejected. A pendant that is null, has no image, or whose package is
     * installed is dropped unless the server flag is on. The helper is created once and registered
     * as a scroll listener, so later binds reuse it. Data is bound only while
     * HomeWidgetHelper.canShowPendant() is false.
     */
    @Override
    public void bindValue(HomeWidgetEntity.ValueBean mHomeWidgetInfo) {
        hasWidgetBound = true;
        boolean disablePendantPrepare = ServerSwitchUtils.isFlagEnabledWithDefault(137438953472L, 1L);
        if (isPendantInvalid(mHomeWidgetInfo) && !disablePendantPrepare) {
            return;
        }
        if (widgetHelper == null) {
            // Needs recommendView and rootView, so binding must happen after onCreateView.
            widgetHelper = new HomeWidgetHelper(recommendView, rootView, getActivity());
            recommendView.addOnScrollListener(widgetHelper);
        }
        boolean widgetPrepared = HomeWidgetHelper.canShowPendant();
        if (!widgetPrepared) {
            widgetHelper.bindData(mHomeWidgetInfo);
        }
    }

    public void reloadRecommendView() {
        if (recommendView != null) {
            recommendView.updateDynamicCard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.logDebugWithTag(TAG, "onCreate: ");
        // Registered before super.onCreate and unregistered in onDestroy, so onEvent covers the
        // whole fragment life, including times when no view exists.
        EventBus.getDefault().register(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The page trace comes first because initRecommendView reads pageLoadInfo's snapshot.
        initPageTrace();
        // When isAboveAndroid14 is true, the layout that holds the nested load-more layout is
        // used; otherwise the old layout is used and loadMoreLayout stays null.
        if (GeneralUtils.isAboveAndroid14()) {
            AppLog.logDebugWithTag(TAG, "HomeRecommendFragment android 15");
            rootView = inflater.inflate(R.layout.home_recommend_fragment, container, false);
            initLoadMoreLayout();
        } else {
            AppLog.logDebugWithTag(TAG, "HomeRecommendFragment normal");
            rootView = inflater.inflate(R.layout.home_recommend_fragment_old, container, false);
        }

        initViews(rootView);

        setPresenter(new HomeRecommendPresenter(this, recommendHelper));
        initHeaderOffset();
        // headerOffset must exist before bind, which is why initHeaderOffset runs on the line
        // above.
        exposureHelper.bind(recommendView, headerOffset);
        return rootView;
    }

    @Override
    public void onDestroy() {
        AppLog.logDebugWithTag(TAG, "onDestroy: ");
        super.onDestroy();
        // Teardown order: the presenter goes first, then the timeout timer and animation are
        // cleared so the timeout runnable cannot run after destruction, then the widget helper is
        // detached and released, the DynamicHelper singleton is reset and the bus registration
        // from onCreate is removed.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (refreshLayout != null) {
            refreshLayout.clearTimeoutShowTimer();
            refreshLayout.stopRefreshAnimation();
        }
        if (recommendView != null) {
            recommendView.removeOnScrollListener(widgetHelper);
        }
        if (widgetHelper != null) {
            widgetHelper.release();
            widgetHelper = null;
        }
        DynamicHelper.getInstance().reset();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the helper is unregistered here; the presenter, timers and widget helper are
        // released later, in onDestroy.
        recommendHelper.unregister();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountInfo mRecommendEvent) {
        AppLog.logDebugObjects(TAG, "RecommendEvent:", mRecommendEvent.count);
        if (mRecommendEvent.count == 2) {
            if (!hasShownData()) {
                refreshLayout.setRefreshing(false);
                return;
            }
            AppLog.logDebugWithTag(TAG, " REFRESH ");
            if (!GeneralUtils.isNull(refreshLayout)) {
                refreshLayout.setRefreshing(true);
            }
            requestRefresh();
            if (topTabEntity != null) {
                topTabEntity.returnTopIconShow = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Exposure counting is paused here and resumed in onResume; onFragmentHidden and
        // onFragmentShown toggle it the same way through setEnable.
        exposureHelper.disable();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (widgetHelper != null) {
            widgetHelper.updateVisibility(true);
        }
        checkRefreshOnResume();

        exposureHelper.enable();
        // The snackbar exposure is reported only when the fragment is not hidden, so a resume
        // behind another tab does not count.
        if (!hidden && snackBarView != null && snackBarView.getVisibility() == View.VISIBLE) {
            PersonalRecallManager personalRecallManager = PrivacyUtils.getPersonalRecallManager();
            personalRecallManager.reportExpose(PersonalRecallManager.PageType.HOME_RECOMMEND);
        }
    }

    @Override
    public void onFragmentHidden() {
        AppLog.logDebugWithTag(TAG, "onFragmentHide");
        super.onFragmentHidden();
        if (widgetHelper != null) {
            // On hide, the widget helper is notified, pending package uploads are cleared and
            // exposure is switched off.
            widgetHelper.notifyPendantShown();
        }

        UploadStatusPkgHelper.getInstance().clearPendingPkgs();
        exposureHelper.setEnable(false);
    }

    @Override
    public void reset() {
        AppLog.logDebugWithTag(TAG, "onRetryLoadOnClick");
        startTimeoutTimer();
        requestData();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // The request is forced only while the list is still hidden.
        requestDataIfNeeded(!hasShownData());
        if (widgetHelper != null) {
            widgetHelper.updateVisibility(false);
        }

        checkRefreshOnResume();
        exposureHelper.setEnable(true);
        if (snackBarView != null && snackBarView.getVisibility() == View.VISIBLE) {
            PersonalRecallManager personalRecallManager = PrivacyUtils.getPersonalRecallManager();
            personalRecallManager.reportExpose(PersonalRecallManager.PageType.HOME_RECOMMEND);
        }
    }

    /**
     * Three gates apply in order: more than 500 ms since the last accepted refresh, network
     * available, and no load in progress with a HomeRecommendPresenter in place. lastRefreshTime
     * is updated before the network check, so a retry within 500 ms of a no-network attempt is
     * also ignored. Only the last gate leads to showLoading and a new timeout.
     */
    private void requestRefresh() {
        // 防重复刷新
        if (Math.abs(SystemClock.elapsedRealtime() - lastRefreshTime) > MIN_REFRESH_INTERVAL_TIME) {
            lastRefreshTime = SystemClock.elapsedRealtime();
            AppLog.logDebugObjects("CommonRec.Request.HomeRecommendFragment", "onRefresh>isPullRefreshing:", recommendView.isLoading(), ",mPresenter:", presenter);
            if (!NetUtils.isNetworkAvailable()) {
                resetRefreshState();
                refreshLayout.stopRefreshAnimation();
                return;
            }

            if (!recommendView.isLoading() && presenter instanceof HomeRecommendPresenter) {
                // 只有不在刷新状态，才会响应刷新
                ((HomeRecommendPresenter) this.presenter).showLoading();
                startTimeoutTimer();
            } else {
                AppLog.logWarn("CommonRec.Request.HomeRecommendFragment", "onRefresh isPullRefreshing, ignore this time");
            }
        } else {
            AppLog.logDebugWithTag("CommonRec.Request.HomeRecommendFragment", "onRefresh less than 500ms, ignore this time");
        }
    }

    /**
     * The runnable is handed to refreshLayout. When it runs with the list still hidden, it shows
     * the failure view with code 408, the same handling as a 408 result. In every case it then
     * clears the timer and stops the animation.
     */
    private void startTimeoutTimer() {
        refreshLayout.setTimeoutShowTimer(new Runnable() {
            @Override
            public void run() {
                if (!hasShownData()) {
                    AppLog.logError("CommonRec.Request.HomeRecommendFragment", "time out, loadDataFailed");
                    showLoadFailed(408);
                }
                refreshLayout.clearTimeoutShowTimer();
                refreshLayout.stopRefreshAnimation();
            }
        });
    }

    private void resetRefreshState() {
        NoNetworkTipsManager.getInstance().showTipsWithMessage("1");
    }

    /**
     * Returns the popup result only when a widget was bound, the caller allows it, no widget is
     * currently reporting and the host is a MainTabActivity; false lets PageChangeListener fall
     * back to tips.
     */
    final boolean trySwitchMainTab(boolean couldShow, int mainTab) {
        if (hasWidgetBound && couldShow && !isWidgetShowing() && getActivity() instanceof MainTabActivity) {
            return ((MainTabActivity) getActivity()).showHomePopup(mainTab);
        }
        return false;
    }

    /**
     * Runs from both onResume and onFragmentShown and acts only when UserActionRecord asks for a
     * home refresh. With no cached connection type, it stops the animation and shows the
     * no-network tip. Otherwise, unless a pull refresh is already running, it refreshes through
     * the presenter, scrolls the list to the top, tells other subscribers through ScrollToTopEvent
     * and arms the timeout.
     */
    private void checkRefreshOnResume() {
        if (refreshLayout == null) {
            AppLog.logDebugWithTag(TAG, "refreshView is null, not refresh");
            return;
        }
        // 需要刷新推荐页时
        if (UserActionRecord.getInstance().isNeedRefreshHomeRec()) {
            if (!NetUtils.hasCachedConnectionType()) {
                refreshLayout.stopRefreshAnimation();
                resetRefreshState();
                return;
            }

            if (!refreshLayout.isPullRefreshing()) {
                ((HomeRecommendPresenter) this.presenter).refreshData();
                recommendView.scrollToPosition(0);
                EventBus.getDefault().post(new ScrollToTopEvent());
                startTimeoutTimer();
            } else {
                AppLog.logWarn(TAG, "isRefreshing, ignore this time");
            }
        }
    }

    /**
     * Used when a network load fails while cache is on screen; the cache stays visible, and the
     * tip appears only when there is no connection.
     */
    private void handleCacheMiss() {
        if (!NetUtils.isNetworkConnected(hostContext)) {
            resetRefreshState();
        }
    }

    /**
     * Returns early on page 1, while a widget is reporting, or when the snackbar is already
     * visible, and acts only in a MainTabActivity when PersonalRecallManager allows a snackbar. A
     * ViewStub can be inflated only once, so the inflated snackbar is kept in the field and
     * reused.
     */
    final void showDoubleClickTips(int currentPage) {
        if (1 == currentPage || isWidgetShowing()) {
            return;
        }
        if (snackBarView != null && snackBarView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (getActivity() instanceof MainTabActivity) {
            PersonalRecallManager personalRecallManager = PrivacyUtils.getPersonalRecallManager();
            PersonalRecallManager.PageType pageType = PersonalRecallManager.PageType.HOME_RECOMMEND;
            if (personalRecallManager.shouldShowSnackBar(pageType)) {
                if (snackBarView == null) {
                    ViewStub viewStub = rootView.findViewById(R.id.rec_removable_view_stub);
                    snackBarView = viewStub.inflate().findViewById(R.id.snack_bar);
                }
                if (rootView != null && snackBarView != null) {
                    PrivacyUtils.getPersonalRecallManager().show(getActivity(), rootView, snackBarView, pageType, null);
                }
            }
        }
    }

    /**
     * The list's visibility marks whether data has been shown; refreshData sets it to VISIBLE on
     * the first accepted entity.
     */
    private boolean hasShownData() {
        return recommendView != null && recommendView.getVisibility() == View.VISIBLE;
    }

    private void initRecommendView(View view) {
        recommendView = view.findViewById(R.id.home_rec_list_view);
        // Reads pageLoadInfo, so initPageTrace must have run. The list does not reveal itself when
        // loaded; refreshData makes it visible.
        recommendView.setPageLoadParams(pageLoadInfo.getSnapshot());
        recommendView.setIsShowDirectlyWhenLoaded(false);
        recommendView.addDataListener(new RecommendResultListener() {
            @Override
            public void onRecommendResult(boolean isSuccess, int resultType, int type, RecommendOuterEntity mOuterEntity) {
                AppLog.logDebugObjects("CommonRec.Request.HomeRecommendFragment", "onRecommendResult$errorCode:", resultType
                        , "success:", isSuccess, "pageIndex:"
                        , type, "isPullRefresh:"
                        , recommendView.isLoading()
                        , "showingCache:", isShowingCache());

                // The pull animation and timeout are stopped for every result, before the code is
                // checked.
                if (refreshLayout.isPullRefreshing()) {
                    AppLog.logDebugWithTag("CommonRec.Request.HomeRecommendFragment", "isPullRefreshing, stop it.");
                    refreshLayout.clearTimeoutShowTimer();
                    refreshLayout.stopRefreshAnimation();
                }

                // Result routing: 0 enables pull refresh and loads the entity; 400 goes straight
                // to showLoadFailed; 404 and 408 go through onLoadFailed with the page index; any
                // other code is only logged.
                if (resultType == 0) {
                    refreshLayout.setEnableRefresh(true);
                    onRecommendDataLoaded(mOuterEntity);
                    return;
                }
                if (400 == resultType) {
                    showLoadFailed(resultType);
                    return;
                }
                if (404 == resultType
                        || 408 == resultType) {
                    onLoadFailed(type, resultType);
                } else {
                    AppLog.logError(TAG, "Unexpected exception happened, pageIndex:" + type + ", outerEntity" + mOuterEntity);
                }
            }
        });
        recommendHelper = new HomeRecommendViewHelper(recommendView);
        recommendHelper.setPageListener(new PageChangeListener());
        setPresenter(new HomeRecommendPresenter(this, recommendHelper));
    }

    /**
     * Called only for the layout chosen when isAboveAndroid14 is true, the only one holding this
     * view.
     */
    private void initLoadMoreLayout() {
        loadMoreLayout = rootView.findViewById(R.id.scroll_refresh_load_more_layout);
        loadMoreLayout.M(false);
    }

    private void initHeaderOffset() {
        // Left, right and top margins are 0. The bottom margin is computed on each call as the top
        // tab's height while the tab is visible, so tab visibility changes are picked up without
        // rebinding.
        headerOffset = new ExposeOption() {
            @Override
            public int getLeftMargin() {
                return 0;
            }

            @Override
            public int getRightMargin() {
                return 0;
            }

            @Override
            public int getTopMargin() {
                return 0;
            }

            @Override
            public int getBottomMargin() {
                if (topTabLayout != null && topTabLayout.getVisibility() == View.VISIBLE) {
                    return topTabLayout.getHeight();
                }
                return 0;
            }
        };
    }

    /**
     * Load-more is off. Pulls are cancelled until data is shown; accepted pulls report an
     * analytics event, set request type "5" and then pass the requestRefresh gates.
     */
    private void initRefreshLayout(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_home_rec_view);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> {
            if (!hasShownData()) {
                refreshLayout.setRefreshing(false);
                return;
            }
            DataAnalyticsReporter.reportEventInternal("00341|010", true, null);
            UserActionRecord.getInstance().setReqType("5");
            requestRefresh();
        });
        // Posted to the layout's queue so the header exists and is measured before its offset and
        // texts change; every text is blanked except the refreshing text, which shows the app
        // name.
        refreshLayout.getLayout().post(() -> {
            int dp = ViewExtensionsKt.getIconSizeSmall();
            refreshLayout.setRefreshHeaderOffset(dp);
            RefreshHeader mRecommendRefreshHeader = refreshLayout.getRefreshHeader();
            if (mRecommendRefreshHeader != null) {
                // 替换刷新中的文案
                mRecommendRefreshHeader.setTextRefreshing(ResourceUtil.getStringById(R.string.app_name));
                mRecommendRefreshHeader.setTextPulling("");
                mRecommendRefreshHeader.setTextRelease("");
                mRecommendRefreshHeader.setTextFinish("");
                mRecommendRefreshHeader.setTextFailed("");
                mRecommendRefreshHeader.setTextLoading("");
                mRecommendRefreshHeader.setClassicsStyle(1);
            }
        });
    }

    private void initViews(View rootView) {
        // The refresh layout is set up before the list, whose result listener uses it; header
        // space equal to the status bar height is added only when hasTopPadding is set.
        initRefreshLayout(rootView);
        initRecommendView(rootView);
        if (hasTopPadding) {
            recommendView.createHeaderSpace(getStatusBarHeight());
        }
    }

    private boolean isWidgetShowing() {
        // A widget counts as showing while its helper reports needsReport.
        return widgetHelper != null && widgetHelper.needsReport();
    }

    /**
     * Null info, an empty pendant image, or an already installed package all make the pendant
     * invalid.
     */
    private boolean isPendantInvalid(HomeWidgetEntity.ValueBean mHomeWidgetInfo) {
        return mHomeWidgetInfo == null || TextUtils.isEmpty(mHomeWidgetInfo.getPendantImg())
                || ApkUtils.isInstalled(
                mHomeWidgetInfo.packageName);
    }

    /**
     * True only when loadView exists with its content hidden and the current entity came from
     * cache.
     */
    private boolean isShowingCache() {
        return loadView != null && !loadView.isContentVisible()
                && recommendEntity != null && recommendEntity.isCache();
    }

    /**
     * With the list visible, only a cache-backed list reacts, through handleCacheMiss. With the
     * list hidden, loadView is shown with load type 2 for 404 and type 4 for any other code, so
     * the 408 timeout and a 400 both give type 4.
     */
    private void showLoadFailed(int errCode) {
        AppLog.logDebugObjects(TAG, "loadDataFailed>mHadShowData:", hasShownData(), ",errCode:", errCode);
        if (hasShownData()) {
            if (isShowingCache()) {
                handleCacheMiss();
                AppLog.logDebugWithTag(TAG, "loadDataFailed load from net page failed");
            }
        } else {
            loadView.setVisible(View.VISIBLE);
            loadView.setLoadType(404 == errCode ? 2 : 4);
        }
    }

    /**
     * A first-page failure over cached data keeps the cache and goes through handleCacheMiss;
     * otherwise a failure is shown only while the list is hidden, and a failure with data on
     * screen is dropped.
     */
    private void onLoadFailed(int pageIndex, int restype) {
        if (pageIndex == 1 && isShowingCache()) {
            handleCacheMiss();
        } else if (!hasShownData()) {
            refreshLayout.clearTimeoutShowTimer();
            showLoadFailed(restype);
        }
    }

    /**
     * A null entity or one without data leaves the screen as it is.
     */
    private void onRecommendDataLoaded(RecommendOuterEntity outerEntity) {
        if (outerEntity == null || !outerEntity.hasData()) {
            AppLog.logError(TAG, "after data processing(or server return nothing), it becomes no data");
            return;
        }
        onLoadEntity(outerEntity);
    }

    private void onLoadEntity(RecommendOuterEntity entity) {
        AppLog.logDebugObjects("CommonRec.Request.HomeRecommendFragment", "onLoadHomeRecEntity", entity);

        // Cache never replaces data already on screen; a network entity always replaces what came
        // before.
        if (entity.isCache() && hasShownData()) {
            AppLog.logDebugWithTag("CommonRec.Request.HomeRecommendFragment", "had show data, ignore cache data");
            return;
        }

        recommendEntity = entity;
        refreshData();
    }


    /**
     * The page info comes from the explicit pageId if set, then from the MainTabActivity's trace,
     * and otherwise from a fresh GUID, using the same type and scene values as the pageId case;
     * the network start is reported with the wall-clock time.
     */
    private void initPageTrace() {
        PageBaseInfo pageBaseInfo = null;
        if (pageId != null) {
            pageBaseInfo = new PageBaseInfo(null, pageId, "003", 20109);
        } else if (getActivity() instanceof MainTabActivity) {
            pageBaseInfo = ((MainTabActivity) getActivity()).createPageLoadTrace();
        } else {
            pageBaseInfo = new PageBaseInfo(null, ShaUtil.generateGuid(), "003", 20109);
        }
        pageLoadInfo = new PageLoadInfo.Builder().withPriority(1).build();
        pageLoadInfo.applySnapshot(pageBaseInfo);
        PageTraceReportManager.INSTANCE.reportStartNetwork(pageLoadInfo, System.currentTimeMillis());
    }

    /**
     * Bails out until both the list and an entity exist. The first accepted entity stops the
     * timeout and animation, swaps loadView for the list, shows the cached data and records the
     * page as loaded; later entities skip that block because hasShownData is then true. markLoaded
     * runs only for network data, so cache alone never counts as loaded.
     */
    private void refreshData() {
        if (recommendView == null || recommendEntity == null) {
            AppLog.logError("CommonRec.Request.HomeRecommendFragment", "refreshData>mHomeRecView or mHomeRecEntity is null");
            return;
        }

        boolean isCache = recommendEntity.isCache();
        AppLog.logDebugObjects("CommonRec.Request.HomeRecommendFragment", "refreshData>isCache:", isCache, ",pageIndex:", recommendEntity.getPageIndex());

        if (!hasShownData()) {
            refreshLayout.clearTimeoutShowTimer();
            refreshLayout.stopRefreshAnimation();
            loadView.setVisible(View.GONE);
            recommendView.setVisibility(View.VISIBLE);
            recommendView.showCachedData();
            getPageVisitRecord().setLoadFinished(true);
            PageVisitManager.getInstance().onPageLoaded(HomeRecommendFragment.this);
        }

        if (!recommendEntity.isCache()) {
            markLoaded();
        }
    }

    /**
     * Must be set before onCreateView, where initPageTrace reads it.
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * No scroll listener, top padding on, and no top tab layout or entity, so the header offset's
     * bottom margin stays 0.
     */
    public HomeRecommendFragment() {
        this(null, true, null, null);
    }

    public HomeRecommendFragment(RecyclerView.OnScrollListener onScrollListener, boolean hasTopPadding, VTabLayout topTabLayout, HomeTopTabEntity mTopTabEntity) {
        super(onScrollListener, "Home$HomeRecommendFragment", hasTopPadding);
        this.topTabLayout = topTabLayout;
        this.topTabEntity = mTopTabEntity;
        // Created in the constructor, so it is never null in the lifecycle callbacks that enable
        // or disable it.
        exposureHelper = new ExposeEyeVisibleHelper(false);
    }
}
