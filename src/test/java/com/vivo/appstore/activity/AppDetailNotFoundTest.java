package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.AppDetailJumpData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app's market://details link names a package the store does not hold: the detail
 * page gives way to its not-found page (069), which says so and offers the way home.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailNotFoundTest {

    @Test
    public void unknownPackageShowsNotFoundPage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppDetailJumpData jump = new AppDetailJumpData("org.example.nosuchapp");
        jump.setExternalPackageName("com.android.chrome");
        Intent intent = AppDetailActivity.buildJumpIntentNoCallback(app, jump, false);
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        // the server has no such app: the app's text for a missing app info (code 3)
        String home = app.getString(R.string.empty_detail_enter_home);
        String shown = waitForText(page.findViewById(R.id.detail_fragment_container), home);
        assertTrue(shown, shown.startsWith(app.getString(R.string.abi_not_match) + "|") && shown.contains(home));
    }
}
