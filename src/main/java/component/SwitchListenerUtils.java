/*
 * Static hook taking a CheckedChangeListener and a checked state; it invokes nothing.
 */
package component;

public final class SwitchListenerUtils {

    public static void applyCheckedListener(CheckedChangeListener listener, boolean isChecked) {
        // Intentionally empty.
    }
}
