/*
 * Key-value store for the SDK settings: the getters take a default for absent keys, and the set
 * overloads write booleans, strings and longs.
 */
package com.vivo.cleansdk;

import androidx.annotation.Keep;

/**
 * Config for clean sdk.
 */
@Keep
public interface ICleanSdkConfig {
    boolean getBoolean(String key, boolean defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void set(String key, boolean value);

    void set(String key, String value);

    void set(String key, long value);
}
