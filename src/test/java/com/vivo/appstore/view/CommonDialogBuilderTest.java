package com.vivo.appstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.vivo.appstore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's alert dialog: texts reach the views, a button runs its listener, closes, and records which. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogBuilderTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void positiveButtonRunsListenerThenDismisses() {
        final boolean[] clicked = {false};
        CommonDialogBuilder dialog = new CommonDialogBuilder(activity)
                .setTitleText("Delete?")
                .setMessage("The package is removed.")
                .setPositiveButton("OK", v -> clicked[0] = true)
                .setNegativeButton("Cancel", null)
                .createDialog();
        dialog.show();
        TextView title = dialog.findViewById(R.id.common_dialog_title);
        assertEquals("Delete?", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("The package is removed.",
                ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        // no neutral text: that button stays hidden
        assertEquals(View.GONE, dialog.getNeutralButton().getVisibility());

        dialog.getPositiveButton().performClick();
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
        assertEquals(CommonDialogBuilder.RESULT_POSITIVE, dialog.getResult());
    }

    @Test
    public void negativeWithoutListenerDismissesAndNoTitleShowsPlaceholder() {
        CommonDialogBuilder dialog = new CommonDialogBuilder(activity)
                .setMessage("Only a message")
                .setNegativeButton("Cancel", null)
                .createDialog();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_title).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.common_dialog_placeholder_view).getVisibility());
        assertEquals(View.GONE, dialog.getPositiveButton().getVisibility());
        dialog.getNegativeButton().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(CommonDialogBuilder.RESULT_NEGATIVE, dialog.getResult());
    }
}
