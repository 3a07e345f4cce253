package app.jump;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.search.AppSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ixvira.IxviRaManager;

/** A search link (market://search?q=) opens the search page with the server's results. */
@RunWith(RobolectricTestRunner.class)
public class SearchIxviRaTest {

    @Test
    public void searchLinkShowsServerResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the route of an in-app search link (banners, pop-ups): SearchIxviRa builds the intent
        assertTrue(IxviRaManager.startDeepLink(app, Uri.parse("market://search?q=Photo")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(AppSearchActivity.class, intent).setup().get();
        String texts = waitForText(activity.findViewById(R.id.result_recycler_view), "Photo Lab");
        assertTrue(texts, texts.contains("Photo Lab") && texts.contains("Photography"));
    }
}
