package com.vivo.appstore.notice.loadpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.ScreenTexts;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.activity.NotifyTrampolineActivity;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.download.DownloadUris;

/** The install-success notice for several apps opens its landing page, which lists them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeLoadPageTest {

    /** An app the store installed: its download row ends in status 4, then the installer notifies. */
    private static void installed(Application app, String pkg, String title, int id) {
        ContentValues row = new ContentValues();
        row.put("package_name", pkg);
        row.put("package_title", title);
        row.put("package_id", id);
        row.put("package_status", 4);
        app.getContentResolver().insert(DownloadUris.DOWNLOADED_URI, row);
        BaseAppInfo info = new BaseAppInfo();
        info.setAppId(id);
        info.setAppPkgName(pkg);
        info.setAppTitle(title);
        info.setAppIconUrl(System.getProperty("appstore.server") + "/icon/" + pkg + ".png");
        AppStoreNotificationManager.getInstance().showTaskNotify(info);
    }

    /** Waits for a notice to be up: the next app ends after it, as one install follows another. */
    static void noticeUp(Application app) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 600 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
        }
    }

    /** Taps the notice shown: its intent goes to the trampoline, which starts the landing page. */
    static Intent tapNotice(Application app, Class<?> landPage) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent click = null;
        // the notice for one app lands on its detail; it is replaced once the second app is in
        for (int i = 0; i < 600 && (click == null || !landPage.getName().equals(click.getStringExtra("land_page"))); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                click = n.contentIntent != null ? shadowOf(n.contentIntent).getSavedIntent() : click;
            }
        }
        Robolectric.buildActivity(NotifyTrampolineActivity.class, click).create();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void installSuccessNoticeOpensItsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installed(app, "com.example.cleanbox", "Clean Box", 1005);
        noticeUp(app);
        installed(app, "com.example.photolab", "Photo Lab", 1006);
        Intent land = tapNotice(app, InstallSuccessLoadPageActivity.class);
        assertEquals(InstallSuccessLoadPageActivity.class.getName(), land.getComponent().getClassName());
        InstallSuccessLoadPageActivity page =
                Robolectric.buildActivity(InstallSuccessLoadPageActivity.class, land).setup().get();
        String texts = ScreenTexts.waitForText(page.findViewById(R.id.recycler_view), "Photo Lab");
        assertTrue(texts, texts.contains("Clean Box") && texts.contains("Photo Lab"));
    }
}
