/*
 * Callbacks for a view's checked-state change and for click-driven changes.
 */
package component;

import android.view.View;

public interface CheckedChangeListener {

    void onCheckedChanged(View button, boolean isChecked);

    void onPerformClickCheckedChanged(boolean isChecked);
}
