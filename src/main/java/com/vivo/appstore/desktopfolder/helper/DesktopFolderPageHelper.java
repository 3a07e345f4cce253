/*
 * Shows a bottom dialog that offers to create a desktop folder and ties its show, confirm, cancel
 * and back-key events to analytics and to leaving the host page. showFolderDialog checks the
 * privacy dialog, the activity state and the recall switch status, then builds one
 * DataAnalyticsMap that every listener shares, so the "type" value a click writes lands in the
 * same map the show event already reported. Confirm, cancel and back each report the same event
 * and end in closePage, which finishes the activity or triggers a back press depending on page id
 * and launch type.
 */
package com.vivo.appstore.desktopfolder.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.analytics4.DataAnalyticsReporter;
import app.common.PrivacyUtils;
import app.folder.WallpaperBlurManager;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.view.BaseDialog;
import com.vivo.appstore.view.CommonDialogBuilder;

public class DesktopFolderPageHelper {
    private static final String TAG = "AppStore.DesktopFolderPageHelper";

    private Activity activity;

    public DesktopFolderPageHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 展示桌面目录dialog
     *
     * @param type 页面启动类型
     * @param page 页面id
     * @return 是否已展示
     */
    public boolean showFolderDialog(int type, String page) {
        if (PrivacyUtils.isNeedShowDialog()) {
            return false;
        }
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // A status of -1 means no dialog; any other value picks the title text, the message
        // through getDialogMessage and the value later saved by saveRecallTime.
        int status = DesktopFolderCondition.getRecallSwitchStatus();
        if (status == -1) {
            return false;
        }
        // The shown flag is set as soon as the checks pass, before the dialog is built.
        DesktopFolderStatusChangeHelper.INSTANCE.setHadShowRecallDialog(true);
        String okText = DesktopFolderCondition.getRecallText(activity, status);
        String title = getDialogMessage(status);

        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        // Folder type, page id and style are added only when the user experience switch is on;
        // otherwise the map stays empty until a listener adds "type".
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()){
            map.putKeyValue("folder_type", String.valueOf(status));
            map.putKeyValue("page_id", page);

            map.putKeyValue("folder_style", String.valueOf(1));
        }

        CommonDialogBuilder builder = new CommonDialogBuilder(activity);
        builder.setTitleText(okText).setMessage(title)
                .setPositiveButton(R.string.common_desktop_folder_positive,
                        createOkListener(map, builder, page, type, status))
                .setNegativeButton(R.string.cancel, createCancelListener(map, builder, page, type));

        builder.setOnShowListener(createShowListener(map));
        builder.setOnKeyListener(createBackKeyListener(map, page, type));
        builder.createDialog();
        DialogUtil.showBottomDialog(builder);

        // For launch types 3 and 4 the main tab's popup permission is switched off once this
        // dialog is shown.
        if (type == 3 || type == 4) {
            MainTabActivity.setPopupAllowed(false);
        }
        return true;
    }

    /**
     * The click dismisses first, then writes "type" = 2 into the shared map before reporting, and
     * leaves the page last.
     */
    private View.OnClickListener createCancelListener(@NonNull DataAnalyticsMap map, BaseDialog dialog, String page, int type) {
        if (dialog == null){
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.logDebugWithTag(TAG, "desktop folder dialog click cancel");
                DialogUtil.dismissDialog(dialog);
                map.putKeyValue("type", String.valueOf(2));
                DataAnalyticsReporter.reportEventInternal("00164|010", false, map);
                closePage(page, type);
            }
        };
    }

    @NonNull
    private DialogInterface.OnKeyListener createBackKeyListener(@NonNull DataAnalyticsMap map, String page, int type) {
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Reacts only to the first ACTION_DOWN of the back key, so a held key reports
                // once; returning false leaves the key unconsumed so the dialog's own back
                // handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        keyEvent.getRepeatCount() == 0) {
                    AppLog.logDebugWithTag(TAG, "desktop folder dialog click back");
                    closePage(page, type);
                    map.putKeyValue("type", String.valueOf(2));
                    DataAnalyticsReporter.reportEventInternal("00164|010", false, map);
                }
                return false;
            }
        };
    }

    @NonNull
    private DialogInterface.OnShowListener createShowListener(@NonNull DataAnalyticsMap map) {
        return new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Read-modify-write of a persisted show counter: with no stored value the first
                // show writes 1, and the show time is stored beside it; the event is reported
                // before any "type" key exists.
                int count = PrefsRegistry.getDefaultPrefs().getInt("BACK_DESKTOP_FOLDER_CLOSE_TIMES", 0);
                PrefsRegistry.getDefaultPrefs().putInt("BACK_DESKTOP_FOLDER_CLOSE_TIMES",
                        count + 1);
                PrefsRegistry.getDefaultPrefs().putLong("BACK_DESKTOP_FOLDER_CLOSE_LAST_TIME", System.currentTimeMillis());
                DataAnalyticsReporter.reportEventInternal("00163|010", false, map);
            }
        };
    }

    /**
     * Dismisses, creates the folder, refreshes preloaded desktop data and the blurred folder
     * background, reports "type" = 1, saves the recall time for the status that chose this dialog,
     * then leaves the page.
     */
    private View.OnClickListener createOkListener(@NonNull DataAnalyticsMap map, BaseDialog dialog, String page, int type, int recallType) {
        if (dialog == null){
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
                DesktopFolderHelper.createDesktopFolder(2);
                DesktopFolderPreloadHelper.refreshAllDesktopData();
                WallpaperBlurManager.getInstance().refreshFolderBg();
                map.putKeyValue("type", String.valueOf(1));
                DataAnalyticsReporter.reportEventInternal("00164|010", false, map);
                DesktopFolderCondition.saveRecallTime(recallType);
                AppLog.logDebugWithTag(TAG, "desktop folder dialog click ok");
                closePage(page, type);
            }
        };
    }

    /**
     * Page "055" backs out after a 300 ms delay, launch types 1 and 5 finish the activity, and
     * every other case calls onBackPressed at once.
     */
    private void closePage(String page, int type) {
        if ("055".equals(page)) {
            // 055 页面延迟后再返回
            MainHandlerUtils.postDelayed(() -> {
                // The activity may have been destroyed or begun finishing during the delay, so the
                // back press is skipped then.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }, 300);
        } else if (type == 1 || type == 5) {
            activity.finish();
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Status 3 builds a single title from the recall string with false, 2 from the protocol-agree
     * string with true, and any other status, such as 1, uses the combined folder title.
     */
    public String getDialogMessage(int type){
        String title;
        switch (type) {
            case 3:
                title = DesktopFolderHelper.buildDesktopFolderSingleTitle(activity, R.string.common_desktop_folder_title_recall, false);
                break;
            case 2:
                title = DesktopFolderHelper.buildDesktopFolderSingleTitle(activity, R.string.common_desktop_folder_title_protocol_agree, true);
                break;
            default:
                title = DesktopFolderHelper.buildDesktopFolderTitle(activity, R.string.common_desktop_folder_title);
                break;
        }
        return title;
    }
}
