package com.vivo.appstore.search;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J5: the search page shows the server's hot words, then suggestions for a typed word. */
@RunWith(RobolectricTestRunner.class)
public class AppSearchActivityTest {

    @Test
    public void typedWordShowsHotWordsThenSuggestions() throws Exception {
        // the search box of a page opens the search page
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppSearchActivity.startPage(host);
        Activity activity = Robolectric.buildActivity(AppSearchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        String hot = waitForText(activity.findViewById(R.id.default_search_view), "Popular searches");
        assertTrue(hot, hot.contains("Popular searches|") && hot.contains("Clean Box|"));
        ((EditText) activity.findViewById(R.id.search_text_input)).setText("Tune");
        String suggested = waitForText(activity.findViewById(R.id.association_recycler_view), "Tune Box");
        assertTrue(suggested, suggested.contains("Tune Box"));
    }
}
