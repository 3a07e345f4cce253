/*
 * Handles taps on notifications that open a landing page. In special-region mode it only
 * initializes the app bridge SDK and stops itself. Otherwise it drops intents that are null or
 * have an empty action, and taps that come too fast after the previous one. Every remaining intent
 * is passed to NotifyTrampolineHelper with false as the second argument.
 */
package com.vivo.appstore.notify.service;

import android.content.Intent;
import android.text.TextUtils;

import com.vivo.appstore.manager.TimeAntiShakeStrategy;
import com.vivo.appstore.notify.helper.NotifyTrampolineHelper;
import com.vivo.appstore.service.BindIntentService;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;

import app.recommend2.BridgeCenter;

public class NotifyClickLandPageService extends BindIntentService {
    private static final String TAG = "NotifyLog.NotifyClickLandPageService";

    public NotifyClickLandPageService() {
        this(TAG);
    }

    public NotifyClickLandPageService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This check runs before the null-intent check, so in special-region mode even a null
        // intent leads to SDK init and stopSelf.
        if (CountryCodeUtil.INSTANCE.isSpecialRegionEnabled()) {
            BridgeCenter.getAppBridge().initSdk(this);
            stopSelf();
            return;
        }
        if (intent == null) {
            AppLog.logInfo(TAG, "onHandleIntent intent or action is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            AppLog.logInfo(TAG, "onHandleIntent intent or action is null");
            return;
        }
        // A tap inside the 500 ms window that isWithinInterval checks with argument 2 counts as a
        // fast click and is ignored.
        if (TimeAntiShakeStrategy.Companion.getInstance()
                .isWithinInterval(2, 500L)) {
            AppLog.logInfo(TAG, "onHandleIntent this is FastClick");
            return;
        }
        AppLog.logInfoObjects(TAG, "onHandleIntent action=", action);
        NotifyTrampolineHelper.getInstance().dealNotifyClickIntent(intent, false);
    }
}
