package com.vivo.appstore.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.CommonPushCacheHelper;
import com.vivo.appstore.notify.model.jsondata.TopNoticeInfo;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.ResponseRecommend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.cache2.AppStoreCacheManager;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;
import updatenotice.UpdateNoticeRecorder;

/** An app push that the push SDK delivers becomes the store's own notification. */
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

    /** A game push (type 6) becomes the store's notification too, which opens the game's page. */
    @Test
    public void gamePushArrivalShowsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE")
                .putExtra("push_event", "notification_arrived")
                .putExtra("msg_id", 78L)
                .putExtra("title", "Block Jam")
                .putExtra("content", "Block Jam is out")
                .putExtra("skip_content", "{\"type\":\"6\",\"info\":\"{\\\"gameId\\\":\\\"12\\\","
                        + "\\\"packageName\\\":\\\"com.example.blockjam\\\"}\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 600 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(AppDetailActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * A cache push stores each category's modules; when a later answer holds no app modules, the
     * app category's stored cache is deleted, so its old modules are not shown again.
     */
    @Test
    public void cachePushWithoutAppModulesDeletesTheAppCache() throws Exception {
        String key = RecommendUtil.getCategoryCacheFileName(1);
        AppStoreCacheManager caches = AppStoreCacheManager.getInstance();
        ResponseRecommend<RecommendOuterEntity> answer = new ResponseRecommend<>();
        answer.value = new RecommendOuterEntity();
        RecommendInnerEntity module = new RecommendInnerEntity();
        module.apps = new ArrayList<>(Collections.singletonList(new AppInfo()));
        module.apps.get(0).packageName = "com.example.notes";
        CommonPushCacheHelper.getInstance().addRecommendCategory(answer, new ArrayList<>(Collections.singletonList(module)), 1);
        for (int i = 0; i < 600 && !caches.checkCacheData(key, null, 3600000L).fresh; i++) {
            Thread.sleep(100);
        }
        assertTrue(caches.checkCacheData(key, null, 3600000L).fresh);

        CommonPushCacheHelper.getInstance().addRecommendCategory(answer, new ArrayList<>(), 1);
        assertFalse(caches.checkCacheData(key, null, 3600000L).fresh);
    }

    /**
     * An update push (type 13) inside the notice interval waits for it. One that waits while the
     * notices are switched off is dropped, and a later push sends its notice when the interval is
     * over.
     */
    @Test
    public void updatePushAfterDroppedOneIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        installed.versionCode = 3;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(installed);
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        prefs.putString("KEY_UPDATE_NOTICE_TIME", "00:00-12:00,12:00-00:00");
        // a notice was just sent, so the next ones wait out the 30-minute interval
        prefs.putLong("KEY_UPDATE_NOTICE_SEND_TIME", System.currentTimeMillis());
        Intent push = new Intent("com.vivo.pushclient.action.RECEIVE")
                .putExtra("push_event", "transmission")
                .putExtra("message", "{\"type\":13,\"packageName\":\"com.example.notes\",\"versionCode\":5}");

        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        prefs.putInt("KEY_UPDATE_NOTICE_SWITCH", 0);
        waitOutInterval();
        prefs.putInt("KEY_UPDATE_NOTICE_SWITCH", 1);

        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        waitOutInterval();

        TopNoticeInfo sent = UpdateNoticeRecorder.getInstance().loadTopNoticeInfo();
        assertNotNull("no update notice sent", sent);
        assertTrue(sent.mPackageNames.contains("com.example.notes"));
    }

    /** Moves the clock past the interval and waits until the notice thread has run what was due. */
    private static void waitOutInterval() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        CountDownLatch done = new CountDownLatch(1);
        VThreadManager.getInstance().post(done::countDown, "store_thread_notice");
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }
}
