/*
 * Callback that receives the compound button whose status changed and an int index.
 */
package app.selection.style;

import android.widget.CompoundButton;

public interface StatusChangeListener {
    void onStatusChanged(CompoundButton view, int index);
}
