package com.vivo.ic.webview;

/**
 * A Java handler that a page calls by name through the bridge; callback names the page's
 * function that takes the answer.
 */
public interface CallBack {
    void onCallBack(String data, String callback);
}
