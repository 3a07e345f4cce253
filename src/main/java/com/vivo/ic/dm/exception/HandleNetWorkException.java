/*
 * Turns an exception from running a network request into a StopRequestException whose status comes
 * from the code hooks of NetWorkExceptionCodeInterface, which subclasses fill in.
 * handleExecuteException always throws. The first matching exception type picks the hook, and
 * throwStopRequestException swaps the code for 195 when there is no network connection. The
 * message holds the exception's class name, the url and the exception's message, and the exception
 * is kept as the cause.
 */
package com.vivo.ic.dm.exception;

import app.config.AppContext;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.StopRequestException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class HandleNetWorkException implements NetWorkExceptionCodeInterface {
    private String mUrl;
    /**
     * Set only by the two-argument constructor, otherwise 0; read only by the default
     * onDefaultExceptionCode.
     */
    private int mStatusCode;


    public HandleNetWorkException(String url) {
        this.mUrl = url;
    }

    public HandleNetWorkException(String url, int statusCode) {
        this.mUrl = url;
        this.mStatusCode = statusCode;
    }

    public void handleExecuteException(Exception e) throws StopRequestException {
        // Order matters because the first match throws: the three SSL subtypes come before
        // SSLException, and ConnectException comes before its parent SocketException, so each gets
        // its own code.
        if (e instanceof SSLHandshakeException) {
            throwStopRequestException(e, onSSLHandshakeExceptionCode());
        }

        if (e instanceof SSLPeerUnverifiedException) {
            throwStopRequestException(e, onSSLPeerUnverifiedExceptionCode());
        }

        if (e instanceof SSLKeyException) {
            throwStopRequestException(e, onSSLKeyExceptionCode());
        }

        if (e instanceof SSLException) {
            throwStopRequestException(e, onSSLExceptionCode());
        }

        if (e instanceof ConnectException) {
            throwStopRequestException(e, onConnectExceptionCode());
        }

        if (e instanceof SocketTimeoutException) {
            throwStopRequestException(e, onSocketTimeoutExceptionCode());
        }

        if (e instanceof SocketException) {
            throwStopRequestException(e, onSocketExceptionCode());
        }

        if (e instanceof UnknownHostException) {
            throwStopRequestException(e, onUnknownHostExceptionCode());
        }

        // Any other exception, network-related or not, gets the default code.
        throwStopRequestException(e, onDefaultExceptionCode());
    }

    @Override
    public int onDefaultExceptionCode() {
        // A code that is not a service error is shifted by 2000, so 404 would become 2404.
        if (Downloads.DownloadStatus.isServiceError(mStatusCode)) {
            return mStatusCode;
        } else {
            return mStatusCode + 2000;
        }
    }

    private int getFinalStatusForHttpError(int statusCode) {
        final int finalStatusCode;
        // Every code, specific or default, is replaced when the device is offline, so the specific
        // codes only appear while connected.
        if (!NetUtils.isNetworkConnected(AppContext.getInstance().getContext())) {
            // no network: report as waiting for network
            finalStatusCode = 195;
        } else {
            finalStatusCode = statusCode;
        }
        return finalStatusCode;
    }

    private void throwStopRequestException(Exception e, int NetExceptionCode) throws StopRequestException {
        throw new StopRequestException(
                getFinalStatusForHttpError(NetExceptionCode),
                "exception:" + e.getClass()
                        .getSimpleName() + " trying to execute request fail url: " + mUrl
                        + " >>errorMsg>>" + e.getMessage(), e
        );
    }

}
