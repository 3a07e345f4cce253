/*
 * Install-guide screen whose only own behavior is returning report label "3".
 */
package com.vivo.appstore.activity;

/**
 * 快速安装说明界面
 */
public final class ApkFastInstallActivity extends ApkInstallGuideActivity {

    @Override
    public String getReportLabel() {
        return "3";
    }
}
