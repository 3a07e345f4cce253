package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;

import com.vivo.appstore.R;
import com.vivo.appstore.gameorder.view.GameOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * With no list from the server, the Manage tab's own rows open their pages: game
 * reservations, uninstall and help.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageRowsTest {

    @Test
    public void manageRowsOpenTheirPages() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity main = MainTabs.open();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(4).performClick();
        View rows = main.findViewById(android.R.id.tabcontent);
        waitForText(rows, app.getString(R.string.manage_help));
        tap(main, rows, R.string.manage_game_order);
        assertNotNull(ScreenTexts.waitForStart(app, GameOrderActivity.class));
        tap(main, rows, R.string.manage_uninstall);
        assertNotNull(ScreenTexts.waitForStart(app, AppUninstallActivity.class));
        tap(main, rows, R.string.manage_help);
        assertNotNull(ScreenTexts.waitForStart(app, FeedbackActivity.class));
    }

    private static void tap(MainTabActivity main, View rows, int title) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap within 500 ms is ignored
        View row = MainTabs.withText(rows, main.getString(title));
        assertNotNull(ScreenTexts.texts(rows), row);
        MainTabs.tap(row);
    }
}
