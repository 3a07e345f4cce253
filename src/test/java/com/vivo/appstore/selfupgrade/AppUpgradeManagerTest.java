package com.vivo.appstore.selfupgrade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.vivo.appstore.service.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The silent-update alarm makes the store check its own version and notify the newer one. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeManagerTest {

    @After
    public void tearDown() {
        System.clearProperty("appstore.selfupgrade.versionCode");
    }

    @Test
    public void alarmCheckNotifiesNewStoreVersion() throws Exception {
        // the stand-in server offers a newer store version
        System.setProperty("appstore.selfupgrade.versionCode", "99999999");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
                service.onBind(new Intent(app, UpdateService.class)));
        // the phone has been up longer than the silent check's one-minute spacing
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        // the alarm that AlarmScheduler sets for the silent update fires
        app.sendBroadcast(new Intent("com.vivo.appstore.action.ACTION_SILENT_UPDATE_BY_ALARM")
                .setPackage(app.getPackageName()));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        boolean upgrade = false;
        for (int i = 0; i < 1500 && !upgrade; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                upgrade |= "The store has a new version".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            }
        }
        assertTrue("an upgrade notification is posted", upgrade);
    }
}
