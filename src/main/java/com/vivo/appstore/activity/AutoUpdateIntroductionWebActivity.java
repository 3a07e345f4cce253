/*
 * Opens the automatic-update introduction as a web page. createIntentWithFlags checks the URL,
 * appends language, country, brand and app version as parameters, and packs the options into
 * extras. launchWithUrl records whether the caller is AppBootGuideActivity, which decides the
 * title shown.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.net.request.ApiUrls;
import app.net.request.NetParamsUtils;
import app.reflect.DeviceInfo;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.appstore.web.WebActivity;

import java.util.HashMap;

public class AutoUpdateIntroductionWebActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFromOtherTask(true);
        if (getTitleBar() != null) {
            getTitleBar().setTitleStyle(10, getTitleText());
        }
    }

    public static void launchWithUrl(Context context, String url) {
        // Fixed options: titleId -1, no forced finish on back, no topic trace, search hidden and
        // title bar shown.
        Intent intent = createIntentWithFlags(context, url, -1L, false, null, true, false);
        if (intent != null) {
            // When launched from AppBootGuideActivity, getTitleText uses the boot guide button
            // string as the title.
            intent.putExtra("SHOW_BOOT_TITLE", context instanceof AppBootGuideActivity);
            context.startActivity(intent);
        }
    }

    public static Intent createIntentWithFlags(Context context, String url, long titleId, boolean needForceBackFinish,
                                               String topicTrace, boolean hideSearch, boolean hideTitleBar) {
        // Returns null for a null context or a URL that ApiUrls rejects, and launchWithUrl then
        // starts nothing.
        if (context == null || !ApiUrls.isValidUrl(url)) {
            AppLog.logDebugWithTag("AutoUpdateIntroductionWebActivity",
                    "startWebActivity url is null or is:" + url);
            return null;
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put("langCode", LanguageUtils.getLanguageCode());
        params.put("countryCode", CountryCodeUtil.instance.getLanguage());
        params.put("brand", DeviceInfo.getBrandFamily());
        params.put("app_version", String.valueOf(7309952));
        // The parameters are appended to the URL, and only the combined URL goes into the intent.
        String realUrl = NetParamsUtils.appendParams(url, params);
        AppLog.logDebugObjects("AutoUpdateIntroductionWebActivity",
                "startTermOfUseActivity url: ", realUrl);

        Intent intent = new Intent(context, AutoUpdateIntroductionWebActivity.class);
        intent.putExtra("h5_url", realUrl);
        intent.putExtra("h5_relative_id", titleId);
        intent.putExtra("NEED_FORCE_BACK_FINISH_ACTIVITY", needForceBackFinish);
        intent.putExtra("h5_topic_trace", topicTrace);
        intent.putExtra("h5_hide_search", hideSearch);
        intent.putExtra("h5_hide_titlebar", hideTitleBar);
        // Set to false so the page does not update the title, which keeps the title chosen in
        // onCreate.
        intent.putExtra("h5_need_update_title", false);
        return intent;
    }

    private String getTitleText() {
        Intent intent = getIntent();
        // A missing intent or extra counts as false, which gives the plain auto update title.
        boolean isShowBootTitle = intent != null && intent.getBooleanExtra("SHOW_BOOT_TITLE", false);
        return getString(isShowBootTitle ? R.string.app_auto_update_btn : R.string.auto_update);
    }
}
