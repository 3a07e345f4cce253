package net.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ConnectException;

import app.config.AppContext;
import app.prefs.PrefsRegistry;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.server.StoreServer;

/** Disaster recovery: a main host that keeps failing is replaced by its backup host for a while. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceInterceptorTest {
    private static StoreServer server;
    private OkHttpClient client;

    @BeforeClass
    public static void startServer() {
        server = StoreServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        // "localhost" stands for a main host that is down; "127.0.0.1" (same server) is its backup.
        client = new OkHttpClient.Builder()
                .addInterceptor(TraceInterceptor.INSTANCE)
                .addInterceptor(chain -> {
                    if ("localhost".equals(chain.request().url().host())) {
                        throw new ConnectException("main host down");
                    }
                    return chain.proceed(chain.request());
                })
                .build();
    }

    @After
    public void tearDown() {
        // the next test class gets a new Application: leave no stale context behind
        ReflectionHelpers.setField(AppContext.getInstance(), "context", null);
    }

    private void config(int onSwitch) throws InterruptedException {
        String json = "{\"switch\":" + onSwitch
                + ",\"errorCode\":[\"503\"],\"minTime\":60,\"maxTime\":60,\"count\":2,"
                + "\"disasterRecoveryMap\":{\"localhost\":[\"127.0.0.1\"]}}";
        PrefsRegistry.getDefaultPrefs().putString("DISASTER_CONFIG", json);
        // the store writes on a worker thread
        for (int i = 0; i < 3000 && !json.equals(PrefsRegistry.getDefaultPrefs().getString("DISASTER_CONFIG", "")); i++) {
            Thread.sleep(20);
        }
        TraceInterceptor.INSTANCE.setConfigUpdated(true);
    }

    private int get() throws IOException {
        Request request = new Request.Builder()
                .url("http://localhost:" + server.port() + "/search/apps?keyWord=photo").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals("127.0.0.1", response.request().url().host());
            assertTrue(response.body().string().contains("com.example.photolab"));
            return response.code();
        }
    }

    private void expectFailure() {
        try {
            get();
            fail("the main host should still be used");
        } catch (IOException expected) {
            // main host down
        }
    }

    @Test
    public void switchesToBackupAfterCountFailures() throws Exception {
        config(1);
        expectFailure();
        expectFailure();
        assertEquals(200, get());
        assertEquals(200, get());
    }

    @Test
    public void staysOnMainHostWhenSwitchedOff() throws Exception {
        config(0);
        for (int i = 0; i < 3; i++) {
            expectFailure();
        }
    }
}
