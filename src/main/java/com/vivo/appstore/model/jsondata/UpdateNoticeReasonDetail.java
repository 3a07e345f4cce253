/*
 * Pairs a package name with an offered and an installed version code.
 */
package com.vivo.appstore.model.jsondata;

public class UpdateNoticeReasonDetail {
    public String packageName;

    public int versionCode;

    public int installedVersionCode;
}
