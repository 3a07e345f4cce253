package com.vivo.appstore.downloadinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import com.vivo.appstore.R;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A system app on the allow list binds the download service and asks for a package; the
 * store looks it up on the server, queues the download, answers the caller, and the download
 * shows in the download-state provider. A caller off the list gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRemoteServiceTest {
    private static final String PKG = "com.example.flashnotes";

    @Test
    public void allowedSystemCallerCreatesDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppstoreService service = bind(app, "com.vivo.browser", 10123);
        AtomicReference<DownloadPackageData> result = new AtomicReference<>();
        service.requestCreateResult(PKG, callback(result));
        waitFor(result);
        assertEquals(PKG, result.get().packageName);
        assertTrue("status " + result.get().statusCode, result.get().statusCode != -10);

        // a remote download asks the user first: the store's agreement dialog, agreed to
        Intent ask = null;
        for (int i = 0; ask == null && i < 1200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            ask = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no confirmation asked", ask);
        assertEquals(DownloadInterceptorDialogActivity.class.getName(), ask.getComponent().getClassName());
        // (the dialog's window, a root of its own, is the activity's content)
        android.view.ViewGroup content = Robolectric.buildActivity(DownloadInterceptorDialogActivity.class, ask)
                .setup().get().findViewById(android.R.id.content);
        content.getChildAt(0).findViewById(R.id.btn_agree).performClick();

        // the download is queued on the download thread; its row then shows in the provider
        int count = 0;
        for (int i = 0; count == 0 && i < 600; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor rows = app.getContentResolver().query(
                    Uri.parse("content://com.vivo.appstore.download/downloaded_package"),
                    null, "package_name=?", new String[] {PKG}, null)) {
                count = rows.getCount();
            }
        }
        assertEquals(1, count);
    }

    @Test
    public void statusTextsNameTheDownloadState() {
        // the texts that the callbacks and the rows handed to the calling app carry (getStatusText names them by number)
        assertEquals("Downloading", DownloadServiceManager.getStatusText(1));
        assertEquals("Installing", DownloadServiceManager.getStatusText(2));
        assertEquals("Waiting to install", DownloadServiceManager.getStatusText(11));
    }

    @Test
    public void callerOffTheAllowListIsIgnored() throws Exception {
        AppstoreService service = bind(RuntimeEnvironment.getApplication(), "com.example.other", 10124);
        AtomicReference<DownloadPackageData> result = new AtomicReference<>();
        service.requestCreateResult(PKG, callback(result));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result.get());
    }

    /** The calling app as the system sees it: a system package with its own uid. */
    private static AppstoreService bind(Application app, String caller, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = caller;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = caller;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setNameForUid(uid, caller);
        ShadowBinder.setCallingUid(uid);
        DownloadRemoteService remote = Robolectric.buildService(DownloadRemoteService.class).create().get();
        // in the caller's process the binder's local interface: the service's own stub
        return (AppstoreService) remote.onBind(new Intent());
    }

    private static CreateResultCallback callback(AtomicReference<DownloadPackageData> result) {
        return new CreateResultCallback.Stub() {
            @Override
            public void onCreateResult(DownloadPackageData item) {
                result.set(item);
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; ref.get() == null && i < 1200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the service", ref.get());
    }
}
