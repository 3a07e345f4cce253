package com.vivo.appstore.receiver;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import com.vivo.appstore.service.CompleteBootService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J23: the store reacts to system broadcasts with no screen: boot ends in the boot notice. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventReceiversTest {

    @Test
    public void bootCompletedPostsBootNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        bindable(app, CompleteBootService.class);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; shadowOf(notices).getAllNotifications().isEmpty() && i < 200; i++) {
            Thread.sleep(20);
            // the boot notice waits 2 s on its own thread: the clock moves on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(shadowOf(notices).getAllNotifications().isEmpty());
    }

    /** As the system does on bindService: the service is created and hands out its binder. */
    private static void bindable(Application app, Class<? extends Service> cls) {
        Service service = Robolectric.buildService(cls).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls),
                service.onBind(new Intent(app, cls)));
    }
}
