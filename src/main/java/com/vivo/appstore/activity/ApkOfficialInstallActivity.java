/*
 * Install guide screen that reports its analytics label as "1".
 */
package com.vivo.appstore.activity;

public final class ApkOfficialInstallActivity extends ApkInstallGuideActivity {
    @Override
    public String getReportLabel() {
        return "1";
    }
}
