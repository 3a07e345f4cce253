/*
 * Holds one application's package name, label and size, plus the list of path records that the
 * clean-info parser appends one at a time.
 */
package com.vivo.cleansdk.database;

import java.util.ArrayList;

public class AppEntry {

    private String packageName;
    private String appName;
    private long size;
    /**
     * Stays null until the first addPath call, so callers of getPaths must handle null when no
     * record was parsed; toString prints "null" for that case.
     */
    private ArrayList<UpdateTaskState> paths;

    public AppEntry(String pkg, String appName, long size) {
        this.packageName = pkg;
        this.appName = appName;
        this.size = size;
    }

    public String getAppName() {
        return appName;
    }

    public ArrayList<UpdateTaskState> getPaths() {
        return paths;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return packageName + "==" + appName + "==" + size + "==" + "Path size:" + (paths == null ? "null" : paths.size());
    }

    public void addPath(UpdateTaskState path) {
        if (paths == null) {
            paths = new ArrayList<>();
        }
        paths.add(path);
    }

}
