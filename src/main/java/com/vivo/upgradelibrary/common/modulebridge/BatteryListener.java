package com.vivo.upgradelibrary.common.modulebridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.upgradelibrary.common.log.Logger;

/** Kept by the bridge while a check waits for the network: logs battery and power changes. */
public final class BatteryListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("BatteryListener", "onReceive " + (intent == null ? null : intent.getAction()));
    }
}
