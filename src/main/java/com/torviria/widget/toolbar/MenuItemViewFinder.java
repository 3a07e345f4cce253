package com.torviria.widget.toolbar;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.view.VMenuItemImpl;

import java.util.ArrayList;
import java.util.List;

/** Finds the menu items held by the views of a toolbar menu row. */
public class MenuItemViewFinder {

    /** The menu item that the view carries (tagged by VMenuItemImpl), or null. */
    public static VMenuItemImpl getMenuItem(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
        return tag instanceof VMenuItemImpl ? (VMenuItemImpl) tag : null;
    }

    /** The child of the row whose menu item has this id, or null. */
    public static View findItemView(ViewGroup row, int itemId) {
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            VMenuItemImpl item = getMenuItem(child);
            if (item != null && item.getItemId() == itemId) {
                return child;
            }
        }
        return null;
    }

    /**
     * The items placed before the given one in the row: in an end-aligned row these move aside
     * when the item comes or goes.
     */
    public static List<VMenuItemImpl> getItemsBefore(ViewGroup row, VMenuItemImpl item) {
        List<VMenuItemImpl> items = new ArrayList<>();
        View itemView = item == null ? null : item.getMenuViewMergeActionView();
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child == itemView) {
                break;
            }
            VMenuItemImpl other = getMenuItem(child);
            if (other != null) {
                items.add(other);
            }
        }
        return items;
    }
}
