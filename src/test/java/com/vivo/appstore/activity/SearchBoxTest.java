package com.vivo.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.core.event.Event;
import com.vivo.appstore.R;
import com.vivo.appstore.fragment.SearchTabFragment;
import com.vivo.appstore.search.AppSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A tap on the home page's search box opens the search page, the box growing into its input box; a tap on the
 * search tab's box reports the click once, with whether the download button shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBoxTest {

    @Test
    public void searchBoxesOpenSearchPage() throws InterruptedException {
        MainTabActivity main = MainTabs.open();
        MainTabs.touch(main, main.findViewById(R.id.search_box));
        Intent search = ScreenTexts.waitForStart(RuntimeEnvironment.getApplication(), AppSearchActivity.class);
        assertNotNull(search);
        AppSearchActivity page = Robolectric.buildActivity(AppSearchActivity.class, search).setup().get();
        assertTrue(page.findViewById(R.id.transition_container).getBackground() instanceof TransitionDrawable);

        MainTabs.tap(MainTabs.withText(main.getWindow().getDecorView(), "Search"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchTabFragment tab = (SearchTabFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchTabFragment).findFirst().get();
        MainTabs.tap(tab.getView().findViewById(R.id.search_box));
        List<Event> clicks = new ArrayList<>();
        for (int i = 0; i < 1200 && clicks.size() < 2 && (clicks.isEmpty() || i < 40); i++) {
            Thread.sleep(50);
            clicks.clear();
            for (Event event : VivoDataReport.getInstance().getUploader().getUploadedEvents()) {
                if ("127|001|01|010".equals(event.getEventId())) {
                    clicks.add(event);
                }
            }
        }
        assertEquals(1, clicks.size());
        assertNotNull(clicks.get(0).getParams().get("download_button_display"));
    }
}
