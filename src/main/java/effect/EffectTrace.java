package effect;

import android.os.Trace;

/**
 * Systrace sections of the light effects.
 */
public final class EffectTrace {
    private EffectTrace() {
    }

    public static void beginSection(String name) {
        Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
