package androidx.preference;

import android.content.Context;
import android.view.View;

import com.torviria.core.utils.VThemeResUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

/**
 * The shared steps of a two-state preference with its loading switch: setting up the
 * preference for a context, and telling the switch whether a tap waits for the owner.
 */
class TwoStateCompatHelper {
    private TwoStateCompatHelper() {
    }

    /**
     * Tells the bound switch whether its next tap waits for the owner's answer: only with a wait
     * listener, and by the wait type (BOTH_WAIT 2 always; ON_TO_OFF 0 only when on; OFF_TO_ON 1
     * only when off; -1 never).
     */
    static void resetNotWaitChange(TwoStateCompat preference, boolean checked) {
        VLoadingMoveBoolButton button = preference.mVLoadingMoveBoolButton;
        if (button == null) {
            return;
        }
        Object waitListener = preference.getWaitListener();
        button.setOnWaitListener(waitListener);
        boolean notWait;
        if (waitListener == null) {
            notWait = true;
        } else {
            switch (preference.mWaitType) {
                case 2:
                    notWait = false;
                    break;
                case 0:
                    notWait = !checked;
                    break;
                case 1:
                    notWait = checked;
                    break;
                default:
                    notWait = true;
                    break;
            }
        }
        button.setNotWait(notWait);
    }

    /** Sets up the preference for the context: the holder view and the on/off state texts. */
    static void twoStateInit(TwoStateCompat preference, Context context) {
        if (preference.singleView == null) {
            preference.singleView = new View(context);
        }
        if (preference.mTextOn == null) {
            preference.mTextOn = VResUtils.getString(context, VThemeResUtils.getIdentifier(context, "accessibility_shortcut_menu_item_status_on", "string", "android"));
        }
        if (preference.mTextOff == null) {
            preference.mTextOff = VResUtils.getString(context, VThemeResUtils.getIdentifier(context, "accessibility_shortcut_menu_item_status_off", "string", "android"));
        }
    }
}
