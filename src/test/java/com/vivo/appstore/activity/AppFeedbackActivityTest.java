package com.vivo.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.PreLoadAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The per-app feedback form refuses a submit without a reason; a tapped reason is posted
 * with the app to the server (feedback/app) and the form closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFeedbackActivityTest {

    @Test
    public void pickedReasonIsPosted() throws InterruptedException {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAppInfo app = new BaseAppInfo();
        app.setAppPkgName("com.example.flashnotes");
        app.setAppTitle("Flash Notes");
        app.setAppVersionName("3.2.2");
        // as FaqUtils.openAppDetailFeedback opens it when no FAQ address is configured
        AppFeedbackActivity.start(detail, 1001, app.getAppPkgName(), new PreLoadAppInfo(app), false);
        AppFeedbackActivity form = Robolectric.buildActivity(AppFeedbackActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        form.findViewById(R.id.submit).performClick();
        assertFalse(form.isFinishing());
        // the e-mail field says what it takes; the description's label is not the request that
        // "Other" shows above it
        assertEquals("E-mail address (optional)", ((TextView) form.findViewById(R.id.email_edit)).getHint().toString());
        assertNotEquals(((TextView) form.findViewById(R.id.other_reason_hint)).getText().toString(),
                ((TextView) form.findViewById(R.id.description_warning)).getText().toString());

        MainTabs.touch(form, MainTabs.withText(form.findViewById(R.id.reasons_list), "App crashes or does not open"));
        // the warning takes the theme's text colour (0, unseen, while AppTheme lacked it)
        assertNotEquals(0, ((TextView) form.findViewById(R.id.option_warning)).getCurrentTextColor());
        form.findViewById(R.id.submit).performClick();
        for (int i = 0; !form.isFinishing() && i < 1200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(form.isFinishing());
    }
}
