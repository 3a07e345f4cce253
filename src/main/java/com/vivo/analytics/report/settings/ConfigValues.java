package com.vivo.analytics.report.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Default values of the report's common params, by param key (ParamKeys), that the host app sets
 * where the SDK cannot read a value itself (e.g. "pid", "dtype", "ut").
 */
public class ConfigValues {
    private final Map<String, String> values = new HashMap<>();

    public ConfigValues put(String key, String value) {
        if (key != null) {
            values.put(key, value);
        }
        return this;
    }

    public String get(String key, String def) {
        String value = values.get(key);
        return value != null ? value : def;
    }
}
