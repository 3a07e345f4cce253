/*
 * A web view for the app's H5 pages that turns its scroll events into calls on a RecyclerView
 * scroll listener, adds brand and client tokens to the user agent and exposes a monitor object to
 * page scripts. Scroll deltas come from the view's scroll-change callback, while the idle state is
 * sent on touch-up or cancel, so the two paths share one stored listener. initWebSettings runs the
 * base setup first and then overrides selected settings.
 */
package com.vivo.appstore.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import androidx.recyclerview.widget.RecyclerView;

import app.reflect.DeviceInfo;
import app.webjs.WebViewMonitor;

import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.webview.CommonWebView;

public class HtmlWebView extends CommonWebView {

    /**
     * Kept only so onTouchEvent can report the idle state; the anonymous scroll callback holds its
     * own reference to the listener.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private WebViewMonitor webViewMonitor;

    public HtmlWebView(Context context) {
        this(context, null);
    }

    public HtmlWebView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HtmlWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Failures here are logged and swallowed, so construction still completes.
        try {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            AppLog.logErrorException("HtmlWebView", "setOverScrollMode:", e);
        }
    }

    public void setScrollListener(final RecyclerView.OnScrollListener listener) {
        if (listener == null) {
            return;
        }
        scrollListener = listener;
        // Each call replaces any earlier scroll-change callback; a null listener returns early and
        // leaves the previous one in place.
        setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                    int oldScrollY) {
                // Deltas are the new position minus the old, e.g. scrollY 300 after 250 gives dy
                // 50; the RecyclerView argument is null, so the listener must not use it.
                listener.onScrolled(null, scrollX - oldScrollX, scrollY - oldScrollY);
            }
        });
    }

    public void clearScrollListener() {
        scrollListener = null;
        // Both the field and the view callback are cleared, so neither deltas nor idle events
        // reach the old listener.
        setOnScrollChangeListener(null);
    }

    public WebViewMonitor getWebViewMonitor() {
        return webViewMonitor;
    }

    @Override
    public void initWebSettings(String enableJsAddressList) {
        AppLog.logDebugWithTag("HtmlWebView", "initWebSettings");
        // Super runs first so the settings below override whatever the base class set.
        super.initWebSettings(enableJsAddressList);
        WebSettings webSettings = getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // Appends the brand family and a fixed token to the current user agent, so each further
        // call appends them again.
        String ua = webSettings.getUserAgentString() + " brand/"
                + DeviceInfo.getBrandFamily() + " VivoPortalNoHF";
        webSettings.setUserAgentString(ua);

        CookieManager.getInstance().setAcceptThirdPartyCookies(this,true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scroll-change callback carries no scroll state, so the end of a touch gesture is
        // reported as idle; the event still goes on to the base class.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(null, RecyclerView.SCROLL_STATE_IDLE);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setWebViewMonitor(WebViewMonitor renameJavascriptInterface) {
        // A null monitor is logged and not stored, so the field keeps its previous value; the
        // field is then exposed to page scripts under the name android.
        if (renameJavascriptInterface == null) {
            AppLog.logError("HtmlWebView", "webviewmonitor can not be null");
        } else {
            webViewMonitor = renameJavascriptInterface;
        }
        addJavascriptInterface(webViewMonitor, "android");
    }
}
