package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Tencent MMKV (a native key-value store; its JNI library cannot load on the
 * Robolectric host). Like the real class when its native library is missing, {@link #initialize}
 * throws, so callers fall back to plain SharedPreferences. Only the members the app calls.
 */
public abstract class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    public static String initialize(Context context) {
        throw new UnsatisfiedLinkError("mmkv native library is not available on this host");
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        throw new IllegalStateException("You should Call MMKV.initialize() first.");
    }

    public abstract int importFromSharedPreferences(SharedPreferences preferences);

    public abstract String[] allKeys();
}
