package com.vivo.appstore.model.data;

/**
 * A list item that carries one app. Rows that bind a BaseAppInfo take the app out of it.
 */
public class AppInfoWrapper {
    private final BaseAppInfo appInfo;

    public AppInfoWrapper(BaseAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public BaseAppInfo getAppInfo() {
        return appInfo;
    }
}
