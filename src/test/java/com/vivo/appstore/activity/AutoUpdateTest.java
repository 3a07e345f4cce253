package com.vivo.appstore.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.vivo.appstore.autoupdate.AutoUpdateHelper;
import com.vivo.appstore.receiver.AlarmReceiver;
import com.vivo.appstore.service.AutoUpdateService;
import com.vivo.appstore.start.DeviceInstaller;
import com.vivo.appstore.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import app.prefs.PrefsRegistry;

/**
 * Automatic update: the auto-update alarm on Wi-Fi, charging, with the screen off and the
 * switch on: the check (the ROM app list, then the installed apps) finds the outdated app, which is
 * downloaded and installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInstaller.class)
public class AutoUpdateTest {
    private static final String PKG = "com.example.flashnotes";

    @Test
    public void alarmUpdatesTheOutdatedApp() {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.freeStorage(app);
        TestDevice.runDownloadService(app);
        TestDevice.install(PKG, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE", true);
        // the device: Wi-Fi, charging at 80 %, screen off
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        // the system binds the store's own AutoUpdateService
        Intent bind = new Intent(app, AutoUpdateService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(AutoUpdateService.class).create().get().onBind(bind));

        app.sendBroadcast(new Intent("com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_ALARM").setClass(app, AlarmReceiver.class));
        TestDevice.waitFor(() -> TestDevice.installedVersion(app.getPackageManager(), PKG) == 22);
    }

    @Test
    public void almostFullStorageHoldsTheUpdate() {
        // 4 GB in all, 40 MB free: below the 150 MB that an update needs
        ShadowStatFs.registerStats(StorageUtil.internalPath, 1_000_000, 10_000, 10_000);
        assertFalse(AutoUpdateHelper.isStorageEnough());
    }
}
