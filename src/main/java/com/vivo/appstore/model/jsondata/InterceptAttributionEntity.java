/*
 * Final bean with a main switch, off by default, and a platform allow list that starts null;
 * getters and setters pass the flag and the list reference through unchanged.
 */
package com.vivo.appstore.model.jsondata;

import java.util.List;

public final class InterceptAttributionEntity {
    private boolean mainSwitch = false;

    private List<String> platformAllowList = null;

    public final boolean getMainSwitch() {
        return mainSwitch;
    }

    public final void setMainSwitch(boolean newFlag) {
        mainSwitch = newFlag;
    }

    public final List<String> getPlatformAllowList() {
        return platformAllowList;
    }

    public final void setPlatformAllowList(List<String> givenAllowList) {
        platformAllowList = givenAllowList;
    }
}
