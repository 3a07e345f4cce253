/*
 * Shared list-item state for file entries: a selection flag and an icon.
 */
package app.rubbish;

import android.graphics.drawable.Drawable;

import com.vivo.appstore.model.data.ItemTyped;

public abstract class BaseFileInfo implements ItemTyped {
    public boolean selected;
    public Drawable icon;
}
