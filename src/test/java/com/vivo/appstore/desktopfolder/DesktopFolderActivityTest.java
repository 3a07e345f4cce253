package com.vivo.appstore.desktopfolder;

import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import app.download.DownloadPackageHelper;

import com.vivo.appstore.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The "Hot apps" desktop shortcut opens the folder page with the server's apps, "Get all"
 * starts their downloads, and a stretch past the last page refreshes them.
 */
// Native graphics: the sandbox of the tests that run the whole app (as StartApp), apart from the
// plain-Application tests, so the app's process-wide state does not meet theirs.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopFolderActivityTest {

    @Test
    public void hotAppsShortcutShowsServerAppsAndGetsThemAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the intent ShortCutHelper pins on the launcher
        Intent intent = new Intent("com.vivo.appstore.launch.desktop").putExtra("type", 1)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(DesktopFolderActivity.class.getName(), found.get(0).activityInfo.name);
        ActivityController<DesktopFolderActivity> page =
                Robolectric.buildActivity(DesktopFolderActivity.class, intent).setup();
        DesktopFolderActivity activity = page.get();
        String texts = "";
        for (int i = 0; i < 600 && !texts.contains("Clean Box"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts = texts(activity.getWindow().getDecorView());
        }
        assertTrue(texts, texts.startsWith("Hot apps|") && texts.contains("Clean Box"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shownView(activity.getWindow().getDecorView(), R.id.bt_get_all).performClick());
        for (int i = 0; i < 600 && DownloadPackageHelper.getDownloadPkgNames(app).isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(DownloadPackageHelper.getDownloadPkgNames(app).isEmpty());

        // the refresh entry's label keeps its 12 sp, and stretching past the last page refreshes
        // the folder with the apps' toast
        TextView refresh = activity.findViewById(R.id.refresh_text_view);
        assertEquals(12 * app.getResources().getDisplayMetrics().scaledDensity, refresh.getTextSize(), 0.5f);
        ViewPager pager = (ViewPager) shownView(activity.getWindow().getDecorView(), R.id.desktop_view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowToast.reset();
        stretch(activity, pager);
        for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Refreshed: new apps picked for you", ShadowToast.getTextOfLatestToast());
        page.pause().stop().destroy();
    }

    /** A finger drags the pager towards its end past the last page and lets go. */
    private static void stretch(DesktopFolderActivity activity, View pager) {
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float x = at[0] + pager.getWidth() - 20f;
        float y = at[1] + pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x - 20 * i, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x - 600, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shownView(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownView(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
