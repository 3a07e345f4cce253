/*
 * Pairs a package name with an int count; both are reached only through getters and setters and
 * start as null and 0.
 */
package com.vivo.appstore.model.jsondata;

public class PreAppInfo {

    private int count;

    private String packageName;

    public int getCount() {
        return count;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
