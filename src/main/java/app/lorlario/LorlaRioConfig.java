/*
 * Holds DNS report settings: an enabled flag and the field names used for DNS and cache reports.
 */
package app.lorlario;

/**
 * Dns report-Config
 */

public class LorlaRioConfig {
    public static volatile boolean enabled;
    public static final String[] dnsFields = {
            "host",
            "hostType",
            "errorCode",
            "costTime",
            "errorMsg",
            "dnsCompany"
    };
    public static final String[] cacheFields = {
            "host",
            "hostType",
            "errorCode",
            "is_cache",
            "dnsCompany"
    };


    /**
     * Returns false on every call, as does isCacheReportEnabled.
     */
    public static boolean isReportEnabled() {
        return false;
    }

    public static boolean isCacheReportEnabled() {
        return false;
    }
}
