/*
 * Static hook taking a VMoveBoolButton checked-change listener and a checked state; it alters
 * neither.
 */
package component;

import com.torviria.widget.components.switches.VMoveBoolButton;

public final class MoveBoolButtonHelper {

    public static void setMoveChecked(VMoveBoolButton.OnCheckedChangeListener toggle, boolean isChecked) {
        // Intentionally empty.
    }
}
