package com.vivo.ic.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.vivo.ic.dm.exception.AppstorePreDownloadException;
import com.vivo.ic.dm.predownload.PreDownloadInfo;
import com.vivo.ic.dm.predownload.RomPreDownload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLHandshakeException;

import app.config.AppContext;

/**
 * A failed download: the request failure becomes the task's final status, which then decides
 * whether the stop is reported as a network stop and whether the task waits for the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadFailureTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
    }

    private static StopRequestException stop(Exception cause) {
        try {
            new AppstorePreDownloadException("http://localhost/x.apk").handleExecuteException(cause);
        } catch (StopRequestException e) {
            return e;
        }
        fail("no StopRequestException");
        return null;
    }

    @Test
    public void requestFailureOnlineIsAFinalNetworkError() {
        int timeout = stop(new SocketTimeoutException("read timed out")).getFinalStatus();
        int handshake = stop(new SSLHandshakeException("bad cert")).getFinalStatus();
        int other = stop(new IllegalStateException("broken")).getFinalStatus();

        assertEquals(1047, timeout);
        assertEquals(1042, handshake);
        assertEquals(1103, other);
        assertTrue(Downloads.DownloadStatus.isNetStatusError(timeout));
        assertTrue(Downloads.DownloadStatus.isNetStatusError(handshake));
        assertFalse(Downloads.DownloadStatus.isNetStatusError(other));
        assertTrue(Downloads.DownloadStatus.isStatusCompleted(other));
        assertTrue(Downloads.DownloadStatus.isStatusError(other));
    }

    @Test
    public void requestFailureOfflineWaitsForTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);

        int status = stop(new UnknownHostException("no dns")).getFinalStatus();

        assertEquals(195, status);
        assertFalse(Downloads.DownloadStatus.isStatusCompleted(status));
    }

    @Test
    public void upgradeLookupFollowsSevenRedirects() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            int hop = Integer.parseInt(ex.getRequestURI().getPath().substring(1));
            if (hop < 7) {
                ex.getResponseHeaders().set("Location", "/" + (hop + 1));
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
            byte[] body = "{\"code\":\"10000\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        DownloadInfo info = new DownloadInfo(app);
        info.mPackageName = "com.example.rom";
        info.mUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/0";
        try {
            PreDownloadInfo pre = new RomPreDownload().onRequestDownload(info);
            assertEquals("10000", pre.getDownloadCode());
        } finally {
            server.stop(0);
        }
    }
}
