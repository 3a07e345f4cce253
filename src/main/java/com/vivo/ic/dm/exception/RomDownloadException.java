/*
 * Maps the network failures to the fixed status codes 1034 to 1041 and every other exception to
 * 1033, for use by the inherited handleExecuteException.
 */
package com.vivo.ic.dm.exception;

public class RomDownloadException extends HandleNetWorkException{
    public RomDownloadException(String url) {
        super(url);
    }

    @Override
    public int onSSLHandshakeExceptionCode() {
        return 1034;
    }

    @Override
    public int onSSLPeerUnverifiedExceptionCode() {
        return 1035;
    }

    @Override
    public int onSSLKeyExceptionCode() {
        return 1036;
    }

    @Override
    public int onSSLExceptionCode() {
        return 1037;
    }

    @Override
    public int onConnectExceptionCode() {
        return 1038;
    }

    @Override
    public int onSocketTimeoutExceptionCode() {
        return 1039;
    }

    @Override
    public int onSocketExceptionCode() {
        return 1040;
    }

    @Override
    public int onUnknownHostExceptionCode() {
        return 1041;
    }

    /**
     * Replaces the base default, so neither the 2000 offset nor a constructor status code applies
     * here.
     */
    @Override
    public int onDefaultExceptionCode() {
        return 1033;
    }
}
