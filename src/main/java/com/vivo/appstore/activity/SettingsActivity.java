/*
 * Runs the settings screen. It hosts a SettingsFragment and acts on the items that fragment
 * reports through onPreferenceItemClick, such as clearing cache, checking for a new app version,
 * the desktop shortcut and the video autoplay mode. Cache work goes through CacheManagerTask,
 * which reports back via onSized (a size query started on every resume) and onCleaned (after a
 * confirmed clear). Preference changes arrive as SpChangeEvent on the main thread and trigger a
 * fragment refresh. In a special region the activity redirects to the launch screen and finishes
 * before any of this is set up.
 */
package com.vivo.appstore.activity;

import app.task.AsyncTaskRunner;
import app.task.CacheManagerTask;
import app.task.ThreadPools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;

import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.widget.dialog.VAlertDialog;
import com.torviria.widget.dialog.VAlertDialogBuilder;
import com.vivo.appstore.R;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.fragment.setting.SettingsFragment;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.selfupgrade.AppUpgradeManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.PreferenceBadgeHelper;
import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

import java.util.ArrayList;
import java.util.List;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.prefs.SpChangeEvent;
import app.brand.AppNameHelper;
import app.analytics4.AppStoreStartReporter;
import app.analytics4.DataAnalyticsReporter;
import app.pagevisit.PageVisitManager;
import upgrade.SelfUpgradeHelper;

import z3.SingleChoiceItem;

/**
 * @Description: 设置界面.
 */
public class SettingsActivity extends BaseActivity
        implements CacheManagerTask.CleanListener,
        CacheManagerTask.SizeListener, DesktopFolderHelper.DesktopFolderStatusCallback {

    private static final String LOG_TAG = "SettingsActivity";

    private SettingsFragment settingsFragment;
    private CommonDialogBuilder confirmDialog;
    private VAlertDialog loadingDialog;

    /**
     * 0 when launched without a recognised data URI, 1 for "app_setting" and 2 for "game_setting".
     * handleJumpIntent sets it, and must run before the fragment is created because the value is
     * handed to the fragment as its entrance source.
     */
    private int jumpType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return skips EventBus registration, layout and fragment setup, so
        // settingsFragment stays null for this instance. Callbacks that check it for null then do
        // nothing.
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            CountryBlockHelper.jumpToLaunchActivity(this);
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.settings_activity);
        handleJumpIntent();
        handleNotificationExtra();
        getTitleBar().setTitleRes(18, R.string.app_bar_settings);
        settingsFragment = new SettingsFragment(this);
        settingsFragment.setEntranceSource(jumpType);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_layout, settingsFragment)
                .commit();
        PageVisitManager.getInstance().onPageLoaded(this);
        SelfUpgradeHelper.updateMobileRedPoint();
        showDeletePackageTip();
    }

    /**
     * The dialog is built on first use and reused after that. It is shown only when not already
     * visible, so repeated version checks do not open a second one.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            VAlertDialogBuilder builder = new VAlertDialogBuilder(this, -9);
            builder.setProgressMessage(getString(R.string.upgrade_loading_tip), true);
            loadingDialog = builder.create();
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void showVideoPlayModeDialog() {
        VAlertDialogBuilder vBuilder = new VAlertDialogBuilder(this, -13);
        vBuilder.setTitle(ResourceUtil.getStringById(R.string.settings_video_auto_play_download));
        // Items are added in the order 0, 1, 2 to match the stored VIDEO_PLAY_MODE values, because
        // the chosen index `which` is saved as the mode directly; picking the third item stores 2.
        // A missing preference reads as 1, so the second item starts checked.
        final List<SingleChoiceItem> items = new ArrayList<>();
        AppPrefs appPrefs = PrefsRegistry.getDefaultPrefs();
        final int videoPlayMode = appPrefs.getInt("VIDEO_PLAY_MODE", 1);
        SingleChoiceItem wifiItem = new SingleChoiceItem();
        wifiItem.setTitle(ResourceUtil.getStringById(R.string.settings_video_auto_play_only_wifi));
        wifiItem.setSummary(ResourceUtil.getStringById(R.string.settings_recommended));
        wifiItem.setChecked(videoPlayMode == 0);
        items.add(wifiItem);
        SingleChoiceItem notAutoItem = new SingleChoiceItem();
        notAutoItem.setTitle(ResourceUtil.getStringById(R.string.settings_video_auto_play_not_auto));
        notAutoItem.setChecked(1 == videoPlayMode);
        items.add(notAutoItem);
        SingleChoiceItem allTimeItem = new SingleChoiceItem();
        allTimeItem.setTitle(ResourceUtil.getStringById(R.string.settings_video_auto_play_always));
        allTimeItem.setChecked(2 == videoPlayMode);
        items.add(allTimeItem);
        vBuilder.setSingleChoiceItems(items, (ds, which) -> {
            appPrefs.putInt("VIDEO_PLAY_MODE", which);
            if (ds != null) {
                // The choice is saved first, and the dialog is dismissed 200 ms later.
                MainHandlerUtils.postDelayed(ds::dismiss, 200);
            }
        });
        vBuilder.setNegativeButton(ResourceUtil.getStringById(R.string.game_popup_menu_cancel), (dialog, which) -> dialog.dismiss());
        VAlertDialog dialog = vBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void handleJumpIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            // The whole data URI string is compared, so only exactly "app_setting" or
            // "game_setting" sets a jump type. Any other URI leaves it at 0 and reports nothing.
            if ("app_setting".equals(intent.getData().toString())) {
                jumpType = 1;
                reportPageEvent("11");
            } else if ("game_setting".equals(intent.getData().toString())) {
                jumpType = 2;
                reportPageEvent("12");
            }
        }
    }

    /**
     * Runs CacheManagerTask in mode 1 asynchronously. Completion comes back through onCleaned,
     * because this activity is registered as the task's clean listener.
     */
    private void onConfirmClear() {
        DialogUtil.dismissDialog(confirmDialog);
        DataAnalyticsReporter.reportEventFlagTrue("019|003|01", false);
        CacheManagerTask task = new CacheManagerTask(1);
        task.setCleanListener(this);
        AsyncTaskRunner.execute(task);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void handleNotificationExtra() {
        Intent intent = getIntent();
        String extra = intent.getStringExtra("com.vivo.appstore.KEY_NOTIFICATION_EXTRA");
        // The toast is shown only when the extra equals "notification_extra" exactly. onNewIntent
        // calls this again for each new intent.
        if (TextUtils.isEmpty(extra) || !TextUtils.equals("notification_extra", extra)) {
            AppLog.logDebugWithTag(LOG_TAG, "extra is null or wrong ");
            return;
        }
        MainHandlerUtils.showToastResource(R.string.upgrade_notification_turnoff);
    }

    /**
     * 反馈页面Pv事件
     */
    private void reportPageEvent(String fromType) {
        AppStoreStartReporter.reportStartWithParams(fromType, null, null,
                "019", "com.vivo.appstore", null, 0);
    }

    private void showDeletePackageTip() {
        // A missing key reads as true, so the tip is shown only when the key was explicitly stored
        // as false. Removing the key afterwards makes later reads fall back to true, so the tip
        // appears once.
        if (PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_DELETE_PACKAGE_AFTER_INSTALL", true)) {
            return;
        }
        CommonDialogBuilder builder = new CommonDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitleById(R.string.package_delete_tip_title).setMessageById(
                R.string.package_delete_tip).setPositiveButton(R.string.app_clear_notice_good,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                }).createDialog();
        DialogUtil.showCenterDialog(builder);
        PrefsRegistry.getDefaultPrefs().remove("com.vivo.appstore.KEY_DELETE_PACKAGE_AFTER_INSTALL");
    }

    @Override
    public void onCleaned() {
        settingsFragment.setClearCacheEnabled(false);
        // The cache size is read for the toast before it is reset to 0, so the message shows the
        // amount just cleared.
        MainHandlerUtils.showToast(getString(R.string.settings_cleaned,
                CommonInfoUtil.formatFileSize(this, settingsFragment.getCacheSize())));
        settingsFragment.setCacheSize(0);
    }

    @Override
    public void onSized(long cacheSize) {
        if (settingsFragment != null) {
            settingsFragment.setCacheSize(cacheSize);
            // A size of zero or less disables the clear-cache item. A positive size does not
            // re-enable it here.
            if (cacheSize <= 0) {
                settingsFragment.setClearCacheEnabled(false);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The status check runs only when the desktop-folder group is shown. Its result arrives in
        // onStatusChecked.
        if (settingsFragment != null && settingsFragment.isDesktopFolderGroupVisible()) {
            DesktopFolderHelper.checkDesktopFolderStatus(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mode 2 queries the cache size. Starting it on every resume keeps the shown size current
        // after the user returns from other screens; the result is delivered to onSized.
        CacheManagerTask task = new CacheManagerTask(2);
        task.setSizeListener(this);
        AsyncTaskRunner.execute(task);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (settingsFragment != null) {
            // Stopping cancels the highlight animator and hides any loading dialog still open from
            // a version check.
            settingsFragment.cancelHighlightAnimator();
        }
        dismissLoadingDialog();
    }

    @Override
    public void onStatusChecked(int status) {
        if (isFinishing()) {
            AppLog.logDebugWithTag(LOG_TAG, "onCheckShortcutResult activity is finishing and return");
            return;
        }
        if (settingsFragment != null) {
            settingsFragment.refreshShortCutStatus(status);
            DesktopFolderHelper.updateRedPointStatus(status);
            DesktopFolderHelper.setShowStatus(-1);
        }
    }

    public void onPreferenceItemClick(int key, Preference preference) {
        switch (key) {
            case 2: // clear cache
                // The confirm dialog is built once and reused on later clicks. Only its positive
                // button leads to onConfirmClear.
                if (confirmDialog == null) {
                    confirmDialog = new CommonDialogBuilder(this);
                    confirmDialog.setTitleById(R.string.settings_clear_dialog_title)
                            .setMessageById(R.string.settings_clear_text_tip)
                            .setNegativeButton(R.string.game_popup_menu_cancel)
                            .setPositiveButton(R.string.settings_clear_btn,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            onConfirmClear();
                                        }
                                    })
                            .createDialog();
                }
                DialogUtil.showCenterDialog(confirmDialog);
                break;
            case 3: // check new version
                // Checks run in order. Rapid repeat clicks are ignored, then a missing cached
                // connection type shows a network error, then an uninitialised upgrade client
                // shows a toast. The loading dialog is shown only after all three pass.
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                if (!NetUtils.hasCachedConnectionType()) {
                    ToastUtils.show(R.string.app_net_error);
                    return;
                }

                if (!VivoUpgradeClient.isInited()) {
                    MainHandlerUtils.showToastResource(R.string.silent_install_not_work);
                    return;
                }
                showLoadingDialog();
                // The loading dialog is shown on the calling thread before the upgrade check is
                // handed to the default thread pool. upgradeCallback closes the dialog when a
                // result arrives.
                ThreadPools.runOnDefaultPool(new Runnable() {
                    @Override
                    public void run() {
                        AppUpgradeManager.getInstance().checkUpgradeWithCallback(
                                SettingsActivity.this,
                                0,
                                upgradeCallback);
                        DataAnalyticsReporter.reportEventFlagPierce("019|002|01", false);
                    }
                });
                break;
            case 6: // desktop shortcut
                if (settingsFragment != null) {
                    settingsFragment.clickShortCutItem();
                }
                break;
            case 9: // about
                AboutActivity.start(this);
                break;
            case 5: // new message notification
                Intent intent = new Intent(this, NewMsgTipSettingActivity.class);
                NewMsgTipSettingActivity.start(this, intent);
                break;
            case 18: // video play mode
                showVideoPlayModeDialog();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpEvent(SpChangeEvent event) {
        // Any of these keys triggers a full preference refresh. USER_UPGRADE_MODE does so only
        // when AppNameHelper reports the brand as overridden, and all other keys are ignored.
        if ("com.vivo.appstore.KEY_SHOW_NEED_SELF_UPDATE".equals(event.key)
                || "KEY_SILENT_UPDATE_AGREEMENT_RED_POINT".equals(event.key)
                || "DESKTOP_FOLDER_RED_POINT_SHOW".equals(event.key)
                || "MOBILE_UPGRADE_RED_POINT_SHOW".equals(event.key)
                || "KEY_NEED_TERM_USE_RED_POINT".equals(event.key)
                || "KEY_APP_UPDATE_RED_POINT".equals(event.key)
                || "KEY_MESSAGE_RED_POINT".equals(event.key)
                || "VIDEO_PLAY_MODE".equals(event.key)) {
            if (settingsFragment != null) {
                settingsFragment.refreshPreferences();
            }
        } else if (AppNameHelper.isBrandOverridden()
                && "USER_UPGRADE_MODE".equals(event.key)) {
            if (settingsFragment != null) {
                settingsFragment.refreshPreferences();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that handleNotificationExtra reads the new intent rather
        // than the one the activity was created with. The jump type is not re-evaluated here.
        setIntent(intent);
        handleNotificationExtra();
    }

    private AppUpgradeManager.CheckUpgradeCallback upgradeCallback
            = new AppUpgradeManager.CheckUpgradeCallback() {
        // The dialog is dismissed for every result; the result code and the info are not used
        // here.
        @Override
        public void onCheckResult(int result, AppUpgradeInfo info, boolean useRemotePrefs) {
            dismissLoadingDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in onCreate and releases the upgrade manager.
        EventBus.getDefault().unregister(this);
        AppUpgradeManager.getInstance().release();
        if (settingsFragment != null) {
            settingsFragment.clearRedPointState();
        }
    }

    @Override
    protected void initPageVisitInfo(Intent intent) {
        // Mirrors handleJumpIntent: the from_type extra gets "11" for "app_setting" and "12" for
        // "game_setting", the same codes reportPageEvent sends. The extra is added before the base
        // class handles the intent.
        if (intent.getData() != null && ("app_setting".equals(intent.getData().toString())
                || "game_setting".equals(intent.getData().toString()))) {
            intent.putExtra("from_type", "app_setting".equals(intent.getData().toString())
                    ? "11" : "12");
        }
        super.initPageVisitInfo(intent);
    }

    @Override
    public void initWindowStyle() {
        // With the ROM 16 style, the bar colours come from the preference icon colour, with 0
        // passed as the first colour. Otherwise the default bar colours are used.
        if (VRomStyleUtils.isRom16Style(this)) {
            int colorBg = PreferenceBadgeHelper.getIconColor(this);
            WindowUtil.setBarColors(this, 0, colorBg, colorBg);
        } else {
            WindowUtil.setDefaultBarColors(this);
        }
    }
}
