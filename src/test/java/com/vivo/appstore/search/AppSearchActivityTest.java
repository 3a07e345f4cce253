package com.vivo.appstore.search;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.model.jsondata.FactorInfoEntity;
import com.vivo.appstore.viewbinder.SearchAppItemBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The search page shows the server's hot words, then suggestions for a typed word, then its
 * results with the server's row of other apps under the app's own heading.
 */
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
        ((EditText) activity.findViewById(R.id.search_text_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String results = waitForText(activity.findViewById(R.id.result_recycler_view), "You may also like");
        assertTrue(results, results.contains("Tune Box") && results.contains("You may also like"));
    }

    /** A result row of the given show type and main tag; with a text, it carries that factor text. */
    private static SearchAppResultInfo result(int showType, String mainTag, String factor) {
        BaseAppInfo app = new BaseAppInfo();
        app.setAppTitle("Tune Box");
        app.setShowType(showType);
        app.setMainTag(mainTag);
        if (factor != null) {
            FactorInfoEntity factors = new FactorInfoEntity();
            factors.setFactorsCopywrit(factor);
            factors.setFactorsType(2);
            app.setSearchFactorsInfo(factors);
        }
        SearchAppResultInfo info = new SearchAppResultInfo();
        info.setAppInfo(app);
        return info;
    }

    @Test
    @Config(application = Application.class)
    public void reusedResultRowDropsTheLastAppsFactorText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchAppItemBinder row = new SearchAppItemBinder(new FrameLayout(activity),
                R.layout.s3binders_search_app_item);
        row.bind(result(6, null, "Played by friends"));
        TextView factor = row.getItemView().findViewById(R.id.alternative_factor_view);
        assertEquals(View.VISIBLE, factor.getVisibility());
        // the row scrolls off and comes back for an app with a main tag and no factor text
        row.bind(result(1, "Editors' choice", null));
        assertEquals(View.GONE, factor.getVisibility());
    }
}
