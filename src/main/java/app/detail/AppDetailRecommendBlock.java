/*
 * Detail-page block that holds the recommendation list. Once the app info and a loaded
 * recommendation result are both present, it scrolls the page once, either to the list or to an
 * anchor section. attachActivity takes the views, registers the result listener and scroll hooks,
 * and requests recommendations unless the jump manager already tracks this link id. setData and
 * the result listener both call tryScrollToRecommend, which goes ahead only when every
 * precondition holds and no scroll is scheduled yet. onDestroy cancels pending scrolls and clears
 * rootView, which stops setData and tryScrollToRecommend.
 */
package app.detail;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.AppDetailJumpManager;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.RecommendRequestRecord;
import com.vivo.appstore.pageload.PageBaseInfo;
import com.vivo.appstore.rec.DetailRecommendView;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.view.ConfigurationListener;
import com.vivo.appstore.view.DraggableScrollView;
import com.vivo.appstore.view.Dismissible;
import com.vivo.appstore.view.Updatable;
import app.callback3.RecommendResultListener;

import java.util.HashMap;
import java.util.Map;

import app.notify5.NotifyUtils;
import app.prefs.PrefsRegistry;
import android.content.pm.PackageInfo;

public class AppDetailRecommendBlock extends AppDetailBaseBlock implements AppDetailBlock, ConfigurationListener {

    private static final String TAG = "AppDetailRecommendBlock";
    private View rootView;
    private Context context;
    private DetailRecommendView recommendView;
    private BaseAppInfo appInfo;
    private DraggableScrollView scrollView;
    /**
     * Set through onModeChanged. Mode 0 makes the installed-status case scroll to the anchor
     * instead of the list.
     */
    private int mode;
    private boolean isRecommendLoaded = false;
    /**
     * Set once a scroll is posted and never reset in this class, so auto-scroll happens at most
     * once per block.
     */
    private boolean isScrollScheduled = false;
    /**
     * Uses the base class activity for the title bar, so attachActivity must have found an
     * AppDetailActivity.
     */
    private Runnable scrollToRecommendRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollViewIntoView(recommendView, activity.getTitleBar(), true);
        }
    };
    private Runnable scrollToAnchorRunnable = new Runnable() {
        @Override
        public void run() {
            // The offset is status bar plus title bar height, so the anchor lands just below the
            // title bar.
            int offset = (int) ScreenUtils.getStatusBarHeight(scrollView.getContext())
                    + ((AppDetailActivity) context).getTitleBar().getMeasuredHeight();
            View anchor = rootView.findViewById(R.id.app_detail_anchor);
            if (anchor != null) {
                scrollView.scrollViewToOffset(anchor, offset);
            }
        }
    };

    public AppDetailRecommendBlock(AppDetailJumpData jumpData) {
        super(jumpData);
    }

    /**
     * Passes search context from the intent to the recommendation view, but only when
     * searchRequest_id or result_category is present. vlow is added only when the package is
     * installed.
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
            int vlow = getVlow(jumpData.getPackageName());
            if (vlow > 0) {
                params.put("vlow", String.valueOf(vlow));
            }
        }
        recommendView.addExternalParams(params);
    }

    /**
     * Applies only to vivo-protocol jumps that are not external and show no fold notice. A slide
     * notice always scrolls to the list. Otherwise order status scrolls nowhere, and status 3 or 4
     * scrolls to the anchor in mode 0 or to the list in other modes. Other statuses scroll to the
     * list only when the app is incompatible, fails the security or sell check, or has status 1 or
     * 2. Each scroll is posted after 100 ms.
     */
    private void scrollToRecommendIfNeeded() {
        AppDetailJumpData jumpData = this.jumpData;
        if (jumpData != null && jumpData.getIsVivoProtocol() && !this.jumpData.isFromExternalJump() && !shouldShowFoldNotice()) {
            if (shouldShowSlideNotice(activity)) {
                isScrollScheduled = true;
                MainHandlerUtils.postDelayed(scrollToRecommendRunnable, 100L);
                return;
            }
            BaseAppInfo appInfo = this.appInfo;
            if (appInfo != null) {
                int packageStatus = appInfo.getPackageStatus();
                if (!AppDetailBaseBlock.isOrderStatus(packageStatus)) {
                    if (packageStatus != 3 && packageStatus != 4) {
                        if (!this.appInfo.checkCompatibleState() || !this.appInfo.checkSecurityState() || !this.appInfo.checkSellState()
                                || packageStatus == 1 || packageStatus == 2) {
                            LogUtils.logInt(TAG, "mPreBaseAppInfo.getPackageStatus():", packageStatus);
                            isScrollScheduled = true;
                            MainHandlerUtils.postDelayed(scrollToRecommendRunnable, 100L);
                            return;
                        }
                    } else {
                        isScrollScheduled = true;
                        // mode 0 scrolls to the anchor section instead of the recommend list
                        if (mode == 0) {
                            MainHandlerUtils.postDelayed(scrollToAnchorRunnable, 100L);
                            return;
                        }
                        MainHandlerUtils.postDelayed(scrollToRecommendRunnable, 100L);
                    }
                }
            }
        }
    }

    /**
     * Tags recommendation requests with the current app id as their parent.
     */
    private void updatePageLoadInfo() {
        recommendView.addRequestParam("parent_id", String.valueOf(appInfo.getAppId()));
    }

    /**
     * Ignored before attachActivity or after onDestroy, since rootView is null then. Data that is
     * not a BaseAppInfo is also ignored.
     */
    @Override
    public void setData(Object data) {
        if (data instanceof BaseAppInfo && rootView != null) {
            appInfo = (BaseAppInfo) data;
            updatePageLoadInfo();
            tryScrollToRecommend();
        }
    }

    public void onModeChanged(int mode) {
        this.mode = mode;
    }

    @Override
    public void attachActivity(View view) {
        // The base call runs first, so activity is set before any scroll runnable can use it.
        super.attachActivity(view);
        if (view == null) {
            return;
        }
        context = view.getContext();
        this.rootView = view;
        scrollView = view.findViewById(R.id.detail_scroll_view);
        recommendView = this.rootView.findViewById(R.id.detail_recommend_view);
        // Scene 20001 matches the scene set in initRecommendContext.
        recommendView.setPageLoadParams(new PageBaseInfo(jumpData.getLaunchTraceId(), jumpData.getLinkId(), "014", 20001));
        recommendView.addDataListener(new RecommendResultListener() {
            @Override
            public void onRecommendResult(boolean loaded, int dialogShowCount, int page, RecommendOuterEntity entity) {
                // Any result, loaded or not, updates the flag and retries the scroll.
                isRecommendLoaded = loaded;
                tryScrollToRecommend();
            }
        });
        recommendView.setDetailJumpData(jumpData);
        // At the end of a scroll, the cover is refreshed only when part of the list is on screen.
        // One Rect is reused for each check.
        scrollView.setOnEndScrollListener(new Dismissible() {
            final Rect visibleRect = new Rect();

            @Override
            public void dismiss() {
                if (recommendView.getGlobalVisibleRect(visibleRect)) {
                    LogUtils.d(TAG, "send forceExposureEvent to RecommendRecyclerView vertical item");
                    recommendView.updateCoverVisibility();
                }
            }
        });
        // Refreshes the cover on every scroll change.
        scrollView.setScanScrollChangedListener(new Updatable() {
            @Override
            public void update() {
                recommendView.updateCoverVisibility();
            }
        });
        addSearchParams();
        initRecommendContext();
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
        MainHandlerUtils.removeCallback(scrollToAnchorRunnable);
        MainHandlerUtils.removeCallback(scrollToRecommendRunnable);
        rootView = null;
    }

    /**
     * Same check as shouldShowFoldNotice, but against the stored KEY_DETAIL_SLIDE_NOTICE value and
     * an activity passed in.
     */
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
        // All five conditions are needed: view attached, no scroll scheduled yet, list visible,
        // result loaded, and app info set.
        if (rootView != null && !isScrollScheduled && recommendView.getVisibility() == View.VISIBLE && isRecommendLoaded && appInfo != null) {
            scrollToRecommendIfNeeded();
            // When this call scheduled a scroll, the outer option is marked auto-scrolled.
            if (isScrollScheduled && recommendView.getOuterOption() != null) {
                recommendView.getOuterOption().setAutoScrolled(true);
            }
        }
    }

    /**
     * A recommendation preloaded for this jump (AppDetailJumpManager) reaches the page here: the
     * view binds the preload's request and presenter, then shows the stored result. The data
     * listener added in attachActivity then retries the scroll.
     */
    public void onRecommendUpdate(RecommendRequestRecord record) {
        if (recommendView == null || record == null) {
            return;
        }
        // The preload is bound only when context info, outer request and callback are all present.
        // The stored entity is shown even without them.
        if (record.getContextInfo() != null && record.getOuterRequest() != null && record.getCallback() != null) {
            recommendView.preLoad(record.getContextInfo(), record.getOuterRequest(), record.getCallback(), record.getCreateTime());
        }
        RecommendOuterEntity entity = record.getOuterEntity();
        if (entity != null) {
            recommendView.setPreLoadStatus(entity);
            recommendView.onRecommendResult(0, entity, 0);
        }
        // If app info arrived before the preload, the parent id is set again on the request
        // parameters.
        if (appInfo != null) {
            updatePageLoadInfo();
        }
    }

    /** The installed version code of the package (the server's "vlow"), or 0 when not installed. */
    private static int getVlow(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        PackageInfo info = PackageUtils.getPackageInfo2(packageName);
        return info != null ? info.versionCode : 0;
    }

    /**
     * Starts a new recommendation request for scene 20001 unless the jump manager already tracks
     * this link id. When called from attachActivity, setData cannot yet have stored appInfo
     * because it needs rootView, so the category type sent then is 0.
     */
    public void initRecommendContext() {
        if (!AppDetailJumpManager.getInstance().containsJump(this.jumpData.getLinkId())) {
            RecommendContextInfo info = RecommendContextInfo.create();
            info.setScene(20001);
            AppDetailJumpData jumpData = this.jumpData;
            if (jumpData != null) {
                info.setParentPkgName(jumpData.getPackageName());
                info.setExternalPackageName(this.jumpData.getExternalPackageName());
                info.setNoticeType(this.jumpData.getNoticeType());
                if (!TextUtils.isEmpty(this.jumpData.getPackageName())) {
                    info.setVlow(getVlow(this.jumpData.getPackageName()));
                }
                BaseAppInfo appInfo = this.appInfo;
                if (appInfo != null) {
                    info.setCategoryType(appInfo.getCategoryType());
                } else {
                    info.setCategoryType(0);
                }
            }
            recommendView.requestWithInfo(info);
        }
    }
}
