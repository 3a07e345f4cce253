package com.torviria.widget.listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Checkable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings rows: title, subtitle and an end switch that follows the checked state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VListContentTest {

    @Test
    public void switchRowMeasuresItsTextsAndKeepsTheCheckedState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListContent row = new VListContent(activity);
        row.setTitle("Auto update");
        row.setSubtitle("Over Wi-Fi only");
        row.setWidgetType(3);
        row.setSwitchChecked(true);
        activity.setContentView(row);
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());

        assertEquals("Auto update", row.getTitleView().getText().toString());
        assertTrue(row.getMeasuredHeight() > 0);
        View switchView = row.getSwitchView();
        assertEquals(View.VISIBLE, switchView.getVisibility());
        assertTrue(((Checkable) switchView).isChecked());
        row.setSwitchChecked(false);
        assertFalse(((Checkable) switchView).isChecked());
        // The switch sits at the end of the row, after the title.
        assertTrue(switchView.getLeft() >= row.getTitleView().getRight());
    }
}
