package com.vivo.appstore.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vivo.appstore.R;
import com.vivo.appstore.config.ConfigRequestManager;
import com.vivo.appstore.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.net.request.ApiUrls;

/** An H5 push opens its page from the server in WebActivity once the launch config trusts the host. */
@RunWith(RobolectricTestRunner.class)
public class ProxyIntentReceiverTest {

    @Test
    public void h5PushOpensServerPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a store that has run before holds the launch config, whose white list names the server
        CountDownLatch config = new CountDownLatch(1);
        ConfigRequestManager.requestAllConfig(ApiUrls.CONFIG_URL, config::countDown);
        for (int i = 0; i < 600 && config.getCount() > 0; i++) {
            config.await(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String url = System.getProperty("appstore.server") + "/h5/summer-sale";
        new ProxyIntentReceiver().onReceive(app, new Intent("com.vivo.pushservice.action.H5_PUSH_ENTER")
                .putExtra("h5Url", url).putExtra("h5Id", 5L).putExtra("pushId", 9L));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("push_from", web.getStringExtra("h5_from"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = page.findViewById(R.id.webview_content);
        assertTrue(content.getChildCount() > 0);
        String loaded = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url));
    }
}
