/*
 * Collects measurements for one HTTP call: URL, method, result code, error text, body sizes, proxy
 * and server address, and start and end timestamps for each phase (call, DNS, connect, secure
 * connect, request and response headers and bodies), plus download and scene tags. Values are set
 * one at a time through plain setters and read back through getters or dumped with toString. The
 * ping response, both DNS addresses, the cell signal strength and the SIM operator name are
 * static, so every instance sees one shared value and the last one set wins. Headers go into a
 * concurrent map, filtered by putHeader.
 */
package com.vivo.appstore.model.data;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpMonitorData {

    /**
     * Static: one ping result shared by every instance, written through setPingResponse.
     */
    private static String sPingResponse;
    private String mErrorStr;
    private int mCode;
    private long mRequestBodyLength;
    private long mResponseBodyLength;
    private String mUrl;
    private String mMethod;
    /**
     * Static like sDnsIP2, so an address set once shows in every record, including records created
     * earlier.
     */
    private static String sDnsIP1;
    private static String sDnsIP2;
    private String mProxy;
    private String mServerIP;
    private String mLocalIP;
    /**
     * Timestamps come in start and end pairs; this class stores each value as given and computes
     * no durations, so a phase's time is its end minus its start, and a pair left unset reads 0.
     */
    private long mCallStartTime;
    private long mCallEndTime;
    private long mConnectStartTime;
    private long mConnectEndTime;
    private long mDnsStartTime;
    private long mDnsEndTime;
    private long mSecureConnectStartTime;
    private long mSecureConnectEndTime;
    private long mRequestHeaderStartTime;
    private long mRequestHeaderEndTime;
    private long mResponseHeaderStartTime;
    private long mResponseHeaderEndTime;
    private long mRequestBodyStartTime;
    private long mRequestBodyEndTime;
    private long mResponseBodyStartTime;
    private long mResponseBodyEndTime;
    /**
     * A ConcurrentHashMap, so headers can be added on one thread while another reads; this map
     * type rejects null keys and values, and putHeader filters those out before they reach it.
     */
    private final Map<String, String> mHeaders = new ConcurrentHashMap<>();
    /**
     * Static cell signal strength shared by all records, unlike the per-record Wi-Fi strength
     * below.
     */
    private static int sSignalStrength;
    /**
     * Starts at -127 until setWifiSignalStrength is called, so a record with no Wi-Fi reading
     * shows -127 rather than 0.
     */
    private int mWifiSignalStrength = -127;
    private static String sSimOperatorName;
    private String mDownLoadId;
    private String mScene;
    private String mDownloadScene;
    private String mClientReqId;

    public static int getSignalStrength() {
        return sSignalStrength;
    }

    public static String getSimOperatorName() {
        return sSimOperatorName;
    }

    /**
     * Static setters such as this one change the value that every existing and future instance
     * reports.
     */
    public static void setDnsIp1(String dnsIp1) {
        sDnsIP1 = dnsIp1;
    }

    public static void setDnsIp2(String dnsIp2) {
        sDnsIP2 = dnsIp2;
    }

    public static void setPingResponse(String pingResponse) {
        sPingResponse = pingResponse;
    }

    public static String getDnsIp1() {
        return sDnsIP1;
    }

    public static String getDnsIp2() {
        return sDnsIP2;
    }

    /**
     * Shared across records; a later reading replaces it for all of them.
     */
    public static void setSignalStrength(int signalStrength) {
        sSignalStrength = signalStrength;
    }

    public static void setSimOperatorName(String simOperatorName) {
        sSimOperatorName = simOperatorName;
    }

    public static String getPingResponse() {
        return sPingResponse;
    }

    public long getResponseHeaderStartTime() {
        return mResponseHeaderStartTime;
    }

    public String getClientReqId() {
        return mClientReqId;
    }

    public void setClientReqId(String clientReqId) {
        this.mClientReqId = clientReqId;
    }

    public String getScene() {
        return mScene;
    }

    public long getSecureConnectEndTime() {
        return mSecureConnectEndTime;
    }

    public long getSecureConnectStartTime() {
        return mSecureConnectStartTime;
    }

    public String getServerIp() {
        return mServerIP;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWifiSignalStrength() {
        return mWifiSignalStrength;
    }

    public void setCallEndTime(long mCallEndTime) {
        this.mCallEndTime = mCallEndTime;
    }

    /**
     * The call start and end bracket the whole exchange; the phase timestamps are stored
     * separately and are not checked against them.
     */
    public void setCallStartTime(long mCallStartTime) {
        this.mCallStartTime = mCallStartTime;
    }

    public void setDownloadScene(String mDownloadScene) {
        this.mDownloadScene = mDownloadScene;
    }

    /**
     * Stored as given with no range check; a record whose code was never set reads 0.
     */
    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public void setConnectEndTime(long mConnectEndTime) {
        this.mConnectEndTime = mConnectEndTime;
    }

    public void setConnectStartTime(long mConnectStartTime) {
        this.mConnectStartTime = mConnectStartTime;
    }

    public void setDnsEndTime(long mDnsEndTime) {
        this.mDnsEndTime = mDnsEndTime;
    }

    public void setDnsStartTime(long mDnsStartTime) {
        this.mDnsStartTime = mDnsStartTime;
    }

    public void setDownloadId(String mDownLoadId) {
        this.mDownLoadId = mDownLoadId;
    }

    public void setErrorStr(String mErrorStr) {
        this.mErrorStr = mErrorStr;
    }

    public void setMethod(String mMethod) {
        this.mMethod = mMethod;
    }

    public void setProxy(String mProxy) {
        this.mProxy = mProxy;
    }

    public void setRequestBodyEndTime(long mRequestBodyEndTime) {
        this.mRequestBodyEndTime = mRequestBodyEndTime;
    }

    /**
     * Body lengths default to 0, so a length that was never set looks the same in toString as an
     * empty body.
     */
    public void setRequestBodyLength(long mRequestBodyLength) {
        this.mRequestBodyLength = mRequestBodyLength;
    }

    public void setRequestBodyStartTime(long mRequestBodyStartTime) {
        this.mRequestBodyStartTime = mRequestBodyStartTime;
    }

    public long getCallEndTime() {
        return mCallEndTime;
    }

    public void setRequestHeaderEndTime(long mRequestHeaderEndTime) {
        this.mRequestHeaderEndTime = mRequestHeaderEndTime;
    }

    public long getCallStartTime() {
        return mCallStartTime;
    }

    public void setRequestHeaderStartTime(long mRequestHeaderStartTime) {
        this.mRequestHeaderStartTime = mRequestHeaderStartTime;
    }

    public String getDownloadScene() {
        return mDownloadScene;
    }

    public void setResponseBodyEndTime(long mResponseBodyEndTime) {
        this.mResponseBodyEndTime = mResponseBodyEndTime;
    }

    public int getCode() {
        return mCode;
    }

    public void setResponseBodyLength(long mResponseBodyLength) {
        this.mResponseBodyLength = mResponseBodyLength;
    }

    public long getConnectEndTime() {
        return mConnectEndTime;
    }

    public void setResponseBodyStartTime(long mResponseBodyStartTime) {
        this.mResponseBodyStartTime = mResponseBodyStartTime;
    }

    public long getConnectStartTime() {
        return mConnectStartTime;
    }

    public void setResponseHeaderEndTime(long mResponseHeaderEndTime) {
        this.mResponseHeaderEndTime = mResponseHeaderEndTime;
    }

    /**
     * Returns the live map, not a copy: entries added through it skip putHeader's empty checks,
     * and a null key or value put here throws from the map itself.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setResponseHeaderStartTime(long mResponseHeaderStartTime) {
        this.mResponseHeaderStartTime = mResponseHeaderStartTime;
    }

    public long getDnsEndTime() {
        return mDnsEndTime;
    }

    public void setScene(String scene) {
        this.mScene = scene;
    }

    public void setSecureConnectEndTime(long mSecureConnectEndTime) {
        this.mSecureConnectEndTime = mSecureConnectEndTime;
    }

    public void setSecureConnectStartTime(long mSecureConnectStartTime) {
        this.mSecureConnectStartTime = mSecureConnectStartTime;
    }

    public long getDnsStartTime() {
        return mDnsStartTime;
    }

    public void setServerIp(String mServerIP) {
        this.mServerIP = mServerIP;
    }

    public String getDownloadId() {
        return mDownLoadId;
    }

    public String getErrorStr() {
        return mErrorStr;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * Replaces the -127 default.
     */
    public void setWifiSignalStrength(int mWifiSignalStrength) {
        this.mWifiSignalStrength = mWifiSignalStrength;
    }

    public String getProxy() {
        return mProxy;
    }

    public long getRequestBodyEndTime() {
        return mRequestBodyEndTime;
    }

    public long getRequestBodyLength() {
        return mRequestBodyLength;
    }

    public long getRequestBodyStartTime() {
        return mRequestBodyStartTime;
    }

    public long getRequestHeaderEndTime() {
        return mRequestHeaderEndTime;
    }

    public long getRequestHeaderStartTime() {
        return mRequestHeaderStartTime;
    }

    public long getResponseBodyEndTime() {
        return mResponseBodyEndTime;
    }

    public long getResponseBodyLength() {
        return mResponseBodyLength;
    }

    public long getResponseBodyStartTime() {
        return mResponseBodyStartTime;
    }

    public long getResponseHeaderEndTime() {
        return mResponseHeaderEndTime;
    }

    /**
     * Drops the pair when either the key or the value is null or empty; a repeated key replaces
     * the earlier value, e.g. putHeader("a","1") then putHeader("a","2") leaves "2".
     */
    public void putHeader(String key, String lastValue) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(lastValue)) {
            mHeaders.put(key, lastValue);
        }
    }

    @Override
    public String toString() {
        // Prints the static fields with each record, so two records printed after a setDnsIp1 call
        // both show the new address; the headers map and the download scene are not included.
        return "HttpMonitorData{" +
            "sPingResponse='" + sPingResponse + '\'' +
            ", mErrorStr='" + mErrorStr + '\'' +
            ", mCode=" + mCode +
            ", mRequestBodyLength=" + mRequestBodyLength +
            ", mResponseBodyLength=" + mResponseBodyLength +
            ", mUrl='" + mUrl + '\'' +
            ", mMethod='" + mMethod + '\'' +
            ", sDnsIP1='" + sDnsIP1 + '\'' +
            ", sDnsIP2='" + sDnsIP2 + '\'' +
            ", mProxy='" + mProxy + '\'' +
            ", mServerIP='" + mServerIP + '\'' +
            ", mLocalIP='" + mLocalIP + '\'' +
            ", mCallStartTime=" + mCallStartTime +
            ", mCallEndTime=" + mCallEndTime +
            ", mConnectStartTime=" + mConnectStartTime +
            ", mConnectEndTime=" + mConnectEndTime +
            ", mDnsStartTime=" + mDnsStartTime +
            ", mDnsEndTime=" + mDnsEndTime +
            ", mSecureConnectStartTime=" + mSecureConnectStartTime +
            ", mSecureConnectEndTime=" + mSecureConnectEndTime +
            ", mRequestHeaderStartTime=" + mRequestHeaderStartTime +
            ", mRequestHeaderEndTime=" + mRequestHeaderEndTime +
            ", mResponseHeaderStartTime=" + mResponseHeaderStartTime +
            ", mResponseHeaderEndTime=" + mResponseHeaderEndTime +
            ", mRequestBodyStartTime=" + mRequestBodyStartTime +
            ", mRequestBodyEndTime=" + mRequestBodyEndTime +
            ", mResponseBodyStartTime=" + mResponseBodyStartTime +
            ", mResponseBodyEndTime=" + mResponseBodyEndTime +
            ",sSignalStrength=" + sSignalStrength +
            ",mWifiSignalStrength=" + mWifiSignalStrength +
            ",sSimOperatorName=" + sSimOperatorName +
            ",mDownLoadId=" + mDownLoadId +
            ",mScene=" + mScene +
            ",mClientReqId=" + mClientReqId +
            '}';
    }
}
