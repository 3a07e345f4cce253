/*
 * Shows a one-button notice that app downloads are unavailable in the user's country or region, as
 * an activity whose content is a prebuilt dialog window. launchFrom starts it at most once per
 * launching activity and only when CountryBlockHelper agrees. The static currentInstance lets
 * closeActiveInstance finish it from elsewhere. Back or the button finishes it and forces the app
 * to exit, while onStart finishes it quietly once the country is no longer blocked.
 */
package com.vivo.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.CommonDialogBuilder;

import app.analytics4.DataAnalyticsReporter;

public class CountryBlockDialogActivity extends BaseActivity {

    /**
     * Hash code of the activity that last started the dialog, compared in launchFrom to block a
     * repeat launch from the same activity.
     */
    private static int launchedActivityHash;
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the live dialog when one exists.
     */
    private static CountryBlockDialogActivity currentInstance;
    private CommonDialogBuilder dialog = null;

    private void finishWithNotice() {
        finish();
        // Zero animations make the dialog vanish at once before the app exits.
        overridePendingTransition(0, 0);
        LocalActivityManager.getInstance()
                .forceExit("App download is currently not supported in the country/region");
    }

    public static void closeActiveInstance() {
        AppLog.logDebugObjects("CountryBlockDialogActivity", "active close " +
                "CountryBlockDialogActivity,", currentInstance);

        if (currentInstance != null) {
            currentInstance.finish();
        }
    }

    public static void launchFrom(Activity fromActivity) {
        if (fromActivity != null && fromActivity.hashCode() == launchedActivityHash) {
            AppLog.logDebugWithTag("CountryBlockDialogActivity", "current activity has launched " +
                    "block dialog, can't launch again.");
            return;
        }

        if (!CountryBlockHelper.getInstance().shouldShowBlockDialog(fromActivity)) {
            return;
        }

        AppLog.logDebugObjects("CountryBlockDialogActivity", "launch block dialog from " +
                "activity:", fromActivity.getLocalClassName());
        // Stored before starting, so a second call from the same activity returns early; only the
        // most recent launcher is remembered.
        launchedActivityHash = fromActivity.hashCode();
        fromActivity.startActivity(new Intent(fromActivity, CountryBlockDialogActivity.class));
    }

    @Override
    public void onBackPressed() {
        finishWithNotice();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logDebugWithTag("CountryBlockDialogActivity", "onCreate");
        currentInstance = this;
        if (dialog == null) {
            dialog = new CommonDialogBuilder(this);
            dialog.setMessageById(R.string.app_store_no_apply)
                    .setPositiveButton(R.string.i_know, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishWithNotice();
                        }
                    }).createDialog();
        }
        // The dialog's decor view becomes the activity content, and touches outside do not finish
        // it, so only back or the button close it with the exit notice.
        setContentView(dialog.getWindow().getDecorView());
        setFinishOnTouchOutside(false);

        // 00344|010	进入iplimit弹窗可见时触发	展现量	"def:当前ipCountry"
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();

        //国家短码
        map.putKeyValue("ip_country", CountryBlockHelper.getInstance().getBlockCountryCode());
        DataAnalyticsReporter.reportEventInternal("00344|010", false, map);
    }

    @Override
    protected void onDestroy() {
        currentInstance = null;
        AppLog.logDebugWithTag("CountryBlockDialogActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so coming back after the block is lifted closes the dialog
        // without exiting the app.
        if (!CountryBlockHelper.getInstance().isCountryBlocked()) {
            finish();
        }
    }
}
