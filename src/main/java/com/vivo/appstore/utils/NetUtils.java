/*
 * Answers connectivity questions from Android system services: transport type, a level code for
 * the mobile subtype, a network id string, Wi-Fi radio state, DNS lookups and reachability. On
 * Android Q and later the transport checks use NetworkCapabilities of the active network, and
 * earlier versions use NetworkInfo. The ConnectivityManager always comes from AppContext's
 * context; a passed context is mostly just null-checked. Two caches are shared:
 * lastConnectionType, rewritten by every getConnectionType call (including through isWifi,
 * isMobileConnected, getNetId and getNetType), and cachedWifiState, filled on the first
 * isWifiEnabledCached call or by refreshWifiState.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AppContext;
import app.task.ThreadPools;
import app.reflect.HiddenApiHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;

public class NetUtils {

    private static final String TAG = "NetUtils";
    /**
     * -1 means no connected network was found; otherwise TYPE_WIFI or TYPE_MOBILE from the latest
     * getConnectionType call.
     */
    private static int lastConnectionType = -1;
    /**
     * -1 not yet read, 1 Wi-Fi radio on, 0 off.
     */
    private static int cachedWifiState = -1;

    /**
     * Returns null for a null context. Otherwise the active NetworkInfo is read through the
     * AppContext's ConnectivityManager, not through the given context.
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager)
                        AppContext.getInstance()
                                .getContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Every return path also stores its result in lastConnectionType, and exceptions from the
     * lookup become -1.
     */
    public static int getConnectionType(Context context) {
        NetworkInfo networkInfo;
        try {
            networkInfo = getActiveNetwork(context);
        } catch (Exception e) {
            AppLog.logErrorException(TAG,  "getConnectionType:", e);
            lastConnectionType = -1;
            return -1;
        }
        if (networkInfo == null) {
            AppLog.logDebugWithTag(TAG,  "networkInfo is null");
            lastConnectionType = -1;
            return -1;
        }

        AppLog.logDebugWithTag(TAG,  "getState:"
                + networkInfo.getState()
                + " getType:"
                + networkInfo.getType());
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    lastConnectionType = ConnectivityManager.TYPE_WIFI;
                    return ConnectivityManager.TYPE_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    lastConnectionType = ConnectivityManager.TYPE_MOBILE;
                    return ConnectivityManager.TYPE_MOBILE;
                // Any other connected type is reported as Wi-Fi, so isWifi is true for it too.
                default:
                    lastConnectionType = ConnectivityManager.TYPE_WIFI;
                    return ConnectivityManager.TYPE_WIFI;
            }
        }
        // A network that exists but is not CONNECTED (connecting, suspended and so on) yields -1.
        lastConnectionType = -1;
        return -1;
    }

    /**
     * For mobile, the extra info and subtype name are joined with "_", and a null extra info
     * appears as the text "null". Null is returned when nothing is connected or the type is
     * neither Wi-Fi nor mobile.
     */
    public static String getNetworkName(Context context) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return null;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return networkInfo.getTypeName();
            case ConnectivityManager.TYPE_MOBILE:
                return networkInfo.getExtraInfo() + "_" + networkInfo.getSubtypeName();
            default:
                return null;
        }
    }

    private static NetworkCapabilities getActiveCapabilities(ConnectivityManager connectivityManager) {
        if (connectivityManager != null) {
            try {
                // Any exception here is logged and turns into null, the same as a null manager.
                return connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            } catch (Exception e) {
                AppLog.logErrorException(TAG,  "getNetworkCapabilities", e);
            }
        }
        return null;
    }

    public static boolean isWifiConnected(@NonNull Context context) {
        // 判断wifi连接是否可用，不一定可用上网
        boolean result = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager)
                        AppContext.getInstance()
                                .getContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // The Q branch returns true as soon as the active network has a Wi-Fi transport. The
            // older branch also requires NetworkInfo.isConnected().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final NetworkCapabilities networkCapabilities = getActiveCapabilities(connectivityManager);
                if (networkCapabilities != null
                        && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true;
                }
            } else {
                final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    int networkType = networkInfo.getType();
                    result =
                            networkInfo.isConnected()
                                    && networkType == ConnectivityManager.TYPE_WIFI;
                }
            }
        }
        return result;
    }

    /**
     * Builds an id from the current Wi-Fi SSID and BSSID. It goes on only when
     * LawUtil.isLawRestricted() returns true; otherwise, and on any missing service or exception,
     * it returns null.
     */
    private static String getWifiId() {
        String result = null;
        try {
            Context context = AppContext.getInstance().getContext();
            if (context == null) {
                return null;
            }
            WifiManager wifiManager =
                    (WifiManager)
                            context.getApplicationContext()
                                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return result;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return result;
            }
            if (!LawUtil.isLawRestricted()) {
                return result;
            }
            String ssid = wifiInfo.getSSID();
            String bssid = wifiInfo.getBSSID();
            // When both values are non-empty they are joined as "ssid_bssid", even if the SSID is
            // "<unknown ssid>". The placeholder is excluded only when the SSID stands alone.
            if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(bssid)) {
                result = ssid + "_" + bssid;
            } else if (!TextUtils.isEmpty(ssid) && !"<unknown ssid>".equals(ssid)) {
                result = ssid;
            } else if (!TextUtils.isEmpty(bssid)) {
                result = bssid;
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG,  "getCurWifiId", e);
        }
        return result;
    }

    /**
     * Gives the Wi-Fi id or "no_ssid_wifi" on Wi-Fi. On mobile it gives the ISP code in decimal,
     * or "no_ispCode_mobile" when that code is 0, and "unknown" otherwise. On a non-Wi-Fi network
     * getConnectionType runs twice, once in isWifi and once in isMobileConnected.
     */
    public static String getNetId() {
        String netId = "unknown";
        Context context = AppContext.getInstance().getContext();
        boolean isWifi = isWifi(context);
        if (isWifi) {
            netId = getWifiId();
            AppLog.logNoop(TAG,  "netId:", netId);
            if (TextUtils.isEmpty(netId)) {
                netId = "no_ssid_wifi";
            }
        } else {
            boolean isMobile = isMobileConnected(context);
            if (isMobile) {
                int ispCode = getIspCode();
                if (ispCode == 0) {
                    return "no_ispCode_mobile";
                }
                netId = String.valueOf(ispCode);
            }
        }
        return netId;
    }

    public static int getCachedConnectionType() {
        return lastConnectionType;
    }

    private static int getIspCode() {
        int intCode = 0;
        try {
            Context context = AppContext.getInstance().getContext();
            if (context == null) {
                return 0;
            }
            TelephonyManager telManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager == null) {
                return 0;
            }
            String operator = telManager.getSimOperator();
            // A SIM operator string shorter than five characters gives 0 without parsing.
            if (operator == null || operator.length() < 5) {
                return intCode;
            }
            // keep the first run of digits within the first six characters
            StringBuilder code = new StringBuilder();
            // Only the first six characters are scanned. Leading non-digits are skipped, and the
            // first non-digit after a digit ends the run. For example, "ab123x45" yields "123" and
            // "4600123" yields "460012". The result is parsed with 0 as the fallback.
            for (int i = 0, len = operator.length() > 6 ? 6 : operator.length(); i < len; i++) {
                if (!Character.isDigit(operator.charAt(i))) {
                    if (code.length() > 0) {
                        break;
                    }
                } else {
                    code.append(operator.charAt(i));
                }
            }
            intCode = NumberUtils.parseInt(code.toString(), 0);
        } catch (Exception e) {
            AppLog.logError(TAG,  "getISPCode error: " + e.getMessage());
        }
        return intCode;
    }

    public static int getNetworkType(Context context) {
        // Same as getNetworkTypeLevel with NR reported as 5 rather than 6.
        return getNetworkTypeLevel(context, false);
    }

    /**
     * Returns -1 when no network is available and 1 for Wi-Fi. For mobile, the
     * GPRS/EDGE/CDMA/1xRTT group gives 2, the UMTS/EVDO/HSPA/eHRPD group 3, LTE 4, and NR 5, or 6
     * when distinguishNr is set. The bare numbers are raw subtype values placed in those groups.
     */
    public static int getNetworkTypeLevel(Context context, boolean distinguishNr) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return -1;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case 11:
                    case 16:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case 12:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case 17:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case 18:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return distinguishNr ? 6 : 5;
                    default:
                        // Unlisted subtypes are judged by name: TD-SCDMA, WCDMA and CDMA2000 (any
                        // case) give 3, and every other name gives 5.
                        String subTypeName = networkInfo.getSubtypeName();
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                || subTypeName.equalsIgnoreCase("WCDMA")
                                || subTypeName.equalsIgnoreCase("CDMA2000")) {
                            return 3;
                        } else {
                            return 5;
                        }
                }
            } else {
                // Connected types other than Wi-Fi and mobile also get 5.
                return 5;
            }
        }
    }

    public static void logDozeInfo() {
        // Does nothing unless logging is on and GeneralUtils.isCompatibleAlways() holds.
        if (!AppLog.logEnabled) return;
        if (!GeneralUtils.isCompatibleAlways()) {
            AppLog.logDebugWithTag(TAG,  "logDozeInfo not isAboveAndroidSix");
            return;
        }
        // The hidden-API read runs on the default pool, not on the caller's thread. A null or
        // non-Boolean result throws inside the try and is only logged.
        ThreadPools.runOnDefaultPool(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final boolean isLightDeviceIdleMode =
                                    (Boolean) HiddenApiHelper.getLightDeviceIdleMode();
                            StringBuilder sb = new StringBuilder();
                            sb.append("System isLightDeviceIdleMode:")
                                    .append(isLightDeviceIdleMode)
                                    .append("");
                            AppLog.logDebugWithTag(TAG,  sb.toString());

                        } catch (Exception e) {
                            AppLog.logDebugException(TAG,  "NetUtils logDozeInfo:", e);
                        }
                    }
                });
    }

    /**
     * 根据url地址，获取服务器ip地址
     *
     * @param url 要获取ip的地址
     * @return ip地址
     */
    public static String getServerIp(String url) {
        // Does a blocking DNS lookup of the URL's host. A malformed URL or an unresolvable host is
        // logged and gives null.
        try {
            URI uri = new URI(url);
            InetAddress inetAddress = InetAddress.getByName(uri.getHost());
            return inetAddress.getHostAddress();
        } catch (IOException e) {
            AppLog.logDebugException(TAG,  "getServer IOException", e);
        } catch (Exception e) {
            AppLog.logDebugException(TAG,  "getServer Exception", e);
        }
        return null;
    }

    public static boolean ping(String ipAddress) {
        boolean result = false;
        try {
            InetAddress address = InetAddress.getByName(ipAddress);
            // Blocks for up to 10,000 ms after resolving the address. No reply or any exception
            // gives false.
            result = address.isReachable(10 * 1000);
        } catch (IOException e) {
            AppLog.logDebugException(TAG,  "ping IOException:", e);
        } catch (Exception e) {
            AppLog.logDebugException(TAG,  "ping Exception", e);
        }
        return result;
    }

    public static boolean isLegacyNetwork() {
        return false;
    }

    /**
     * Only the first call reads the radio state. Later calls return the stored value until
     * refreshWifiState is called again.
     */
    public static boolean isWifiEnabledCached(Context ctx) {
        if (cachedWifiState == -1) {
            refreshWifiState(ctx);
        }
        return cachedWifiState == 1;
    }

    public static void refreshWifiState(Context ctx) {
        cachedWifiState = (isWifiEnabled(ctx)) ? 1 : 0;
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, not whether a Wi-Fi network is connected. A
     * null context or missing manager gives false.
     */
    private static boolean isWifiEnabled(Context ctx) {
        if (ctx == null) return false;
        WifiManager wifiManager =
                (WifiManager) (ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        }
        return false;
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected(AppContext.getInstance().getContext());
    }

    public static boolean isNetworkConnected(Context ctx) {
        if (ctx == null) return false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager)
                        AppContext.getInstance()
                                .getContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // On Q and later, any of the Wi-Fi, cellular, ethernet or Bluetooth transports counts
            // as connected; no validated-internet capability is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final NetworkCapabilities actNw = getActiveCapabilities(connectivityManager);
                return actNw != null
                        && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                );
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * The cellular counterpart of isWifiConnected. On Q and later only the transport is checked,
     * and earlier versions also require isConnected().
     */
    public static boolean isMobileNetwork(@NonNull Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)
                        AppContext.getInstance()
                                .getContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final NetworkCapabilities networkCapabilities = getActiveCapabilities(connectivityManager);
                return networkCapabilities != null
                        && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            } else {
                final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    int networkType = networkInfo.getType();
                    return networkInfo.isConnected()
                            && networkType == ConnectivityManager.TYPE_MOBILE;
                }
            }
        }
        return false;
    }

    public static boolean isMobileConnected(Context ctx) {
        if (ctx == null) {
            return false;
        }
        // Goes through getConnectionType, so it also rewrites lastConnectionType.
        return getConnectionType(ctx) == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifi(Context ctx) {
        if (ctx == null) {
            return false;
        }
        // Also true for connected types that getConnectionType maps to Wi-Fi, such as ethernet.
        return getConnectionType(ctx) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean hasCachedConnectionType() {
        // Reads only the cache. It is true when the latest getConnectionType call found a
        // connected network.
        return lastConnectionType != -1;
    }

    // ---- Names under which other parts of the app call the same checks (NetworkUtils is this class).

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return getActiveNetwork(context);
    }

    public static int getNetType(Context context) {
        return getConnectionType(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected() {
        Context context = AppContext.getInstance().getContext();
        // Uses the AppContext's context and gives false when that context is null.
        return context != null && isWifiConnected(context);
    }
}
