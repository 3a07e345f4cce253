package com.vivo.security;

import android.content.Context;

/**
 * Stand-in for the vendor security SDK's initialiser (not served by any registry). There is no
 * native security library here, so initialisation always reports failure and the app goes on
 * without it, as it does when the real SDK fails.
 */
public final class SecurityInit {
    private SecurityInit() {
    }

    public static boolean initialize(Context context) {
        return false;
    }
}
