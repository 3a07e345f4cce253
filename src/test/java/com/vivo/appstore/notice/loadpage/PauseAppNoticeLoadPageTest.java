package com.vivo.appstore.notice.loadpage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.ScreenTexts;
import com.vivo.appstore.notify.notifymanager.DownloadPauseNotifyManager;
import com.vivo.ic.dm.Downloads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.download.DownloadUris;
import app.prefs.PrefsRegistry;

/** Two downloads paused by the user: the paused-download notice lands on their list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseAppNoticeLoadPageTest {

    @Test
    public void downloadPauseNoticeOpensPausedList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsRegistry.getDefaultPrefs().putString("STATUS_NOTICE_ALLOW_TIME", "0:00-23:59");
        for (String[] a : new String[][]{{"com.example.cleanbox", "Clean Box"}, {"com.example.photolab", "Photo Lab"}}) {
            ContentValues row = new ContentValues();
            row.put("package_name", a[0]);
            row.put("package_title", a[1]);
            row.put("package_status", 10);
            row.put("icon_url", System.getProperty("appstore.server") + "/icon/" + a[0] + ".png");
            app.getContentResolver().insert(DownloadUris.DOWNLOADED_URI, row);
            ContentValues task = new ContentValues();
            task.put("package_name", a[0]);
            task.put("extra_one", "1000");
            task.put("status", 193);
            app.getContentResolver().insert(Downloads.Column.CONTENT_URI, task);
        }
        DownloadPauseNotifyManager.Companion.getInstance().showNotify("110");
        Intent land = NoticeLoadPageTest.tapNotice(app, PauseAppNoticeLoadPageActivity.class);
        assertEquals(PauseAppNoticeLoadPageActivity.class.getName(), land.getComponent().getClassName());
        PauseAppNoticeLoadPageActivity page =
                Robolectric.buildActivity(PauseAppNoticeLoadPageActivity.class, land).setup().get();
        String texts = ScreenTexts.waitForText(page.findViewById(R.id.recycler_view), "Photo Lab");
        assertEquals(texts, 2, page.appList.size());
    }
}
