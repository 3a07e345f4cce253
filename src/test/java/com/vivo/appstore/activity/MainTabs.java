package com.vivo.appstore.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.prefs.PrefsRegistry;

/** The main tabs as a user who agreed before meets them on a cold start, and a finger's taps on a screen. */
public final class MainTabs {
    private MainTabs() {
    }

    /** Launcher start with the consent given and this month's picks seen before: the main tabs, created. */
    public static MainTabActivity open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        device(app);
        PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_SHOW_LAW_NEW", false);
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_HAS_SHOW_LAW_SPECIAL_VERSION", true);
        PrefsRegistry.getDefaultPrefs().putLong("KEY_MONTHLY_RECOMMEND_ID", 202601L);
        PrefsRegistry.getDefaultPrefs().putString("KEY_MONTHLY_VALID_START_TIME", "2000-01-01 12:00:00");
        PrefsRegistry.getDefaultPrefs().putString("KEY_MONTHLY_VALID_END_TIME", "2099-12-31 12:00:00");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        Intent main = ScreenTexts.waitForStart(app, MainTabActivity.class);
        return Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
    }

    /** A device where the user granted the phone and storage permissions, with shared storage mounted. */
    public static void device(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(app.getCacheDir().getPath() + "/sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The shown view under root that shows text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on a view that takes no click goes to the row or tab around it. */
    public static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window drawn once, as the device draws each frame (a pager's scroll moves on in draw). */
    public static void drawFrame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A tap as a finger gives it: down and up at the view's centre, through the window. */
    public static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
