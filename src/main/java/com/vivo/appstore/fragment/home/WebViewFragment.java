/*
 * Shows one web page inside a home tab or web activity, built around a single HtmlWebView.
 * Constructors record the page URL, adding any h5 topic parameters as a JSON query value. The web
 * view is created only the first time the fragment is shown: the URL is checked against a
 * whitelist, clients, a monitor and JS handlers are attached, cookies are cleared on a pool
 * thread, and the load is posted back through ActivityHandler. WebCallBack then drives the
 * progress bar, loading view, failure flag and per-URL titles. reset retries a failed load, and
 * onDestroy tears everything down.
 */
package com.vivo.appstore.fragment.home;

import app.analytics4.DataAnalyticsReporter;
import app.net.request.ApiUrls;
import app.task.VThreadManager;
import app.webjs.CameraWebChromeClient;
import app.webjs.CommonWebViewClient;
import app.webjs.JsJavaHandler;
import app.webjs.WebProfilingManager;
import app.webjs.WebViewMonitor;
import callback.Refreshable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.analytics.VivoDataReport;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.selfupgrade.AppUpgradeManager;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.ExternalJumpHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.WebActivityUtil;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.ItemActionListener;
import com.vivo.appstore.web.HtmlWebView;
import com.vivo.appstore.web.WebActivity;
import com.vivo.ic.webview.NotCompatiblityHandler;
import com.vivo.ic.webview.WebCallBack;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends HomeChildFragment implements Refreshable {
    private HtmlWebView webView;
    private JsJavaHandler webViewHelper;
    private VProgressBar progressBar;
    /**
     * When true, onReceivedTitle and onGoBack leave the title bar alone.
     */
    private boolean isRootPage = true;
    /**
     * Set from setPageParams' isFirstRefresh; when false, titles received from the page are
     * ignored and the caller's first title is kept.
     */
    private boolean titleRefreshEnabled = true;
    /**
     * Set to -1 by the topic-trace constructor; initViews compares it with -3 to choose the
     * initial background.
     */
    private long loadTimestamp;
    private String firstUrlTitle;
    private String originUrl;
    private String currentUrl;
    /**
     * Maps each visited page URL to its title, so onGoBack can restore the title bar. It stays
     * null for the no-argument constructor, because only initData creates it.
     */
    private HashMap<String, String> urlTitleMap;
    /**
     * Created in initViews and shared with the monitor and JS handler. Posted loads and delayed
     * title updates run through it, and onDestroy clears its queue.
     */
    private ActivityHandler activityHandler;
    private Map<String,String> headers;
    private BaseActivity activity;
    private boolean viewsInitialized;
    private ItemActionListener scrollCallback;

    /**
     * Set when a load fails. While it is set, progress updates keep the loading view on screen,
     * and reset may reload the page.
     */
    private boolean loadFailed = false;
    /**
     * Back-forward index recorded when a page reaches 100% progress. It stays -1 until then, or
     * when no history list is available.
     */
    private int savedIndex = -1;

    /**
     * Handler bound to the looper of the thread that creates it (initViews). It holds the activity
     * weakly, so pending messages do not keep the activity alive.
     */
    public static class ActivityHandler extends Handler {
        private final WeakReference<FragmentActivity> activityRef;
        public ActivityHandler(FragmentActivity actvity) {
            this.activityRef = new WeakReference<>(actvity);
        }
        public boolean isActivityGone() {
            // True once the activity has been collected or is finishing. Delayed work checks this
            // before it touches the UI.
            return activityRef == null || activityRef.get() == null || activityRef.get().isFinishing();
        }
    }

    /**
     * Creates a fragment with no URL, so initViews later shows the load type for an empty URL and
     * builds no web view.
     */
    public WebViewFragment() {
        super(null, "WebViewFragment", true);
        this.activity = (BaseActivity) getActivity();
    }

    /**
     * Creates a tab fragment whose URL gets h5Topic appended. The visibility flag is stored before
     * initData runs.
     */
    public WebViewFragment(String url,  long loadTimestamp, String h5Topic, RecyclerView.OnScrollListener listener,
                           boolean isVisibleToUser) {
        super(listener, "WebViewFragment", false);
        this.isVisibleToUser = isVisibleToUser;
        this.activity = (BaseActivity) getActivity();
        initData(url, loadTimestamp, h5Topic);
    }

    /**
     * Variant with top padding. The padded progress bar is used, and onPageFinished pads the page
     * body by the status bar height. It has no load timestamp (-1).
     */
    public WebViewFragment(String url,  String h5TopicTrace, RecyclerView.OnScrollListener listener) {
        super(listener, "Home$WebViewFragment", true);
        this.hasTopPadding = true;
        this.activity = (BaseActivity) getActivity();
        initData(url, -1, h5TopicTrace);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        // Has no list. Scrolling is reported through the web view's own scroll listener instead.
        return null;
    }

    @Override
    protected void addScrollListener() {
        // Does nothing until initViews has created the web view.
        if (scrollListener != null && webView != null) {
            AppLog.debug(logTag, "addScrollListener");
            webView.setScrollListener(scrollListener);
        }
    }

    @Override
    protected void removeScrollListener() {
        if (scrollListener != null && webView != null) {
            AppLog.debug(logTag, "removeScrollListener");
            webView.clearScrollListener();
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing only scrolls back to the top; the page is not reloaded.
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Replaces the activity reference taken in the constructor with the attached one. An
        // activity implementing ItemActionListener receives every vertical scroll offset.
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        }
        if (activity instanceof ItemActionListener) {
            this.scrollCallback = (ItemActionListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only inflates the layout. The web view is built lazily in onFragmentShown.
        rootView = inflater.inflate(2131493071, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The upgrade manager may have been triggered by catchNotCompatiblityByLocal, so it is
        // released here along with the web resources.
        AppUpgradeManager.getInstance().release();
        if (urlTitleMap != null) {
            urlTitleMap.clear();
        }
        if (webViewHelper != null) {
            webViewHelper.release();
        }
        if (webView != null) {
            // Detaches the view from its parent before destroying it. Loading tiny markup replaces
            // the live page, then cache and history are cleared. Nulling the field makes every
            // later callback that checks webView skip its work.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.loadData("<a></a>", "text/html", "utf-8");
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        if (activityHandler != null) {
            // Drops pending loads and the delayed onGoBack title update, so they do not run
            // against a destroyed fragment.
            activityHandler.removeCallbacksAndMessages(null);
        }
    }

    public int getBackForwardIndex() {
        int index = -1;
        if (webView == null) {
            return index;
        }
        // Reads a snapshot of the history. The result is -1 when there is no web view or no list.
        WebBackForwardList webBackForward = webView.copyBackForwardList();
        if (webBackForward != null) {
            index = webBackForward.getCurrentIndex();
            AppLog.debugParts(logTag, "backForward list currentIndex: ", index);
        }
        return index;
    }

    public int getSavedIndex(){
        return savedIndex;
    }

    @Override
    public void reset() {
        // Acts only after a failure while the loading view is visible. If the view is hidden, the
        // flag stays set so a later reset can still retry.
        if (loadFailed) {
            if (loadView.getVisible() == View.VISIBLE && webView != null) {
                webView.setVisibility(View.VISIBLE);
                webView.reload();
                loadView.setLoadType(1);
                loadFailed = false;
            }
        }
    }

    @Override
    public void onFragmentShown() {
        // Builds the views only once, even if initViews returned early, and before super runs so
        // the web view exists by then.
        if (!viewsInitialized) {
            viewsInitialized = true;
            initViews(rootView);
        }
        super.onFragmentShown();
    }

    public HtmlWebView getWebView() {
        return webView;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    /**
     * 设置activity传入参数
     *
     * @param isRootPage
     * @param isFirstRefresh
     * @param firstUrlTitle
     * @param headers
     */
    public void setPageParams(boolean isRootPage, boolean isFirstRefresh, String firstUrlTitle, Map<String,String> headers) {
        // Must be called before the fragment is first shown, because initViews reads headers when
        // it builds the client.
        this.isRootPage = isRootPage;
        this.titleRefreshEnabled = isFirstRefresh;
        this.firstUrlTitle = firstUrlTitle;
        this.headers = headers;
        // When titles are not refreshed from the page, the caller's title is stored for the origin
        // URL. onGoBack can then restore it when the user returns to the first page.
        if (!isFirstRefresh && !TextUtils.isEmpty(firstUrlTitle) && urlTitleMap != null) {
            urlTitleMap.put(originUrl, firstUrlTitle);
        }
    }

    private void initData(String url, long loadTimestamp, String h5Topic) {
        this.originUrl = url;
        this.currentUrl = appendH5TopicTrace(originUrl, h5Topic);
        this.loadTimestamp = loadTimestamp;
        urlTitleMap = new HashMap<>();
        if (titleRefreshEnabled == false) {
            if(!TextUtils.isEmpty(firstUrlTitle)){
                urlTitleMap.put(originUrl, firstUrlTitle);
            }
        }
        AppLog.debugParts(logTag, "initData originUrl:", url, "curLoadUrl:", this.currentUrl,
                ",mFirstUrl:", originUrl, ",mFirstUrlTitle:", firstUrlTitle);
    }

    private void initViews(View rootView) {
        AppLog.debug(logTag, "initViews");
        // A missing URL shows the loading view's error type and creates no web view.
        // viewsInitialized is already true, so this is never retried.
        if(TextUtils.isEmpty(currentUrl)){
            AppLog.debug(logTag, "mCurrentLoadUrl is null and return");
            loadView.setLoadType(2);
            return;
        }
        // A URL outside the whitelist is reported as an analytics event of type 4 that carries the
        // URL. A dialog is shown and nothing is loaded. Confirming may close the activity and
        // force the store to exit, depending on remote config.
        if (!WebActivityUtil.isWhiteListUrl(currentUrl)) {
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.putKeyValue("type", String.valueOf(4));
            map.putKeyValue("msg", currentUrl);
            DataAnalyticsReporter.report("00603|010", false, map);
            CommonDialogBuilder dialog = new CommonDialogBuilder(getContext());
            dialog.setMessage(2131690643)
                    .setPositiveButton(2131689871, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(dialog);
                            if(AppConfigManager.getInstance().isUnSafeUrlExitStore()) {
                                if (activity != null) {
                                    activity.finish();
                                }
                                LocalActivityManager.getInstance().forceExit("webActivity url not safe");
                            }
                        }
                    }).createDialog();
            DialogUtil.showCenterDialog(dialog);
            return;
        }
        if (hasTopPadding) {
            progressBar = rootView.findViewById(R.id.progress_bar_with_top_padding);
        } else {
            progressBar = rootView.findViewById(R.id.progress_bar);
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setTrackCornerRadius(0);
        FrameLayout webLayout = rootView.findViewById(R.id.webview_content);
        webView = new HtmlWebView(hostContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // Later assignments override this: online hosts whose window supports transparency get a
        // fully transparent background, and offline hosts get a resource colour.
        if (loadTimestamp != -3L) {
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
        if (CommonUtils.isNetworkAvailable()) {
            if (WindowUtil.supportsTransparentBackground(getActivity())) {
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            webView.setBackgroundColor(ResourceUtil.getColorById(2131101340));
        }
        webView.setWebChromeClient(new CameraWebChromeClient(hostContext));
        CommonWebViewClient client = new CommonWebViewClient(hostContext, webView, webView);
        if(!CommonUtils.isEmpty(headers)){
            client.setHeaders(headers);
        }
        // For pages on the external host, every navigation from the page is handed to the system
        // with an ACTION_VIEW intent. Returning true stops the web view loading it. The
        // CommonWebViewClient is still built and passed to the JS handler, but it is not
        // installed.
        if (originUrl.contains(ApiUrls.getExternalHost())) {
            // 外部链接交给系统打开
            webView.setWebViewClient(new android.webkit.WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ExternalJumpHelper.startActivitySafely(getContext(), intent);
                    return true;
                }
            });
        } else {
            webView.setWebViewClient(client);
        }
        webView.setWebCallBack(webCallBack);
        webView.setNotCompatiblityHandler(notCompatibleHandler);
        // Must exist before the monitor, the JS handler and loadWithNewCookie, all of which use
        // it.
        activityHandler = new ActivityHandler(activity);
        webView.setWebViewMonitor(new WebViewMonitor(activity, webView, activityHandler) {
            @Override
            public void onError(String url, String message) {
                AppLog.debugParts(logTag, "web load error\n", "url is: ", url, "\n",
                        "msg is: ", message);
            }

            @Override
            public void onResourceTiming(String requestUrl) {
                if(webView != null){
                    WebProfilingManager.getInstance().reportTiming(currentUrl, requestUrl);
                }
            }
        });

        webLayout.addView(webView);
        VivoDataReport.getInstance().registerWebview(webView);
        webViewHelper = new JsJavaHandler(hostContext, webView, activityHandler, client);
        webViewHelper.registerJsHandlers();
        client.setLoadUrl(currentUrl);
        // Cookie removal runs on a pool thread. loadWithNewCookie then posts the actual load back
        // to the handler's thread, so the page loads only after cookies are cleared.
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                CookieManager.getInstance().removeAllCookie();
                loadWithNewCookie();
            }
        });
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollCallback != null) {
                    scrollCallback.onItemAction(scrollY);
                }
            }
        });
    }

    /**
     * 判断h5Topic是否存在，若存在则在url后添加h5Topic的数据
     * 
     * @param url       链接地址
     * @param h5Topic   h5跳转的参数
     * @return 更新后的链接地址
     */
    private String appendH5TopicTrace(String url, String h5Topic) {
        // Builds a JSON object from "k=v" pairs joined by "&". Segments without "=" are skipped.
        // "a=b=c" keeps only a→b, and a repeated key keeps its last value. If no pair is valid the
        // value is "{}", which is still appended. "&" is used as the separator when the URL
        // already has a query.
        if (TextUtils.isEmpty(h5Topic) || TextUtils.isEmpty(url)) {
            AppLog.warn(logTag, "appendH5TopicTraceParam h5TopicTrace or url is null");
            return url;
        }
        String h5TopicFinal = null;
        try {
            JSONObject json = new JSONObject();
            String[] h5TopicStr = h5Topic.split("&");
            for (String h5_split : h5TopicStr) {
                if (!TextUtils.isEmpty(h5_split)) {
                    String[] h5_keyValues = h5_split.split("=");
                    if (h5_keyValues.length >= 2) {
                        String key = h5_keyValues[0];
                        String val = h5_keyValues[1];
                        json.put(key, val);
                    }
                }
            }
            h5TopicFinal = json.toString();
        } catch (JSONException e) {
            AppLog.error(logTag, "appendH5TopicTraceParam e:", e);
        }
        if (TextUtils.isEmpty(h5TopicFinal)) {
            return url;
        }
        String h5TopicField = "h5TopicTrace";
        return url + (!url.contains("?") ? "?" : "&") + h5TopicField + "=" + h5TopicFinal;
    }

    private void loadWithNewCookie() {
        AppLog.debugParts(logTag, "loadWithNewCookie", currentUrl);
        // The web view may be destroyed before the posted task runs, hence the null check.
        activityHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(currentUrl);
                    // 无网络导致的加载失败时设置标志位,本地文件除外
                    if (NetUtils.isNetworkConnected(hostContext) == false
                            && currentUrl != null && !currentUrl.startsWith("file:///")) {
                        loadFailed = true;
                        loadView.setLoadType(4);
                        webView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }

    private final WebCallBack webCallBack = new WebCallBack() {

        @Override
        public void onGoBack() {
            AppLog.debug(logTag, "onGoBack");
            // Root pages keep their fixed title.
            if (isRootPage) {
                return;
            }
            // The 650 ms delay lets the navigation settle, so getUrl returns the page that was
            // navigated back to. The title looked up may be null if none was recorded for that
            // URL.
            activityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activityHandler.isActivityGone() || webView == null ||
                            urlTitleMap == null) {
                        AppLog.debug(logTag, "onGoBack isActivityFinish, or mWebView is null, or mUrlTitleList is null");
                        return;
                    }
                    AppLog.debugParts(logTag, "onGoBack", webView.getUrl(), urlTitleMap.get(webView.getUrl()));
                    if (activity instanceof WebActivity) {
                        if (activity.getTitleBar() != null) {
                            activity.getTitleBar().setTitleText(urlTitleMap.get(webView.getUrl()));
                        }
                    }
                }
            }, 650);
        }

        @Override
        public void onBackToLastEmptyPage() {
            // Reached when going back leaves no page, so the host activity closes.
            activity.finish();
        }

        @Override
        public void onProgressChanged(int newProgress) {
            AppLog.debugParts("WebViewFragment", "WebCallBack onProgressChanged progress:", newProgress);

            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // After a failure, the loading view is not hidden and savedIndex is not updated, so
            // the error stays visible.
            if (!loadFailed) {
                if (newProgress > 0 && loadView.getVisible() == View.VISIBLE) {
                    loadView.setVisible(View.GONE);
                }
                if (newProgress >= 100) {
                    // At 100% the current history index is saved, and the view takes focus when a
                    // history entry exists.
                    savedIndex = getBackForwardIndex();
                    if(savedIndex != -1 && webView != null) {
                        webView.requestFocus();
                    }
                }
            }
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onPageStarted(String url) {
            AppLog.debugParts(logTag, "WebCallBack onPageStarted url:", url);
            if (TextUtils.isEmpty(url) == false) {
                // currentUrl follows navigation. It is used by the title check, profiling reports
                // and later loads.
                currentUrl = url;
            }
        }

        @Override
        public void onPageFinished(String url) {
            AppLog.debug(logTag, "WebCallBack onPageFinished");
            if (hasTopPadding && getContext() != null) {
                // Pads the page body by the status bar height, converted to dp and used as CSS px.
                // The trailing "void 0" makes the javascript: URL evaluate to undefined, so the
                // document is not replaced.
                webView.loadUrl(
                        "javascript:document.body.style.paddingTop=\"" + ScreenUtils.pxToDp(getContext(), getStatusBarHeight()) + "px\"; void 0");
            }
        }

        @Override
        public void onReceivedTitle(String title) {
            AppLog.debugParts(logTag, "WebCallBack onReceivedTitle:", title);
            // Guards in order: root page, title refresh off, empty or ignored title, still on the
            // exact origin URL, and no view or activity. Only a page reached by navigation updates
            // the title.
            if (isRootPage) {
               return;
            }
            if (!titleRefreshEnabled) {
                return;
            }
            if (TextUtils.isEmpty(title)) {
                return;
            }
            if (WebActivityUtil.isIgnoredTitle(title)) {
                return;
            }
            if (originUrl != null && originUrl.equals(currentUrl)) {
                return;
            }
            if (webView == null || activity == null) {
                return;
            }
            AppLog.debug(logTag, "onReceivedTitle refresh title");
            // Keyed by the web view's URL so onGoBack can look up the same key later.
            urlTitleMap.put(webView.getUrl(), title);
            activity.getTitleBar().setTitleText(title);
        }

        @Override
        public void onReceiverdError(String failUrl) {
            AppLog.warn(logTag, "WebCallBack onReceiverdError");
            // Shows the error state, adjusts bars when offline, and hides the page. Setting
            // loadFailed lets reset reload later.
            loadView.setVisible(View.VISIBLE);
            loadView.setLoadType(4);
            handleNoNetwork();
            if (webView != null) {
                webView.setVisibility(View.INVISIBLE);
            }
            loadFailed = true;
        }

        @Override
        public boolean onVideoStart(String url) {
            // Returning false here and in the next two callbacks leaves these events to default
            // handling.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            return false;
        }

        @Override
        public boolean shouldHandleUrl(String url) {
            return false;
        }
    };

    private void handleNoNetwork() {
        // Does nothing while a network is available. Offline, it updates the status bar and, in a
        // WebActivity, themes the toolbar with the page background colour.
        if (!CommonUtils.isNetworkAvailable()) {
            AppLog.debug("WebViewFragment", "adapterNoNet");
            WindowUtil.updateStatusBar(getActivity());
            if (getActivity() instanceof WebActivity) {
                VToolbar titleBar = ((WebActivity) getActivity()).getTitleBar();
                titleBar.setVToolbarCustomThemeResId(VToolbar.THEME_FOLLOW_SYSTEM);
                titleBar.setCustomVToolBarBackground(new ColorDrawable(ResourceUtil.getAttrColor(getActivity(), R.attr.base_page_bg_color)));
            }
        }
    }

    private NotCompatiblityHandler notCompatibleHandler = new NotCompatiblityHandler() {

        @Override
        public void catchNotCompatiblityByLocal(String handler, Exception e) {
            AppLog.warn(logTag, "catchNotCompatiblityByLocal handler is " + handler);
            // A JS handler the app cannot serve triggers an immediate upgrade check.
            AppUpgradeManager.getInstance().checkUpgradeNow(hostContext, 4);
        }

        @Override
        public void catchNotCompatiblityByWeb(String notComapatHandler, String failFunction) {
            AppLog.debugParts(logTag, "catchNotCompatiblityByWeb javaHandler ", notComapatHandler);
            // Runs the page's own fallback function with no arguments when the page names one.
            if ((webView == null) || TextUtils.isEmpty(failFunction)) {
                return;
            }
            webView.loadUrl("javascript:" + failFunction + "()");
        }

    };

}
