package com.vivo.ic.webview;

import android.webkit.WebView;

/**
 * What a CommonWebView tells its host about page loads and navigation.
 */
public interface WebCallBack {
    void onGoBack();

    void onBackToLastEmptyPage();

    void onProgressChanged(int progress);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedTitle(String title);

    void onReceiverdError(String errorCode);

    boolean onVideoStart(String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    /** True when the host handles the URL itself and the web view must not load it. */
    boolean shouldHandleUrl(String url);
}
