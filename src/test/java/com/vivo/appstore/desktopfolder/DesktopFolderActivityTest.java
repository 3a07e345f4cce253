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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * J13: the "Hot apps" desktop shortcut opens the folder page with the server's apps, and "Get all"
 * starts their downloads.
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
        for (int i = 0; i < 50 && !texts.contains("Clean Box"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts = texts(activity.getWindow().getDecorView());
        }
        assertTrue(texts, texts.startsWith("Hot apps|") && texts.contains("Clean Box"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shownView(activity.getWindow().getDecorView(), R.id.bt_get_all).performClick());
        for (int i = 0; i < 50 && DownloadPackageHelper.getDownloadPkgNames(app).isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(DownloadPackageHelper.getDownloadPkgNames(app).isEmpty());
        page.pause().stop().destroy();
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
