/*
 * Chooses which switch implementation to build from four inputs: a small-fold-screen check on the
 * merged ROM version, the device-brand check, the caller's ROM version and a compatibility flag.
 * The fold check runs first and, when true, returns NewSwitchImpl. OldSwitchImpl is returned only
 * for the matching brand below ROM version 13 with compatibility on. The other members delegate to
 * ROM-version utilities or take no action.
 */
package component;

import android.content.Context;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.components.switches.NewSwitchImpl;
import com.torviria.widget.components.switches.OldSwitchImpl;
import com.torviria.widget.components.switches.SwitchImpl;

public final class SwitchFactory {

    public static SwitchImpl createSwitch(Context context, float romVersion, boolean isSwitchCompatible) {
        LogUtils2.debugWithCaller("vcomponents_ex_6.0.1.4 romVersion=" + romVersion + " isCompatible=" + isSwitchCompatible
                + " isVivoPhone=" + DeviceUtils.isVivoBrand());

        if (isVivoRomCompatible(context)) {
            return new NewSwitchImpl();
        }

        // The compatibility flag counts only on the matching brand; any other brand forces false.
        boolean useVivo = !DeviceUtils.isVivoBrand() ? false : isSwitchCompatible;

        // Example: romVersion 12.5, matching brand, compatible true and no fold screen give
        // OldSwitchImpl; romVersion 13.0 gives NewSwitchImpl.
        if (romVersion < 13f && useVivo) {
            return new OldSwitchImpl();
        }

        return new NewSwitchImpl();
    }

    public static boolean isVivoRomCompatible(Context context) {
        return DeviceUtils.isSmallFoldScreen(VRomVersionUtils.getMergedRomVersion(context));
    }

    public static void setStyle(SwitchImpl toggle, int typeForOldCode) {
        // Intentionally empty.
    }

    public static boolean isSystemFlagOn(Context context) {
        return VRomVersionUtils.isVosOrFuntouchAboveLimit(context);
    }

    public static void setChecked(SwitchImpl toggle, boolean isChecked) {
        // Intentionally empty.
    }
}
