/*
 * Holds the install referrer string that ReferrerEntityParser reads from JSON.
 */
package com.vivo.appstore.referrer;

public class ReferrerInfo {
    private String installReferrer;

    public String getInstallReferrer() {
        return installReferrer;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }
}
