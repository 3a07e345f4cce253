/*
 * Reports completed device setup to CompleteBootManager with code "100". If
 * Settings.Global.DEVICE_PROVISIONED is already set when an intent is handled, it notifies at
 * once. If not, it registers a ContentObserver on that setting that notifies and unregisters
 * itself once the device is provisioned. The service unbinds after registering, and the observer
 * stays registered on the application context's resolver.
 */
package com.vivo.appstore.service;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.ConfigRequestManager;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.manager.CompleteBootManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SettingsGlobalUtil;

public class CompleteBootService extends BindIntentService {
    /**
     * Kept in a field so the observer can unregister itself from inside onChange.
     */
    private ContentObserver mDeviceProvisionedObserver;

    public CompleteBootService() {
        super("CompleteBootService");
    }

    @Override
    protected void onHandleIntent(Intent mIntent) {
        AppLog.logInfoObjects("AppStore.CompleteBootService", mIntent);
        // A null intent returns without checking and without unbinding.
        if (mIntent == null) {
            return;
        }
        checkCompleteBoot(AppStoreApplication.getAppContext());
        BindServiceManager.getInstance().unbindCompleteBootService(this);
    }

    private void checkCompleteBoot(final Context context) {
        AppLog.logInfo("AppStore.CompleteBootService", "judgeCompleteBoot");
        boolean isHasCompleteBoot = ConfigRequestManager.isDeviceProvisioned(context);
        if (isHasCompleteBoot) {
            AppLog.logInfo("AppStore.CompleteBootService", "hasCompleteBoot");
            CompleteBootManager.notifyCompleteBoot("100");
            return;
        }

        Uri uri = SettingsGlobalUtil.getGlobalUri(Settings.Global.DEVICE_PROVISIONED);
        // A null Handler means onChange is not posted to any particular looper thread.
        mDeviceProvisionedObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                AppLog.logInfo("AppStore.CompleteBootService", "onChange");
                boolean hasCompleteBootInner = ConfigRequestManager.isDeviceProvisioned(context);
                // Change events that arrive while still unprovisioned are ignored and the observer
                // stays registered. The first provisioned event notifies once and removes the
                // observer.
                if (hasCompleteBootInner) {
                    CompleteBootManager.notifyCompleteBoot("100");
                    context.getContentResolver().unregisterContentObserver(mDeviceProvisionedObserver);
                }
            }
        };
        AppLog.logInfo("AppStore.CompleteBootService", "registerContentObserver");
        // notifyForDescendants is true, so changes under the setting's URI also trigger onChange.
        context.getContentResolver().registerContentObserver(uri, true, mDeviceProvisionedObserver);
    }
}
