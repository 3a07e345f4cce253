/*
 * Contract for a list entry that exposes a display title and whether it can be selected.
 */
package com.vivo.appstore.viewbinder;

public interface ListItemInfo {
    String getTitle();

    boolean isSelectable();
}
