package com.vivo.systemlighteffect.ambientlight;

/**
 * Stand-in for the system light-effect library (com.vivo.systemlighteffect, a renderer of a device
 * effect that no registry serves): holder of the end-of-animation callback type, called members only.
 */
public final class a_2 {
    private a_2() {
    }

    /** Called when an ambient light animation started by AmbientLightEffect.R has finished. */
    public interface a_3 {
        void a();
    }
}
