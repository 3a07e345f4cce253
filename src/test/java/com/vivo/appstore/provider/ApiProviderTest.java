package com.vivo.appstore.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

/**
 * A system app asks the store through call() how many updates wait; an ordinary app gets
 * no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiProviderTest {
    private static final Uri API = Uri.parse("content://com.vivo.appstore.api");

    @Test
    public void systemCallerGetsUpdateCountOthersNothing() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // the store's own recount of the update table (start-up work on its pool) ends first
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(ThreadPools.class, "threadPool");
        for (int i = 0; i < 3000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(20);
        }
        // the count the update check stores
        PrefsRegistry.getDefaultPrefs().putInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 3);
        // without MMKV the prefs write on their own thread: the count lands there first
        for (int i = 0; i < 3000 && PrefsRegistry.getDefaultPrefs()
                .getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0) != 3; i++) {
            Thread.sleep(20);
        }

        caller(app, "com.vivo.launcher.example", 10201, ApplicationInfo.FLAG_SYSTEM);
        Bundle answer = app.getContentResolver().call(API, "method_query", "update_apps_num", null);
        assertEquals(3, answer.getInt("update_apps_num"));
        assertTrue(answer.containsKey("support_app_manager"));

        caller(app, "com.example.other", 10202, 0);
        assertNull(app.getContentResolver().call(API, "method_query", "update_apps_num", null));
        // an unknown method has no handler
        assertNull(app.getContentResolver().call(API, "method_other", "update_apps_num", null));
    }

    private static void caller(Application app, String pkg, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
        ShadowBinder.setCallingUid(uid);
    }
}
