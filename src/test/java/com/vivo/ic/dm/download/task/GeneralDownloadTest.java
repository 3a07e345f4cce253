package com.vivo.ic.dm.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.sun.net.httpserver.HttpServer;
import com.vivo.ic.dm.DownLoadThreadHelper;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.DownloadProviderHelper;

import app.download.DownloadUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A download in three byte ranges written in place into one file: a child that starts while
 * another has the file open, still empty, keeps the other's bytes (a bulk install left the first
 * range of an APK zeroed, and the installer refused it).
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralDownloadTest {

    @Test
    public void laterChildKeepsTheBytesOfAChildThatOpenedTheFileFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = new byte[636];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i % 251 + 1);
        }
        CountDownLatch laterRangesSent = new CountDownLatch(2);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(ex.getRequestHeaders().getFirst("Range"));
            m.matches();
            int from = Integer.parseInt(m.group(1));
            int to = Math.min(Integer.parseInt(m.group(2)), apk.length - 1);
            ex.sendResponseHeaders(206, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                if (from == 0) {
                    // the first range's body follows the other two
                    laterRangesSent.await(60, TimeUnit.SECONDS);
                }
                out.write(apk, from, to - from + 1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (from > 0) {
                laterRangesSent.countDown();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();

        // five of the engine's six child threads busy, so the first range runs alone until released
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            DownLoadThreadHelper.executeRunnable(() -> {
                try {
                    busy.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        File dir = new File(app.getCacheDir(), "com.example.blockjam");
        assertTrue(dir.mkdirs());
        String downloads = DownloadManager.getInstance().getDownloadDirPath();
        new File(downloads).mkdirs();
        ShadowStatFs.registerStats(downloads, 1_000_000, 900_000, 900_000);
        DownloadInfo info = new DownloadInfo(app);
        info.mPackageName = "com.example.blockjam";
        info.mUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/file/com.example.blockjam-51.apk";
        info.mFileName = dir.getPath();
        info.mTotalBytes = apk.length;
        info.mId = rowFor(app, info);
        Thread task = new Thread(() -> new GeneralDownload(app, info).onStartDownload(true));
        File tmp = new File(dir, "com.example.blockjam.tmp");
        try {
            task.start();
            for (int i = 0; i < 3000 && !tmp.exists(); i++) {
                Thread.sleep(20);
            }
            busy.countDown();
            task.join(60_000);
        } finally {
            server.stop(0);
        }

        assertEquals(200, info.mStatus);
        assertArrayEquals(apk, Files.readAllBytes(tmp.toPath()));
    }

    @Test
    public void aSingleThreadPatchIsWrittenToThePatchFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] patch = new byte[300];
        for (int i = 0; i < patch.length; i++) {
            patch[i] = (byte) (i % 239 + 1);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(ex.getRequestHeaders().getFirst("Range"));
            m.matches();
            int from = Integer.parseInt(m.group(1));
            ex.sendResponseHeaders(206, patch.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(patch, from, patch.length - from);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();

        File dir = new File(app.getCacheDir(), "com.example.patchy");
        assertTrue(dir.mkdirs());
        String downloads = DownloadManager.getInstance().getDownloadDirPath();
        new File(downloads).mkdirs();
        ShadowStatFs.registerStats(downloads, 1_000_000, 900_000, 900_000);
        DownloadInfo info = new DownloadInfo(app);
        info.mPackageName = "com.example.patchy";
        info.mUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/file/com.example.patchy-7.patch";
        // an update by patch, as the store's download rows name it
        info.mHint = "com.example.patchy.patch";
        info.mFileName = dir.getPath();
        info.mTotalBytes = patch.length;
        // a single-thread download
        info.mDownloadType = 1;
        info.mId = rowFor(app, info);
        Thread task = new Thread(() -> new GeneralDownload(app, info).onStartDownload(true));
        try {
            task.start();
            task.join(60_000);
        } finally {
            server.stop(0);
        }

        assertEquals(200, info.mStatus);
        assertArrayEquals(patch, Files.readAllBytes(new File(dir, "com.example.patchy.patch").toPath()));
    }

    /**
     * The rows that a queued download has: the store's row for the package (else the start's
     * check of leftovers deletes the engine's row as a residue) and the row of the download table,
     * as a database write of the task that finds none fails and cancels the download (490). The
     * latter is written to the engine's database itself, as an insert through its provider would
     * start the download service on the row too.
     */
    private static long rowFor(Application app, DownloadInfo info) {
        ContentValues store = new ContentValues();
        store.put("package_name", info.mPackageName);
        store.put("package_status", 1);
        app.getContentResolver().insert(DownloadUris.DOWNLOADED_URI, store);
        ContentValues row = new ContentValues();
        row.put("package_name", info.mPackageName);
        row.put("uri", info.mUri);
        return DownloadProviderHelper.getInstance(app).getWritableDatabase().insert("downloads", null, row);
    }
}
