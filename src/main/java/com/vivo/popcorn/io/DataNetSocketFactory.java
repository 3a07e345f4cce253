/*
 * Requests a cellular network with internet capability while Wi-Fi is connected, a SIM is present
 * and mobile data is on, then hands out that network's SocketFactory. init registers a
 * NetworkCallback whose onAvailable stores the granted Network in static state and calls
 * HttpClientRegistry.clearAllDataNetwork. createSocket and isDataNetworkSocketFactory read that
 * stored Network. isIniting blocks overlapping init calls and is cleared by any callback event, by
 * an early return or by an exception. simCardState is written by hasSimCard and
 * isMobileEnableReflex and read through getSimCardState, and setNetworkNUll drops the stored
 * Network.
 */
package com.vivo.popcorn.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import app.norvoro.NorvoRoLog;

import com.vivo.playengine.engine.util.base.NetworkUtils;

import java.lang.reflect.Method;

import javax.net.SocketFactory;

import player.okhttp.HttpClientRegistry;

/**
 * Description:Requests the mobile data network and provides a SocketFactory bound to it
 */
public class DataNetSocketFactory {

    private static final String TAG = "DataNetSocketFactory";

    /**
     * Assigned only in onAvailable and cleared by setNetworkNUll. While it is null, createSocket
     * returns null and isDataNetworkSocketFactory returns false.
     */
    private static Network dataNetwork = null;
    /**
     * True from the start of init until a callback event, an exception or an unmet precondition
     * clears it. While it is true, further init calls return at once.
     */
    private static boolean isIniting = false;
    /**
     * Kept so the next init can unregister the previous callback before registering a new one, so
     * callbacks do not stack up.
     */
    private static ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Passed as the timeout in milliseconds to requestNetwork, so if no cellular network is
     * granted within 6000 ms, onUnavailable fires and clears isIniting.
     */
    private static final int NETWORK_REQUEST_TIMEOUT = 6000;

    /**
     * Holds 0 until hasSimCard or isMobileEnableReflex writes it. hasSimCard writes -2 for an
     * absent or unknown SIM, and isMobileEnableReflex writes -1 or 1.
     */
    private static int simCardState;

    /**
     * Returns null rather than a default factory, so callers must treat null as "use the default
     * socket". A factory is returned only on API 26+ after onAvailable has stored a network.
     */
    public static SocketFactory createSocket() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && dataNetwork != null && dataNetwork.getSocketFactory() != null) {
            NorvoRoLog.debug(TAG, "createSocket return dataNetwork SocketFactory !");
            return dataNetwork.getSocketFactory();
        }
        NorvoRoLog.debug(TAG, "createSocket return default !");
        return null;
    }

    public static int getSimCardState() {
        return simCardState;
    }

    /**
     * Check whether the device has SIM card
     *
     * @param context context
     * @return true if a SIM card may be present, false if the SIM state is absent or unknown
     */
    public static boolean hasSimCard(Context context) {
        // Starts true so every SIM state other than ABSENT and UNKNOWN, for example READY or
        // locked states, counts as present. In those cases simCardState keeps its previous value.
        boolean result = true;
        TelephonyManager telephonyManager = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
        int simState = telephonyManager.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                simCardState = -2;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                simCardState = -2;
                break;
            default:
                break;
        }
        NorvoRoLog.debug(TAG, "hasSimCard : " + result);
        return result;
    }

    /**
     * Issues at most one pending request at a time. It needs a non-null context, no stored network
     * yet, API 26+, a connected Wi-Fi and a SIM, and then checks that mobile data is enabled.
     */
    public static void init(Context context) {
        if (isIniting) {
            NorvoRoLog.debug(TAG, "dataNetwork is init ing ");
            return;
        }
        isIniting = true;
        NorvoRoLog.debug(TAG, "dataNetwork init");
        // The && chain short-circuits, so hasSimCard runs, and updates simCardState, only after
        // the earlier conditions hold.
        if (context != null && dataNetwork == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && NetworkUtils.isWifiConnected() && hasSimCard(context)) {
            // With mobile data off, the flag is cleared before returning so that a later init can
            // try again.
            if (!isMobileEnableReflex(context)) {
                isIniting = false;
                return;
            }
            try {
                //Use Data Network only on WIFI networks
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                // Requires a mobile network transmitter
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                // Require the use of the Internet
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                NetworkRequest request = builder.build();
                // Drops the callback left over from an earlier init. Failures, for example when it
                // is no longer registered, are only logged.
                if (networkCallback != null) {
                    try {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                    } catch (Exception e) {
                        NorvoRoLog.debug(TAG, "unregisterNetworkCallback : " + e);
                    }
                }
                // Every override clears isIniting, so any event ends the pending state, but only
                // onAvailable stores the network.
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);
                        NorvoRoLog.debug(TAG, "onAvailable  network : " + network);
                        dataNetwork = network;
                        // Called after dataNetwork is assigned, so anything it triggers that calls
                        // createSocket already sees the new network.
                        HttpClientRegistry.clearAllDataNetwork();
                        isIniting = false;
                    }

                    @Override
                    public void onBlockedStatusChanged(@NonNull Network network, boolean isWalledGarden) {
                        super.onBlockedStatusChanged(network, isWalledGarden);
                        isIniting = false;
                    }

                    // Unlike the other overrides, this one and onLinkPropertiesChanged do not call
                    // super.
                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        isIniting = false;
                    }

                    @Override
                    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                        isIniting = false;
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        isIniting = false;
                    }
                };
                connectivityManager.requestNetwork(request, networkCallback, NETWORK_REQUEST_TIMEOUT);// Maximum wait time
            } catch (Exception e) {
                NorvoRoLog.error(TAG, "init requestNetwork exception : " + e);
                // Clears the flag so that a failed registration does not block every later init.
                isIniting = false;
            }
        } else {
            // Also reached when a network is already stored, which makes repeated init calls after
            // success a no-op.
            isIniting = false;
        }
    }

    public static boolean isDataNetworkNotNull() {
        if (dataNetwork != null) {
            return true;
        }
        NorvoRoLog.debug(TAG, "DataNetwork is Null !");
        return false;
    }

    /**
     * Compares by identity (==), not equals, so it is true only for the exact instance that
     * dataNetwork.getSocketFactory() returns at that moment.
     */
    public static boolean isDataNetworkSocketFactory(SocketFactory socketFactory) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (dataNetwork != null && dataNetwork.getSocketFactory() != null && socketFactory != null && socketFactory == dataNetwork.getSocketFactory()) {
                NorvoRoLog.debug(TAG, "Is DataNetwork SocketFactory , Yes !");
                return true;
            }
        }
        return false;
    }

    /**
     * Determine via reflection whether mobile data is enabled
     *
     * @return Whether mobile data is enabled
     */
    public static boolean isMobileEnableReflex(Context context) {
        // Calls the hidden ConnectivityManager.getMobileDataEnabled method by reflection. Any
        // failure, such as a missing method, denied access or a null result failing the unboxing,
        // returns false and leaves simCardState unchanged.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);//private access
            boolean enable = (Boolean) method.invoke(cm);
            if (!enable) {
                simCardState = -1;//mobile network is not enabled
            } else {
                simCardState = 1;//mobile network is enabled
            }
            NorvoRoLog.debug(TAG, "isMobileEnableReflex : " + enable);
            return enable;
        } catch (Exception e) {
            NorvoRoLog.error(TAG, "isMobileEnableReflex false : " + e);
            return false;
        }
    }

    /**
     * Only drops the reference. The callback stays registered, so a later onAvailable can store a
     * network again.
     */
    public static void setNetworkNUll() {
        if (dataNetwork != null) {
            dataNetwork = null;
        }
    }
}
