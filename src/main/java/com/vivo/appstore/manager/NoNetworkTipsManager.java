/*
 * Shows a bottom tip bar over the top activity's content saying there is no network. The bar's
 * button opens network settings. Both show methods build the same two layers, a full-size
 * FrameLayout holding a BottomTipsView pinned to the bottom, and remember the container they added
 * it to. dismiss removes the bar, cancels the 6-second timer, unregisters the background and
 * network listeners and releases the overlay slot. The showing flag turns both show methods into
 * no-ops while a tip is up, and turns dismiss into a no-op otherwise. showTips also reports show
 * and click analytics.
 */
package com.vivo.appstore.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics4.DataAnalyticsReporter;
import app.halfscreen.HalfScreenManager;
import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppBootGuideActivity;
import com.vivo.appstore.activity.AppSearchAgencyActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.desktopfolder.DesktopFolderBaseActivity;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NavigationBarUtil;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StartUtil;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.view.BottomTipsView;

public class NoNetworkTipsManager implements
        FrontBackgroundStatusManager.OnStatusChangedListener,
        ResultCallback {
    private static SingletonHolder<NoNetworkTipsManager> sHolder =
            new SingletonHolder<NoNetworkTipsManager>() {
                @Override
                protected NoNetworkTipsManager newInstance() {
                    // The singleton gets the application context, which is later used for
                    // resources and for starting network settings.
                    return new NoNetworkTipsManager(AppStoreApplication.getAppContext());
                }
            };
    public static NoNetworkTipsManager getInstance() {
        return sHolder.getInstance();
    }
    public NoNetworkTipsManager(@NonNull Context context) {
        this.context = context;
    }
    private Context context;
    private BottomTipsView bottomTipsView;
    /**
     * The container the tip was added to at show time. dismiss prefers it over a fresh lookup.
     */
    private ViewGroup contentContainer;
    /**
     * The key returned by OverlaysLifecycleManager for overlay type 6. It is held until dismiss
     * and then cleared so the next show requests a new one.
     */
    private @Nullable String overlayKey;

    /**
     * Changed only by increaseCount and read by getCount. Neither show method touches it.
     */
    private int showCount = 0;
    /**
     * Auto-dismiss delay in milliseconds, so the tip disappears 6 seconds after showing.
     */
    private int displayDuration = 6000;
    private FrameLayout tipsContainer;
    private boolean isShowing() {
        return showing;
    }

    private boolean showing = false;

    private void reportClick(String clickKey, String offlineScene, String clickType) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("offline_scene", offlineScene);
        map.putKeyValue("click_type", clickType);
        DataAnalyticsReporter.reportEventInternal(clickKey, false, map);
    }

    @Override
    public void onResult(boolean result) {
        // Only a true result that arrives while a tip is up dismisses it.
        if (result && NoNetworkTipsManager.this.isShowing()) {
            dismiss();
        }
    }

    public void increaseCount() {
        showCount++;
    }

    public int getCount() {
        return showCount;
    }

    /**
     * A single Runnable instance, so removeCallback in dismiss cancels exactly the post made at
     * show time.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public void dismiss() {
        // Returns early when nothing is shown, which makes repeated dismiss calls from the timer,
        // a click or a callback end after the first one.
        if (tipsContainer == null || bottomTipsView == null || !showing) {
            return;
        }
        Activity currentActivity = LocalActivityManager.getInstance().getTopActivity();
        ViewGroup container = null;
        // Removal uses contentContainer stored at show time, falling back to the container
        // looked up from the current top activity.
        if (currentActivity != null && currentActivity.getWindow() != null) {
            Window window = currentActivity.getWindow();
            // A search-agency activity may host the tip in its half-screen view, with a fallback
            // to the window content.
            if (currentActivity instanceof AppSearchAgencyActivity) {
                container = HalfScreenManager.INSTANCE.getCurrentView();
                if (container == null) {
                    container = window.getDecorView().findViewById(android.R.id.content);
                }
            } else {
                container = window.getDecorView().findViewById(android.R.id.content);
            }
        }
        if (contentContainer != null) {
            container = contentContainer;
        }
        if (container != null) {
            container.removeView(tipsContainer);
        }
        // Everything registered at show time is undone here, so the next show starts from a clean
        // state.
        showing = false;
        MainHandlerUtils.removeCallback(dismissTask);
        FrontBackgroundStatusManager.getInstance().removeListener(this);
        NetworkChangeHelper.getInstance().unregisterListener(this);
        OverlaysLifecycleManager.INSTANCE.dismiss(6, overlayKey);

        overlayKey = null;
    }

    @Override
    public void onStatusChanged(int status) {
        // Only status 1 from FrontBackgroundStatusManager dismisses the tip. Other statuses leave
        // it up.
        if (status == 1) {
            dismiss();
        }
    }

    public void showNoNetworkTips() {
        if (isShowing()) {
            AppLog.logDebugWithTag("NoNetworkTipsManager", "is showing");
            return;
        }
        Activity activity = LocalActivityManager.getInstance().getTopActivity();
        // No tip is shown over a missing, finishing or destroyed activity, or over the boot guide.
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || activity instanceof AppBootGuideActivity) {
            AppLog.logDebugWithTag("NoNetworkTipsManager", "cannot show noNetWorkTips");
            return;
        }
        bottomTipsView = new BottomTipsView(activity);
        bottomTipsView.showShortTips(R.string.no_network,
                R.string.begin_network_conn, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartUtil.startNetworkSettings(context);
                        dismiss();
                    }
                });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // On a foldable split screen, the width comes from a dimension resource instead of full
        // width.
        if (DeviceUtils2.isFoldableSplit(activity)) {
            layoutParams.width = ColorUtils2.getDimenPixelOffsetWithContext(
                    activity, R.dimen.third_party_jump_download_btn_margin_start);
        } else {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        // The margin lifts the tip above the bottom navigation, and on Android 15 or later it also
        // clears the system bar. For example, a 168 px navigation plus a 48 px bar gives 216 px.
        // Desktop-folder screens keep a margin of 0.
        if (!(activity instanceof DesktopFolderBaseActivity)) {
            int bottomToolbarHeight = context.getResources().
                    getDimensionPixelSize(R.dimen.main_bottom_navigation_height);

            if (GeneralUtils.isAndroid15OrLater()) {
                bottomToolbarHeight += NavigationBarUtil.getNavigationBarHeight(activity);
            }
            layoutParams.bottomMargin = bottomToolbarHeight;
        }

        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        bottomTipsView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams matchLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The full-size wrapper lets the bottom gravity place the tip at the bottom of the content
        // area.
        tipsContainer = new FrameLayout(activity);
        tipsContainer.setLayoutParams(matchLayoutParams);
        tipsContainer.addView(bottomTipsView);
        // This method always uses the window content view, unlike showTips.
        contentContainer = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentContainer.addView(tipsContainer);

        showing = true;
        MainHandlerUtils.postDelayed(dismissTask, displayDuration);
        FrontBackgroundStatusManager.getInstance().addListener(this);
        NetworkChangeHelper.getInstance().registerListener(this);
        // A new overlay key is requested only when none is held, so a kept key is not replaced.
        if (TextUtils.isEmpty(overlayKey)) {
            overlayKey = OverlaysLifecycleManager.INSTANCE.showOverlayOnTop(6);
        }
    }

    public void showTipsWithMessage(String message) {
        // The message is passed as offlineScene, with an empty click type and source type 0.
        showTips(message, "", 0);
    }

    @SuppressLint("NewApi")
    public void showTips(final String offlineScene, String clickType, int downloadSourceType) {
        if (isShowing()) {
            AppLog.logDebugWithTag("NoNetworkTipsManager", "is showing");
            return;
        }

        // Returns without showing when VXSpaceUtils.isXSpaceUser reports true for the context.
        if (com.torviria.core.utils.VXSpaceUtils.isXSpaceUser(context)) {
            return;
        }
        Activity activity = LocalActivityManager.getInstance().getTopActivity();
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || activity instanceof AppBootGuideActivity) {
            AppLog.logDebugWithTag("NoNetworkTipsManager", "cannot show noNetWorkTips");
            return;
        }
        bottomTipsView = new BottomTipsView(activity);
        bottomTipsView.showShortTips(R.string.has_no_network,
                R.string.begin_network_conn, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartUtil.startNetworkSettings(context);
                        reportClick("00317|010",offlineScene,clickType);
                        // The source type is set on the view when clicked, before dismiss removes
                        // it.
                        bottomTipsView.setDownloadSourceType(downloadSourceType);
                        dismiss();
                    }
                });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (DeviceUtils2.isFoldableSplit(activity)) {
            layoutParams.width = ColorUtils2.getDimenPixelOffsetWithContext(
                    activity, R.dimen.third_party_jump_download_btn_margin_start);
        } else {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        // Unlike showNoNetworkTips, the system bar height is added only for MainTabActivity or
        // desktop folders on Android 15 or later. A main tab gets navigation plus bar, another
        // activity gets navigation only, and a desktop folder gets only the bar.
        int bottomMargin = 0;
        if (!(activity instanceof DesktopFolderBaseActivity)) {
            bottomMargin = context.getResources().
                    getDimensionPixelSize(R.dimen.main_bottom_navigation_height);
        }
        if (GeneralUtils.isAndroid15OrLater() && (activity instanceof MainTabActivity || activity instanceof DesktopFolderBaseActivity)) {
            bottomMargin += NavigationBarUtil.getNavigationBarHeight(activity);
        }
        layoutParams.bottomMargin = bottomMargin;
        AppLog.logDebugObjects("NoNetworkTipsManager", "bottomMargin", bottomMargin);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        bottomTipsView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams matchLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tipsContainer = new FrameLayout(activity);
        tipsContainer.setLayoutParams(matchLayoutParams);
        tipsContainer.addView(bottomTipsView);
        // The same half-screen lookup with a content fallback that dismiss repeats, so the same
        // container is found when removing.
        if (activity instanceof AppSearchAgencyActivity) {
            contentContainer = HalfScreenManager.INSTANCE.getCurrentView();
            if (contentContainer == null) {
                contentContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
            contentContainer.addView(tipsContainer);
        } else {
            contentContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            contentContainer.addView(tipsContainer);
        }
        AppLog.logDebugObjects("NoNetworkTipsManager", "mContainer", tipsContainer);
        showing = true;
        // The show event uses the same scene and click-type fields as the click event, under its
        // own key.
        reportClick("00303|010",offlineScene,clickType);
        MainHandlerUtils.postDelayed(dismissTask, displayDuration);
        FrontBackgroundStatusManager.getInstance().addListener(this);
        NetworkChangeHelper.getInstance().registerListener(this);
        if (TextUtils.isEmpty(overlayKey) ) {
            overlayKey = OverlaysLifecycleManager.INSTANCE.showOverlayOnTop(6);
        }
    }

}
