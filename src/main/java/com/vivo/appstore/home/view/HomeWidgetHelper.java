/*
 * Manages a floating pendant over a home RecyclerView. setPendant stores the entry, and show
 * inflates the pendant from a ViewStub under the anchor view, loads its image and starts listening
 * to scrolls. While the user drags, onScrolled slides the pendant partly toward the side edge at
 * 0.3 alpha; when scrolling goes idle, a main-thread message delayed by one second slides it back.
 * The close button fades it out and stops the scroll listening, and tapping the image opens its
 * deep link and records a tab index in a static field read through getTab. isShown is shared
 * between the animation end callbacks and the guards in slideIn and slideOut.
 */
package com.vivo.appstore.home.view;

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

import com.vivo.appstore.R;
import app.progress.interp.CubicBezierInterpolator;
import com.vivo.appstore.utils.DeepLinkUtils;
import app.image.ImageLoader;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.jsondata.HomeWidgetEntity;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.LogUtils;
import ixvira.IxviRaManager;
import com.vivo.appstore.view.SaveModeIconView;

public class HomeWidgetHelper extends RecyclerView.OnScrollListener implements View.OnClickListener {
    private static final int MESSAGE_SHOW_PENDANT = 1;
    private static final String TAG = "HomeWidgetHelper";
    /**
     * Static, so it is shared by every instance; -1 means no tab has been recorded or the last
     * value could not be parsed.
     */
    private static int sTab = -1;
    private Activity activity;
    private View anchorView;
    private FrameLayout pendantLayout;
    private Handler handler;
    /**
     * Set true by show and when a slide-in ends, and false when a slide-out ends; fadeOut leaves
     * it unchanged.
     */
    private boolean isShown;
    private int scrollState;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private ObjectAnimator fadeAnimator;
    private SaveModeIconView iconView;
    private ImageView iconImage;
    /**
     * Positive in left-to-right layouts and negative in right-to-left ones, so the pendant always
     * slides toward the side edge.
     */
    private float slideDistance;

    private RecyclerView recyclerView;
    private HomeWidgetEntity.ValueBean pendantInfo;
    /**
     * One easing curve is shared by the show, hide and fade animators.
     */
    private CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.33F, 0, 0.25F, 1.00F);

    public HomeWidgetHelper(RecyclerView recyclerView, View anchorView, Activity activity) {
        this.recyclerView = recyclerView;
        this.anchorView = anchorView;
        this.activity = activity;
        if (activity != null) {
            // Stays 0 when activity is null, so the slides then change only alpha.
            this.slideDistance = activity.getResources().getDimension(2131165579)
                    * (ScreenUtils.isRtlLayout() ? -1 : 1);
        }
        // Messages are handled on the main thread, and isShown is checked again because the
        // pendant may already be back in place.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (MESSAGE_SHOW_PENDANT == msg.what) {
                    if (!isShown) {
                        slideIn();
                    }
                }
            }
        };
    }

    /**
     * The fade animator is built once and reused, and its end listener hides the layout with GONE.
     * The widget id is reported and the scroll listener is removed, so later drags no longer move
     * the pendant.
     */
    private void fadeOut() {
        if (pendantLayout == null) {
            return;
        }
        if (fadeAnimator == null) {
            this.fadeAnimator = ObjectAnimator.ofFloat(pendantLayout, "alpha", 1, 0);
            fadeAnimator.setTarget(pendantLayout);
            this.fadeAnimator.setDuration(320);
            fadeAnimator.setInterpolator(interpolator);
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pendantLayout.setVisibility(View.GONE);
                }
            });
        }
        fadeAnimator.start();
        if (pendantInfo != null) {
            reportWidgetExposure(String.valueOf(pendantInfo.getId()));
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this);
        }
    }

    @SuppressLint("CheckResult")
    private void show() {
        if (recyclerView != null
                && anchorView != null
                && activity != null) {
            if (pendantInfo != null
                    && !TextUtils.isEmpty(pendantInfo.getPendantImg())) {
                ViewStub viewStub = anchorView.findViewById(R.id.viewstub_home_pendant);
                if (viewStub != null) {
                    viewStub.inflate();
                }
                pendantLayout = anchorView.findViewById(R.id.pendant_layout);
                if (pendantLayout != null) {
                    iconView = pendantLayout.findViewById(R.id.school_half_iv_tab);
                    iconImage = pendantLayout.findViewById(R.id.pendant_close);
                    iconView.setOnClickListener(this);
                    iconImage.setOnClickListener(this);
                }
                // isShown is set without animating because the pendant appears already in place.
                isShown = true;
                recyclerView.addOnScrollListener(this);
                ImageLoader.getInstance().loadWithDefaultOptions(iconView.getContext(),
                        iconView,
                        pendantInfo.getPendantImg());
                reportExposure();
            }
        }
    }

    public static int getTab() {
        return sTab;
    }

    private void slideOut() {
        if (pendantLayout == null) {
            return;
        }
        // A new drag removes any pending reappearance, so dragging again within one second keeps
        // the pendant out.
        if (handler.hasMessages(MESSAGE_SHOW_PENDANT)) {
            handler.removeMessages(MESSAGE_SHOW_PENDANT);
        }
        if (!isShown) {
            return;
        }
        // A running hide is not restarted. The set is built once and then reused.
        if (hideAnimator != null
                && hideAnimator.isRunning()) {
            return;
        }
        if (hideAnimator == null) {
            ObjectAnimator translationX = ObjectAnimator.ofFloat(pendantLayout, "translationX", 0, slideDistance);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(pendantLayout, "alpha", 1, 0.3f);
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(translationX, alpha);
            hideAnimator.setDuration(680);
            hideAnimator.setInterpolator(interpolator);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isShown = false;
                }
            });
        }
        hideAnimator.start();
    }

    private void reportContentClick(String contentType) {
        DataAnalyticsReporter.reportKeyValueEvent("003|014|01|010", true, "content_type", contentType);
    }

    private void reportWidgetExposure(String widgetId) {
        DataAnalyticsReporter.reportEvent("00337|010", true, new String[]{"widget_id"}, new String[]{widgetId});
    }

    private void reportExposure() {
        DataAnalyticsReporter.reportEvent("00188|010", false, null, null);
    }

    public static void setTab(int tab) {
        HomeWidgetHelper.sTab = tab;
    }

    /**
     * A missing or empty tab leaves sTab unchanged, and a non-numeric value logs a warning and
     * stores -1. For example, tab=2 stores 2 and tab=abc stores -1.
     */
    private void parseTab(Uri uri) {
        if (uri != null) {
            String tab = uri.getQueryParameter("tab");
            if (TextUtils.isEmpty(tab)) {
                return;
            }
            int tabIndex = -1;
            try {
                tabIndex = Integer.parseInt(tab);
            } catch (NumberFormatException e) {
                LogUtils.warn(TAG, e.getMessage());
            }
            setTab(tabIndex);
        }
    }

    /**
     * This reverses slideOut, moving from slideDistance at 0.3 alpha back to 0 at full alpha.
     * isShown turns true only when the animation ends.
     */
    private void slideIn() {
        if (pendantLayout == null) {
            return;
        }
        if (isShown) {
            return;
        }
        if (showAnimator == null) {
            ObjectAnimator translationX = ObjectAnimator.ofFloat(pendantLayout, "translationX", slideDistance, 0);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(pendantLayout, "alpha", 0.3f, 1);
            showAnimator = new AnimatorSet();
            showAnimator.playTogether(translationX, alpha);
            showAnimator.setDuration(680);
            showAnimator.setInterpolator(interpolator);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isShown = true;
                }
            });
        }
        showAnimator.start();
    }

    /**
     * Animators are set to null after cancelling, so they are rebuilt lazily if a slide or fade
     * runs again. The scroll listener stays registered.
     */
    public void release() {
        AnimatorUtils.cancel(showAnimator);
        AnimatorUtils.cancel(hideAnimator);
        AnimatorUtils.cancel(fadeAnimator);
        showAnimator = null;
        hideAnimator = null;
        fadeAnimator = null;
        if (handler.hasMessages(MESSAGE_SHOW_PENDANT)) {
            handler.removeMessages(MESSAGE_SHOW_PENDANT);
        }
    }

    public void reportShown() {
        reportExposure();
    }

    /**
     * A null entry is ignored and any earlier entry is kept.
     */
    public void setPendant(HomeWidgetEntity.ValueBean bean) {
        if (bean == null) {
            return;
        }
        this.pendantInfo = bean;
        show();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        LogUtils.debug(TAG, "onClick:" + pendantInfo);
        switch (v.getId()) {
            case R.id.pendant_close:
                fadeOut();
                break;
            case R.id.school_half_iv_tab:
                String url = pendantInfo.getPendantUrl();
                if (pendantInfo != null && !TextUtils.isEmpty(url)) {
                    // atypicalSource=3 is added to the link before parsing. The tab is recorded
                    // and the click is reported only when startDeepLink returns true.
                    url = DeepLinkUtils.appendQueryParam(url, "atypicalSource", "3");
                    Uri uri = Uri.parse(url);
                    if (IxviRaManager.startDeepLink(activity, uri)) {
                        parseTab(uri);
                        reportContentClick(pendantInfo.getLink());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Each change to idle posts another delayed show message; duplicate messages are harmless
        // because slideIn and the handler both check isShown.
        scrollState = newState;
        LogUtils.info(TAG, "onScrollStateChanged:", newState);
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PENDANT, 1000);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only finger dragging hides the pendant, so a fling that is settling does not start
        // another slide-out.
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            slideOut();
        }
    }
}
