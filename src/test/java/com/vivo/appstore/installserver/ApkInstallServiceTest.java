package com.vivo.appstore.installserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Parcel;

import com.vivo.appstore.start.DeviceInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StoreServer;

/**
 * A system app binds the silent-install service and hands it an APK file; each call crosses
 * the binder, where the service checks its caller. An app off the allow list is refused there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInstaller.class)
public class ApkInstallServiceTest {

    @Test
    public void allowedSystemCallerGetsTheInstallResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IApkInstallInterface refused = bind(app, "com.example.other", 10124);
        try {
            refused.checkPermission();
            fail("a caller off the allow list was served");
        } catch (SecurityException expected) {
            // thrown back across the binder
        }

        IApkInstallInterface service = bind(app, "com.vivo.browser", 10123);
        List<Integer> codes = recordCodes(service);
        File apk = new File(app.getCacheDir(), "quickscan.apk");
        try (InputStream in = new java.net.URL(StoreServer.shared().baseUrl()
                + "/download/com.example.quickscan-54.apk").openStream()) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        service.installApkWithSilent(new ApkInfo(apk.getPath()), false, 0);
        // accepted, then refused: the store is no system app on this host, so it has no silent-install right
        assertEquals(List.of(1000, -1000), codes);
        assertTrue(service.isVerifyFailed(-1000));
    }

    /** A split install handed no paths still reaches the app's own callback: accepted, then refused. */
    @Test
    public void splitInstallWithoutPathsReachesTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IApkInstallInterface service = bind(app, "com.vivo.browser", 10123);
        List<Integer> codes = recordCodes(service);
        Parcel parcel = Parcel.obtain();
        parcel.writeStringList(new ArrayList<>());
        parcel.writeStringList(new ArrayList<>());
        parcel.writeString("com.example.quickscan");
        parcel.setDataPosition(0);
        MultApkInfo info = MultApkInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        service.installMultApkWithSilent(info, false, 0);
        assertEquals(List.of(1000, -1000), codes);
    }

    /** The status and error codes that the service reports to a registered callback, in order. */
    private static List<Integer> recordCodes(IApkInstallInterface service) throws Exception {
        List<Integer> codes = new CopyOnWriteArrayList<>();
        service.registerInstallStatusCallBack(new IApkInstallStatusCallback.Stub() {
            @Override
            public void onRegisterJoin() {
            }

            @Override
            public void onInstallStatusChanged(String apkPath, int status, int callingUid) {
                codes.add(status);
            }

            @Override
            public void onInstallError(String apkPath, int errorCode, int pid) {
                codes.add(errorCode);
            }
        });
        return codes;
    }

    /** The caller's side: a system app with its own uid, whose calls reach the service through transact. */
    private static IApkInstallInterface bind(Application app, String caller, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = caller;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = caller;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, caller);
        ShadowBinder.setCallingUid(uid);
        IBinder binder = Robolectric.buildService(ApkInstallService.class).create().get().onBind(new Intent());
        IBinder remote = (IBinder) java.lang.reflect.Proxy.newProxyInstance(IBinder.class.getClassLoader(),
                new Class<?>[] {IBinder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("queryLocalInterface")) {
                        return null; // another process: no local interface
                    }
                    try {
                        return method.invoke(binder, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        return IApkInstallInterface.Stub.asInterface(remote);
    }
}
