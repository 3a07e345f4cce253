/*
 * Install-guide screen whose only own behavior is returning report label "2".
 */
package com.vivo.appstore.activity;

/**
 * 安全安装说明界面
 */
public final class ApkSecureInstallActivity extends ApkInstallGuideActivity {

    @Override
    public String getReportLabel() {
        return "2";
    }

}
