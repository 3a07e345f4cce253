/*
 * Answers device checks for the widget code. isEnabled is hard-wired to true, so isDisabled is
 * always false and shouldUseLegacy reduces to isVosAboveSix.
 */
package widget;

import android.content.Context;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.VRomVersionUtils;

public class DeviceCheck {

    public static boolean isDisabled() {
        return !isEnabled();
    }

    public static boolean shouldUseLegacy(Context context) {
        return DeviceCheck.isDisabled() || DeviceCheck.isVosAboveSix(context);
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Any device for which isVivoBrand is false passes. Otherwise it needs a merged ROM version of
     * exactly 6 and the ROM name "vos", in any letter case.
     */
    public static boolean isVosSix(Context context) {
        return isEnabled() && (!DeviceUtils.isVivoBrand() ||
                (VRomVersionUtils.getMergedRomVersion(context) == 6F
                        && "vos".equalsIgnoreCase(VRomVersionUtils.getRomName())));
    }

    /**
     * Same as isVosSix but with a version strictly above 6: for example, 6.5 passes and 6.0 does
     * not.
     */
    public static boolean isVosAboveSix(Context context) {
        return isEnabled() && (!DeviceUtils.isVivoBrand() ||
                (VRomVersionUtils.getMergedRomVersion(context) > 6F
                        && "vos".equalsIgnoreCase(VRomVersionUtils.getRomName())));
    }
}
