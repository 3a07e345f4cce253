package com.vivo.ic.webview;

/**
 * Told when a bridge call cannot be served: a Java handler that failed, or a handler name the
 * page asked for that this app does not have.
 */
public interface NotCompatiblityHandler {
    void catchNotCompatiblityByLocal(String handlerName, Exception exception);

    void catchNotCompatiblityByWeb(String handlerName, String backCallJs);
}
