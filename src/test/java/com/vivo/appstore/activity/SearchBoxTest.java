package com.vivo.appstore.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;

import com.vivo.appstore.R;
import com.vivo.appstore.search.AppSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on the home page's search box opens the search page, the box growing into its input box. */
@RunWith(RobolectricTestRunner.class)
public class SearchBoxTest {

    @Test
    public void homeSearchBoxOpensSearchPage() throws InterruptedException {
        MainTabActivity main = MainTabs.open();
        MainTabs.touch(main, main.findViewById(R.id.search_box));
        Intent search = ScreenTexts.waitForStart(RuntimeEnvironment.getApplication(), AppSearchActivity.class);
        assertNotNull(search);
        AppSearchActivity page = Robolectric.buildActivity(AppSearchActivity.class, search).setup().get();
        assertTrue(page.findViewById(R.id.transition_container).getBackground() instanceof TransitionDrawable);
    }
}
