package com.vivo.upgradelibrary.common.sharedpreference;

/** Holds the library's preferences; built at first use, after the library is initialised. */
public final class SharedPreferenceHolder {
    public static final SharedPreferenceManager instance = new SharedPreferenceManager();

    private SharedPreferenceHolder() {
    }
}
