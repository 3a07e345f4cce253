/*
 * Supplies the fixed status codes 1042 to 1049 for the specific network failures and 1103 for any
 * other; the inherited handleExecuteException puts them on the StopRequestException it throws.
 */
package com.vivo.ic.dm.exception;

public class AppstorePreDownloadException extends HandleNetWorkException {
    public AppstorePreDownloadException(String url) {
        super(url);
    }

    @Override
    public int onSSLHandshakeExceptionCode() {
        return 1042;
    }

    @Override
    public int onSSLPeerUnverifiedExceptionCode() {
        return 1043;
    }

    @Override
    public int onSSLKeyExceptionCode() {
        return 1044;
    }

    @Override
    public int onSSLExceptionCode() {
        return 1045;
    }

    @Override
    public int onConnectExceptionCode() {
        return 1046;
    }

    @Override
    public int onSocketTimeoutExceptionCode() {
        return 1047;
    }

    @Override
    public int onSocketExceptionCode() {
        return 1048;
    }

    @Override
    public int onUnknownHostExceptionCode() {
        return 1049;
    }

    /**
     * Replaces the base default, so no 2000 offset and no constructor status code applies here.
     */
    @Override
    public int onDefaultExceptionCode() {
        return 1103;
    }
}
