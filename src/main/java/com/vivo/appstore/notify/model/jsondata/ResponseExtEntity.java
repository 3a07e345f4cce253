/*
 * Holds one optional string, recentUpgradeApp, behind a getter and setter.
 */
package com.vivo.appstore.notify.model.jsondata;

public final class ResponseExtEntity {
    private String recentUpgradeApp;

    public final String getRecentUpgradeApp() {
        return recentUpgradeApp;
    }

    public final void setRecentUpgradeApp(String recentUpgradeApp) {
        this.recentUpgradeApp = recentUpgradeApp;
    }
}
