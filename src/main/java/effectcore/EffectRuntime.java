package effectcore;

import android.content.Context;

import effect.EffectLogger;
import effectutil.LightEffectSupport;

/**
 * Process-wide start of the light effects: the first builder made for a view initialises it once,
 * keeping the application context and logging whether this device renders the effects.
 */
public final class EffectRuntime {
    private static volatile Context appContext;

    private EffectRuntime() {
    }

    public static void initialize(Context context) {
        if (appContext != null || context == null) {
            return;
        }
        synchronized (EffectRuntime.class) {
            if (appContext != null) {
                return;
            }
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
            EffectLogger.info("EffectRuntime", "initialize supported:" + LightEffectSupport.isSupported(appContext));
        }
    }
}
