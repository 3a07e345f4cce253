/*
 * Hosts a recommendation list page that shows either the list or a loading/failure view, with
 * optional pull-to-refresh, exposure tracking and page-visit reporting. createView inflates the
 * layout and wires the list, refresh layout and exposure helper; initPage must follow it, because
 * it uses loadView and recommendView and creates the contextInfo that every request needs.
 * loadData issues the first request once, and retryLoad or reset can issue more. Results arrive in
 * onRecommendResult, which switches between list and load view and stops any pull refresh.
 * taskMode decides whether refresh and exposure are active and which report ids are used.
 */
package app.clean.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;
import com.vivo.appstore.manager.NoNetworkTipsManager;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ExposeEyeVisibleHelper;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.ListenerProvider;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.view.refreshlayout.OverScrollSwipeRefreshLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import app.analytics4.DataAnalyticsReporter;

import app.callback3.RecommendResultListener;

import app.install.guide.LifecyclePresenter;

import refresh.ResultCallback;

import swipe.ItemLayoutInfo;
import swipe.RefreshHeader;

import app.pagevisit.PageVisitManager;

public class RecommendListPage extends BaseLoadPage implements RecommendResultListener {
    private static final String TAG = "CommonAppListPage";
    /**
     * Makes sure onPageLoaded is reported at most once per page instance, on the first result that
     * carries data.
     */
    private boolean eventRegistered = false;

    /**
     * Zero, as left by the taskMode constructor, makes createView inflate the default layout
     * instead.
     */
    private int layoutResId;
    protected int channelId;

    protected RecommendView recommendView;
    protected NestedScrollRefreshLoadMoreLayout loadMoreLayout;
    protected RecommendContextInfo contextInfo;
    /**
     * Elapsed-realtime timestamp of the last accepted pull, used by the 500 ms debounce in the
     * refresh listener.
     */
    private long lastRefreshTime;

    private OverScrollSwipeRefreshLayout mRefreshLayout;
    private ExposeEyeVisibleHelper exposureHelper;

    public RecommendListPage(Context context, String pageKey, int taskMode, int channelId) {
        super(context, pageKey, taskMode);
        this.channelId = channelId;
        this.exposureHelper = new ExposeEyeVisibleHelper(false);
    }

    public RecommendListPage(Context context, int listContentLayout, String pageKey, int channelId) {
        super(context, pageKey);
        this.channelId = channelId;
        this.layoutResId = listContentLayout;
        this.exposureHelper = new ExposeEyeVisibleHelper(false);
    }

    private void initRecyclerOffset() {
        // Adds a full-width header of that pixel height to the list; initPage calls this, so
        // createView must already have found recommendView.
        int headerHeight = context.getResources().getDimensionPixelSize(2131165275);
        recommendView.createHeaderView(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, 2131099978);
    }

    /**
     * Only modes 4 and 5 return a value, and those are exactly the modes where isRefreshEnabled
     * installs the pull listener, so this is non-null whenever the listener calls it.
     */
    private String getReportSourceId() {
        switch (taskMode) {
            case 4:
                return "3";
            case 5:
                return "4";
            default:
                return null;
        }
    }

    private String getPullReportId() {
        switch (taskMode) {
            case 4:
                return "006|008|01|010";
            case 5:
                return "009|009|01|010";
            default:
                return null;
        }
    }

    /**
     * A visible list is the page's signal that data has been shown; it decides whether a pull may
     * refresh and whether a failure replaces the list.
     */
    private boolean isRecyclerShowing() {
        return recommendView != null && recommendView.getVisibility() == View.VISIBLE;
    }

    private void initRefreshLayout(View itemView) {
        mRefreshLayout = itemView.findViewById(R.id.swipe_refresh);
        if (mRefreshLayout == null) {
            return;
        }
        // With refresh off, the layout is disabled and the orientation call is posted so it runs
        // after layout; returning here means no pull listener is installed.
        if (!isRefreshEnabled()) {
            mRefreshLayout.setEnabled(false);
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setScrollViewOrientation(0);
                }
            });
            return;
        }

        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new ResultCallback() {
            @Override
            public void onRefresh(@NonNull ItemLayoutInfo itemLayoutInfo) {
                // Before any data is shown the load view owns the screen, so the pull gesture is
                // cancelled instead of refreshing.
                if (!isRecyclerShowing()) {
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                DataAnalyticsReporter.reportEvent(getPullReportId(), true, null);
                // Debounce: with the last accepted pull at 10,000 ms, a pull at 10,300 ms
                // (difference 300) is ignored, while one at 10,600 ms (600) is accepted and
                // becomes the new timestamp.
                if (Math.abs(SystemClock.elapsedRealtime() - lastRefreshTime) > 500L) {
                    lastRefreshTime = SystemClock.elapsedRealtime();
                    AppLog.debugValues(TAG, "onRefresh>isPullRefreshing:", recommendView.isLoading());
                    // The timestamp is already updated, so a repeat pull within 500 ms of an
                    // offline attempt is still ignored.
                    if (!NetUtils.isNetworkAvailable()) {
                        mRefreshLayout.stopRefreshAnimation();
                        NoNetworkTipsManager.getInstance().showTips(getReportSourceId(), "", 0);
                        return;
                    }
                    // Skips a new pull while a request is running, and starts the timeout only
                    // when a request is really issued.
                    if (!recommendView.isLoading()) {
                        recommendView.pullRefresh(contextInfo);
                        startRefreshTimeout();
                    } else {
                        AppLog.warn(TAG, "onRefresh isPullRefreshing, ignore this time");
                    }
                } else {
                    // 快速拖拽或者多次滑动操作，多次请求数据，该时间内只请求一次数据
                    AppLog.debug(TAG, "onRefresh less than 500ms, ignore this time");
                }
            }
        });

        // Posted so the header exists after layout; only the refreshing state gets text, and every
        // other state is blanked.
        mRefreshLayout.getLayout().post(() -> {
            RefreshHeader refreshHeader = mRefreshLayout.getRefreshHeader();
            if (refreshHeader != null) {
                refreshHeader.setTextRefreshing(ResourceUtil.getStringById(2131690031));
                refreshHeader.setTextPulling("");
                refreshHeader.setTextRelease("");
                refreshHeader.setTextFinish("");
                refreshHeader.setTextFailed("");
                refreshHeader.setTextLoading("");

                refreshHeader.setClassicsStyle(1);
            }
        });
    }

    private boolean isRefreshEnabled() {
        return taskMode == 5 || taskMode == 4;
    }

    private boolean isExposureEnabled() {
        return taskMode == 4 || taskMode == 5;
    }

    /**
     * A failure is shown only while no list is visible, so a failed refresh keeps old data; code
     * 404 selects load type 2, and any other code, such as the 408 from the timeout, selects type
     * 4.
     */
    private void showLoadFailed(int errorCode) {
        //无数据展示失败，把Loading改为Failed
        AppLog.debugValues(TAG, "loadDataFailed>mHadShowData:", isRecyclerShowing(), ",errCode:", errorCode);
        if (!isRecyclerShowing()) {
            loadView.setVisible(View.VISIBLE);
            loadView.setLoadType(errorCode == 404 ? 2 : 4);
        }
    }

    /**
     * If the pull is still running when the timer fires, the list just stops animating, or, with
     * nothing shown, the page shows the 408 failure; a successful result clears this timer first.
     */
    private void startRefreshTimeout() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setTimeoutShowTimer(new Runnable() {
            @Override
            public void run() {
                if (isRecyclerShowing()) {
                    AppLog.info(TAG, "time out, stopPullRefreshAnim");
                    mRefreshLayout.stopRefreshAnimation();
                } else {
                    AppLog.info(TAG, "time out, loadDataFailed");
                    showLoadFailed(408);
                }
                mRefreshLayout.clearTimeoutShowTimer();
            }
        });
    }


    private void updateLoadMoreEnabled() {
        if (loadMoreLayout != null) {
            // The flag is the inverse of isRefreshEnabled, so modes 4 and 5 pass false and all
            // other modes pass true.
            loadMoreLayout.M(!isRefreshEnabled());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (isExposureEnabled()) {
            exposureHelper.setFragmentUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isExposureEnabled()) {
            exposureHelper.setFragmentUserVisibleHint(false);
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // The list may refresh before exposure tracking is enabled; onPageHide undoes the exposure
        // and playback steps.
        if (recommendView != null) {
            recommendView.refreshIfNeeded();
        }
        if (isExposureEnabled()) {
            exposureHelper.enable();
        }
        if (recommendView != null) {
            recommendView.resumeAutoPlay();
        }
    }

    @Override
    protected void retryLoad() {
        AppLog.print(TAG, "retryLoadData");
        requestData();
    }


    @Override
    public void scrollToTop() {
        if (recommendView != null) {
            recommendView.scrollToPosition(0);
        }
    }

    /**
     * A result without data hides the list only when it is empty, which lets showLoadFailed take
     * over; when data is already shown the failure is silently dropped.
     */
    @Override
    public void onRecommendResult(boolean fromRefresh, int errCode, int pageNum, RecommendOuterEntity entity) {
        if (entity == null || !entity.hasData()) {
            // 请求失败
            if (recommendView.isEmpty()) {
                recommendView.setVisibility(View.GONE);
                showLoadFailed(errCode);
            }
            return;
        }


        // 如果有一次成功展示了数据，页面不再隐藏
        recommendView.setVisibility(View.VISIBLE);
        loadView.setVisible(View.GONE);

        // Clearing the timer here keeps startRefreshTimeout from later stopping the animation
        // again or showing a failure after data arrived.
        if (mRefreshLayout != null && mRefreshLayout.isPullRefreshing()) {
            AppLog.debug(TAG, "isPullRefreshing, stop it.");
            mRefreshLayout.clearTimeoutShowTimer();
            mRefreshLayout.stopRefreshAnimation();
        }
        if (!eventRegistered) {
            PageVisitManager.getInstance().onPageLoaded(this);
            eventRegistered = true;
        }
    }


    /**
     * Shows the loading state at once, then posts the request to the list view; contextInfo comes
     * from initPage, and its scene is reset to channelId on each request.
     */
    protected void requestData() {
        loadView.setLoadType(1);
        recommendView.post(new Runnable() {
            @Override
            public void run() {
                contextInfo.setScene(channelId);
                recommendView.requestWithInfo(contextInfo);
            }
        });

    }

    /**
     * Modes 2 to 5 each map to a visit event id, and every other mode returns null.
     */
    @Override
    public String getPageVisitEventId() {
        String reportId = null;
        switch (taskMode) {
            case 3:
                reportId = "010|005|28|010";
                break;
            case 5:
                reportId = "009|005|28|010";
                break;
            case 4:
                reportId = "006|005|28|010";
                break;
            case 2:
                reportId = "007|005|28|010";
                break;
            default:
                break;
        }
        return reportId;
    }

    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A zero layoutResId falls back to the default layout resource.
        pageView = inflater.inflate(layoutResId == 0 ? 2131492932 : layoutResId, null, false);
        loadView = pageView.findViewById(R.id.load_default_view);
        loadMoreLayout = pageView.findViewById(R.id.load_more_list);
        recommendView = pageView.findViewById(R.id.game_list);
        // Registering this page routes every request result, from the first load or a pull, to
        // onRecommendResult.
        recommendView.addDataListener(this);
        initRefreshLayout(pageView);
        exposureHelper.bind(recommendView, null);

        updateLoadMoreEnabled();
        return pageView;
    }

    @Override
    protected boolean isListEmpty() {
        // An adapter holding zero or one item counts as empty.
        return recommendView != null && recommendView.getAdapter().getItemCount() <= 1;
    }

    @Override
    protected LoadDefaultView getLoadDefaultView() {
        return (LoadDefaultView) loadView;
    }

    @Override
    public LifecyclePresenter getLoader() {
        return null;
    }

    /**
     * hasLoaded makes only the first call request data; later loads go through retryLoad or reset,
     * which call requestData directly and skip this flag.
     */
    @Override
    protected void loadData() {

        if (hasLoaded) {
            AppLog.debug(TAG, "this page had load since it created.");
            return;
        }
        hasLoaded = true;
        requestData();
    }

    public void onConfigChanged(@NonNull Configuration newConfig) {
        if (recommendView != null) {
            recommendView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Must run after createView and before loadData, since requestData relies on contextInfo
     * created here.
     */
    public void initPage() {
        contextInfo = RecommendContextInfo.create();
        loadView.setRetryLoadListener(this);
        initRecyclerOffset();
    }

    /**
     * The listener gets the list's total vertical scroll offset on each scroll event, not the
     * per-event delta dy.
     */
    public void bindScrollListener(ListenerProvider listener) {
        if (listener == null || recommendView == null) {
            return;
        }
        recommendView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                listener.getItemActionListener().onItemAction(recyclerView.computeVerticalScrollOffset());
            }
        });
    }

    /**
     * Retry clicks land here and re-request through retryLoad regardless of hasLoaded.
     */
    @Override
    public void reset() {
        AppLog.debug(TAG, "onRetryLoadOnClick");
        retryLoad();
    }

    /**
     * Clearing the pending timeout keeps its runnable from touching the views after destruction.
     */
    @Override
    public void onDestroy() {
        if (mRefreshLayout != null) {
            mRefreshLayout.clearTimeoutShowTimer();
            mRefreshLayout.stopRefreshAnimation();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        if (isExposureEnabled()) {
            exposureHelper.disable();
        }
        if (recommendView != null) {
            recommendView.pausePlayback();
        }
    }
}
