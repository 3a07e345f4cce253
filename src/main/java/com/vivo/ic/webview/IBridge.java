package com.vivo.ic.webview;

/**
 * Runs a page's call of a Java handler: the handler's name, its data and the page function that
 * takes the answer.
 */
public interface IBridge {
    void execute(String handlerName, String data, String callback);
}
