package androidx.appcompat.widget;

import android.view.MenuItem;

/**
 * The inner bar of the kit's toolbar (navigation, title and menu row). Only its menu click
 * callback is used outside the toolbar.
 */
public class VToolbarInternal {

    /** Told when a menu item of the toolbar is tapped; true when the click was handled. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
