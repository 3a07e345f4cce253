package com.vivo.appstore.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.vivo.appstore.manager.FrequencyStrategy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.prefs.PrefsRegistry;

/** An app that another installer put on the phone has its install source reported (the source cache is empty). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackageChangeReceiverTest {

    @Test
    public void packageAddedByAnotherInstallerReportsItsSource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chatwave";
        info.setLongVersionCode(33);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        // InstallSourceReporter (sort type 1) counts each report it sends today
        boolean reported = false;
        for (int i = 0; i < 1200 && !reported; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            reported = FrequencyStrategy.getInstance().isLimitReached(1, 1);
        }
        assertTrue("the install source is reported", reported);
    }

    @Test
    public void packageRemovedTriggersAutoDownloadByItsOwnSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // server switches: the uninstall trigger's (65536) and "temperature unknown is fine" (256),
        // not the process-start trigger's (16)
        PrefsRegistry.getDefaultPrefs().putLong("KEY_SERVER_SWITCH_FLAG", 65536L | 256L);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chatwave")));
        // the triggered auto download first installs what waits, and stores when it did
        boolean triggered = false;
        for (int i = 0; i < 200 && !triggered; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            triggered = PrefsRegistry.getDefaultPrefs().getLong("key_install_interval", 0L) != 0L;
        }
        assertTrue("the uninstall triggers the auto download", triggered);
    }
}
