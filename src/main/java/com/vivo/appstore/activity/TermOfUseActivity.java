/*
 * Shows terms-of-use web content in a WebActivity subclass. startTermOfUse builds the intent
 * through createIntentWithFlags, which validates the URL, appends the brand parameter and fills
 * the web extras. It then marks whether the caller is the boot guide screen, and on creation that
 * marker picks the title text shown in the title bar.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.web.WebActivity;

import app.net.request.ApiUrls;
import app.net.request.NetParamsUtils;

/**
 * @Description: 申明网页Activity.
 */
public class TermOfUseActivity extends WebActivity {
    private static final String TERM_OF_USE_TAG = "TermOfUseActivity";
    private String getTitleResText() {
        Intent intent = getIntent();
        boolean isFromBootActivity = false;
        // Without an intent or the extra, the title falls back to the permission description
        // string.
        if (intent != null) {
            isFromBootActivity = intent.getBooleanExtra("SHOW_BOOT_TITLE", false);
        }
        return getString(isFromBootActivity ? R.string.boot_act_use_words
                : R.string.game_detail_permission_url_desp);
    }

    public static void startTermOfUse(Context context, String url) {
        AppLog.logDebugObjects(TERM_OF_USE_TAG, "startTermOfUseActivity url: ", url);
        // Fixed options: relate id -1, no forced back finish, no topic trace, search hidden and
        // title bar shown.
        Intent intent = createIntentWithFlags(context, url, -1L, false, null, true,
                false);
        if (intent != null) {
            // SHOW_BOOT_TITLE is true only when the caller is an AppBootGuideActivity;
            // getTitleResText reads it on creation.
            intent.putExtra("SHOW_BOOT_TITLE",
                    context instanceof AppBootGuideActivity);
            context.startActivity(intent);
        }
    }

    /**
     * startWebActivity
     *
     * @param context            context
     * @param url                url
     * @param relateId           intId
     * @param needForceBackFinish 是否需要强制给,回退时给返回键点击事件
     * @param topicTrace         topic_trace_id
     * @param hideSearchBtn      是否需要隐藏搜索部分
     * @param hideTitleBar      是否需要隐藏titleBar部分
     */
    public static Intent createIntentWithFlags(Context context, String url, long relateId,
                                             boolean needForceBackFinish, String topicTrace, boolean hideSearchBtn,
                                             boolean hideTitleBar) {
        // Returns null for a null context or a URL that ApiUrls rejects. Callers must check for
        // null, as startTermOfUse does.
        if (context == null || !ApiUrls.isValidUrl(url)) {
            AppLog.logDebugWithTag(TERM_OF_USE_TAG, "startWebActivity url is null or is:" + url);
            return null;
        }

        // The brand parameter is appended only after validation, so the check sees the caller's
        // URL unchanged.
        url = NetParamsUtils.appendBrandParam(url);
        AppLog.logDebugObjects(TERM_OF_USE_TAG, "startTermOfUseActivity url: ", url);

        Intent intent = new Intent(context, TermOfUseActivity.class);
        intent.putExtra("h5_url", url);
        intent.putExtra("h5_relative_id", relateId);
        intent.putExtra("NEED_FORCE_BACK_FINISH_ACTIVITY", needForceBackFinish);
        intent.putExtra("h5_topic_trace", topicTrace);
        intent.putExtra("h5_hide_search", hideSearchBtn);
        intent.putExtra("h5_hide_titlebar", hideTitleBar);
        // Title updates from the page are turned off, and the first-load title is always the
        // permission description, whatever SHOW_BOOT_TITLE says.
        intent.putExtra("h5_need_update_title", false);
        intent.putExtra("title_first_load_url",
                context.getString(R.string.game_detail_permission_url_desp));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marked as started from another task after the base setup. The title is set only when a
        // title bar exists.
        setFromOtherTask(true);
        if (getTitleBar() != null) {
            getTitleBar().setTitleStyle(10, getTitleResText());
        }
    }
}
