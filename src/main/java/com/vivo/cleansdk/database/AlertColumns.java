/*
 * Builds alert column names by putting "alert_" before each resource locale code, either for every
 * locale or only for the tail of locales added since an older schema.
 */
package com.vivo.cleansdk.database;

public class AlertColumns implements LocaleCodes {
    public static String[] alertColumns() {
        String[] alertColumns = new String[resourceLocales.length];
        for (int i = 0; i < resourceLocales.length; i++) {
            alertColumns[i] = "alert_" + resourceLocales[i];
        }
        return alertColumns;
    }

    /**
     * start must lie between 0 and the locale count, or the array size goes negative; with 81
     * locales, start 75 yields six names and start 81 an empty array.
     */
    static String[] alertColumnsFrom(int start) {
        String[] alertColumns = new String[resourceLocales.length - start];
        for (int i = start; i < resourceLocales.length; i++) {
            alertColumns[i - start] = "alert_" + resourceLocales[i];
        }
        return alertColumns;
    }
}
