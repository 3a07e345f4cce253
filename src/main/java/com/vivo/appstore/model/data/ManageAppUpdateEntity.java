/*
 * Record list of BaseAppInfo entries plus a string set, mTopApps, that stays null until setTopApps
 * is called.
 */
package com.vivo.appstore.model.data;

import java.util.HashSet;

public class ManageAppUpdateEntity extends RecordList<BaseAppInfo> {
    private HashSet<String> mTopApps;

    public HashSet<String> getTopApps() {
        return mTopApps;
    }

    public void setTopApps(HashSet<String> topApps) {
        this.mTopApps = topApps;
    }
}
