/*
 * Shows a privacy policy web page in a full-page layout built on BasePrivacyPoliceActivity. Its
 * title is a brand-formatted string, chosen by whether the launch came from the boot guide. start
 * records that origin in the SHOW_BOOT_TITLE extra, and getTitleText reads it back when
 * initPrivacyData sets up the title bar. onCreate reports a notice exposure when the activity was
 * opened from notice type 27. The page-load callbacks only log.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.reflect.DeviceInfo;

import app.notify5.NotifyUtils;

import app.analytics4.AppStoreStartReporter;

import app.notify2.NotifyReporter;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;

public class H5PrivacyPoliceActivity extends BasePrivacyPoliceActivity {

    /**
     * With no intent or no SHOW_BOOT_TITLE extra, this falls back to the EU subtitle. Both strings
     * take the normalized brand as their format argument.
     */
    private String getTitleText() {
        boolean isFromBootGuide = false;
        Intent intent = getIntent();
        if (intent != null) {
            isFromBootGuide = intent.getBooleanExtra("SHOW_BOOT_TITLE", false);
        }
        return getString(isFromBootGuide ? R.string.boot_guide_privacy_sub_title : R.string.privacy_sub_title_eu, DeviceInfo.getNormalizedBrand());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_privacy_police_h5;
    }

    @Override
    protected void initPrivacyData() {
        titleBar = getTitleBar();
        titleBar.setTitleStyle(10, getTitleText());
    }

    @Override
    public void onPageLoaded(boolean onLoadSuccess) {
        AppLog.logDebugWithTag("H5PrivacyPoliceActivity", "onLoadSuccess");
    }

    @Override
    protected void onSameUrlPageStarted() {
        AppLog.logDebugWithTag("H5PrivacyPoliceActivity", "onStartLoadFirstUrl");
    }

    @Override
    protected void onNewPageStarted() {
        AppLog.logDebugWithTag("H5PrivacyPoliceActivity", "onStartLoadOtherUrl");
    }

    public static void start(Context context, String PrivacyUrl) {
        // buildStartIntent may return null, and then nothing is started. SHOW_BOOT_TITLE is true
        // only when the caller is an AppBootGuideActivity.
        Intent privacyIntent = buildStartIntent(context, PrivacyUrl, false, H5PrivacyPoliceActivity.class);
        if (privacyIntent != null) {
            privacyIntent.putExtra("SHOW_BOOT_TITLE", context instanceof AppBootGuideActivity);
            context.startActivity(privacyIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int noticeType = NotifyUtils.getNoticeType(intent);
        if (noticeType == 27) {
            AppStoreStartReporter.reportNotice("088", noticeType, NotifyUtils.getNotifyId(intent));
            NotifyReporter.reportNoticeExposure(getPageTrace().setToPage("088"));
        }
    }
}
