/*
 * Returns a user agent: the http.agent system property if it is set, otherwise a Dalvik-style
 * string built from the VM version and Build fields.
 */
package com.vivo.ic.dm.util;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.appstore.utils.LogUtils;

public class SystemUtils {
    public static final String TAG = "SystemUtils";

    /**
     * 使用系统默认的UserAgent.
     *
     * @return UserAgent
     */
    public static String getDefaultUserAgent() {
        final String property = getSystemClassProperty("http.agent");
        if (!TextUtils.isEmpty(property)) {
            return property;
        }
        
        // Example: VM version 2.1.0, release 13, model M and build ID B on a release build give
        // "Dalvik/2.1.0 (Linux; U; Android 13; M Build/B)".
        final StringBuilder result = new StringBuilder(64);
        result.append("Dalvik/");
        result.append(getSystemClassProperty("java.vm.version"));
        result.append(" (Linux; U; Android ");
        final String version = Build.VERSION.RELEASE;
        // An empty release string falls back to 1.0.
        result.append(TextUtils.isEmpty(version) ? "1.0" : version);
        // add the model for the release build
        if ("REL".equals(Build.VERSION.CODENAME)) {
            final String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                result.append("; ");
                result.append(model);
            }
        }
        final String id = Build.ID;
        if (!TextUtils.isEmpty(id)) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");
        
        return result.toString();
    }

    private static String getSystemClassProperty(String key) {
        try {
            // Any exception while reading the property is logged and treated as an empty value.
            return System.getProperty(key);
        } catch (Exception e) {
            LogUtils.exception(TAG, e);
            return "";
        }
    }
}
