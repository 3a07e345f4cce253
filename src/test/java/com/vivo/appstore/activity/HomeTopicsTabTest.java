package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.PrefsRegistry;

/**
 * The home page's topics tab (h5Summary), which the server's top tabs name, lists the topics
 * below its status-bar spacer. A class of its own: the topic list of AllTopicListActivityTest
 * loads pictures too, and the image library's view tag takes its id once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTopicsTabTest {

    @Test
    public void topicsTabHasItsSpacerAboveTheTopics() throws Exception {
        PrefsRegistry.getDefaultPrefs().putString("KEY_TOP_TAB_DOWNLOAD_ICON", "[{\"link\":\"recommend\",\"name\":\"Picks\"},"
                + "{\"link\":\"gameCategory\",\"name\":\"Games\"},{\"link\":\"appCategory\",\"name\":\"Apps\"},"
                + "{\"link\":\"h5Summary\",\"name\":\"Topics\"}]");
        MainTabActivity main = MainTabs.open();
        MainTabs.touch(main, MainTabs.withText(main.findViewById(R.id.vtab_layout), "Topics"));
        waitForText(main.getWindow().getDecorView(), "Fresh picks");
        View row = MainTabs.withText(main.getWindow().getDecorView(), "Fresh picks");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertEquals(1, ((RecyclerView) row.getParent()).getChildAdapterPosition(row));
    }
}
