/*
 * Drives a floating pendant widget laid over the home RecyclerView. bindData stores the widget
 * data; initPendant inflates the view stub, creates a HomeWidgetControl and registers this object
 * as a scroll listener. Dragging the list slides the pendant toward the edge and dims it; each
 * time scrolling goes idle, a delayed message (what 1, 1000 ms) slides it back unless it already
 * shows. A tap on the icon opens the pendant's deep link with extra query params and reports the
 * click; the close icon fades the pendant out, stops scroll handling, destroys the control and
 * blocks later exposure reports. The static tabIndex is shared by all instances and is set from
 * the deep link's "tab" query.
 */
package com.vivo.appstore.home.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics4.DataAnalyticsReporter;
import app.common.PrivacyDialogManager;
import app.homewidget.HomeWidgetControl;
import app.jump.GameListIxviRa;
import app.progress.interp.CubicBezierInterpolator;
import app.report.SspReportUtils;

import ixvira.IxviRaManager;

import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.HomeWidgetEntity;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DeepLinkUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.SaveModeIconView;

public class HomeWidgetHelper extends RecyclerView.OnScrollListener implements View.OnClickListener {
    private static final String TAG = "HomeWidgetHelper";
    private SaveModeIconView saveModeIcon;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private ObjectAnimator fadeAnimator;
    private ImageView closeIcon;
    /**
     * Horizontal slide offset for hiding. It is negative in right-to-left layouts and stays 0 when
     * no activity was given, in which case the slides move nothing.
     */
    private float slideDistance;
    private Handler handler;
    /**
     * Becomes true only when the show animation ends and false only when the hide animation ends,
     * so it stays true while a hide is still running.
     */
    private boolean isShown;
    private int scrollState;

    /**
     * Set from whether the pendant is visible at init; reportIfPending sends its reports only
     * while this is set.
     */
    private boolean needReport;
    /**
     * One-shot gate for reportPendantShow, reset to true by each initPendant.
     */
    private boolean shouldReport = true;
    /**
     * -1 means no tab has been taken from a deep link.
     */
    private static int tabIndex = -1;

    private RecyclerView recyclerView;
    private FrameLayout container;

    /**
     * Set by the close icon; once set, resumePendant no longer updates the widget.
     */
    private boolean closed = false;

    private View rootView;
    private CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.33f, 0, 0.25f, 1);
    private HomeWidgetControl pendant;
    private Activity activity;
    private HomeWidgetEntity.ValueBean widgetData;

    public HomeWidgetHelper(RecyclerView recyclerView, View rootView, Activity activity) {
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        this.activity = activity;

        if (activity != null) {
            // mirrored slide direction for right-to-left layouts
            slideDistance = activity.getResources()
                    .getDimension(2131165822) * (ScreenUtils.isRtlLayout() ? -1 : 1);
        }

        // slides the pendant back in once scrolling has been idle for a while
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (1 == msg.what && !isShown) {
                    slideIn();
                }
            }
        };
    }

    private void hidePendant() {
        if (container == null) {
            return;
        }
        // The fade is built once and reused; the container is set to GONE only after the fade
        // finishes.
        if (fadeAnimator == null) {
            fadeAnimator = ObjectAnimator.ofFloat(container, "alpha", 1, 0);
            fadeAnimator.setTarget(container);
            fadeAnimator.setDuration(320);
            fadeAnimator.setInterpolator(interpolator);
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    container.setVisibility(View.GONE);
                }
            });
        }
        fadeAnimator.start();
        reportWidgetShow();

        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this);
        }

        if (pendant != null) {
            pendant.onDestroy();
        }
        // Clearing both report flags keeps the pending-report and exposure calls from firing after
        // the user closes the pendant.
        closed = true;
        needReport = false;
        shouldReport = false;
    }

    @SuppressLint("CheckResult")
    private void initPendant() {
        if (recyclerView == null || rootView == null || activity == null) {
            return;
        }

        // After its first inflate a ViewStub leaves the layout, so on a repeat bind this lookup
        // finds nothing and the stub is not inflated twice.
        ViewStub viewStub = rootView.findViewById(R.id.widget_stub);
        if (viewStub != null) {
            viewStub.inflate();
        }

        container = rootView.findViewById(R.id.container);
        if (container != null) {
            bindViews();
        }

        pendant = new HomeWidgetControl(activity, rootView, widgetData);

        // An exposure is owed only if the control is already showing; isShown starts from the same
        // value, so a hidden pendant can slide in.
        needReport = isPendantShowing();
        isShown = needReport;

        // Removing first keeps repeated bindData calls from registering this listener more than
        // once.
        recyclerView.removeOnScrollListener(this);
        recyclerView.addOnScrollListener(this);
        shouldReport = true;
        reportIfPending();
    }

    @NonNull
    private DataAnalyticsMap buildAnalyticsMap(String type) {
        final DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        if (pendant != null) {
            map.putKeyValue("pendant", String.valueOf(pendant.getWidgetMode()));
        }

        if (widgetData != null) {
            map.putAiMapContextAndTrackParam(widgetData.getAlgBuried(),
                    widgetData.getTrackParam());

            if ("content_type".equals(type)) {
                map.put(type, widgetData.getLink());
            } else if ("widget_id".equals(type)) {
                final String id = String.valueOf(widgetData.getId());
                map.put(type, id);
            }
        }
        return map;
    }

    public static int getTabIndex() {
        return tabIndex;
    }

    public static boolean canShowPendant() {
        return HomeWidgetControl.getEnabled();
    }

    private void slideOut() {
        if (container == null) {
            return;
        }
        // Drops any pending slide-in so an idle timer from an earlier scroll cannot pull the
        // pendant back during this drag.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        // Repeated onScrolled calls during one drag return here once the hide animation is
        // running.
        if (!isShown || hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }

        if (hideAnimator == null) {
            final ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(container, "translationX", 0, slideDistance);
            final ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(container, "alpha", 1, 0.3f);
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(slideAnimator, scaleAnimator);
            hideAnimator.setDuration(680);
            hideAnimator.setInterpolator(interpolator);

            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isShown = false;
                    if (pendant != null) {
                        pendant.setClickable(false);
                    }
                    reportPendantShow();
                }
            });
        }

        hideAnimator.start();
        notifyPendantShown();
    }

    private void bindViews() {
        saveModeIcon = container.findViewById(R.id.save_mode_icon);
        closeIcon = container.findViewById(R.id.close_icon);
        saveModeIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    private void reportPendantShow() {
        // shouldReport is cleared before the null checks, so a call with no data still uses up the
        // single report.
        if (!shouldReport) {
            return;
        }
        shouldReport = false;
        if (widgetData == null || activity == null) {
            return;
        }
        SspReportUtils.reportSingleWithPage(activity, widgetData.getNonStandardSSPInfo(), "003", "3", DeepLinkUtils.getQueryParam(widgetData.getPendantUrl(), "package_name"));
    }

    private void reportContentClick() {
        DataAnalyticsReporter.reportClickEvent("003|014|01|010", true, buildAnalyticsMap("content_type"));
    }

    private void reportWidgetShow() {
        DataAnalyticsReporter.reportTraceEvent("00337|010", true, buildAnalyticsMap("widget_id"));
    }

    /**
     * Runs at init and again when updateVisibility sees the activity is not resumed.
     */
    private void reportIfPending() {
        if (needReport) {
            DataAnalyticsReporter.reportTraceEvent("00188|010", false, buildAnalyticsMap(null));
            reportPendantShow();
        }
    }

    public static void setTabIndex(int index) {
        tabIndex = index;
    }

    private void parseTab(Uri uri) {
        // Example: "tab=2" stores 2 and "tab=x" stores -1 after logging, while a missing or empty
        // tab leaves the previous value.
        if (uri == null) {
            return;
        }
        final String tab = uri.getQueryParameter("tab");
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        int value = -1;
        try {
            value = Integer.parseInt(tab);
        } catch (NumberFormatException e) {
            AppLog.logError(TAG, e.getMessage());
        }
        setTabIndex(value);
    }

    private void slideIn() {
        if (container == null || isShown) {
            return;
        }
        if (showAnimator == null) {
            final ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(container, "translationX", slideDistance, 0);
            final ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(container, "alpha", 0.3f, 1);
            showAnimator = new AnimatorSet();
            showAnimator.playTogether(slideAnimator, scaleAnimator);
            showAnimator.setDuration(680);
            showAnimator.setInterpolator(interpolator);

            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isShown = true;
                    if (pendant != null) {
                        pendant.setClickable(true);
                    }
                }
            });
        }

        showAnimator.start();

    }

    public boolean isPendantShowing() {
        return pendant != null && pendant.isShowing();
    }

    public boolean needsReport() {
        return needReport;
    }

    /**
     * The animators are set to null so later show, hide or fade calls build new ones.
     */
    public void release() {
        AnimatorUtils.cancel(showAnimator);
        AnimatorUtils.cancel(hideAnimator);
        AnimatorUtils.cancel(fadeAnimator);
        showAnimator = null;
        hideAnimator = null;
        fadeAnimator = null;

        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }

        if (pendant != null) {
            pendant.release();
        }
    }

    public void notifyPendantShown() {
        if (pendant != null) {
            pendant.dismissBubble();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "onClick:" + widgetData);
        switch (v.getId()) {
            case R.id.save_mode_icon:
                boolean handleClick = true;
                if (widgetData != null && !TextUtils.isEmpty(widgetData.getPendantUrl())) {
                    String pendantUrl = widgetData.getPendantUrl();
                    // For game-list links, the tap stops here when showAgreementAnchored returns
                    // true.
                    if (GameListIxviRa.INSTANCE.isGameListUrl(pendantUrl)) {
                        handleClick = !PrivacyDialogManager.INSTANCE.showAgreementAnchored(v);
                    }
                    if (!handleClick) {
                        return;
                    }
                    // The extra params are appended in order; the last one embeds the whole widget
                    // data as JSON.
                    pendantUrl = DeepLinkUtils.appendQueryParam(pendantUrl, "atypicalSource", "3");
                    pendantUrl = GameListIxviRa.INSTANCE.appendParams(pendantUrl, String.valueOf(widgetData.getId()), "5");
                    pendantUrl = DeepLinkUtils.appendQueryParam(pendantUrl, "home_widget_jumpInfo", JsonUtil.toJsonSafely(widgetData));
                    Uri pendantUri = Uri.parse(pendantUrl);
                    // The click tracks, tab parse, analytics and control resets run only when the
                    // deep link starts.
                    if (IxviRaManager.startDeepLink(activity, pendantUri)) {
                        if (activity != null) {
                            SspReportUtils.reportClickTracks(activity, widgetData.getNonStandardSSPInfo(), "003", "3", pendantUri.getQueryParameter("package_name"), "0");
                        }
                        parseTab(pendantUri);
                        reportContentClick();
                        pendant.resetNoClickCount();
                        pendant.enableHideOnInstall();
                    }
                }
                break;
            case R.id.close_icon:
                hidePendant();
                break;
            default:
                break;

        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        scrollState = newState;
        AppLog.logDebugObjects(TAG, "onScrollStateChanged:", newState);
        // Each move to idle posts one more delayed message; they are removed only by slideOut or
        // release, and the handler ignores any that arrive while isShown is true.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only a user drag hides the pendant; settling after a fling does not.
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            slideOut();
        }
    }

    public void updateVisibility(boolean isActivityResumed) {
        // When the activity is not resumed, any owed exposure is sent.
        if (!isActivityResumed) {
            reportIfPending();
        }

        if (!HomeWidgetHelper.canShowPendant()) {
            resumePendant();
        }

        // Listeners are registered again only when the activity is resumed and a control exists.
        if (isActivityResumed && !CommonUtils.isNull(pendant)) {
            pendant.registerListener();
        }
    }

    public void bindData(HomeWidgetEntity.ValueBean valueBean) {
        widgetData = valueBean;
        // Every call builds a new control from the given data, even when the pendant has already
        // been set up.
        initPendant();
    }

    public void resumePendant() {
        if (!closed && pendant != null) {
            pendant.updateWidget();
        }
    }

}
