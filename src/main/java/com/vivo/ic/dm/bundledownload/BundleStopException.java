/*
 * Turns network failures into StopRequestException values for the download code. checkConnectivity
 * maps the current network state to a wait status, and handleCommonException maps a caught
 * exception to a numeric status chosen by its type. handleExecuteException chains the two: it
 * first checks whether the network changed, then classifies the exception. Neither
 * handleCommonException nor handleExecuteException ever returns normally.
 */
package com.vivo.ic.dm.bundledownload;

import com.vivo.ic.dm.DownloadInfo;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class BundleStopException {
    /**
     * Returns only when the state is OK; MOBILE throws 196 with QUEUED_FOR_WIFI, and any other
     * non-OK state throws 195 with WAITING_FOR_NETWORK, with the state name added to the message.
     */
    public static void checkConnectivity(DownloadInfo downloadInfo) throws com.vivo.ic.dm.StopRequestException {
        DownloadInfo.NetworkState networkAvailabled = downloadInfo.checkCanUseNetwork();
        if (networkAvailabled != DownloadInfo.NetworkState.OK) {
            int status;
            String statusName;
            if (networkAvailabled == DownloadInfo.NetworkState.MOBILE) {
                status = 196;
                statusName = "QUEUED_FOR_WIFI";
            } else {
                status = 195;
                statusName = "WAITING_FOR_NETWORK";
            }
            throw new com.vivo.ic.dm.StopRequestException(status,
                    statusName + ", current is:" + networkAvailabled.name());
        }
    }

    /**
     * Always throws, keeping the caught exception as the cause and putting the URL in the message.
     */
    public static void handleCommonException(Exception e, String url) throws com.vivo.ic.dm.StopRequestException {
        // Order matters: the three specific SSL subclasses must be tested before SSLException, and
        // ConnectException before SocketException, or they would fall into the broader branch and
        // get its code.
        if (e instanceof SSLHandshakeException) {
            throw new com.vivo.ic.dm.StopRequestException(1051,
                    "exception:" + e.getClass().getSimpleName() + "  trying to execute request fail url: " + url, e);
        } else if (e instanceof SSLPeerUnverifiedException) {
            throw new com.vivo.ic.dm.StopRequestException(1052,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + url, e);
        } else if (e instanceof SSLKeyException) {
            throw new com.vivo.ic.dm.StopRequestException(1053,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + url, e);
        } else if (e instanceof SSLException) {
            throw new com.vivo.ic.dm.StopRequestException(1054,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + url, e);
        } else if (e instanceof ConnectException) {
            throw new com.vivo.ic.dm.StopRequestException(1055,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + url, e);
        } else if (e instanceof SocketTimeoutException) {
            throw new com.vivo.ic.dm.StopRequestException(1056,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + url, e);
        } else if (e instanceof SocketException) {
            throw new com.vivo.ic.dm.StopRequestException(1057,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + url, e);
        } else if (e instanceof UnknownHostException) {
            throw new com.vivo.ic.dm.StopRequestException(1070,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + url, e);
        } else {
            throw new com.vivo.ic.dm.StopRequestException(1058,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + url, e);
        }
    }

    public static void handleExecuteException(Exception e, String url, DownloadInfo downloadInfo) throws com.vivo.ic.dm.StopRequestException {
        // The network check runs first so that a lost connection is reported as a wait status
        // rather than under the exception's own code.
        handleNetChangeWorkException(downloadInfo);
        handleCommonException(e, url);
    }

    /**
     * If the state cannot be read it returns quietly and leaves the exception to be classified. A
     * non-OK state throws 195 at once, even for MOBILE; only after an OK reading does it wait one
     * second and recheck through checkConnectivity, catching a network that dropped or moved to
     * mobile just after the failure.
     */
    private static void handleNetChangeWorkException(DownloadInfo downloadInfo) throws com.vivo.ic.dm.StopRequestException {
        DownloadInfo.NetworkState networkAvailabled;
        try {
            networkAvailabled = downloadInfo.checkCanUseNetwork();
        } catch (Exception e) {
            return;
        }
        if (networkAvailabled != null && networkAvailabled != DownloadInfo.NetworkState.OK) {
            throw new com.vivo.ic.dm.StopRequestException(195,
                    "WAITING_FOR_NETWORK, current is:" + networkAvailabled.name());
        }

        try {
            Thread.sleep(1000);
        } catch (Exception providerException) {
        }

        checkConnectivity(downloadInfo);
    }
}
