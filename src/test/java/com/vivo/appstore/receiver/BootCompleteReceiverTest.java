package com.vivo.appstore.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.appstore.activity.AppBootGuideActivity;
import com.vivo.appstore.notify.activity.NotifyTrampolineActivity;
import com.vivo.appstore.service.CompleteBootService;

import java.time.Duration;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * After boot the receiver binds CompleteBootService; on a provisioned device the store posts
 * the "new phone" notice (type 2), whose tap opens the boot guide.
 */
// Native graphics: the sandbox of the tests that run the whole app (as StartApp), apart from the
// plain-Application tests, so the app's process-wide state does not meet theirs.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        for (int i = 0; i < 600 && boot(nm) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // posted under the id that the store keeps, so that opening the store takes it away
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        for (int i = 0; i < 600 && !prefs.contains("LAST_BOOT_COMPLETE_NOTIFY_ID"); i++) {
            Thread.sleep(100);
        }
        assertSame(boot(nm), shadowOf(nm).getNotification(prefs.getInt("LAST_BOOT_COMPLETE_NOTIFY_ID", -1)));
        // a tap goes through the trampoline to the notice's landing page
        boot(nm).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(NotifyTrampolineActivity.class, tap).setup().pause().stop().destroy();
        assertEquals(AppBootGuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static Notification boot(NotificationManager nm) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.extras.getInt("notice_type") == 2 && n.contentIntent != null) {
                return n;
            }
        }
        return null;
    }
}
