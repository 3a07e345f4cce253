package device;

import android.content.Context;
import android.os.Build;

import app.reflect.RomVersion;

/** Which dialog look the system calls for, from its ROM version and Android level. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Newer ROMs (above 11) draw dialogs in the vigour style. */
    public static boolean useVigourDialogStyle() {
        return RomVersion.isRomAbove11;
    }

    public static boolean useVosDialogStyle(Context context) {
        return RomVersion.isVos;
    }

    /** The OS 15 look comes with Android 15 (API 35). */
    public static boolean useFos15DialogStyle(Context context) {
        return Build.VERSION.SDK_INT >= 35;
    }
}
