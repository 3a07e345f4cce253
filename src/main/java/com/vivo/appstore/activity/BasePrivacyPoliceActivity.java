/*
 * Shows a privacy policy web page inside an activity whose layout and data come from subclasses.
 * onCreate sets the layout and calls initView, which wires the web view to the anonymous
 * WebCallBack and loads the URL from the "h5_url" extra that buildStartIntent fills. The callback
 * keeps the current URL, a URL-to-title map and a load-error flag up to date, and the progress,
 * back and retry paths all read them. pageIndex is the back-forward index recorded when a load
 * completes, and onBackPressed uses it to step back to that entry. Subclasses react through
 * onPageLoaded, onSameUrlPageStarted and onNewPageStarted.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.appstore.R;
import com.vivo.appstore.selfupgrade.AppUpgradeManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.view.Resettable;
import com.vivo.appstore.web.HtmlWebView;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.NotCompatiblityHandler;
import com.vivo.ic.webview.WebCallBack;

import app.reflect.DeviceInfo;
import app.webjs.CameraWebChromeClient;
import app.webjs.CommonWebViewClient;
import app.webjs.WebProfilingManager;
import app.webjs.WebViewMonitor;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.net.request.ApiUrls;
import app.net.request.NetParamsUtils;

public abstract class BasePrivacyPoliceActivity extends BaseModuleActivity implements Resettable {
    private static final String TAG = "BasePrivacyPoliceActivity";
    private Context context;
    /**
     * Back-forward list index captured when a load completes without error; it stays -1 until then
     * and is compared with the live index in goBackInWebView.
     */
    private int pageIndex = -1;
    /**
     * URL last reported by onPageStarted, first set from the start intent with the dark-mode
     * parameter added.
     */
    private String currentUrl;
    /**
     * The loaded start URL, kept so later callbacks can tell the first page from pages navigated
     * to from it.
     */
    private String initialUrl;
    private ActivityHandler handler;
    protected VProgressBar progressBar;
    /**
     * Set by onReceiverdError; while true, progress updates neither reveal the web view nor call
     * onPageLoaded, and it is cleared by reset or by a back step the web view performed.
     */
    private boolean loadError;
    private HtmlWebView webView;
    /**
     * Page titles keyed by web view URL, seeded in initView with the start page title and read
     * back in onGoBack; it stays null when the start URL is empty.
     */
    private HashMap<String, String> titleMap;
    protected abstract int getLayoutResId();

    protected abstract void initPrivacyData();

    /**
     * Called each time a load reaches 100 with no error recorded; the argument is true when the
     * current URL still equals the start URL.
     */
    protected abstract void onPageLoaded(boolean initialPage);

    protected void onSameUrlPageStarted() {
    }

    protected void onNewPageStarted() {
    }

    /**
     * Receives the web view's page events and keeps this activity's URL, title, progress and error
     * state in step with them.
     */
    private WebCallBack webCallBack = new WebCallBack() {

        @Override
        public void onGoBack() {
            // Restores the title of the page now shown after a 650 ms delay; the runnable stops
            // early once the activity is finishing and is dropped in onDestroy when the handler is
            // cleared.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler.isActivityFinishing()) {
                        AppLog.logDebugWithTag(TAG, "onGoBack isActivityFinish");
                        return;
                    }
                    if (webView != null && titleBar != null) {
                        AppLog.logDebugObjects(TAG, "onGoBack", webView.getUrl(),
                                titleMap.get(webView.getUrl()));
                        titleBar.setTitleIfValid(titleMap.get(webView.getUrl()));
                    }
                }
            }, 650);
        }

        @Override
        public void onReceivedTitle(String title) {
            AppLog.logDebugWithTag(TAG, "WebCallBack onReceivedTitle:" + title);
            if (webView != null && titleBar != null) {
                // Titles are stored and shown only away from the start page, so that page keeps
                // the title seeded in initView; after navigating to a linked page, its title is
                // saved under its URL for onGoBack to restore.
                if (!TextUtils.isEmpty(title) && (initialUrl == null
                        || (initialUrl != null && !initialUrl.equals(currentUrl)))) {
                    titleMap.put(webView.getUrl(), title);
                    titleBar.setTitleIfValid(title);
                }
            }
        }

        @Override
        public boolean onVideoStart(String uri) {
            return false;
        }

        @Override
        public void onProgressChanged(int progress) {
            AppLog.logDebugWithTag(TAG, "WebCallBack onProgressChanged progress:" + progress);
            // The bar is visible for any value below 100 and hidden from 100 on; its progress
            // value is set at the end whatever the error state.
            if (progress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            if (!loadError) {
                // The default view leaves state 0, which initView set, on the first positive
                // progress.
                if (progress > 0
                        && contentView.getVisible() == 0) {
                    contentView.setVisible(8);
                }
                if (progress >= 100) {
                    // Records the entry index the back logic returns to; onPageLoaded runs only
                    // when the web view and its history list exist.
                    pageIndex = getCurrentPageIndex();
                    if (pageIndex != -1) {
                        webView.setVisibility(View.VISIBLE);
                        webView.requestFocus();
                        AppLog.logDebugWithTag(TAG, "WebCallBack onProgressChanged onLoadSuccess:"
                                + progress);
                        onPageLoaded(initialUrl != null && initialUrl.equals(currentUrl));
                    }
                }
            }
            progressBar.setProgress(progress);
        }

        @Override
        public void onPageFinished(String url) {
            AppLog.logDebugWithTag(TAG, "WebCallBack onPageFinished");
        }

        @Override
        public void onBackToLastEmptyPage() {
            finish();
        }

        @Override
        public void onPageStarted(String url) {
            AppLog.logDebugObjects(TAG, "WebCallBack onPageStarted url：", url);
            // An empty URL is ignored, so currentUrl and the subclass hooks keep their previous
            // state.
            if (!TextUtils.isEmpty(url)) {
                currentUrl = url;
            } else {
                return;
            }
            if (currentUrl.equals(initialUrl)) {
                onSameUrlPageStarted();
            } else {
                onNewPageStarted();
            }
        }

        @Override
        public void onReceiverdError(String errorCode) {
            AppLog.logInfo(TAG, "WebCallBack onReceiverdError");
            // Shows the default view in place of the page; this state 0 is what reset checks
            // before reloading.
            contentView.setVisible(0);
            contentView.setLoadType(4);
            handleNoNetwork();
            if (webView != null) {
                webView.setVisibility(View.INVISIBLE);
            }
            // Set last, so progress updates from here on no longer reveal the hidden web view.
            loadError = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public boolean shouldHandleUrl(String url) {
            return false;
        }
    };

    /**
     * When isAndroid10OrLater is false, initWindowStyle applied white bars, so a load error
     * switches back to the default bar colours, and for an H5PrivacyPoliceActivity also resets the
     * toolbar theme and background.
     */
    private void handleNoNetwork() {
        if (!GeneralUtils.isAndroid10OrLater()) {
            WindowUtil.applyDefaultBarColors(this);
            if (this instanceof H5PrivacyPoliceActivity) {
                AppLog.logDebugWithTag(TAG, "adapterNoNet");
                // Restore the default toolbar theme and background
                VToolbar vToolbar = getTitleBar();
                vToolbar.setVToolbarCustomThemeResId(VToolbar.THEME_FOLLOW_SYSTEM);
                vToolbar.setCustomVToolBarBackground(new ColorDrawable(ResourceUtil.getThemeAttrValue(
                        this, R.attr.torviria_vtoolbar_control_background_color)));
            }
        }
    }

    private NotCompatiblityHandler notCompatiblityHandler = new NotCompatiblityHandler() {

        @Override
        public void catchNotCompatiblityByLocal(String handlerName, Exception exception) {
            AppLog.logInfo(TAG, "catchNotCompatiblityByLocal handler is " + handlerName);
            // A locally detected incompatibility starts an immediate app upgrade check.
            AppUpgradeManager.getInstance().checkUpgradeNow(context, 4);
        }

        @Override
        public void catchNotCompatiblityByWeb(String handlerName, String backCallJs) {
            AppLog.logDebugWithTag(TAG, "catchNotCompatiblityByWeb javaHandler " + handlerName);
            // Asks the page to run its fallback by calling the named JavaScript function with no
            // arguments, so "onFail" becomes "javascript:onFail()".
            if (webView != null && !TextUtils.isEmpty(backCallJs)) {
                webView.loadUrl("javascript:" + backCallJs + "()");
            }
        }

    };

    /**
     * Returns null when context is null or the URL fails ApiUrls.isValidUrl; otherwise the URL,
     * with the brand parameter appended, goes into the "h5_url" extra that initView reads, next to
     * the sound-effects flag.
     */
    public static Intent buildStartIntent(Context context, String url,
                                          boolean disableAgreeSoundEffects, Class activityClass) {

        if (context == null || !ApiUrls.isValidUrl(url)) {
            AppLog.logDebugWithTag(TAG, "startPrivacyPoliceActivity url is null or is:" + url);
            return null;
        }
        url = NetParamsUtils.appendBrandParam(url);
        AppLog.logDebugObjects(TAG, "startPrivacyPoliceActivity url: ", url);
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("h5_url", url);
        intent.putExtra("agree_sound_effects_disable", disableAgreeSoundEffects);
        return intent;
    }

    /**
     * Reads the current index from a copy of the web view's back-forward list, returning -1 when
     * there is no web view or no list.
     */
    private int getCurrentPageIndex() {
        if (webView == null) {
            return -1;
        }
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        if (webBackForwardList != null) {
            AppLog.logDebugWithTag(TAG, "backforward list currentindex: "
                    + webBackForwardList.getCurrentIndex());
            return webBackForwardList.getCurrentIndex();
        }
        return -1;
    }

    public void onPreCreate() {
    }

    protected void onInitHook() {
    }

    @Override
    public int getThemeResId() {
        return R.style.BasePrivacyPoliceTranslucent;
    }

    @Override
    public void initWindowStyle() {
        // When isAndroid10OrLater is true the default bar colours and a transparent web view
        // background are used, otherwise white bars and a solid background colour; handleNoNetwork
        // follows the same split.
        if (GeneralUtils.isAndroid10OrLater()) {
            WindowUtil.applyDefaultBarColors(this);
        } else {
            WindowUtil.applyWhiteBars(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes the web view library recognises are forwarded to the web view.
        if (CommonWebView.isWebViewResultCode(requestCode)) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When the web view performed the back step, the error flag is cleared so progress updates
        // can show the earlier page again; otherwise the activity's own back behaviour runs.
        if (goBackInWebView()) {
            if (loadError) {
                loadError = false;
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window opens with the keyboard hidden and resizes for
        // it later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        onPreCreate();
        // onPreCreate runs before the layout is set; the layout must contain the progress bar, web
        // view and default view ids that initView looks up.
        setContentView(getLayoutResId());
        initView();
        setFromOtherTask(true);
    }

    // Goes back by the distance between the current entry and the entry recorded when loading finished
    private boolean goBackInWebView() {
        if (webView == null) {
            return false;
        }
        int currentIndex = getCurrentPageIndex();
        // Example: pageIndex 3, recorded on the last completed load, and a current index of 1 give
        // 2; the result tells whether the web view performed the move.
        int goLeft = pageIndex - currentIndex;
        return webView.goBackToCorrectPage(goLeft);
    }

    private void initView() {
        context = this;
        Intent intent = getIntent();
        handler = new ActivityHandler(this);
        // Subclass data is prepared before any view is looked up, and onInitHook runs after the
        // progress bar exists but before the web view is configured.
        initPrivacyData();
        progressBar = findViewById(R.id.h5_load_progress_bar);
        progressBar.setTrackCornerRadius(0);
        onInitHook();
        webView = (HtmlWebView) findViewById(R.id.privacy_webview);
        webView.setWebChromeClient(new CameraWebChromeClient(context));
        CommonWebViewClient webViewClient = new CommonWebViewClient(context, webView, webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebCallBack(webCallBack);
        if (GeneralUtils.isAndroid10OrLater()) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            webView.setBackgroundColor(ResourceUtil.getColorById(R.color.network_refresh));
        }
        webView.setNotCompatiblityHandler(notCompatiblityHandler);
        // The monitor only logs load errors and reports resource timing against the activity's
        // current page URL.
        webView.setWebViewMonitor(new WebViewMonitor(BasePrivacyPoliceActivity.this, webView, null) {
            @Override
            public void onError(String url, String errorCode) {
                AppLog.logDebugObjects("WebViewMonitor","web load error\n","url is: ",url,"\n","msg is: ",errorCode);
            }

            @Override
            public void onResourceTiming(String currentUrl) {
                if (webView != null) {
                    WebProfilingManager.getInstance().reportTiming(BasePrivacyPoliceActivity.this.currentUrl, currentUrl);
                }
            }
        });

        contentView = (LoadDefaultView) findViewById(R.id.privacy_policy_load_defaultview);
        contentView.setVisible(0);
        contentView.setLoadType(1);
        // The default view starts in state 0 with load type 1 and calls reset when the user
        // retries.
        contentView.setRetryLoadListener(this);
        currentUrl = intent.getStringExtra("h5_url");
        if (TextUtils.isEmpty(currentUrl)) {
            AppLog.logDebugWithTag(TAG, "mCurrentLoadUrl is null and return");
            return;
        }

        // Applied before the URL is stored as initialUrl and passed to the client, so both hold
        // the same string with the dark-mode parameter.
        appendDarkModeParam();

        webViewClient.setRequestUrl(currentUrl);
        initialUrl = currentUrl;
        webView.loadUrl(currentUrl);
        titleMap = new HashMap<>();
        // Seeds the start page title for onGoBack to restore, since onReceivedTitle never stores a
        // title for that page.
        titleMap.put(initialUrl, getString(R.string.app_about_vivo_privacy_policy,
                DeviceInfo.getNormalizedBrand()));
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                if (titleBar == null) {
                    return;
                }
                // Forwards the vertical scroll offset to the title bar on each scroll.
                titleBar.onItemAction(scrollY);
            }
        });
    }

    private void appendDarkModeParam() {
        // With night mode off the map stays empty, so no is_dark parameter is added.
        HashMap<String, String> params = new HashMap<>();
        if (WindowUtil.isNightMode(context)) {
            params.put("is_dark", "true");
        }
        currentUrl = NetParamsUtils.appendParams(currentUrl, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is detached, emptied, given a tiny page, cleared and destroyed in this
        // order, then nulled so the null checks elsewhere skip it.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.loadData("<a></a>", "text/html", "utf-8");
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        if (handler != null) {
            // Drops the delayed title restore posted by onGoBack so it does not run after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void reset() {
        // Reloads only after an error shown by onReceiverdError, then returns the default view to
        // load type 1 and clears the flag so progress handling resumes.
        if (loadError && contentView.getVisible() == 0) {
            webView.reload();
            contentView.setLoadType(1);
            loadError = false;
        }
    }

    /**
     * Refers to the activity only through a weak reference, which isActivityFinishing reads.
     */
    public static class ActivityHandler extends Handler {

        private WeakReference<BasePrivacyPoliceActivity> activityRef;

        public ActivityHandler(BasePrivacyPoliceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public boolean isActivityFinishing() {
            // True when the reference is missing or cleared or the activity is finishing; the
            // onGoBack runnable uses it to stop early.
            return activityRef == null || activityRef.get() == null
                    || activityRef.get().isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            BasePrivacyPoliceActivity activity = activityRef.get();
            if (activity == null) {
                AppLog.logDebugWithTag(TAG, "InnerHandler webActivity is null");
            }
        }
    }

}
