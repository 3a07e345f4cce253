package search.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.prefs.PrefsTestSupport;

/** The rankings' tab settings: defaults, and a saved choice seen by configs made later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchConfigTest {

    @Before
    public void setUp() {
        PrefsTestSupport.init();
    }

    @Test
    public void savedChoiceOutlivesTheInstance() throws Exception {
        SearchConfig first = new SearchConfig();
        assertTrue(first.getMoveUpOnTabClick());
        assertFalse(first.getEnterOtherTab());

        first.saveConfig(false, true);
        PrefsTestSupport.flush();

        SearchConfig later = new SearchConfig();
        assertFalse(later.getMoveUpOnTabClick());
        assertTrue(later.getEnterOtherTab());
    }
}
