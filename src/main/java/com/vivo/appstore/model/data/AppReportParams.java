/*
 * Gathers the values reported about one app: activateSource and attachment are read from the query
 * string of its download URL, while the extension parameter, package name and install referrer
 * come from the app info and its nested objects. The four-argument constructor runs the
 * one-argument one first and then adds three caller-given extras, which the named getters at the
 * end return under other names. Several fields can also be read through two getters each, and
 * setters let callers overwrite the values taken from the app info.
 */
package com.vivo.appstore.model.data;

import app.net.request.NetParamsUtils;

public final class AppReportParams {
    private String activateSource;
    private String attachment;
    private String extensionParam;
    private String pkgName;
    private String installReferrer;
    private String extraFirst;
    private String extraSecond;
    private String extraThird;

    public AppReportParams(BaseAppInfo baseAppInfo) {
        // With a null app info all five derived fields stay null; there is no other default for
        // them.
        if (baseAppInfo != null) {
            activateSource = NetParamsUtils.getQueryParameter2(baseAppInfo.getDownloadUrl(),
                "activateSource");
            attachment = NetParamsUtils.getQueryParameter2(baseAppInfo.getDownloadUrl(),
                "attachment");
            extensionParam = baseAppInfo.getSSPInfo().getExtensionParam();
            pkgName = baseAppInfo.getAppPkgName();
            installReferrer = baseAppInfo.getReferrerEntity().getInstallReferrer();
        }
    }

    public AppReportParams(BaseAppInfo baseAppInfo, String extraFirst, String extraSecond,
        String extraThird) {
        // Delegating first means the extras are set on top of the derived fields and are never
        // touched by the one-argument constructor.
        this(baseAppInfo);
        this.extraFirst = extraFirst;
        this.extraSecond = extraSecond;
        this.extraThird = extraThird;
    }

    public final String getActivateSource() {
        return activateSource;
    }

    public final String getAttachment() {
        return attachment;
    }

    /**
     * Returns the same field as getExtensionParam; getInstallReferrer2 and getInstallReferrer, and
     * getPkgName and getPackageName, pair up the same way.
     */
    public final String getExtensionParam2() {
        return extensionParam;
    }

    public final String getExtraThird() {
        return this.extraThird;
    }

    public final String getInstallReferrer2() {
        return this.installReferrer;
    }

    public final String getExtraSecond() {
        return this.extraSecond;
    }

    public final String getPkgName() {
        return this.pkgName;
    }

    public final String getExtraFirst() {
        return this.extraFirst;
    }

    public final void setActivateSource(String activateSource) {
        this.activateSource = activateSource;
    }

    public final void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public final void setExtensionParam(String extensionParam) {
        this.extensionParam = extensionParam;
    }

    public final void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public final String getPackageName() {
        return this.pkgName;
    }

    public final String getExtensionParam() {
        return this.extensionParam;
    }

    public final String getInstallReferrer() {
        return this.installReferrer;
    }

    /** The first extra: the upgrade type (the app's status when it was reported). */
    public final String getUpgradeType() {
        return this.extraFirst;
    }

    /** The second extra: the install source (referer). */
    public final String getInstallSource() {
        return this.extraSecond;
    }

    /** The third extra: the install time, null when unknown. */
    public final String getInstallTime() {
        return this.extraThird;
    }
}
