/*
 * Holds a package name, its app info and an enabled flag. All fields are set only in the
 * constructor and exposed through getters.
 */
package app.model2;

import com.vivo.appstore.model.data.BaseAppInfo;

public class AppEntry {
    private boolean enabled;
    private String packageName;
    private BaseAppInfo appInfo;

    /**
     * Parameter order differs from field order: name, info, flag.
     */
    public AppEntry(String packageName, BaseAppInfo appInfo, boolean enabled) {
        this.appInfo = appInfo;
        this.packageName = packageName;
        this.enabled = enabled;
    }

    public BaseAppInfo getAppInfo() {
        return appInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
