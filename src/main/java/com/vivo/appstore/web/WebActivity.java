/*
 * Shows an H5 page in a hosted WebViewFragment. The static builders check the context and URL,
 * append a brand parameter and pack all options into intent extras. onCreate reads them back in
 * parseIntent, styles the title bar from them and hands them to the fragment. The HtmlWebView
 * belongs to the fragment and is fetched lazily, so every use goes through a null check. Back
 * presses first try to move back in the page history, and file-chooser results are screened before
 * they reach the web view.
 */
package com.vivo.appstore.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import app.analytics3.AnalyticsReporter;
import app.analytics4.AppStoreStartReporter;
import app.net.request.ApiUrls;
import app.net.request.NetParamsUtils;
import app.notify2.NotifyReporter;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseModuleActivity;
import com.vivo.appstore.fragment.home.WebViewFragment;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.ItemActionListener;
import com.vivo.appstore.view.TitleBar;
import com.vivo.ic.webview.CommonWebView;

import java.io.Serializable;
import java.util.Map;

public class WebActivity extends BaseModuleActivity implements ItemActionListener {
    private String url;
    private long relativeId;
    private String topicTrace;
    private HtmlWebView htmlWebView;
    private boolean hideSearch; //隐藏搜索框，默认false,显示
    private boolean hideTitleBar; //隐藏标题栏，默认false，显示
    private Boolean needUpdateTitle = true;  //需要更新标题，默认需要
    /**
     * Like needUpdateTitle, this is read from an extra that putExtras never writes, so intents
     * from these builders leave it null and the title flag true.
     */
    private String firstLoadUrl;
    /**
     * Set only when the intent carries a Map under custom_cookie; otherwise it stays null.
     */
    private Map<String, String> customCookie;
    private WebViewFragment webViewFragment;

    /**
     * Each overload in this chain fills the next option with false.
     */
    public static void launchWebActivity(Context context, String url, long relativeId, String topicTrace) {
        launchWebActivityWithFlag(context, url, relativeId, topicTrace, false);
    }

    public static void launchWebActivityWithFlag(Context context, String url, long relativeId,
            String topicTrace, boolean hideSearch) {
        launchWebActivityWithOptions(context, url, relativeId, topicTrace, hideSearch, false);
    }

    public static void launchWebActivityWithOptions(Context context, String url, long relativeId,
            String topicTrace, boolean hideSearch, boolean hideTitleBar) {
        Intent webIntent = createIntentWithFlags(context, url, relativeId, false, topicTrace, hideSearch, hideTitleBar);
        // Null means the context was null or the URL failed validation, and then nothing is
        // started.
        if (webIntent != null) {
            context.startActivity(webIntent);
        }
    }

    public static Intent createIntent(Context context, String url, long relativeId,
            boolean needForceBackFinish, String topicTrace) {
        return createIntentWithFlags(context, url, relativeId, needForceBackFinish, topicTrace, false, false);
    }

    public static Intent createIntentWithFlags(Context context, String url, long relativeId,
                                               boolean needForceBackFinish, String topicTrace,
                                               boolean hideSearch, boolean hideTitleBar) {
        return createIntentWithCookie(context, url, relativeId, needForceBackFinish, topicTrace,
                hideSearch, hideTitleBar, null);
    }

    public static Intent createIntentWithCookie(Context context, String url, long relativeId,
                                               boolean needForceBackFinish, String topicTrace,
                                               boolean hideSearch, boolean hideTitleBar,
                                               Map<String, String> cookie) {
        // A null context or a URL rejected by ApiUrls.isValidUrl yields null instead of an intent,
        // so callers must check the result.
        if (context == null || !ApiUrls.isValidUrl(url)) {
            AppLog.logDebugObjects("WebActivity", "startWebActivity url is null or is:", url);
            return null;
        }
        Intent intent = new Intent(context, WebActivity.class);
        // The URL stored in the intent is the brand-appended one, not the raw argument.
        putExtras(NetParamsUtils.appendBrandParam(url), relativeId, needForceBackFinish,
                topicTrace, hideSearch, hideTitleBar, cookie, intent);
        return intent;
    }

    /**
     * Keys written here must match those read in parseIntent; the cookie map must be Serializable,
     * for example a HashMap, or the cast throws.
     */
    public static void putExtras(String url, long relativeId, boolean needForceBackFinish, String topicTrace, boolean hideBearch, boolean hideTitleBar, Map<String, String> cookie, Intent webIntent) {
        webIntent.putExtra("h5_url", url);
        webIntent.putExtra("h5_relative_id", relativeId);
        webIntent.putExtra("NEED_FORCE_BACK_FINISH_ACTIVITY", needForceBackFinish);
        webIntent.putExtra("h5_topic_trace", topicTrace);
        webIntent.putExtra("h5_hide_search", hideBearch);
        webIntent.putExtra("h5_hide_titlebar", hideTitleBar);
        if (cookie != null) {
            webIntent.putExtra("custom_cookie", (Serializable) cookie);
        }
    }

    @Override
    public void onItemAction(int messageId) {
        getTitleBar().onItemAction(messageId);
    }

    @Override
    public int getThemeResId() {
        return R.style.BaseActivity;
    }

    /**
     * Caches the fragment's web view on the first non-null result; before that, or with no
     * fragment, it returns null. Once cached, it is not read from the fragment again.
     */
    private HtmlWebView getHtmlWebView() {
        if (webViewFragment != null && htmlWebView == null) {
            htmlWebView = webViewFragment.getWebView();
        }
        return htmlWebView;
    }

    @Override
    public void initWindowStyle() {
        if (GeneralUtils.isAndroid10OrLater()) {
            WindowUtil.applyDefaultBarColors(this);
        } else {
            WindowUtil.applyWhiteBars(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for web view request codes are handled, and only once the web view exists;
        // all others stop after the base call.
        if (!CommonWebView.isWebViewResultCode(requestCode) || getHtmlWebView() == null) {
            return;
        }
        if (intent != null) {
            Uri uri = null;
            // For this request code the chosen URI arrives in the extras; for all other codes it
            // is the intent data.
            if (requestCode == 244) {
                if (intent.getExtras() != null) {
                    uri = (Uri) intent.getExtras().getParcelable("MESSAGE_CHOOSED_FILE_URI");
                }
            } else {
                uri = intent.getData();
            }
            // A null intent or a null URI skips the screening and is still forwarded to the web
            // view.
            if (uri != null) {
                String scheme = uri.getScheme();
                String authority = uri.getHost();
                // Reject local files and this app's own providers
                if ((!TextUtils.isEmpty(scheme) && "file".equalsIgnoreCase(scheme))
                        || (!TextUtils.isEmpty(authority) && authority.startsWith("com.vivo.appstore"))) {
                    // Returning here means the web view receives no result for this request.
                    AppLog.logDebugObjects("WebActivity", "file choose not safe, uri: ", uri);
                    return;
                }
            }
        }
        getHtmlWebView().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // When the web view moved back, the fragment's load-failed flag is cleared; otherwise the
        // default back handling runs.
        if (goBackInWebView()) {
            webViewFragment.setLoadFailed(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //WebView软键盘键盘监听布局变化
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The input mode is set before super.onCreate, and parseIntent must run before
        // setupTitleBar and initWebFragment because both read the fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_web);
        parseIntent();
        setupTitleBar();
        initWebFragment();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Missing extras fall back to relativeId -1, both hide flags false and the title flag
        // true.
        url = intent.getStringExtra("h5_url");
        relativeId = intent.getLongExtra("h5_relative_id", -1);
        topicTrace = intent.getStringExtra("h5_topic_trace");
        hideSearch = intent.getBooleanExtra("h5_hide_search", false);
        hideTitleBar = intent.getBooleanExtra("h5_hide_titlebar", false);
        needUpdateTitle = intent.getBooleanExtra("h5_need_update_title", true);
        firstLoadUrl = intent.getStringExtra("title_first_load_url");
        // instanceof is false for an absent extra, so customCookie then stays null; the map's key
        // and value types are not checked.
        if (intent.getSerializableExtra("custom_cookie") instanceof Map) {
            customCookie = (Map<String, String>) intent.getSerializableExtra("custom_cookie");
        }
        parsePushPackage(intent);
    }

    private void setupTitleBar() {
        TitleBar titleBar = getTitleBar();
        // Hiding takes precedence, so the style is set only on a visible bar.
        if (hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitleStyle(hideSearch ? 10 : 3, null);
        }
    }

    private void parsePushPackage(Intent intent) {
        String from = intent.getStringExtra("h5_from");
        // Only intents marked as coming from a push are reported.
        if ("push_from".equals(from)) {
            long pushId = intent.getLongExtra("push_id", -1);
            String msgType = intent.getStringExtra("push_type");
            // Without a push_id extra the message id is null here and pushId stays -1, which is
            // the value reportPushPackage then receives.
            String messageId = intent.hasExtra("push_id") ? String.valueOf(pushId) : null;
            AnalyticsReporter.setPushId(String.valueOf(messageId));
            AppStoreStartReporter.reportStartWithParams("2",
                    null, null, "029",
                    "com.vivo.appstore", msgType, 0);
            NotifyReporter.reportPushPackage(pushId, msgType, "");
        }
    }

    private void initWebFragment() {
        webViewFragment = new WebViewFragment(url, relativeId, topicTrace,
                null, true);
        webViewFragment.setPageParams(hideTitleBar, needUpdateTitle, firstLoadUrl, customCookie);
        // commit() schedules the transaction rather than running it at once, which is why the web
        // view is read lazily.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_fragment_container,
                webViewFragment).commit();
    }

    private boolean goBackInWebView() {
        if (getHtmlWebView() == null) {
            return false;
        }
        // steps is the saved index minus the current one, e.g. saved 2 and current 5 give -3; the
        // result of goBackToCorrectPage decides whether the activity handles the back press
        // itself.
        int index = webViewFragment.getBackForwardIndex();
        int steps = webViewFragment.getSavedIndex() - index;
        return getHtmlWebView().goBackToCorrectPage(steps);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewFragment != null) {
            // Runs after super.onDestroy and tells the fragment it is hidden.
            webViewFragment.onFragmentHidden();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view is paused with the activity when it exists.
        if (getHtmlWebView() != null) {
            getHtmlWebView().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web view is resumed with the activity when it exists.
        if (getHtmlWebView() != null) {
            getHtmlWebView().onResume();
        }
    }
}
