package com.vivo.appstore.event;

import com.vivo.appstore.model.data.BaseAppInfo;

/**
 * Posted on the EventBus when an app of a monthly-recommend topic is checked or unchecked: the
 * package, its app info and the new check state, which the page reads to keep its selection.
 */
public class PackageCheckedEvent {
    private final String pkgName;
    private final BaseAppInfo appInfo;
    private final boolean checked;

    public PackageCheckedEvent(String pkgName, BaseAppInfo appInfo, boolean checked) {
        this.pkgName = pkgName;
        this.appInfo = appInfo;
        this.checked = checked;
    }

    public String getPkgName() {
        return pkgName;
    }

    public BaseAppInfo getAppInfo() {
        return appInfo;
    }

    public boolean isChecked() {
        return checked;
    }
}
