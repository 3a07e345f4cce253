/*
 * Shows the official-guide dialog over an intercepted intent and acts on the user's choice.
 * Construction creates a presenter that starts the check request while the views are built and a
 * shown event is reported. The request's answer later lands in resultState through
 * onInterceptChanged. Confirm either opens the target detail page by deep link, when that answer
 * is 1, or falls back to the original intent. The other-series button always falls back to the
 * original intent. Both buttons can store a do-not-ask choice and update click counters in the
 * default preferences.
 */
package com.vivo.appstore.brarerix.officialdialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import appstore.contract.InterceptIntentView;
import appstore.contract.InterceptListView;

import app.prefs.PrefsRegistry;
import app.analytics4.DataAnalyticsReporter;
import app.brarerix.BrareRixHelper;
import ixvira.IxviRaManager;

import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.BrareRixBasePage;
import com.vivo.appstore.utils.DeepLinkUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.SwitchLayout;

import java.util.HashMap;
import java.util.Map;

public class OfficialGuideView extends BrareRixBasePage implements InterceptListView, View.OnClickListener {
    private InterceptIntentView presenter;
    private View contentView2;

    private ImageView closeIcon;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout confirmLayout;
    private TextView negativeButton;
    private TextView otherSeriesButton;

    private SwitchLayout switchLayout;


    /**
     * Last result code from the model; it stays 0 until a response arrives, and anything other
     * than 1 makes confirm fall back to the original intent.
     */
    private int resultState = 0;


    /**
     * The base-page fields are set first because init reads context and interceptInfo; the view
     * must already contain the ids looked up in initViews.
     */
    public OfficialGuideView(View view, Intent intent, InterceptIntentInfo intentInfo) {
        this.contentView = view;
        this.context = view.getContext();
        this.intent = intent;
        this.interceptInfo = intentInfo;
        init();
    }

    private void onConfirmClicked() {
        // 是否勾选不再提示
        if (switchLayout != null && switchLayout.isChecked()) {
            PrefsRegistry.getDefaultPrefs().putInt3("KEY_OFFICIAL_GUIDE_NOT_ASK", 1);
            PrefsRegistry.getDefaultPrefs().putLong2("KEY_OFFICIAL_GUIDE_NOT_ASK_TIME", System.currentTimeMillis());
        }
        // 重置点击其他系列按钮次数
        PrefsRegistry.getDefaultPrefs().putInt3("KEY_OFFICIAL_GUIDE_CLICK_OTHER_SERIES_NUM", 0);

        if (resultState == 1) {
            // 跳转
            Uri uri = interceptInfo.getUri();
            // The preferred-store toast is shown once per link: the first confirm for a URL, keyed
            // by DeepLinkUtils.getUrlWithoutQuery, stores the flag, so a second confirm on the
            // same link passes false.
            if (PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore()
                    && !PrefsRegistry.getDefaultPrefs().getBoolean3(
                            DeepLinkUtils.getUrlWithoutQuery(uri), false)) {
                PrefsRegistry.getDefaultPrefs().putBoolean2(DeepLinkUtils.getUrlWithoutQuery(uri), true);

                jumpToTarget(true);
            } else {
                jumpToTarget(false);
            }
        } else {
            // 跳原intent
            this.startOriginalIntent("10");
            // Reports resultState as the reason, so a failed request is logged as -1 and a click
            // before any response as 0.
            reportReason(resultState);
        }
    }

    private void onOtherSeriesClicked() {
        // 是否勾选不再提示
        if (switchLayout != null && switchLayout.isChecked()) {
            // Stores 2 here against 1 on confirm, so the saved not-ask value records which button
            // was chosen.
            PrefsRegistry.getDefaultPrefs().putInt3("KEY_OFFICIAL_GUIDE_NOT_ASK", 2);
            PrefsRegistry.getDefaultPrefs().putLong2("KEY_OFFICIAL_GUIDE_NOT_ASK_TIME", System.currentTimeMillis());
        }
        // 点击其他系列加1
        GeneralUtils.incrementDefaultPref("KEY_OFFICIAL_GUIDE_CLICK_OTHER_SERIES_NUM", 1);
        PrefsRegistry.getDefaultPrefs().putLong2("KEY_OFFICIAL_GUIDE_CLICK_OTHER_TIME", System.currentTimeMillis());
        // 跳转原intent
        this.startOriginalIntent("10");
    }

    /**
     * Adds package, from_type 9, channel package and the toast flag as query parameters to the
     * intercepted URI, then hands the result to IxviRaManager.reportDeepLinkLaunch.
     */
    private void jumpToTarget(boolean showPreferredToast) {
        Map<String, String> params = new HashMap<>();
        params.put("package_name", interceptInfo.getTargetDetailPagePkg());
        params.put("from_type", "9");
        params.put("from_pkg", interceptInfo.getChannelPkg());
        params.put("show_preferred_toast", String.valueOf(showPreferredToast));
        Uri uri = DeepLinkUtils.appendQueryParams(interceptInfo.getUri(), params);
        IxviRaManager.reportDeepLinkLaunch(context, uri);
    }

    /**
     * Common base of every analytics event on this page: channel package and intercepted package.
     */
    private DataAnalyticsMap buildAnalyticsMap() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("from_pkg", interceptInfo.getChannelPkg());
        map.putKeyValue("intercept_pkg", interceptInfo.getTargetDetailPagePkg());
        return map;
    }

    private void initViews() {
        contentView2 = contentView.findViewById(R.id.content2);
        applyDensityScale();
        closeIcon = contentView.findViewById(R.id.close_icon);
        titleView = contentView.findViewById(androidx.media.R.id.title);
        messageView = contentView.findViewById(com.vivo.vzstd.R.id.message);
        confirmLayout = contentView.findViewById(R.id.confirm_layout);
        negativeButton = contentView.findViewById(R.id.confirm);
        otherSeriesButton = contentView.findViewById(R.id.confirm2);
        switchLayout = contentView.findViewById(R.id.purchase_approval_switch);
        // The prompt-days value from the remote guide config is formatted into the switch label.
        switchLayout.setSwitchDescriptionText(context.getString(R.string.guide_switch_text, BrareRixHelper.getOfficialGuideConfig().promptDays));

        // Click listeners go on confirm_layout and confirm2; the R.id.confirm text view only
        // receives a label, so onClick never sees its id.
        closeIcon.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        otherSeriesButton.setOnClickListener(this);


        // Each text prefers the remotely supplied value and falls back to a local string resource
        // when that value is null or empty.
        titleView.setText(TextUtils.isEmpty(BrareRixHelper.getOfficialGuideText().title) ? context.getString(R.string.official_guide_info_title) : BrareRixHelper.getOfficialGuideText().title);
        messageView.setText(TextUtils.isEmpty(BrareRixHelper.getOfficialGuideText().tips) ? context.getString(R.string.official_guide_info_text) : BrareRixHelper.getOfficialGuideText().tips);
        negativeButton.setText(TextUtils.isEmpty(BrareRixHelper.getOfficialGuideText().dBtn) ? context.getString(R.string.data_restore_give_up) : BrareRixHelper.getOfficialGuideText().dBtn);
        otherSeriesButton.setText(TextUtils.isEmpty(BrareRixHelper.getOfficialGuideText().oBtn) ? context.getString(R.string.dlg_see_whole_list) : BrareRixHelper.getOfficialGuideText().oBtn);
    }

    private void reportClick(String type) {
        // if_ask reports whether the do-not-ask switch is checked when the button is hit.
        boolean isPinned = (switchLayout != null && switchLayout.isChecked());
        DataAnalyticsMap map = buildAnalyticsMap();
        map.putKeyValue("if_ask", isPinned ? "1" : "0");
        DataAnalyticsReporter.reportEventInternal(type, false, map);
    }

    private void reportReason(int reason) {
        DataAnalyticsMap map = buildAnalyticsMap();
        map.putKeyValue("reason", String.valueOf(reason));
        DataAnalyticsReporter.reportEventInternal("00301|010", false, map);
    }

    private void reportShown() {
        DataAnalyticsMap map = buildAnalyticsMap();
        // if_dl_defult is 1 when isAllThreeDeepLinkPreferredAreVAppStore holds, else 0.
        map.putKeyValue("if_dl_defult", PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore() ? "1" : "0");
        DataAnalyticsReporter.reportEventInternal("00298|010", false, map);
    }

    /**
     * On foldable devices the dialog body gets width ratio 0.53 through ScreenUtils; elsewhere it
     * keeps its inflated size. This runs at init and on every configuration change.
     */
    private void applyDensityScale() {
        if (contentView2 != null) {
            if (DeviceUtils2.isFoldable()) {
                Context context = contentView2.getContext();
                ScreenUtils.setViewWidthRatio(context, contentView2, 0.53f);
            }
        }
    }

    /**
     * The request starts before the views exist, so its answer may come at any time;
     * onInterceptChanged only stores the code, so no view needs to be ready.
     */
    public void init() {
        this.presenter = new OfficialGuidePresenter(this);
        presenter.showInterceptIntent(interceptInfo);
        initViews();
        reportShown();
    }

    @Override
    public void onInterceptChanged(int state) {
        resultState = state;
    }

    /**
     * Returning false leaves back-press handling to the caller.
     */
    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Close finishes without reporting. Confirm handles the click, reports it, then finishes.
        // The other-series button handles and reports but does not call finishPage here.
        switch (v.getId()) {
            case R.id.close_icon:
                finishPage();
                break;
            case R.id.confirm_layout:
                onConfirmClicked();
                reportClick("00299|010");
                finishPage();
                break;
            case R.id.confirm2:
                onOtherSeriesClicked();
                reportClick("00300|010");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        applyDensityScale();
    }

    /**
     * Destroying the presenter clears the model's presenter reference, so a late response is
     * ignored.
     */
    @Override
    public void destroy() {
        if (this.presenter != null) {
            this.presenter.destroy();
        }
    }

    /**
     * Replaces the presenter created in init; destroy then acts only on the new one.
     */
    @Override
    public void setPresenter(InterceptIntentView presenter) {
        this.presenter = presenter;
    }
}
