package com.vivo.appstore.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.vivo.appstore.utils.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The system log switch broadcast turns the app's debug log on and off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBKLogChangeReceiverTest {
    @Test
    public void logSwitchFollowsTheBroadcast() {
        BBKLogChangeReceiver receiver = new BBKLogChangeReceiver();
        Intent on = new Intent("android.vivo.bbklog.action.CHANGED").putExtra("adblog_status", "on");
        receiver.onReceive(RuntimeEnvironment.getApplication(), on);
        assertTrue(AppLog.logEnabled);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("android.vivo.bbklog.action.CHANGED"));
        assertFalse(AppLog.logEnabled);
    }
}
