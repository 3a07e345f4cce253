/*
 * Shows a floating popup in an overlay window that rises from the bottom of the screen: either an
 * activity promotion built from a PopupActInfo or an update prompt for a package. Each show method
 * creates the view only when none exists. It claims overlay slot 2 for a token, adds the view at y
 * = screenHeight and slides it up with animatePopup. Clicks route through onClick to a deep-link
 * jump, a package page or a hide. Each animated hide ends in dismissPopup, which removes the view
 * and releases the token, and status 1 from the status manager dismisses at once.
 */
package com.vivo.appstore.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.analytics4.DataAnalyticsReporter;
import app.image.ImageLoader;
import ixvira.IxviRaManager;

import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.PopupActInfo;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.ExternalJumpHelper;
import com.vivo.appstore.utils.FloatingViewHelper;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.NavigationBarUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;

public class OverlayPopupManager implements FrontBackgroundStatusManager.OnStatusChangedListener, View.OnClickListener {
    private Context context;
    private int screenHeight;
    private View popupView;
    private WindowManager windowManager;
    private ObjectAnimator alphaAnimator;
    private ValueAnimator slideAnimator;
    private AnimatorSet animatorSet;
    private PopupActInfo popupInfo;
    private String packageName;
    private String overlayToken;

    /**
     * The constructor already adds this instance as a status listener; release removes it.
     */
    public OverlayPopupManager(@NonNull Context context2) {
        context = context2;
        windowManager = (WindowManager) context2.getSystemService(Context.WINDOW_SERVICE);
        FrontBackgroundStatusManager.getInstance().addListener(this);
        DisplayMetrics metrics = context2.getResources().getDisplayMetrics();
        // The height is read once, so a later resize does not change the slide target.
        screenHeight = metrics.heightPixels;
    }

    /**
     * The popup hides and reports only when the deep link starts. If it fails, the popup stays up.
     * When withoutDownload is true, direct_download=true in the URL is switched to false, so the page opens
     * without starting a download.
     */
    private void jumpToPopupUrl(boolean withoutDownload, String eventId) {
        if (popupInfo != null && !TextUtils.isEmpty(popupInfo.getPopupUrl())) {
            String popupUrl = popupInfo.getPopupUrl();
            if (withoutDownload) {
                popupUrl = popupUrl.replace("direct_download=true", "direct_download=false");
            }
            Uri parse = Uri.parse(popupUrl);
            // Prefers the top tracked activity as the launch context and falls back to the
            // constructor's context.
            Context topActivity = LocalActivityManager.getInstance().getTopActivity();
            if (topActivity == null) {
                topActivity = context;
            }
            if (IxviRaManager.startDeepLink(topActivity, parse)) {
                // reportExit starts the hide animation and logs exit type 3 before the click event
                // itself is reported.
                reportExit("3");
                DataAnalyticsMap newInstance = DataAnalyticsMap.newInstance();
                newInstance.putKeyValue("popup_id", String.valueOf(popupInfo.getPopupId()));
                DataAnalyticsReporter.reportTraceEventDual(eventId, true, false, newInstance, newInstance, false);
            }
        }
    }

    /**
     * Used by the update popup. While a view exists, it fades the view out and reports which
     * button was pressed.
     */
    private void reportButtonClick(String buttonType) {
        if (popupView != null) {
            animatePopup(false, 1f, 0f);
            DataAnalyticsMap newInstance = DataAnalyticsMap.newInstance();
            newInstance.putKeyValue("button_type", buttonType);
            DataAnalyticsReporter.reportUserExperienceIntercept("143|001|01|010", false, newInstance);
        }
    }

    /**
     * Slides the popup by its own height plus a margin and fades it from fromAlpha to toAlpha over 200 ms. A
     * hide ends by removing the view.
     */
    private void animatePopup(boolean isShow, float fromAlpha, float toAlpha) {
        if (popupView == null) {
            return;
        }
        // A view not yet laid out reports height 0, so it is measured here against a large AT_MOST
        // bound to get its content height.
        if (popupView.getMeasuredHeight() <= 0) {
            int MeasureSpec = View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST);
            popupView.measure(MeasureSpec, MeasureSpec);
        }
        // For example, a 200 px view plus a 30 px margin slides 230 px. On Android 15 or later, a
        // 120 px navigation bar and an 80 px status bar raise that to 430.
        int measuredHeight = popupView.getMeasuredHeight() + ((int) context.getResources().getDimension(R.dimen.suitable_ten_vp));
        if (GeneralUtils.isAndroid15OrLater()) {
            // On these versions the constructor's context must be an Activity, because it is cast
            // here.
            int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight((Activity) context);
            int h = (int) ScreenUtils.getStatusBarHeight(context);
            measuredHeight += navigationBarHeight + h;
        }
        // A show runs from 0 up to the full distance; a hide runs from the distance back to 0.
        if (isShow) {
            slideAnimator = ValueAnimator.ofInt(0, measuredHeight);
        } else {
            slideAnimator = ValueAnimator.ofInt(measuredHeight, 0);
        }
        alphaAnimator = ObjectAnimator.ofFloat(popupView, "alpha", new float[]{fromAlpha, toAlpha});
        // A previous set that is still running is cancelled, so only the new set moves the view.
        if (!(animatorSet == null || !animatorSet.isRunning())) {
            animatorSet.cancel();
        }
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(@NonNull final ValueAnimator animation) {
                // If the view was dismissed or detached mid-animation, updates stop instead of
                // calling updateViewLayout on a view that is no longer in the window.
                if (popupView == null || !popupView.isAttachedToWindow()) {
                    animation.cancel();
                    return;
                }
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) popupView.getLayoutParams();
                // With TOP gravity, y counts from the top, so screenHeight minus the animated
                // value lifts the popup that far; for example 2400 - 430 = 1970.
                layoutParams.y = screenHeight - (Integer) animation.getAnimatedValue();
                windowManager.updateViewLayout(popupView, layoutParams);
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Only a hide removes the view when it ends. Cancelling an Animator also reports
                // end, so a cancelled hide still dismisses.
                if (!isShow && popupView != null) {
                    dismissPopup();
                }
            }
        });
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(new Animator[]{alphaAnimator, slideAnimator});
        // Alpha and slide share this 200 ms duration and the ease-in-out interpolator.
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public void register() {
        FrontBackgroundStatusManager.getInstance().addListener(this);
    }

    public void showActivityPopup(PopupActInfo popActInfo) {
        // Replaced even when a view is already shown, so later clicks use the new info while the
        // visible text stays from the first.
        popupInfo = popActInfo;
        if (popupView == null) {
            // Keeps the slot-2 token so dismissPopup can release it.
            overlayToken = OverlaysLifecycleManager.INSTANCE.showOverlayOnTop(2);
            Point point = new Point();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            windowManager.getDefaultDisplay().getSize(point);
            // Not focusable, so key input keeps going to the window underneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // TYPE_APPLICATION_OVERLAY is the overlay type from API 26; older releases use
            // TYPE_TOAST.
            if (Build.VERSION.SDK_INT >= 26) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.width = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.landspace_list_width);
            // -2 is WRAP_CONTENT, so the height follows the inflated content.
            layoutParams.height = -2;
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Starts at the bottom edge, below the visible area, so the slide-in rises from there.
            layoutParams.y = screenHeight;
            popupView = LayoutInflater.from(context).inflate(R.layout.layout_download_popup, null);
            popupView.setLayoutParams(layoutParams);
            RelativeLayout relativeLayout = (RelativeLayout) popupView.findViewById(R.id.download_popup_root_view);
            ViewExtensionsKt.setRoundBackground(relativeLayout, ResourceUtil.getThemeAttrValue(context, R.attr.common_background_card));
            ImageView iconView = popupView.findViewById(R.id.popup_app_icon);
            TextView titleView = popupView.findViewById(R.id.download_popup_title);
            TextView buttonView = popupView.findViewById(R.id.download_popup_button);
            ImageView closeView = popupView.findViewById(R.id.download_popup_close);
            String title = popupInfo.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            closeView.setOnClickListener(this);
            // A link of "app" selects the download-style button text; any other value, null
            // included, gets the alternative text.
            if ("app".equals(popupInfo.getLink())) {
                buttonView.setText(R.string.download_popup_button_text);
            } else {
                buttonView.setText(R.string.download_popup_button_text_change);
            }
            buttonView.setTextColor(MaterialYouUtil.getThemeColor(context, R.attr.common_text_accent_color));
            buttonView.setOnClickListener(this);
            TextView suggestionsView = popupView.findViewById(R.id.download_popup_suggestions);
            if (!TextUtils.isEmpty(popupInfo.getImg())) {
                ImageLoader.getInstance().loadDefaultWhiteIcon(context, 1, iconView, popupInfo.getImg());
            } else {
                iconView.setBackgroundResource(R.drawable.app_store_icon);
            }
            if (!TextUtils.isEmpty(popupInfo.getSuggestions())) {
                suggestionsView.setText(popupInfo.getSuggestions());
            }
            // The whole card is clickable too; onClick tells it apart from the button by view id.
            relativeLayout.setOnClickListener(this);
            FloatingViewHelper.addFloatingView(windowManager, popupView, layoutParams);
            animatePopup(true, 0, 1);
        }
    }

    /**
     * Uses the same window setup as showActivityPopup but with the update layout. It sets
     * packageName and leaves popupInfo untouched.
     */
    public void showPackagePopup(String appPackageName) {
        packageName = appPackageName;
        if (popupView == null) {
            overlayToken = OverlaysLifecycleManager.INSTANCE.showOverlayOnTop(2);
            Point point = new Point();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            windowManager.getDefaultDisplay().getSize(point);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if (GeneralUtils.isAndroidOreoOrLater()) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.width = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.landspace_list_width);
            layoutParams.height = -2;
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.y = screenHeight;
            popupView = LayoutInflater.from(context).inflate(R.layout.layout_download_popup_update_app, null);
            popupView.setLayoutParams(layoutParams);
            RelativeLayout relativeLayout = (RelativeLayout) popupView.findViewById(R.id.download_popup_root_view);
            ViewExtensionsKt.setRoundBackground(relativeLayout, ResourceUtil.getThemeAttrValue(context, R.attr.common_background_card));
            TextView titleView = popupView.findViewById(R.id.download_popup_update_title);
            TextView buttonView = popupView.findViewById(R.id.download_popup_update_button);
            ImageView closeView = popupView.findViewById(R.id.download_popup_update_close);
            titleView.setText(R.string.popup_tip_content);
            closeView.setOnClickListener(this);
            buttonView.setText(R.string.popup_button_click_update);
            buttonView.setTextColor(MaterialYouUtil.getThemeColor(context, R.attr.common_text_accent_color));
            buttonView.setOnClickListener(this);
            relativeLayout.setOnClickListener(this);
            FloatingViewHelper.addFloatingView(windowManager, popupView, layoutParams);
            animatePopup(true, 0, 1);
        }
    }

    /**
     * Stops the animators and unregisters the listener, but leaves a shown view and its overlay
     * token in place; dismissPopup handles those.
     */
    public void release() {
        AnimatorUtils.cancelAnimator(animatorSet);
        AnimatorUtils.cancelAnimator(slideAnimator);
        AnimatorUtils.cancelAnimator(alphaAnimator);
        animatorSet = null;
        slideAnimator = null;
        alphaAnimator = null;
        FrontBackgroundStatusManager.getInstance().removeListener(this);
    }

    @Override
    public void onStatusChanged(int status) {
        // Status 1 removes the view at once, with no hide animation and no exit report.
        if (popupView != null && status == 1) {
            dismissPopup();
        }
    }

    public void hidePopup() {
        if (popupView != null) {
            animatePopup(false, 1f, 0f);
        }
    }

    /**
     * Reports only while a view exists. It reads popupInfo's id, which only showActivityPopup
     * sets.
     */
    public void reportExit(String exitType) {
        if (popupView != null) {
            animatePopup(false, 1f, 0f);
            DataAnalyticsMap newInstance = DataAnalyticsMap.newInstance();
            newInstance.putKeyValue("popup_id", String.valueOf(popupInfo.getPopupId()));
            newInstance.putKeyValue("exit_type", exitType);
            DataAnalyticsReporter.reportTraceEventDual("083|001|01|010", true, false, newInstance, newInstance, false);
        }
    }

    public void dismissPopup() {
        FloatingViewHelper.removeFloatingView(windowManager, popupView);
        // Cleared so the next show call builds a fresh view. The token is then released once and
        // blanked, so a repeat dismiss skips the release.
        popupView = null;
        if (!TextUtils.isEmpty(overlayToken)) {
            OverlaysLifecycleManager.INSTANCE.dismiss(2, overlayToken);
            overlayToken = "";
        }
    }

    @Override
    public void onClick(View view) {
        boolean isApp = false;
        // Button and card differ only for "app" links: the card turns direct download off while
        // the button keeps the URL. The button reports its own event id per link kind, and the
        // card uses one id for both.
        switch (view.getId()) {
            case R.id.download_popup_button:
                if ("app".equals(popupInfo.getLink())) {
                    isApp = true;
                }
                if (isApp) {
                    jumpToPopupUrl(false, "083|003|01|010");
                    return;
                } else {
                    jumpToPopupUrl(false, "083|005|01|010");
                    return;
                }
            case R.id.download_popup_close:
                reportExit("2");
                return;
            case R.id.download_popup_root_view:
                if (popupInfo != null) {
                    if ("app".equals(popupInfo.getLink())) {
                        isApp = true;
                    }
                    if (isApp) {
                        jumpToPopupUrl(true, "083|000|01|010");
                        return;
                    } else {
                        jumpToPopupUrl(false, "083|000|01|010");
                        return;
                    }
                } else {
                    return;
                }
            case R.id.download_popup_update_button:
                // Opens the package page for packageName, then hides and reports button type 1;
                // the update close icon reports type 2.
                ExternalJumpHelper.goGooglePlayAppPackage(context, packageName);
                reportButtonClick("1");
                return;
            case R.id.download_popup_update_close:
                reportButtonClick("2");
                return;
            default:
                return;
        }
    }
}
