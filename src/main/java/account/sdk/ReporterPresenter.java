/*
 * Sends one SDK information report for each combination of SDK and account versions. reportOnce
 * first checks that reporting is enabled and that the device uses file-based encryption with the
 * user unlocked. It then reads a SharedPreferences flag keyed by those versions. If the flag is
 * unset, it builds the parameter bundle, starts a ReporterEvent and records the key.
 */
package account.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ThreadPoolExecutor;

public final class ReporterPresenter {
    public final Context context;
    /**
     * Version key built by reportOnce: for example, name 1.0, SDK code 5 and account code 7 give
     * "1.0_5_7". It stays null until a call gets past the encryption and unlock checks.
     */
    public String prefsKey;

    public ReporterPresenter(Context context) {
        this.context = context;
    }

    public final void reportOnce() {
        if (this.context != null && AccountUtils.isReportEnabled()) {
            String cryptoType = RegionInfo.getSystemProperty("ro.crypto.type", "unknown");
            // Only the crypto type "file" goes on; any other value, including the "unknown"
            // default, skips the report.
            boolean isFbe = "file".equals(cryptoType);
            AccountLogger.logDebug("AccountFBEUtils", "isFBE=" + isFbe + ",prop=" + cryptoType);
            if (isFbe && FbeUtils.isUserUnlocked(this.context)) {
                this.prefsKey = new StringBuffer().append(AccountSdkConfig.getInstance().sdkVersionName).append("_").append(AccountSdkConfig.getInstance().sdkVersionCode).append("_").append(AccountSdkConfig.getInstance().accountVersionCode).toString();
                boolean hasReported = false;
                try {
                    // If the read fails, hasReported stays false, so the report is sent again
                    // rather than lost.
                    hasReported = this.context.getSharedPreferences("accountSdk_shared_info", Context.MODE_PRIVATE).getBoolean(this.prefsKey, false);
                } catch (Exception e) {
                    AccountLogger.logError("AccountPreferencesHelper", "getBoolean failed key: " + this.prefsKey);
                }
                AccountLogger.logInfo("ReporterPresenter", "hasReported: " + hasReported);
                if (!hasReported) {
                    Bundle singleParams = new Bundle();
                    singleParams.putString("sdkAppPackage", AccountSdkConfig.getInstance().accountPackage);
                    singleParams.putString("sdkAppVersionName", AccountSdkConfig.getInstance().sdkVersionName);
                    singleParams.putString("sdkAppVersionCode", String.valueOf(AccountSdkConfig.getInstance().sdkVersionCode));
                    singleParams.putString("accountSdkVersionCode", String.valueOf(AccountSdkConfig.getInstance().accountVersionCode));
                    singleParams.putString("passportSdkVersionCode", String.valueOf(SdkProvider.getInstance().getVersionCode()));
                    singleParams.putString("sdkAppIsSystemApp", AccountSdkConfig.getInstance().isSystemApp ? "system" : "non-system");
                    String startTime = String.valueOf(System.currentTimeMillis());
                    // reading the shared executor loads the command executor class
                    ThreadPoolExecutor executor = CommandExecutor.threadPool;
                    AccountLogger.logDebug("CommandExecutor", "reporterEvents");
                    new ReporterEvent(startTime, singleParams).start();
                    // The key is recorded after start() returns. Later calls with the same
                    // versions stop at the check above, while a new version triple gets a fresh
                    // key and a fresh report.
                    AccountPreferencesHelper.setBoolean(this.context, this.prefsKey);
                }
            }
        }
    }
}
