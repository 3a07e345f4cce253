package com.vivo.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vivo.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The home page's "Games" sub-tab and the Games tab's "Categories" sub-tab list the server's
 * game categories.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabsTest {
    private static final String GAME_CATEGORIES = "Puzzle|Racing|Strategy|Casual|";

    @Test
    public void gamesSubTabsListTheGameCategories() throws InterruptedException {
        MainTabActivity main = MainTabs.open();
        MainTabs.touch(main, MainTabs.withText(main.findViewById(R.id.vtab_layout), "Games"));
        View content = main.findViewById(android.R.id.tabcontent);
        assertEquals(GAME_CATEGORIES, waitForCategories(main, content));

        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainTabs.tap(MainTabs.withText(content, "Categories"));
        assertEquals(GAME_CATEGORIES, waitForCategories(main, content));
    }

    /** The category list's titles shown under root, once they show (at most 60 s of drawn frames). */
    private static String waitForCategories(MainTabActivity main, View root) throws InterruptedException {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 600 && titles.length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            MainTabs.drawFrame(main); // a frame drawn runs the pager's scroll to its page
            collect(root, titles);
        }
        return titles.toString();
    }

    private static void collect(View view, StringBuilder titles) {
        if (view.getId() == R.id.category_tab_title && view.isShown()) {
            titles.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), titles);
        }
    }
}
