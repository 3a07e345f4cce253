package com.vivo.analytics.web;

/**
 * What a web report command hands back to the page's host.
 */
public interface OnCommandExcuteCallback {
    void catchErrorByLocal();

    void catchErrorByWeb(String webCatchErrorFunc);

    void showWebErrorMsg(String message);
}
