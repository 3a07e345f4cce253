package com.vivo.appstore.receiver;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import android.provider.Settings;

import com.vivo.appstore.service.CompleteBootService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J12: after boot the receiver binds CompleteBootService; on a provisioned device the store posts
 * the "new phone" notification that leads to the boot guide.
 */
@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {

    @Test
    public void bootCompletedPostsBootGuideNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        CompleteBootService service = Robolectric.buildService(CompleteBootService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CompleteBootService.class), service.onBind(null));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
