package com.vivo.appstore.brarerix;

import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.brarerix.BrareRixHelper;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The framework intercepts another app's store link and hands it to the landing screen; with
 * the half-screen switch on (as the server config sets it) the half-screen detail shows the app,
 * and, with the consent given, its similar apps (HalfDetailHotAppsAdapter's rows); without a
 * network, where another store also opens the link, its own chooser, whose buttons act.
 */
// Native graphics: the sandbox of the tests that run the whole app (as StartApp), apart from the
// plain-Application tests, so the app's process-wide state does not meet theirs.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrareRixLandingActivityTest {

    @Test
    public void interceptedStoreLinkShowsHalfScreenDetail() throws Exception {
        PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_SHOW_LAW_NEW", false);
        BrareRixHelper.setHalfScreenConfig("{\"enable\":true,\"whiteChannels\":[\"ALL\"]}");
        Intent original = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.cleanbox"));
        Intent intent = new Intent().setClassName("com.vivo.appstore", BrareRixLandingActivity.class.getName())
                .putExtra("vivo.intent.extra.ORIGINAL_INTENT", original)
                .putExtra("vivo.intent.extra.CALLING_NAME", "com.example.browser");
        ActivityController<BrareRixLandingActivity> page =
                Robolectric.buildActivity(BrareRixLandingActivity.class, intent).setup();
        BrareRixLandingActivity activity = page.get();
        String texts = "";
        for (int i = 0; i < 600 && !texts.contains("Clean Box"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts = texts(activity.getWindow().getDecorView());
        }
        assertTrue(texts, texts.contains("Clean Box"));
        TextView similar = activity.findViewById(R.id.item_title);
        assertTrue(texts, similar != null && similar.isShown() && similar.getText().length() > 0);
        page.pause().stop().destroy();
    }

    @Test
    public void chooserOnceOpensTheChosenStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_SHOW_LAW_NEW", false);
        // no network: the landing screen offers its own chooser, as another store opens the link too
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ComponentName other = new ComponentName("com.example.otherstore", "com.example.otherstore.Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
        Intent original = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.cleanbox"));
        // with two handlers and no default, the system resolves the link to its resolver
        ResolveInfo resolver = new ResolveInfo();
        resolver.activityInfo = new ActivityInfo();
        resolver.activityInfo.packageName = "android";
        resolver.activityInfo.name = "com.android.internal.app.ResolverActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(original, resolver);
        Intent intent = new Intent().setClassName("com.vivo.appstore", BrareRixLandingActivity.class.getName())
                .putExtra("vivo.intent.extra.ORIGINAL_INTENT", original)
                .putExtra("vivo.intent.extra.CALLING_NAME", "com.example.browser");
        BrareRixLandingActivity activity = Robolectric.buildActivity(BrareRixLandingActivity.class, intent).setup().get();
        View once = activity.findViewById(R.id.once_user);
        assertTrue(texts(activity.getWindow().getDecorView()), once != null && once.isShown());

        // the store stands first in the chooser and is chosen
        once.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened != null
                && AppDetailActivity.class.getName().equals(opened.getComponent().getClassName()));
    }
}
