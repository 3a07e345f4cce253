package com.vivo.appstore.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.vivo.appstore.manager.FrequencyStrategy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
}
