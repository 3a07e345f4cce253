package com.vivo.appstore.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vivo.appstore.activity.AppDetailActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J17: an app push that the push SDK delivers becomes the store's own notification. */
// Native graphics: the sandbox of the tests that run the whole app (as StartApp), apart from the
// plain-Application tests, so the app's process-wide state does not meet theirs.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushMessageReceiverImplTest {

    @Test
    public void appPushArrivalShowsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE")
                .putExtra("push_event", "notification_arrived")
                .putExtra("msg_id", 77L)
                .putExtra("title", "Clean Box")
                .putExtra("content", "Try the new Clean Box")
                .putExtra("skip_content", "{\"type\":\"3\",\"info\":\"{\\\"appId\\\":\\\"1005\\\","
                        + "\\\"packageName\\\":\\\"com.example.cleanbox\\\",\\\"versionCode\\\":\\\"34\\\"}\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 600 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // its tap opens the app's detail page
        assertEquals(AppDetailActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
