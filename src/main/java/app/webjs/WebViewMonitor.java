/*
 * Exposes methods to page JavaScript through @JavascriptInterface. invokeLocal runs a named local
 * action, of which only login is handled, while sendError and sendResource forward page errors and
 * timing to the subclass hooks. For login, the callback name from the page's info is kept until
 * the account helper reports a login state change. The page function is then run on the handler's
 * thread by loading a javascript: URL.
 */
package app.webjs;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.account.VivoAccountHelper;

import com.vivo.appstore.fragment.home.WebViewFragment;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.ic.webview.CommonWebView;

public abstract class WebViewMonitor {

    /**
     * 与js交互的slogIn回调
     */
    private static final String SIGN_IN = "login";

    private final CommonWebView webView;

    private final Activity activity;
    private final WebViewFragment.ActivityHandler handler;

    public WebViewMonitor(Activity context, CommonWebView webView, WebViewFragment.ActivityHandler hanlder) {
        this.activity = context;
        this.webView = webView;
        this.handler = hanlder;
    }

    /**
     * The name is pasted into a javascript: URL as callback(), so any name that isn't letters only
     * is dropped without a call.
     */
    private void handleJsCallback(final String callback) {
        AppLog.logDebugObjects("WebViewMonitor", "handleJsCallback: ", callback);

        if (!GeneralUtils.isLettersOnly(callback)) {
            return;
        }

        if (handler != null) {
            // Posted so that loadUrl runs on the handler's thread rather than on the thread that
            // invokes the JavaScript interface.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:" + callback + "()");
                    }
                }
            });
        }
    }

    private void runLoginCallback(final String callback) {
        // The listener removes itself after its first call, so the page callback runs once per
        // request whether or not login succeeded.
        VivoAccountHelper.getInstance().requestLogin(activity, new VivoAccountHelper.LoginStateListener() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                handleJsCallback(callback);
                VivoAccountHelper.getInstance().removeListener(this);
            }
        });
    }


    @JavascriptInterface
    public void invokeLocal(String funName, String info) {
        AppLog.logDebugObjects("WebViewMonitor", "invokeLocal", "funName:", funName, "info:", info);
        if (TextUtils.isEmpty(funName)) {
            AppLog.logDebugObjects("WebViewMonitor", "invokeLocal:", "the funName is invalid");
        }

        JsInfo.JsInfoParser parser = new JsInfo.JsInfoParser();
        // parseError returns null for info that isn't a JSON object, and then nothing runs.
        JsInfo jsInfo = (JsInfo) parser.parseError(info);

        if (jsInfo == null) {
            AppLog.logDebugObjects("WebViewMonitor", "invokeLocal:", "the info is invalid");
            return;
        }

        // Any name other than login is only logged.
        if (SIGN_IN.equals(funName)) {
            runLoginCallback(jsInfo.callback);
        } else {
            AppLog.logError("WebViewMonitor", "incompatible fun name");
        }
    }


    @JavascriptInterface
    public void sendError(String error) {
        // Page-reported errors carry no URL, so an empty string is passed.
        onError("", error);
    }

    public abstract void onError(String url, String error);

    @JavascriptInterface
    public void sendResource(String timing) {
        AppLog.logDebugWithTag("WebViewMonitor", "timing is: " + timing);
        onResourceTiming(timing);
    }

    public abstract void onResourceTiming(String timing);

}
