package com.vivo.appstore.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.halfscreen.HalfScreenManager;

import com.vivo.appstore.brarerix.halfscreen.LanleBexScreenJumpData;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The jump data that LanleBexScreenIxviRa builds for an outside half-screen link opens the
 * half-screen detail sheet of the app on the agency page.
 */
// Native graphics: the sandbox of the tests that run the whole app (as StartApp).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSearchAgencyActivityTest {

    @Test
    public void halfScreenJumpDataShowsTheAppSheet() throws Exception {
        Uri link = Uri.parse("vivoMarket://halfscreendetail?id=com.example.cleanbox");
        Intent intent = AppSearchAgencyActivity.createIntent(RuntimeEnvironment.getApplication())
                .putExtra("jump_data", new LanleBexScreenJumpData("com.example.browser",
                        "com.example.cleanbox", link, false, null, null, false));
        ActivityController<AppSearchAgencyActivity> page =
                Robolectric.buildActivity(AppSearchAgencyActivity.class, intent).setup();
        String texts = "";
        for (int i = 0; i < 600 && !texts.contains("Clean Box"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View sheet = HalfScreenManager.INSTANCE.getCurrentView();
            texts = sheet == null ? "" : ScreenTexts.texts(sheet);
        }
        assertTrue(texts, texts.contains("Clean Box"));
        page.pause().stop().destroy();
    }
}
