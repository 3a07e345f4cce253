package com.vivo.appstore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.config.AppContext;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.PatchInfo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Which patch an update uses: the one made from the installed version, else the whole APK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatchUtilTest {

    private static PatchInfo patch(String fromVersion, String url, long size) {
        PatchInfo p = new PatchInfo();
        p.setLvVersionCode(fromVersion);
        p.setPatchUrl(url);
        p.setPatchSize(size);
        return p;
    }

    @Before
    public void setUp() {
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        installed.setLongVersionCode(20);
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    @Test
    public void thePatchForTheInstalledVersionIsChosenAndAnyOtherLeavesNone() {
        BaseAppInfo app = new BaseAppInfo();
        app.setAppPkgName("com.example.game");
        PatchInfo from20 = patch("20", "http://localhost/p20.patch", 100);
        app.setPatchList(Arrays.asList(patch("19", "http://localhost/p19.patch", 90), from20));
        PatchUtil.selectMatchingPatch(app);
        assertEquals(from20, app.getPatch());
        assertFalse(PatchUtil.isPatchInvalid(app));
        assertTrue(PatchUtil.checkOldApkMatch("com.example.game", from20, RuntimeEnvironment.getApplication()));

        app.setPatchList(Arrays.asList(patch("18", "http://localhost/p18.patch", 90)));
        PatchUtil.selectMatchingPatch(app);
        assertNull(app.getPatch());
        assertTrue(PatchUtil.isPatchInvalid(app));
    }

    @Test
    public void aPatchWithoutUrlOrSizeIsInvalid() {
        BaseAppInfo app = new BaseAppInfo();
        app.setPatch(patch("20", "", 100));
        assertTrue(PatchUtil.isPatchInvalid(app));
        app.setPatch(patch("20", "http://localhost/p.patch", 0));
        assertTrue(PatchUtil.isPatchInvalid(app));
        assertTrue(PatchUtil.isPatchInvalid(null));
    }
}
