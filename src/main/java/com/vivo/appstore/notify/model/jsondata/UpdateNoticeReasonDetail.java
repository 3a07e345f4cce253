/*
 * Pairs a package with an offered version code and an installed version code.
 */
package com.vivo.appstore.notify.model.jsondata;

public class UpdateNoticeReasonDetail {
    public String packageName;

    public int versionCode;

    public int installedVersionCode;
}
