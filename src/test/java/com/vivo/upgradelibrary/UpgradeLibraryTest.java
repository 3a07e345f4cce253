package com.vivo.upgradelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.data.AppUpgradeInfo;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManagerHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpdateInfoRegistryHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.UpgradeQueryListenerAdapter;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import upgrade.CheckUpgradeManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The store's self-upgrade through the upgrade library: the check against a local server, then the download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeLibraryTest {
    private static final byte[] APK = "new store apk".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String queryAnswer;
    private int apkStatus = 200;
    private String base;
    private String previousServer;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/upgrade/query", ex -> reply(ex, 200, queryAnswer.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/upgrade/report", ex -> reply(ex, 200, new byte[0]));
        server.createContext("/store.apk", ex -> reply(ex, apkStatus, APK));
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        previousServer = System.getProperty("appstore.server");
        System.setProperty("appstore.server", base);
        VivoUpgradeClient.init(RuntimeEnvironment.getApplication(), null);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // later tests (in fresh sandboxes) read the shared stand-in server's address again
        if (previousServer == null) {
            System.clearProperty("appstore.server");
        } else {
            System.setProperty("appstore.server", previousServer);
        }
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        ex.getRequestBody().readAllBytes();
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Runs a query and returns {code, info}. */
    private Object[] query() throws Exception {
        final Object[] result = new Object[2];
        AppUpdateInfoRegistryHolder.manager.query(null, UpgradeConfigure.getConfigure(4),
                new UpgradeQueryListenerAdapter(null) {
                    @Override
                    public void onResult(int code, AppUpdateInfo info, int type) {
                        result[0] = code;
                        result[1] = info;
                    }
                }, null);
        for (int i = 0; i < 3000 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    private Object[] download(String pkg) throws Exception {
        final Object[] result = new Object[2];
        UpgradeManagerHolder.noUiUpgradeManager.startSilentUpgrade(pkg, new OnDownloadListener() {
            @Override
            public void onApkDownload(int code, String filePath) {
                result[0] = code;
                result[1] = filePath;
            }

            @Override
            public void onProgress(float progress) {
            }
        }, true, false);
        for (int i = 0; i < 3000 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    private void offer(String md5) {
        queryAnswer = "{\"stat\":210,\"vercode\":99,\"vername\":\"9.9\",\"level\":1,\"durl\":\"" + base
                + "/store.apk\",\"size\":" + APK.length + ",\"md5\":\"" + md5 + "\"}";
    }

    /** The store's check (CheckUpgradeManager) finds the newer version and downloads it. */
    @Test
    public void newerVersionIsFoundAndDownloaded() throws Exception {
        offer(md5(APK));
        final Object[] checked = new Object[2];
        OnCheckUpgradeListener checkListener = (code, info) -> {
            checked[0] = code;
            checked[1] = info;
        };
        CheckUpgradeManager.getInstance().checkUpgrade(new WeakReference<>(checkListener));
        await(checked);
        assertEquals(0, checked[0]);
        assertEquals(99, ((AppUpgradeInfo) checked[1]).getNewVerCode());
        final Object[] downloaded = new Object[2];
        OnDownloadListener downloadListener = new OnDownloadListener() {
            @Override
            public void onApkDownload(int code, String filePath) {
                downloaded[0] = code;
                downloaded[1] = filePath;
            }

            @Override
            public void onProgress(float progress) {
            }
        };
        CheckUpgradeManager.getInstance().downloadApk(new WeakReference<>(downloadListener));
        await(downloaded);
        assertEquals(0, downloaded[0]);
        assertEquals(SdkConfig.getDownloadPath() + "com.vivo.appstore.apk", downloaded[1]);
        assertArrayEquals(APK, Files.readAllBytes(new File((String) downloaded[1]).toPath()));
    }

    private static void await(Object[] result) throws InterruptedException {
        for (int i = 0; i < 3000 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void latestVersionOffersNothing() throws Exception {
        queryAnswer = "{\"stat\":200}";
        assertEquals(2, query()[0]);
    }

    @Test
    public void failedOrCorruptDownloadsSaySo() throws Exception {
        offer(md5(APK));
        String pkg = ((AppUpdateInfo) query()[1]).getPkgName();
        apkStatus = 404;
        Object[] failed = download(pkg);
        assertEquals(11, failed[0]);
        assertNull(failed[1]);
        apkStatus = 200;
        offer("00000000000000000000000000000000");
        query();
        assertEquals(13, download(pkg)[0]);
    }
}
