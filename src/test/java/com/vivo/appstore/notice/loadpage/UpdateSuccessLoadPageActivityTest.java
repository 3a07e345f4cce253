package com.vivo.appstore.notice.loadpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.ScreenTexts;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.download.DownloadUris;

/** The update-success notice for several apps carries them to its landing page, which lists them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateSuccessLoadPageActivityTest {

    @Test
    public void updateSuccessNoticeOpensItsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String[] a : new String[][]{{"com.example.cleanbox", "Clean Box"}, {"com.example.photolab", "Photo Lab"}}) {
            // an update the store found, now installed
            ContentValues row = new ContentValues();
            row.put("package_name", a[0]);
            row.put("package_title", a[1]);
            row.put("new_feature", "Faster start");
            app.getContentResolver().insert(DownloadUris.UPDATE_URI, row);
            PackageInfo pi = new PackageInfo();
            pi.packageName = a[0];
            shadowOf(app.getPackageManager()).installPackage(pi);
            BaseAppInfo info = new BaseAppInfo();
            info.setAppPkgName(a[0]);
            info.setAppTitle(a[1]);
            info.setAppIconUrl(System.getProperty("appstore.server") + "/icon/" + a[0] + ".png");
            AppStoreNotificationManager.getInstance().showAppInfoNotify(info);
            NoticeLoadPageTest.noticeUp(app);
        }
        Intent land = NoticeLoadPageTest.tapNotice(app, UpdateSuccessLoadPageActivity.class);
        assertEquals(UpdateSuccessLoadPageActivity.class.getName(), land.getComponent().getClassName());
        UpdateSuccessLoadPageActivity page =
                Robolectric.buildActivity(UpdateSuccessLoadPageActivity.class, land).setup().get();
        String texts = ScreenTexts.waitForText(page.findViewById(R.id.recycler_view), "Photo Lab");
        assertTrue(texts, texts.contains("Clean Box") && texts.contains("Photo Lab"));
    }
}
