/*
 * Maps a caught exception to an integer error code from 0 to 11, with 11 for any exception not
 * matched below and for null, since instanceof is false for null.
 */
package com.vivo.appstore.model.data;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public class NetworkErrorMapper {

    public static int getErrorType(Exception exception) {
        // Order matters: the four specific SSL exceptions all extend SSLException, so they must be
        // tested before it or they would all map to 4.
        if (exception instanceof SSLHandshakeException) {
            return 0;
        } else if (exception instanceof SSLPeerUnverifiedException) {
            return 1;
        } else if (exception instanceof SSLKeyException) {
            return 2;
        } else if (exception instanceof SSLProtocolException) {
            return 3;
        } else if (exception instanceof SSLException) {
            return 4;
        } else if (exception instanceof ConnectException) {
            return 5;
        } else if (exception instanceof SocketTimeoutException) {
            return 6;
        } else if (exception instanceof UnknownHostException) {
            return 7;
        } else if (exception instanceof NoRouteToHostException) {
            return 8;
        } else if (exception instanceof PortUnreachableException) {
            return 9;
        } else if (exception instanceof SocketException) {
            return 10;
        } else {
            return 11;
        }

    }

}
