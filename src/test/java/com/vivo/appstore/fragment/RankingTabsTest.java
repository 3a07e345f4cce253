package com.vivo.appstore.fragment;

import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.LaunchActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.model.jsondata.RankTypeList;
import com.vivo.appstore.viewbinder.TopRankCategoryHeadBinder;

import app.clean.ui.TopAppListPage;
import app.net.request.ApiUrls;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import com.vivo.appstore.activity.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Games and Apps tabs: their "Ranking" pages ask for the recommendations of their own
 * scene and list the catalogue's games or its apps; the Games tab's "All apps" page lists the
 * games of the server's rank list.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTabsTest {

    /**
     * Runs the main looper and draws the screen (a page scroll moves on as frames are drawn) until
     * the text shows, at most 60 s; the texts shown then.
     */
    private static String waitFor(MainTabActivity main, Supplier<View> view, String text) throws InterruptedException {
        View screen = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        String shown = "";
        for (int i = 0; i < 600 && !shown.contains(text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(canvas);
            shown = texts(view.get());
        }
        return shown;
    }

    /** The shown view with the id under root (a hidden tab holds views with the same ids), or root. */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null && found.getId() == id) {
                    return found;
                }
            }
        }
        return root;
    }

    @Test
    public void gamesAndAppsTabsListTheirOwnApps() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MainTabs.device(app);
        Robolectric.buildActivity(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        View content = main.findViewById(android.R.id.tabcontent);

        // Games: the ranking lists the most downloaded game, and no app
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        String games = waitFor(main, () -> content, "Block Jam");
        assertTrue(games, games.contains("Block Jam") && games.contains("Bubble Pop"));
        assertFalse(games, games.contains("Clean Box"));
        // its "All apps" page: the rank list of the games
        ((ViewPager) shown(content, R.id.theme_view_pager)).setCurrentItem(1);
        String all = waitFor(main, () -> shown(content, R.id.id_list_view), "Block Jam");
        assertTrue(all, all.contains("Block Jam"));
        assertFalse(all, all.contains("Clean Box"));

        // Apps: the ranking lists the most downloaded app, and no game
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        String apps = waitFor(main, () -> content, "Clean Box");
        assertTrue(apps, apps.contains("Clean Box"));
        assertFalse(apps, apps.contains("Block Jam"));
    }

    @Test
    @Config(application = Application.class)
    public void rankTypeWithoutCategoriesCanBeChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopRankCategoryHeadBinder head = new TopRankCategoryHeadBinder(new FrameLayout(activity),
                new TopAppListPage(activity, ApiUrls.TOP_APP_LIST_URL, 0, "apps", "1"));
        List<String> chosen = new ArrayList<>();
        head.setOnCategorySelectedListener((type, category) -> chosen.add(type + ":" + category));
        RankTypeList.CategoryList all = new RankTypeList.CategoryList();
        all.categoryId = 7;
        RankTypeList top = new RankTypeList();
        top.type = "top";
        top.title = "Top";
        top.selected = true;
        top.categoryList = new ArrayList<>(Arrays.asList(all));
        RankTypeList fresh = new RankTypeList();
        fresh.type = "new";
        fresh.title = "New";
        head.bind(Arrays.asList(top, fresh));

        // the title opens the rank types; the one without categories is tapped
        TextView title = head.getItemView().findViewById(R.id.top_rank_title);
        title.performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.rank_tab_list);
        types.measure(0, 0);
        types.layout(0, 0, 1080, 1920);
        types.getChildAt(1).performClick();
        assertEquals(Arrays.asList("new:0"), chosen);
        assertEquals("New", title.getText().toString());
    }
}
