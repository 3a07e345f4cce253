/*
 * Hosts a WifiTaskAutoDownloadNotifyDialog in its own activity. The static startDialog launches
 * the activity from the application context, and onCreate builds the dialog, ties it to this
 * activity and shows it. When the activity stops, onStop tells WifiTaskAutoDownloadNotifyManager
 * that the notice is no longer showing.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.dialog.WifiTaskAutoDownloadNotifyDialog;
import com.vivo.appstore.manager.WifiTaskAutoDownloadNotifyManager;
import com.vivo.appstore.utils.AppLog;

public class WifiTaskAutoDownloadNotifyDialogActivity extends BaseFragmentActivity {
    /**
     * Set only through setHasReportConfirm and read only by the log line in onStop.
     */
    private boolean mHasReportConfirm = false;
    private static String TAG = "WifiTaskAutoDownloadNotifyDialogActivity";

    /**
     * Returns without launching when the application context is null; the new-task flag is needed
     * because Android refuses a plain activity start from a non-activity context.
     */
    public static void startDialog() {
        Context context = AppStoreApplication.getAppContext();
        if (context == null) {
            AppLog.logDebugWithTag(TAG, "context == null");
            return;
        }
        Intent intent = new Intent(context, WifiTaskAutoDownloadNotifyDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AppLog.logDebugWithTag(TAG, "start activity");
    }

    @Override
    public int getThemeResId() {
        // A fixed theme resource id for the superclass to apply.
        return 2131756452;
    }

    public void setHasReportConfirm() {
        mHasReportConfirm = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logDebugWithTag(TAG, "onCreate");
        WifiTaskAutoDownloadNotifyDialog dialog =
                new WifiTaskAutoDownloadNotifyDialog(this);
        dialog.setActivity(this);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.logDebugWithTag(TAG, "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logDebugObjects(TAG, "onStop mHasReportConfirm", mHasReportConfirm);
        // Cleared in onStop rather than onDestroy, so the showing flag drops as soon as the
        // dialog's activity leaves the screen.
        WifiTaskAutoDownloadNotifyManager.getInstance().setShowing(false);
    }

}
