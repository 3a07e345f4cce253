package com.vivo.appstore.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.vivo.appstore.notify.manager.NotifyChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config.AppContext;
import app.notify.condition.ConditionChain;
import app.notify.condition.NotifyChannelSwitchCondition;

/** The notice channels made at start, and a channel the user blocked stops its notices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyChannelTest {

    @Test
    public void channelsCreatedAndBlockedChannelFailsTheChain() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
        NotifyChannelManager.getInstance().createAllChannels();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("channel_id_6_app_update"));
        assertNotNull(nm.getNotificationChannel("channel_id_7_suspension"));

        assertEquals(0, ConditionChain.create()
                .addCondition(new NotifyChannelSwitchCondition("channel_id_6_app_update"))
                .checkConditions("test"));

        nm.createNotificationChannel(new NotificationChannel("blocked", "blocked",
                NotificationManager.IMPORTANCE_NONE));
        assertEquals(1004, ConditionChain.create()
                .addCondition(new NotifyChannelSwitchCondition("channel_id_6_app_update"))
                .addCondition(new NotifyChannelSwitchCondition("blocked"))
                .checkConditions("test"));
    }
}
