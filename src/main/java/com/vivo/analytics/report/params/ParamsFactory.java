/*
 * Keeps one shared ReportContext. create always builds a new ParamsImpl and replaces the stored
 * one under LOCK. The deprecated getInstance builds one only if none exists yet.
 */
package com.vivo.analytics.report.params;

import android.content.Context;

import com.vivo.analytics.report.CipherHelper;
import com.vivo.analytics.report.settings.ConfigValues;
import com.vivo.analytics.config.Config;

/**
 * Describe: 公参工厂类
 */
public final class ParamsFactory {

    /**
     * Volatile so that the unlocked check in getInstance sees a fully built instance.
     */
    private static volatile ReportContext instance;


    private static final Object LOCK = new Object();

    public static ReportContext create(Context context, Config config, ConfigValues defaultValues,
                                       CipherHelper commonKeys, int instId) {
        synchronized (LOCK) {
            instance = new ParamsImpl(context, config,defaultValues, commonKeys, instId);
            return instance;
        }
    }

    @Deprecated
    public static ReportContext getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    // The fallback has a null config, null defaults and null keys, with instance
                    // id 1. Calling create here re-enters LOCK, which Java monitors allow.
                    instance = create(context, null, null, null, 1);
                }
            }
        }
        return instance;
    }
}
