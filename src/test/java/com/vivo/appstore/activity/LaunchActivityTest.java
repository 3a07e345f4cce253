package com.vivo.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import com.vivo.appstore.R;

import ixvira.IxviRaManager;

/** The launcher icon opens the main tabs; the home feed shows the server's apps; every tab opens, by its view and by a
 * finger on its title (home tabs and the home sub-tabs); a link no route reads opens the store. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void launcherOpensHomeFeedAndTabsSwitch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MainTabs.device(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();

        // the permission dialog's title, written by its number in PermissionApplyView, is its own string
        assertEquals(app.getString(R.string.permission_apply_title), app.getString(2131689604));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // the stand-in server's most downloaded app heads the home feed
        View feed = main.findViewById(R.id.home_rec_list_view);
        for (int i = 0; i < 1200 && !AppUpdateActivityTest.hasText(feed, "Clean Box"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(AppUpdateActivityTest.hasText(feed, "Clean Box"));

        // Games, Apps, Search, Manage: each tab view switches the tab host
        for (int tab = 1; tab <= 4; tab++) {
            ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        }
        // a finger on a title: the home sub-tabs' "Games" title, then the bottom tab's
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.viewpager);
        MainTabs.touch(main, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.vtab_layout)).getChildAt(0)).getChildAt(1)
                .findViewById(R.id.bottom_tab_item_title));
        MainTabs.touch(main, ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).findViewById(R.id.tab_title));
        assertEquals("1 1", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab() + " " + pager.getCurrentItem());

        // a home-page link that names the tab and no child tab opens that tab
        assertTrue(IxviRaManager.startDeepLink(app, Uri.parse("vivoMarket://mobile/homepage?tab=2")));
        MainTabActivity linked = Robolectric.buildActivity(MainTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((TabHost) linked.findViewById(android.R.id.tabhost)).getCurrentTab());

        // a link without "//" is an opaque URI that no route reads: the store opens as from its icon
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("market:details?id=com.example.cleanbox"))).setup();
        assertNotNull(ScreenTexts.waitForStart(app, MainTabActivity.class));
    }
}
