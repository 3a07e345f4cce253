/*
 * Declares one status-code hook per handled network exception type plus a default, which
 * handleExecuteException calls for the first matching type.
 */
package com.vivo.ic.dm.exception;

public interface NetWorkExceptionCodeInterface {
    int onSSLHandshakeExceptionCode();

    int onSSLPeerUnverifiedExceptionCode();

    int onSSLKeyExceptionCode();

    int onSSLExceptionCode();

    int onConnectExceptionCode();

    int onSocketTimeoutExceptionCode();

    int onSocketExceptionCode();

    int onUnknownHostExceptionCode();

    int onDefaultExceptionCode();
}
