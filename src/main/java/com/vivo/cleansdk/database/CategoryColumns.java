/*
 * Builds category column names by putting "category_" before each resource locale code, either for
 * every locale or only for those from a given index on.
 */
package com.vivo.cleansdk.database;

public class CategoryColumns implements LocaleCodes {

    public static String[] categoryColumns() {
        String[] categoryColumns = new String[resourceLocales.length];
            for(int i = 0; i < resourceLocales.length; i++) {
                categoryColumns[i] = "category_" + resourceLocales[i];
            }
        return categoryColumns;
    }

    /**
     * Names only the columns an older table lacks; start must lie between 0 and the locale count,
     * and start equal to that count returns an empty array.
     */
    static String[] categoryColumnsFrom(int start) {
        String[] categoryColumns = new String[resourceLocales.length - start];
        for (int i = start; i < resourceLocales.length; i++) {
            categoryColumns[i - start] = "category_" + resourceLocales[i];
        }
        return categoryColumns;
    }
}
