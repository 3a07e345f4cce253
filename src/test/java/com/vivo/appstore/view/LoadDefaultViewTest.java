package com.vivo.appstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import app.config.AppContext;

import com.torviria.widget.blank.VBlankView;
import com.vivo.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The loading / blank view of the list screens: each load type shows its own layout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadDefaultViewTest {

    private LoadDefaultView build(String model) {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.load_model, model).build();
        LoadDefaultView view = new LoadDefaultView(activity, attrs);
        activity.setContentView(view);
        return view;
    }

    @Test
    public void noNetworkShowsBlankViewWhoseRetryButtonResets() {
        LoadDefaultView view = build("7");
        final int[] resets = {0};
        view.setRetryLoadListener(() -> resets[0]++);
        view.setLoadType(4);
        assertEquals(4, view.getLoadType());
        VBlankView blank = view.findViewById(R.id.load_no_network_blank);
        assertNotNull(blank);
        assertEquals("No network connection", blank.getBlankTextView().getText().toString());
        View retry = blank.getFirstCenterButtonView();
        assertNotNull(retry);
        assertNotNull(blank.getSecondCenterButtonView());
        retry.performClick();
        assertEquals(1, resets[0]);
    }

    @Test
    public void progressThenNoContentSwapsLayouts() {
        LoadDefaultView view = build("3");
        view.setLoadType(1);
        View progress = view.findViewById(R.id.load_default_progress_layout);
        assertEquals(View.VISIBLE, progress.getVisibility());
        view.setLoadType(2);
        assertEquals(View.GONE, progress.getVisibility());
        VBlankView blank = view.findViewById(R.id.load_no_content_blank);
        assertTrue(blank.getBlankTextView().getText().length() > 0);
    }

    @Test(expected = IllegalStateException.class)
    public void typeOutsideTheModelIsRejected() {
        build("1").setLoadType(4);
    }
}
