/*
 * Holds the country-block code and decides whether the block dialog should appear over a given
 * activity. The code is read once from the default prefs when the singleton is created. A
 * non-empty code means blocked. setBlockCountryCode changes only the in-memory value. The static
 * showBlockDialog shows a dialog whose exit button or back key finishes the activity, and
 * jumpToLaunchActivity reopens the launch screen.
 */
package com.vivo.appstore.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.analytics4.DataAnalyticsReporter;
import app.common.PrivacyUtils;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppBootGuideActivity;
import com.vivo.appstore.activity.CountryBlockDialogActivity;
import com.vivo.appstore.activity.LaunchActivity;
import com.vivo.appstore.activity.PrivacyPoliceDialogActivity;
import com.vivo.appstore.desktopfolder.DesktopFolderBaseActivity;
import com.vivo.appstore.brarerix.BrareRixLandingActivity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.view.CommonDialogBuilder;

public class CountryBlockHelper {
    private static final SingletonHolder<CountryBlockHelper> sHolder
            = new SingletonHolder<CountryBlockHelper>() {
        @Override
        protected CountryBlockHelper newInstance() {
            return new CountryBlockHelper();
        }
    };

    private CountryBlockHelper() {
    }

    public static CountryBlockHelper getInstance() {
        return sHolder.getInstance();
    }

    /**
     * The value is read once at creation. A missing key yields null, which isCountryBlocked treats
     * as not blocked.
     */
    private String blockCountryCode = PrefsRegistry.getDefaultPrefs()
            .getString("KEY_BLOCK_COUNTRY_CODE", null);

    public static void jumpToLaunchActivity(Context context) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, LaunchActivity.class);
            //清除上面的所有Activity
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            AppLog.logError("CountryBlockHelper",
                    "jump2LaunchActivity> context is not ActivityContext");
        }
    }

    public static void showBlockDialog(final Activity activity) {
        CommonDialogBuilder commonDialogBuilder = new CommonDialogBuilder(activity);
        String message = ColorUtils2.getFormattedString(R.string.country_block_message,
                ColorUtils2.getStringById(R.string.gc_product_name));
        // The exit button and the back key both dismiss the dialog and finish the activity behind
        // it.
        commonDialogBuilder.setMessage(message)
                .setPositiveButton(R.string.exit, view -> {
                    commonDialogBuilder.dismiss();
                    activity.finish();
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            commonDialogBuilder.dismiss();
                            activity.finish();
                        }
                        // Returning false leaves the key event unconsumed, so the dialog's own key
                        // handling still runs after the activity is told to finish.
                        return false;
                    }
                });
        commonDialogBuilder.createDialog();
        // Outside touches do not close the dialog, so only the exit button or back can close it.
        commonDialogBuilder.setCanceledOnTouchOutside(false);
        DialogUtil.showCenterDialog(commonDialogBuilder);
        // 弹窗展现埋点
        DataAnalyticsReporter.reportUserExperienceIntercept("132|001|02|010",
                false, null);
    }

    /**
     * The checks run in order and return true only when the app is blocked, the activity is not a
     * guide or authorization screen, a desktop-folder screen has no pending privacy prompt, and
     * the app is in the foreground.
     */
    public boolean shouldShowBlockDialog(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (!isCountryBlocked()) {
            return false;
        }

        if (activity instanceof CountryBlockDialogActivity
                || activity instanceof LaunchActivity
                || activity instanceof AppBootGuideActivity
                || activity instanceof PrivacyPoliceDialogActivity
                || activity instanceof BrareRixLandingActivity) {
            // 引导和授权页面不弹窗
            return false;
        }

        if (activity instanceof DesktopFolderBaseActivity
                && PrivacyUtils.isNeedShowDesktopPrivacy()) {
            // desktop Activity隐私声明弹框显示，不弹窗
            return false;
        }

        if (FrontBackgroundStatusManager.getInstance().isInBackground()) {
            AppLog.logDebugWithTag("CountryBlockHelper", "appstore isn't front");
            return false;
        }

        return true;
    }

    public String getBlockCountryCode() {
        return blockCountryCode;
    }

    /**
     * null and "" both count as not blocked.
     */
    public boolean isCountryBlocked() {
        return !TextUtils.isEmpty(blockCountryCode);
    }

    public void setBlockCountryCode(String blockCountryCode) {
        this.blockCountryCode = blockCountryCode;
    }
}
