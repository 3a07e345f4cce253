/*
 * Handles a notification tap and closes at once, with no UI of its own. When the special region
 * flag is set, it only initialises the bridge SDK. Otherwise it passes the launching intent to the
 * trampoline helper, with true as the second argument.
 */
package com.vivo.appstore.notify.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.recommend2.BridgeCenter;

import com.vivo.appstore.notify.helper.NotifyTrampolineHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.GeneralUtils;

public class NotifyTrampolineActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        GeneralUtils.ensureExtrasReadable(getIntent());
        super.onCreate(savedInstanceState);
        // In this branch the tap intent is never handed to the helper.
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            BridgeCenter.getAppBridge().initSdk(this);
            finish();
            return;
        }
        AppLog.logDebugObjects("NotifyLog.NotifyTrampolineActivity", "onCreate taskId=", getTaskId());
        NotifyTrampolineHelper.getInstance().dealNotifyClickIntent(getIntent(), true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.logInfo("NotifyLog.NotifyTrampolineActivity", "onDestroy");
    }
}
