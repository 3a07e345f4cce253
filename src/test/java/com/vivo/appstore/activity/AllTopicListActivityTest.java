package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.WebActivityUtil;
import com.vivo.appstore.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ixvira.IxviRaManager;

/** The topics link (h5summary) lists the server's topics; a topic opens its H5 page in WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class AllTopicListActivityTest {

    @Test
    public void topicsLinkListsTopicsAndOpensTheirPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(IxviRaManager.startDeepLink(app, Uri.parse("vivoMarket://mobile/h5summary")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(AllTopicListActivity.class, intent).setup().get();
        String texts = waitForText(activity.getWindow().getDecorView(), "Weekend games");
        assertTrue(texts, texts.contains("Fresh picks|New apps worth a look|")
                && texts.contains("Weekend games|"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // the topic's picture opens its page
        list.getChildAt(0).findViewById(R.id.listitem_secondary_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("h5_url");
        assertTrue(url, url.contains("/h5/topic-1"));
        // once the server's launch config has listed its host, the web page loads the topic
        for (int i = 0; i < 600 && !WebActivityUtil.isWhiteListUrl(url); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        ViewGroup content = page.findViewById(R.id.webview_content);
        String loaded = null;
        for (int i = 0; i < 600 && loaded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
            if (loaded == null) {
                Thread.sleep(100);
            }
        }
        assertTrue(String.valueOf(loaded), loaded != null && loaded.startsWith(url));
    }
}
