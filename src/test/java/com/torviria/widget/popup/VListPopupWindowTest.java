package com.torviria.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The download-manager menus: rows show their titles, and selecting one row unchecks the others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VListPopupWindowTest {
    @Test
    public void showsRowsAndKeepsOneChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        root.addView(anchor, 100, 100);
        activity.setContentView(root);

        VListPopupWindow popup = new VListPopupWindow(activity);
        popup.setItems(Arrays.asList(new VListPopupItem("Open"), new VListPopupItem("Delete")));
        popup.setAnchorView(anchor);
        popup.show();
        assertTrue(popup.isShowing());

        ListAdapter adapter = popup.getEffectiveAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, popup.getListView());
        assertEquals("Delete", ((TextView) row.findViewById(R.id.item_title)).getText().toString());

        popup.setChoiceMode2(1);
        popup.setItemSelected(0, true);
        popup.setItemSelected(1, true);
        assertFalse(popup.copyItems().get(0).isChecked());
        assertTrue(popup.copyItems().get(1).isChecked());
        popup.dismiss();
    }
}
