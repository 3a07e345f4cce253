package com.vivo.ic.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The web view client of CommonWebView: web pages load in the view with the app's cookies set
 * for their host; a bridge URL (appwebclient://handler?data=..&callback=..) goes to the bridge;
 * any other scheme opens the app that handles it (SCHEME_MAPS names the package of a scheme).
 * Page events are passed to the view's WebCallBack. Subclasses give the cookie values.
 */
public class HtmlWebViewClient extends WebViewClient {
    private static final String TAG = "HtmlWebViewClient";
    private static final String BRIDGE_SCHEME = "appwebclient";
    /** Scheme to the package that handles it. */
    protected static final Map<String, String> SCHEME_MAPS = new HashMap<>();

    protected Context mContext;
    protected IBridge mBridge;
    protected CommonWebView mWebView;
    private Map<String, String> mHeaders;
    private String mLoadUrl;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        mContext = context;
        mBridge = bridge;
        mWebView = webView;
    }

    /** Extra request headers of the pages this client loads. */
    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /** The first URL the view loads: its host gets the cookies now. */
    public void setLoadUrl(String url) {
        mLoadUrl = url;
        setBaseCookies(url);
    }

    public String getLoadUrl() {
        return mLoadUrl;
    }

    protected static String encodeUTF(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The cookies every page of the app's hosts gets. */
    protected HashMap<String, String> getBaseCookies() {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("vvc_imei", encodeUTF(getImei()));
        cookies.put("vvc_u", encodeUTF(getUfsid()));
        cookies.put("vvc_elapsedtime", encodeUTF(getElapsedtime()));
        return cookies;
    }

    protected Map<String, String> getExtraCookies() {
        return new HashMap<>();
    }

    /** Sets the base cookies for the URL's host. */
    public void setBaseCookies(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, String> entry : getBaseCookies().entrySet()) {
            cookieManager.setCookie(url, entry.getKey() + "=" + (entry.getValue() == null ? "" : entry.getValue())
                    + "; domain=" + host + "; path=/");
        }
        cookieManager.flush();
    }

    public String getElapsedtime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public boolean isLogin() {
        return false;
    }

    public String getValueForCookies(HashMap<String, String> cookiesMap) {
        return "";
    }

    public String getUserName() {
        return null;
    }

    public String getOpenId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String getUfsid() {
        return null;
    }

    public String getImei() {
        return null;
    }

    public String getOaid() {
        return "";
    }

    public String getAaid() {
        return "";
    }

    public String getVaid() {
        return "";
    }

    private WebCallBack callBack() {
        return mWebView == null ? null : mWebView.getWebCallBack();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebCallBack callBack = callBack();
        if (callBack != null) {
            callBack.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebCallBack callBack = callBack();
        if (callBack != null) {
            callBack.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        WebCallBack callBack = callBack();
        if (callBack != null) {
            callBack.onReceiverdError(String.valueOf(errorCode));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebCallBack callBack = callBack();
        if (callBack != null && (callBack.shouldHandleUrl(url) || callBack.shouldOverrideUrlLoading(view, url))) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            setBaseCookies(url);
            if (mHeaders != null && !mHeaders.isEmpty()) {
                view.loadUrl(url, mHeaders);
                return true;
            }
            return false;
        }
        if (BRIDGE_SCHEME.equals(scheme)) {
            if (mBridge != null) {
                mBridge.execute(uri.getHost(), uri.getQueryParameter("data"), uri.getQueryParameter("callback"));
            }
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String pkg = SCHEME_MAPS.get(scheme);
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (mContext != null) {
                mContext.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.w(TAG, "no app for " + scheme);
        }
        return true;
    }
}
