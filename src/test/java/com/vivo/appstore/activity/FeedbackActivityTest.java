package com.vivo.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.vivo.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The native feedback form posts the message to the server and closes with thanks. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void submittedFeedbackIsPostedAndThanked() throws Exception {
        // FaqUtils.startFeedback opens this form when no FAQ address is configured
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        // an empty message is refused before any request
        form.findViewById(R.id.submit).performClick();
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.feedback_content_null), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.feedback_et_content)).setText("Download stops at half way");
        ((EditText) form.findViewById(R.id.feedback_et_email)).setText("user@example.org");
        form.findViewById(R.id.submit).performClick();
        for (int i = 0; !form.isFinishing() && i < 1200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(form.isFinishing());
        assertEquals(form.getString(R.string.thanks_for_feedback_text), ShadowToast.getTextOfLatestToast());
    }
}
