package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The catalogue's rules that the network layer relies on, whatever hosts are in use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiUrlsTest {

    @Test
    public void urlsAreOnTheConfiguredHosts() {
        Uri search = Uri.parse(ApiUrls.SEARCH);
        assertEquals(ApiUrls.getUrlConfig().scheme, search.getScheme());
        assertEquals(ApiUrls.getHostByKey("main"), search.getEncodedAuthority());
        assertTrue(ApiUrls.isApiHost(search.getHost()));
        assertFalse(ApiUrls.isApiHost("elsewhere.example"));
        assertTrue(ApiUrls.containsPath(search.getEncodedPath()));
        assertTrue(ApiUrls.PRE_GAID_PATHS.contains(Uri.parse(ApiUrls.UPLOAD_GAID).getEncodedPath()));
        assertTrue(ApiUrls.MONITORED_PATHS_B.contains(Uri.parse(ApiUrls.APP_DETAIL).getEncodedPath()));
    }

    @Test
    public void builtUrlsCarryTheirParameters() {
        Uri notice = Uri.parse(ApiUrls.getNoticeUrl(7, "boot up"));
        assertEquals("7", notice.getQueryParameter("scene"));
        assertEquals("boot up", notice.getQueryParameter("triggerScene"));
        assertEquals(ApiUrls.getNoticeUrl(7), ApiUrls.getNoticeUrl(7, null));
        assertEquals("g1", Uri.parse(ApiUrls.getAppFolderUrl("g1")).getQueryParameter("guid"));
        assertTrue(ApiUrls.isValidUrl(" HTTPS://a.example/x"));
        assertFalse(ApiUrls.isValidUrl("vivoMarket://mobile/detail"));
        assertFalse(ApiUrls.isValidUrl(null));
    }
}
