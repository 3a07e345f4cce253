/*
 * Runs the same steps for any broadcast it gets, since the action is only logged. In order, it
 * marks the auto-update check status true on the application context and starts the complete-boot
 * service with the intent. It then fires uniform trigger 33 and preloads the boot-guide model.
 */
package com.vivo.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.appstore.autoupdate.AutoUpdateHelper;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.model.AppBootGuideModel;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppLog;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo("AppStore.BootCompleteReceiver", intent.toString());
        AutoUpdateHelper.updateCheckStatus(context.getApplicationContext(), true);
        BindServiceManager.getInstance().startCompleteBootService(context, intent);
        UniformTriggerManager.getInstance().trigger(
                new BaseTriggerType(33));
        AppBootGuideModel appBootGuideModel = new AppBootGuideModel();
        appBootGuideModel.preload(context);
    }
}
