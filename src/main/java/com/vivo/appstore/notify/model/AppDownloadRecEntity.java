/*
 * Holds five optional strings that describe an app download notice, with getters, setters and a
 * toString for logging. Nothing validates the values, and each stays null until it is set.
 */
package com.vivo.appstore.notify.model;

import androidx.annotation.Keep;

@Keep
public final class AppDownloadRecEntity {
    private String noticeTriggerScene;
    private String packageName;
    private String clientReqId;
    private String installSource;
    private String transparentType;

    public final String getClientReqId() {
        return clientReqId;
    }

    public final String getInstallSource() {
        return installSource;
    }

    public final String getNoticeTriggerScene() {
        return noticeTriggerScene;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getTransparentType() {
        return transparentType;
    }

    public final void setClientReqId(String clientReqId) {
        this.clientReqId = clientReqId;
    }

    public final void setInstallSource(String installSource) {
        this.installSource = installSource;
    }

    public final void setNoticeTriggerScene(String noticeTriggerScene) {
        this.noticeTriggerScene = noticeTriggerScene;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setTransparentType(String transparentType) {
        this.transparentType = transparentType;
    }

    /**
     * Unset fields print as null.
     */
    @Override
    public String toString() {
        return "AppDownloadRecEntity(noticeTriggerScene=" + noticeTriggerScene + ", " +
                "packageName=" + packageName + ", clientReqId=" + clientReqId + ", " +
                "installSource=" + installSource + ", " +
                "transparentType=" + transparentType + ")";
    }

}
