/*
 * Shows the privacy agreement dialog in front of another screen and, once the user agrees,
 * forwards to that screen. The static start methods store the target intent (and optionally push
 * launch data) in static fields, then launch this activity. onCreate reads the stored intent to
 * decide whether it runs for a result, shows the dialog and registers itself with
 * LocalActivityManager. Agreeing goes through dealAgree, which records consent and then either
 * returns RESULT_OK or rebuilds and starts the stored intent. Disagreeing reports the choice and
 * finishes all tracked activities.
 */
package com.vivo.appstore.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.common.PrivacyAgreementDialog;
import app.common.PrivacyUtils;

import com.torviria.core.utils.VRomStyleUtils;
import com.vivo.appstore.activity.BaseFragmentActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.manager.AgreementManager;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.utils.AppLog;

import ixvira.LaunchIntentParseData;

import app.analytics4.AppStoreStartReporter;
import app.analytics4.DataAnalyticsReporter;

import app.notify5.NotifyUtils;

public class PrivacyAgreementActivity extends BaseFragmentActivity {

    private PrivacyAgreementDialog privacyDialog;
    /**
     * Static so the values pass from the static starters, which have no instance, to the new
     * activity; nothing here clears them, so each launch overwrites the previous one.
     */
    private static LaunchIntentParseData pendingPushInfo;
    private static Intent pendingIntent;
    private boolean isActivityForResult;

    /**
     * Returns quietly on a null activity or intent, leaving pendingIntent as it was.
     */
    public static void startPrivacyAgreementActivity(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        AppLog.logDebugObjects("PrivacyAgreementActivity", "startPrivacyAgreementActivity", activity,
                 " Component:", intent.getComponent(), " Extras:", intent.getExtras());
        pendingIntent = intent;
        Intent privacyAgreementIntent = new Intent(activity, PrivacyAgreementActivity.class);
        activity.startActivity(privacyAgreementIntent);
    }

    /**
     * pushInfo is stored before the callee's null checks, so it is kept even when nothing is
     * launched. The intent must be non-null on the result path because putExtra is called on it
     * directly.
     */
    public static void startPrivacyAgreementWithPush(Activity activity, Intent intent,
            LaunchIntentParseData pushInfo, boolean isActivityForResult) {
        pendingPushInfo = pushInfo;
        if (isActivityForResult) {
            // The extra travels inside pendingIntent so onCreate can read it back and take the
            // result-returning path.
            intent.putExtra("activity_for_result", true);
            startPrivacyAgreementForResult(activity, intent);
        } else {
            startPrivacyAgreementActivity(activity, intent);
        }
    }

    public static void startPrivacyAgreementForResult(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        AppLog.logDebugObjects("PrivacyAgreementActivity", "startPrivacyAgreementActivity", activity,
                " Component:", intent.getComponent(), " Extras:", intent.getExtras());
        pendingIntent = intent;
        Intent privacyAgreementIntent = new Intent(activity, PrivacyAgreementActivity.class);
        activity.startActivityForResult(privacyAgreementIntent, 1001);
    }

    @Override
    public int getThemeResId() {
        return 2131755030;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK runs the agree path; result code 10 reports choice "2", the same value the
        // disagree button sends, which also finishes all tracked activities.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                dealAgree();
            } else if (resultCode == 10) {
                reportPrivacyChoice("2");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492919);
        WindowUtil.applyDefaultBarColors(this);
        showPrivacyDialog();
        // Without a stored intent isActivityForResult stays false, so the finishAll branch runs.
        if (pendingIntent != null) {
            isActivityForResult = pendingIntent.getBooleanExtra("activity_for_result", false);
        }
        AppLog.logDebugObjects("PrivacyAgreementActivity", "onCreate mIsActivityForResult", isActivityForResult);
        // Outside result mode every other tracked activity is closed first; this activity is
        // pushed afterwards so finishAll does not close it.
        if (!isActivityForResult) {
            LocalActivityManager.getInstance().finishAll();
        }
        LocalActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalActivityManager.getInstance().popActivity(this);
    }

    private void dealAgree() {
        // Both statuses are sent as -1 when the dialog was never created.
        int recommendStatus = -1;
        int customStatus = -1;
        if (privacyDialog != null) {
            privacyDialog.dismiss();
            recommendStatus = privacyDialog.getRecommendStatus();
            customStatus = privacyDialog.getCustomStatus();
            privacyDialog.reportSwitchStatus();
        }
        PrivacyUtils.agreeAndReport("0", false, recommendStatus, customStatus);
        // In result mode the caller handles navigation, so the stored intent is not started.
        if (isActivityForResult) {
            AppLog.logDebugObjects("PrivacyAgreementActivity", "dealAgree", "setResult");
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (pendingIntent != null) {
            Intent mainIntent = new Intent();
            AppLog.logDebugObjects("PrivacyAgreementActivity", "dealAgree--Component:", pendingIntent.getComponent(),
                    ", Action:", pendingIntent.getAction());
            // Component and action are copied only when present, and with both missing the target
            // falls back to MainTabActivity. The stored extras are copied in every case. With no
            // stored intent the activity stays open after agreeing.
            if (pendingIntent.getComponent() != null) {
                mainIntent.setComponent(pendingIntent.getComponent());
            }
            if (pendingIntent.getAction() != null) {
                mainIntent.setAction(pendingIntent.getAction());
            }
            if (pendingIntent.getComponent() == null && pendingIntent.getAction() == null) {
                mainIntent = new Intent(this, MainTabActivity.class);
            }
            mainIntent.putExtras(pendingIntent);
            AppLog.logDebugObjects("PrivacyAgreementActivity", "dealAgree", mainIntent.getExtras());
            startActivity(mainIntent);
            finish();
        }
    }

    private void showPrivacyDialog() {
        // The dialog and its listeners are built once and reused if this method runs again.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyAgreementDialog(this,
                    AgreementManager.getInstance().isDisagreeSwitchOn());
            privacyDialog.setDisagreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    privacyDialog.dismiss();
                    // The clicked view's tag picks the reported choice: "disagree" sends "2",
                    // anything else sends "3".
                    if ("disagree".equals(view.getTag())) {
                        reportPrivacyChoice("2");
                    } else {
                        reportPrivacyChoice("3");
                    }
                }
            }).setAgreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    privacyDialog.dismiss();
                    dealAgree();
                    // The push-start report reads only the static fields, so it still works after
                    // dealAgree has called finish.
                    reportPushClick();
                    DataAnalyticsReporter.reportChooseEvent("1", "1", privacyDialog.getRecommendStatus());
                }
            });
            privacyDialog.bindActivity(this);
        }
        // The dialog sits at the bottom for the style isRom16Style detects and is centered
        // otherwise.
        if (VRomStyleUtils.isRom16Style(this)) {
            DialogUtil.showBottomDialog(privacyDialog);
        } else {
            DialogUtil.showCenterDialog(privacyDialog);
        }
    }

    private void reportPrivacyChoice(String result) {
        DataAnalyticsReporter.reportChooseEvent(result, "1", privacyDialog.getRecommendStatus());
        LocalActivityManager.getInstance().finishAll();
    }

    private void reportPushClick() {
        // Both the push data and the stored intent are needed; a plain launch without push data
        // reports nothing.
        if (pendingPushInfo == null || pendingIntent == null) {
            return;
        }
        AppStoreStartReporter.reportStartWithParams(pendingPushInfo.jumpType, pendingPushInfo.reportContent,
                null, pendingPushInfo.toPage, pendingPushInfo.externalCallPkgName,
                pendingIntent.getStringExtra("push_type"), NotifyUtils.getNoticeType(pendingIntent));
    }
}
