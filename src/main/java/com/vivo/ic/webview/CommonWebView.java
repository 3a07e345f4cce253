package com.vivo.ic.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a JavaScript bridge: the page calls
 * {@code window.AppWebClient.invoke(handlerName, data, callback)}, the named Java handler
 * ({@link #addJavaHandler}) runs on the main thread, and answers go back with {@link #callJs}.
 * Page events go to the host's {@link WebCallBack}; a call of an unknown handler goes to the
 * {@link NotCompatiblityHandler}.
 */
public class CommonWebView extends WebView implements IBridge {
    private static final String TAG = "CommonWebView";
    /** The JavaScript object name of the bridge. */
    public static final String BRIDGE_NAME = "AppWebClient";
    /** Request codes of the file chooser that the chrome client starts. */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x7a01;
    public static final int REQUEST_CODE_CAMERA = 0x7a02;

    private final Map<String, CallBack> mHandlers = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WebCallBack mWebCallBack;
    private NotCompatiblityHandler mNotCompatiblityHandler;
    private WebChromeClient mChromeClient;
    private volatile String[] mEnableJsHosts;

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle < 0 ? 0 : defStyle);
        initWebSettings(null);
        addJavascriptInterface(new BridgeInterface(), BRIDGE_NAME);
    }

    /**
     * JavaScript, DOM storage and wide viewport on; enableJsAddressList is the comma separated
     * list of hosts whose pages may use the bridge (null: all).
     */
    public void initWebSettings(String enableJsAddressList) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setTextZoom(100);
        mEnableJsHosts = enableJsAddressList == null ? null : TextUtils.split(enableJsAddressList, ",");
    }

    private boolean isHostAllowed(String url) {
        String[] hosts = mEnableJsHosts;
        if (hosts == null) {
            return true;
        }
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String allowed : hosts) {
            if (host.equalsIgnoreCase(allowed.trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWebViewResultCode(int requestCode) {
        return requestCode == REQUEST_CODE_FILE_CHOOSER || requestCode == REQUEST_CODE_CAMERA;
    }

    public void addJavaHandler(String name, CallBack callBack) {
        if (!TextUtils.isEmpty(name) && callBack != null) {
            mHandlers.put(name, callBack);
        }
    }

    public void setWebCallBack(WebCallBack webCallBack) {
        mWebCallBack = webCallBack;
    }

    public WebCallBack getWebCallBack() {
        return mWebCallBack;
    }

    public void setNotCompatiblityHandler(NotCompatiblityHandler handler) {
        mNotCompatiblityHandler = handler;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mChromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    /** Hands a file chooser or camera result to the chrome client that asked for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mChromeClient instanceof HtmlWebChromeClient) {
            ((HtmlWebChromeClient) mChromeClient).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Moves steps pages in the history (negative: back). False when it cannot, so the host
     * handles back itself.
     */
    public boolean goBackToCorrectPage(int steps) {
        if (steps != 0 && canGoBackOrForward(steps)) {
            goBackOrForward(steps);
            if (mWebCallBack != null) {
                mWebCallBack.onGoBack();
            }
            return true;
        }
        if (steps < 0 && mWebCallBack != null) {
            mWebCallBack.onBackToLastEmptyPage();
        }
        return false;
    }

    /** Answers the page: calls its function with the json (as a string argument). */
    public void callJs(String function, CallBack callBack, String json) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        final String script = "javascript:" + function + "(" + (json == null ? "" : JSONObject.quote(json)) + ")";
        if (callBack != null) {
            // The page answers through the bridge under the function's name.
            addJavaHandler(function, callBack);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadUrl(script);
            }
        });
    }

    /** Calls a page function that the page did not ask for (a push from the app). */
    public void requestJs(String function, CallBack callBack, String json) {
        callJs(function, callBack, json);
    }

    @Override
    public void execute(final String handlerName, final String data, final String callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!isHostAllowed(getUrl())) {
                    LogUtils.w(TAG, "bridge not enabled for this page, handler " + handlerName);
                    return;
                }
                CallBack handler = mHandlers.get(handlerName);
                if (handler == null) {
                    LogUtils.w(TAG, "no java handler " + handlerName);
                    if (mNotCompatiblityHandler != null) {
                        mNotCompatiblityHandler.catchNotCompatiblityByWeb(handlerName, callback);
                    }
                    return;
                }
                try {
                    handler.onCallBack(data, callback);
                } catch (Exception e) {
                    LogUtils.e(TAG, "java handler " + handlerName + " failed", e);
                    if (mNotCompatiblityHandler != null) {
                        mNotCompatiblityHandler.catchNotCompatiblityByLocal(handlerName, e);
                    }
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /** The object the page sees as window.AppWebClient. */
    private class BridgeInterface {
        @JavascriptInterface
        public void invoke(String handlerName, String data, String callback) {
            execute(handlerName, data, callback);
        }
    }
}
