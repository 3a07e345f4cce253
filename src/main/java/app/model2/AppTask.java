/*
 * Holds a package name and, optionally, its app info. Both are fixed at construction and have no
 * setters.
 */
package app.model2;

import com.vivo.appstore.model.data.BaseAppInfo;

public class AppTask {
    private String packageName;
    private BaseAppInfo appInfo;

    /**
     * 构造函数
     * @param packageName 包名
     */
    public AppTask(String packageName) {
        // With this constructor appInfo stays null, so getAppInfo returns null for such tasks.
        this.packageName = packageName;
    }

    public AppTask(String packageName, BaseAppInfo appInfo) {
        this.packageName = packageName;
        this.appInfo = appInfo;
    }

    /**
     * 获得应用信息
     * @return BaseAppInfo
     */
    public BaseAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * 获得包名
     * @return String
     */
    public String getPackageName() {
        return packageName;
    }
}
