/*
 * Static hook taking a VLoadingMoveBoolButton checked-change listener and a checked state; it
 * alters neither.
 */
package component;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

public final class LoadingMoveBoolButtonHelper {

    public static void setLoadingChecked(VLoadingMoveBoolButton.OnCheckedChangeListener toggle, boolean isChecked) {
        // Intentionally empty.
    }
}
