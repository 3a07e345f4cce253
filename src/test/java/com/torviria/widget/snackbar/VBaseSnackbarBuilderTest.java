package com.torviria.widget.snackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.SnackbarHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ui.snackbar.StyledSnackbarBuilder;

/** The snackbar: message and action at the bottom of the window; the action runs once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VBaseSnackbarBuilderTest {

    private FrameLayout root() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        Activity activity = controller.setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        return root;
    }

    @Test
    public void helperShowsTheStyledSnackbarWithItsAction() {
        FrameLayout root = root();
        final int[] clicks = {0};
        StyledSnackbarBuilder bar = SnackbarHelper.showActionSnackbar(root.getContext(), root, "Saved", "Undo", 0, v -> clicks[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.isShown());
        bar.snackbar.getView().findViewById(R.id.vsnackbar_action).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(null, SnackbarHelper.showActionSnackbar(root.getContext(), root, "", "Undo", 0, null));
    }

    @Test
    public void showsMessageAndRunsTheAction() {
        FrameLayout root = root();
        Activity activity = (Activity) root.getContext();
        final int[] clicks = {0};

        VBaseSnackbarBuilder builder = new VBaseSnackbarBuilder(activity, root, "Download paused", 0)
                .build()
                .setAction("Resume", v -> clicks[0]++);
        builder.show();
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = builder.snackbar.getView().findViewById(R.id.vsnackbar_text);
        View action = builder.snackbar.getView().findViewById(R.id.vsnackbar_action);
        assertEquals("Download paused", message.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        assertTrue(builder.isShown());
        action.performClick();
        assertEquals(1, clicks[0]);
    }
}
