package effectutil;

import android.content.Context;

import com.torviria.core.utils.LightEffectUtils;

/**
 * Whether this device renders the system light effects (the diffused-light feature).
 */
public final class LightEffectSupport {
    private LightEffectSupport() {
    }

    /** The device feature is present, whatever the context. */
    public static boolean isAvailable() {
        return LightEffectUtils.isDiffusedLightSupported();
    }

    /** The effects can be created for views of this context. */
    public static boolean isSupported(Context context) {
        return context != null && LightEffectUtils.isSupportedOnDevice(context);
    }
}
