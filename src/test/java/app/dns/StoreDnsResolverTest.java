package app.dns;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import app.config.AppContext;

/** The DNS chain every store request goes through: the HTTP-DNS policy falls back to the system. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreDnsResolverTest {

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(AppContext.getInstance(), "context", null);
    }

    @Test
    public void knownHostsResolveAndUnknownOnesFail() throws Exception {
        StoreDnsResolver dns = new StoreDnsResolver(false);
        List<InetAddress> local = dns.lookup("localhost");
        assertFalse(local.isEmpty());
        assertTrue(local.get(0).isLoopbackAddress());
        try {
            dns.lookup("no-such-host.invalid");
            fail("an unknown host must not resolve");
        } catch (UnknownHostException expected) {
            // the caller (okhttp) turns this into a failed call
        }
    }
}
