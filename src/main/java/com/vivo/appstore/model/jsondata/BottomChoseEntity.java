/*
 * A selectable bottom-sheet row with a title and a selected flag. As an ItemTyped, it always
 * reports view type 134, and its setters change only the title and selection.
 */
package com.vivo.appstore.model.jsondata;

import com.vivo.appstore.model.data.ItemTyped;

public final class BottomChoseEntity implements ItemTyped {
    private String title;
    private boolean selected;

    public BottomChoseEntity(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    /**
     * The argument is ignored, so calling this leaves getItemType at 134.
     */
    public void setItemType(int itemType) {

    }

    @Override
    public int getItemType() {
        return 134;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
