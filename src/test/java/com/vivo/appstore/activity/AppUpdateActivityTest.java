package com.vivo.appstore.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update page asks the server about the installed packages and lists the newer versions. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {

    @Test
    public void updateListShowsServerAnswerForInstalledPackages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // installed, and the system tells the store of the new package
        TestDevice.install("com.example.flashnotes", 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the system binds the store's own UpdateService
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
                service.onBind(new Intent(app, UpdateService.class)));
        // the intent that UpdateIxviRa builds for vivoMarket://mobile/update from a system app
        Intent intent = AppUpdateActivity.newIntent(app, "from_other_app", "com.android.settings", true);
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class, intent).setup().get();
        boolean shown = false;
        for (int i = 0; i < 1500 && !shown; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
            shown = hasText(activity.findViewById(R.id.list), "Flash Notes");
        }
        assertTrue("the update list shows Flash Notes", shown);
        // the user scrolls to the recommendation row under the list (scene 20003, recommend/outer)
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        String rec = ScreenTexts.waitForText(list, "Clean Box");
        assertTrue(rec, rec.contains("Clean Box"));
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
