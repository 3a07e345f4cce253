package androidx.preference;

import android.content.Context;
import android.view.View;

/**
 * The steps a two-state preference of this package takes with its switch view: set up, bind the
 * plain or the vivo-style switch, sync the view with the checked value, and take a value without
 * waiting for the switch's own answer.
 */
public interface ITwoStateCompat {
    /** Sets the checked value without waiting for the switch to confirm it. */
    void resetNotWaitChange(boolean checked);

    /** Binds the plain switch view of a bound item. */
    void switchPreferenceBindCompat(View view);

    /** Binds the vivo-style switch found in a bound item's view. */
    void switchPreferenceVivoBindCompat(View view);

    /** Brings the switch view in line with the checked value. */
    void syncSwitchViewCompat(View view);

    /** Reads the preference's two-state setup for the context. */
    void twoStateInit(Context context);
}
