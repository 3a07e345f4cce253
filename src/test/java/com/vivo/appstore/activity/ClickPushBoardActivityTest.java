package com.vivo.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A board push (type 5) shows the store's notification; its tap opens the push's link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClickPushBoardActivityTest {

    @Test
    public void boardPushClickOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE")
                .putExtra("push_event", "notification_arrived")
                .putExtra("msg_id", 78L)
                .putExtra("title", "Clean Box")
                .putExtra("content", "Try the new Clean Box")
                .putExtra("skip_content", "{\"type\":\"5\",\"info\":\"{\\\"packageName\\\":\\\"com.example.cleanbox\\\","
                        + "\\\"url\\\":\\\"vivoMarket://details?package_name=com.example.cleanbox\\\"}\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent click = null;
        for (int i = 0; i < 600 && click == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (n.contentIntent != null) {
                    click = shadowOf(n.contentIntent).getSavedIntent();
                }
            }
        }
        assertEquals(ClickPushBoardActivity.class.getName(), click.getComponent().getClassName());
        Robolectric.buildActivity(ClickPushBoardActivity.class, click).create();
        assertEquals(AppDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
