package app.detail;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.AppStateManager;
import com.vivo.appstore.manager.JumpLinkManager;
import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DetailRecommendInfo;
import com.vivo.appstore.pageload.PageLoadConfig;
import com.vivo.appstore.rec.DetailRecommendView;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.HandlerUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.view.ConfigurationListener;
import com.vivo.appstore.view.DraggableScrollView;
import com.vivo.appstore.view.OnEndScrollListener;
import com.vivo.appstore.view.ScanScrollChangedListener;

import java.util.HashMap;
import java.util.Map;

import app.notify5.NotifyUtils;
import app.prefs.PackageStateNotifier;
import app.prefs.PrefsRegistry;
import app.recommend.RecommendLoadListener;
import app.vlow.VlowManager;

/**
 * Recommend section. It may auto-scroll to the recommend list or an anchor, but only after both
 * the recommend data and the app info are present.
 */
public class AppDetailRecommendBlock extends AppDetailBaseBlock implements AppDetailBlock, PackageStateNotifier.Listener, ConfigurationListener, AppStateManager.Listener {

    private static final String TAG = "AppDetailRecommendBlock";
    private View rootView;
    private Context context;
    private DetailRecommendView recommendView;
    private BaseAppInfo appInfo;
    private DraggableScrollView scrollView;
    private int mode;
    private boolean isRecommendLoaded = false;
    private boolean isScrollScheduled = false;
    /**
     * Kept as fields so onDestroy can remove them once posted. The activity comes from the base
     * class.
     */
    private Runnable scrollToRecommendRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollToView(recommendView, activity.getTitleBar(), true);
        }
    };
    private Runnable scrollToAnchorRunnable = new Runnable() {
        @Override
        public void run() {
            // The offset is the status bar plus the measured title bar, so the anchor lands just
            // below the title bar.
            int offset = (int) ScreenUtils.getStatusBarHeight(scrollView.getContext())
                    + ((AppDetailActivity) context).getTitleBar().getMeasuredHeight();
            View anchor = rootView.findViewById(R.id.app_detail_anchor);
            if (anchor != null) {
                scrollView.scrollToViewWithOffset(anchor, offset);
            }
        }
    };

    public AppDetailRecommendBlock(AppDetailJumpData jumpData) {
        super(jumpData);
    }

    /**
     * Adds params only when a search request id or result category is present. vlow is included
     * only when positive.
     */
    private void addSearchParams() {
        String searchRequestId = ((AppDetailActivity) context).getIntent().getStringExtra("searchRequest_id");
        String resultCategory = ((AppDetailActivity) context).getIntent().getStringExtra("result_category");
        if (TextUtils.isEmpty(searchRequestId) && TextUtils.isEmpty(resultCategory)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(searchRequestId)) {
            params.put("searchRequest_id", searchRequestId);
        }
        if (!TextUtils.isEmpty(resultCategory)) {
            params.put("result_category", resultCategory);
        }
        if (jumpData != null) {
            int vlow = VlowManager.getInstance().getVlow(jumpData.getPackageName());
            if (vlow > 0) {
                params.put("vlow", String.valueOf(vlow));
            }
        }
        recommendView.setExtraReportParams(params);
    }

    /**
     * Runs only for a protocol jump that is not external and has no fold notice. A slide notice
     * always scrolls to the list. Order status never scrolls.
     */
    private void scrollToRecommendIfNeeded() {
        AppDetailJumpData jumpData = this.jumpData;
        if (jumpData != null && jumpData.getIsVivoProtocol() && !this.jumpData.isFromExternalJump() && !shouldShowFoldNotice()) {
            if (shouldShowSlideNotice(activity)) {
                isScrollScheduled = true;
                HandlerUtils.postDelayed(scrollToRecommendRunnable, 100L);
                return;
            }
            BaseAppInfo appInfo = this.appInfo;
            if (appInfo != null) {
                int packageStatus = appInfo.getPackageStatus();
                if (!AppDetailBaseBlock.isOrderStatus(packageStatus)) {
                    // Any status other than 3 or 4 scrolls only for status 1 or 2, or when the
                    // compatibility, security or sell check fails.
                    if (packageStatus != 3 && packageStatus != 4) {
                        if (!this.appInfo.checkCompatibleState() || !this.appInfo.checkSecurityState() || !this.appInfo.checkSellState()
                                || packageStatus == 1 || packageStatus == 2) {
                            LogUtils.logInt(TAG, "mPreBaseAppInfo.getPackageStatus():", packageStatus);
                            isScrollScheduled = true;
                            HandlerUtils.postDelayed(scrollToRecommendRunnable, 100L);
                            return;
                        }
                    } else {
                        // Setting the flag before posting makes tryScrollToRecommend schedule at
                        // most one scroll. When nothing is posted, the flag stays false and later
                        // calls re-evaluate.
                        isScrollScheduled = true;
                        // mode 0 scrolls to the anchor section instead of the recommend list
                        if (mode == 0) {
                            HandlerUtils.postDelayed(scrollToAnchorRunnable, 100L);
                            return;
                        }
                        HandlerUtils.postDelayed(scrollToRecommendRunnable, 100L);
                    }
                }
            }
        }
    }

    /**
     * Dereferences appInfo, so callers must have set it.
     */
    private void updatePageLoadInfo() {
        recommendView.putRequestParam("parent_id", String.valueOf(appInfo.getAppId()));
        PageLoadHelper pageLoadHelper = recommendView.getPageLoadHelper();
        if (pageLoadHelper != null) {
            pageLoadHelper.setAppState(AppStateManager.fromAppInfo(appInfo));
            pageLoadHelper.setAppId(String.valueOf(appInfo.getAppId()));
        }
    }

    @Override
    public void setData(Object obj) {
        // Ignored before attachActivity (rootView null) or for any other type.
        if (obj instanceof BaseAppInfo && rootView != null) {
            appInfo = (BaseAppInfo) obj;
            PackageStateNotifier.getInstance().addListener(appInfo.getAppPkgName(), this);
            updatePageLoadInfo();
            tryScrollToRecommend();
        }
    }

    @Override
    public void onPackageUpdated(String packageName) {
    }

    @Override
    public void onModeChanged(int mode) {
        // Read by scrollToRecommendIfNeeded, so it must be set before the scroll check runs to
        // take effect.
        this.mode = mode;
    }

    @Override
    public void attachActivity(View view) {
        super.attachActivity(view);
        if (view == null) {
            return;
        }
        // Views must be found before the listeners below are attached. addSearchParams and
        // initRecommendContext need context and recommendView, so they run last.
        context = view.getContext();
        this.rootView = view;
        scrollView = view.findViewById(R.id.detail_scroll_view);
        recommendView = this.rootView.findViewById(R.id.detail_recommend_view);
        recommendView.setPageLoadConfig(new PageLoadConfig(jumpData.getLaunchTraceId(), jumpData.getLinkId(), "014", 20001));
        recommendView.setRecommendLoadListener(new RecommendLoadListener() {
            @Override
            public void onRecommendLoaded(boolean loaded, int requestType, int dataCount, RecommendOuterEntity entity) {
                // The load callback and setData can arrive in either order; both retry the scroll.
                isRecommendLoaded = loaded;
                tryScrollToRecommend();
            }
        });
        recommendView.setDetailJumpData(jumpData);
        scrollView.setOnEndScrollListener(new OnEndScrollListener() {
            final Rect visibleRect = new Rect();

            @Override
            public void onEndScroll() {
                if (recommendView.getGlobalVisibleRect(visibleRect)) {
                    LogUtils.d(TAG, "send forceExposureEvent to RecommendRecyclerView vertical item");
                    recommendView.forceExposure();
                }
            }
        });
        scrollView.setScanScrollChangedListener(new ScanScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                recommendView.onScanScrollChanged();
            }
        });
        addSearchParams();
        initRecommendContext();
        AppStateManager.getInstance().register(this);
    }

    @Override
    public void onPackageStatusChanged(String packageName, int status, int flag) {
        // Only the current package updates the page-load state, and only while it is compatible
        // and sellable.
        if (rootView != null && !TextUtils.isEmpty(packageName)) {
            BaseAppInfo appInfo = this.appInfo;
            if (appInfo != null && packageName.equals(appInfo.getAppPkgName()) && recommendView != null && this.appInfo.isCompatible()
                    && this.appInfo.checkSellState()) {
                PageLoadHelper pageLoadHelper = recommendView.getPageLoadHelper();
                if (pageLoadHelper != null) {
                    pageLoadHelper.setAppState(AppStateManager.fromStatus(status, packageName));
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        RecommendView recommendView = this.recommendView;
        if (recommendView != null) {
            recommendView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending scrolls. Clearing rootView turns later setData and status callbacks into
        // no-ops.
        HandlerUtils.removeCallbacks(scrollToAnchorRunnable);
        HandlerUtils.removeCallbacks(scrollToRecommendRunnable);
        rootView = null;
        AppStateManager.getInstance().unregister(this);
    }

    public boolean shouldShowSlideNotice(AppDetailActivity activity) {
        if (activity == null) {
            return false;
        }
        int noticeType = NotifyUtils.getNoticeType(activity.getIntent());
        if (noticeType == 0) {
            return false;
        }
        String hasShowNotices = PrefsRegistry.getDefaultPrefs().getString("KEY_DETAIL_SLIDE_NOTICE", null);
        return StringUtil.containsValue(String.valueOf(noticeType), hasShowNotices);
    }

    public void tryScrollToRecommend() {
        // Requires the list to be visible and loaded and app info to be set, with no scroll
        // already scheduled.
        if (!isScrollScheduled && recommendView.getVisibility() == View.VISIBLE && isRecommendLoaded && appInfo != null) {
            scrollToRecommendIfNeeded();
            // The outer option is marked auto-scrolled only when a scroll was actually posted.
            if (isScrollScheduled && recommendView.getOuterOption() != null) {
                recommendView.getOuterOption().setAutoScrolled(true);
            }
        }
    }

    /**
     * Position -1 means nothing is shown. An append shows the list only the first time but always
     * notifies it.
     */
    public void onRecommendDataLoaded(DetailRecommendInfo info) {
        applyRecommendData(info);
        if (recommendView != null && info != null && info.getPosition() != -1) {
            if (info.isAppend()) {
                if (!recommendView.hasShown()) {
                    recommendView.showRecommend(1, info.getStyle(), info.getPosition());
                }
                recommendView.notifyShown();
                return;
            }
            recommendView.showRecommend(1, info.getStyle(), info.getPosition());
        }
    }

    public void initRecommendContext() {
        // Skipped when JumpLinkManager already holds this link id. When it runs before setData,
        // appInfo is null and the category type is 0.
        if (!JumpLinkManager.getInstance().contains(this.jumpData.getLinkId())) {
            RecommendContextInfo info = RecommendContextInfo.newInstance();
            info.setSceneId(20001);
            AppDetailJumpData jumpData = this.jumpData;
            if (jumpData != null) {
                info.setPackageName(jumpData.getPackageName());
                info.setExternalPackageName(this.jumpData.getExternalPackageName());
                info.setNoticeType(this.jumpData.getNoticeType());
                if (!TextUtils.isEmpty(this.jumpData.getPackageName())) {
                    info.setVlow(VlowManager.getInstance().getVlow(this.jumpData.getPackageName()));
                }
                BaseAppInfo appInfo = this.appInfo;
                if (appInfo != null) {
                    info.setCategoryType(appInfo.getCategoryType());
                } else {
                    info.setCategoryType(0);
                }
            }
            recommendView.setRecommendContextInfo(info);
        }
    }

    public void applyRecommendData(DetailRecommendInfo info) {
        // Needs non-null recommend data. The page-load info is refreshed only once app info is
        // known.
        if (recommendView != null && info != null && info.getRecommendData() != null) {
            recommendView.setRecommendData(info.getSceneType(), info.getSceneId(), info.getRecommendData(), info.getReportParams());
            if (appInfo != null) {
                updatePageLoadInfo();
            }
        }
    }
}
