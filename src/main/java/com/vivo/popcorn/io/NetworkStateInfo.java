/*
 * Static hub for playback state, buffer level and download traffic. notifyDownloadStart and
 * notifyDownloadEnd feed two paths. Ranged requests off the data network become NetSpeedInfo
 * entries that networkSpeed averages for isWeakNetwork. Data-network bytes go into a daily total
 * kept in SharedPreferences, which isDataNetworkDownloadSizeExceed checks against a cap. startPlay
 * sets the playing URL and uuid that notifyPlayerState and notifyWaterControl match before
 * changing state, and every completed download is passed to the registered NetworkFlowCallbacks.
 */
package com.vivo.popcorn.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.norvoro.NorvoRoLog;

import com.vivo.playengine.model.PlayContext;
import com.vivo.playersdk.common.Constants;
import com.vivo.popcorn.io.http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NetworkStateInfo {

    /**
     * Set by startPlay. notifyWaterControl matches incoming ids against either this or
     * playingUuid, and notifyWaterControlByUrl matches against this alone.
     */
    private static String playingUrl;
    private static String playingUuid;

    /**
     * Set by startPrepare and read through getPrepareUrl.
     */
    private static String prepareUrl;
    private static String prepareUuid;

    /**
     * Updated only for events whose uuid equals playingUuid, so reports from other players are
     * ignored.
     */
    private static Constants.PlayerState mPlayerState;

    private static final String SP_NAME_DATA_NETWORK_DOWNLOAD = "sp_name_data_network_download";
    private static final String SP_KEY_DATA_NETWORK_DOWNLOAD_SIZE = "sp_key_data_network_download_size";
    private static final String SP_KEY_DATA_NETWORK_DOWNLOAD_DAY = "sp_key_data_network_download_day";
    /**
     * Equals 5,242,880 bytes. It is the default daily cap for data-network downloads, and
     * setMaxDataNetworkDownloadSize replaces it.
     */
    private static final int MAX_DATA_NETWORK_DOWNLOAD_SIZE = 5 * 1024 * 1024;// 5M

    private static Constants.BufferLevelState sBufferLevelState = Constants.BufferLevelState.BUFFER_LEVEL_NORMAL;
    /**
     * Set by setApiNetworkIsWeak and cleared by notifyWaterControl whenever a level other than LOW
     * arrives.
     */
    private static boolean isApiWeakNetwork = false;
    private static boolean userSwitch = true;
    private static boolean httpDnsConfig = true;
    private static boolean preparePreloadConfig = false;


    /**
     * Compared with networkSpeed, which returns bytes per millisecond, roughly kB/s.
     */
    private static final int WEAK_NETWORK_SPEED = 50; // < 50kb/s is weak network
    /**
     * A new NetSpeedInfo has lastResponseTime 0, while notifyDownloadEnd stores epoch
     * milliseconds, which are far above this bound.
     */
    private static final int VALID_VALUE = 100000; // response times above this have been set
    /**
     * Completed entries older than this are dropped and ignored by the speed estimate.
     */
    private static final int MAX_NET_SPEED_CALCULATE_TIME_RESPONSE = 15 * 1000;//15s
    /**
     * Pending entries older than this are dropped and ignored by the speed estimate.
     */
    private static final int MAX_NET_SPEED_CALCULATE_TIME_REQUEST = 3 * 60 * 1000;//3minute
    /**
     * Pending entries younger than this are skipped, so a request that has only just started does
     * not count as slow.
     */
    private static final int MAX_NET_SPEED_CALCULATE_TIME_REQUEST_VALID = 5 * 1000;//Valid within 5s can be counted
    /**
     * All access synchronizes on the list itself, and networkSpeed works on a clone.
     */
    private static ArrayList<NetSpeedInfo> netSpeedInfoArrayList = new ArrayList<>();
    private static final String TAG2 = "NotifyDownload";
    /**
     * Callbacks are added without synchronization and invoked in registration order on the thread
     * that calls notifyDownloadEnd.
     */
    private static List<NetworkFlowCallback> mNetworkFlowCallbacks = new ArrayList<>();

    /**
     * -1 means not yet loaded from SharedPreferences. Otherwise it holds bytes used on the data
     * network today.
     */
    private static long mDataNetworkTotalSize = -1;// bytes
    /**
     * Next midnight, computed at class load. For example, at 14:05:12.345 the calendar becomes
     * 23:59:59.345, and adding one second gives 00:00:00.345 of the next day.
     */
    private static long sNextUpdateNetworkFlowTime = getNextUpdateNetworkFlowTime();
    private static long mStartPlayTime = -1;
    /**
     * Held in bytes, because setMaxDataNetworkDownloadSize converts from megabytes.
     */
    private static int sMaxDataNetworkDownloadSize = MAX_DATA_NETWORK_DOWNLOAD_SIZE;
    private static int sWeakNetworkSpeed = WEAK_NETWORK_SPEED;

    /**
     * Loads the total lazily the first time. A stored day other than today yields 0 without
     * writing, and without a context the -1 is clamped to 0 below.
     */
    public static long getDataDownloadSize() {
        if (mDataNetworkTotalSize == -1) {
            Context context = PlayContext.getAppCtx();
            if (context != null) {
                SharedPreferences shaPre = context.getSharedPreferences(SP_NAME_DATA_NETWORK_DOWNLOAD, Context.MODE_PRIVATE);
                String day = shaPre.getString(SP_KEY_DATA_NETWORK_DOWNLOAD_DAY, "");
                if (TextUtils.isEmpty(day) || !day.equals(getDateFormatDay())) {
                    mDataNetworkTotalSize = 0;
                } else {
                    mDataNetworkTotalSize = shaPre.getLong(SP_KEY_DATA_NETWORK_DOWNLOAD_SIZE, -1);
                }
            }
        }
        if (mDataNetworkTotalSize < 0) {
            mDataNetworkTotalSize = 0;
        }
        // Once midnight has passed, this resets the total and persists today's date with size 0.
        // setDataDownloadSize also moves the boundary on by a day.
        if (System.currentTimeMillis() > sNextUpdateNetworkFlowTime) {
            mDataNetworkTotalSize = 0;
            setDataDownloadSize(0);
        }
        NorvoRoLog.debug("NetworkStateInfo", "getDataDownloadSize has use DataNetwork TotalSize : " + mDataNetworkTotalSize + " , Max Data Network Download Size : " + sMaxDataNetworkDownloadSize);
        return mDataNetworkTotalSize;
    }

    private static String getDateFormatDay() {
        // Uses the default locale and time zone. The string only has to match itself between
        // writes and reads of the stored day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formatDateStr = dateFormat.format(new Date(System.currentTimeMillis()));
        NorvoRoLog.debug("NetworkStateInfo", "getDateFormatDay : " + formatDateStr);
        return formatDateStr;
    }

    public static boolean getHttpDnsConfig() {
        return httpDnsConfig;
    }

    public static int getMaxDataNetworkDownloadSize() {
        return sMaxDataNetworkDownloadSize;
    }

    private static long getNextUpdateNetworkFlowTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTimeInMillis() + 1000L;
    }

    public static String getPlayingUrl() {
        return playingUrl;
    }

    public static boolean getPreparePreloadConfig() {
        return preparePreloadConfig;
    }

    public static String getPrepareUrl() {
        return prepareUrl;
    }

    public static long getStartPlayTime() {
        return mStartPlayTime;
    }

    public static boolean getUserSwitch() {
        return userSwitch;
    }

    public static boolean isApiWeakNetwork() {
        if (isApiWeakNetwork) {
            return true;
        }

        return false;
    }

    public static boolean isBufferingStart() {
        return mPlayerState != null && mPlayerState.equals(Constants.PlayerState.BUFFERING_START);
    }

    /**
     * httpRange must be non-null. An open or empty range (end - start not positive) is estimated
     * as 64*4096 = 262,144 bytes. For example, with 5,000,000 bytes used, a range of 0..300,000
     * gives 5,300,000, which is over the 5,242,880 default and returns true.
     */
    public static boolean isDataNetworkDownloadSizeExceed(HttpRequest.HttpRange httpRange) {
        long downloadSize = 0;
        if (httpRange.end() - httpRange.start() > 0) {
            downloadSize = httpRange.end() - httpRange.start();
        } else {
            downloadSize = 64 * 4096;
        }

        if ((getDataDownloadSize() + downloadSize) > (sMaxDataNetworkDownloadSize)) {
            return true;
        }
        return false;
    }

    public static boolean isWaterLevelHigh() {
        NorvoRoLog.debug("NetworkStateInfo", "isWaterLevelHigh BufferLevelState : " + sBufferLevelState);
        return sBufferLevelState == Constants.BufferLevelState.BUFFER_LEVEL_HIGH;
    }

    public static boolean isWaterLevelLow() {
        NorvoRoLog.debug("NetworkStateInfo", "isWaterLevelLow BufferLevelState : " + sBufferLevelState);
        return sBufferLevelState == Constants.BufferLevelState.BUFFER_LEVEL_LOW;
    }

    /**
     * When there are no usable samples, networkSpeed returns 2048, which is above the default
     * threshold of 50, so the network is then treated as not weak.
     */
    public static boolean isWeakNetwork() {
        long netSpeed = networkSpeed();
        NorvoRoLog.debug("NetworkStateInfo", "isWeakNetwork net speed : " + netSpeed + " , " + sWeakNetworkSpeed);
        if (netSpeed < sWeakNetworkSpeed) {
            return true;
        }
        return false;
    }

    /**
     * Completed entries younger than 15 s add their real duration and bytes. Pending entries aged
     * 5 s to 3 min add the elapsed time and the requested range length. The result is total bytes
     * divided by total ms. For example, 500,000 bytes in 2,000 ms plus a pending range of
     * 1,000,000 bytes open for 10,000 ms give 1,500,000 / 12,000 = 125.
     */
    private static long networkSpeed() {
        long downloadTime = 0;
        long downloadSize = 0;
        int count = 0;
        long currentTime = 0L;

        ArrayList<NetSpeedInfo> temp;
        synchronized (netSpeedInfoArrayList) {
            // The list is cloned under the lock so the loop and its logging run without holding
            // it.
            temp = (ArrayList<NetSpeedInfo>) netSpeedInfoArrayList.clone();
        }
        int size = temp.size();
        NorvoRoLog.debug(TAG2, "networkSpeed size : " + size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                NetSpeedInfo netSpeedInfo = temp.get(i);
                if (netSpeedInfo.lastResponseTime > VALID_VALUE) {
                    NorvoRoLog.debug(TAG2, "networkSpeed response time  : " + netSpeedInfo.lastResponseTime + " , - value : " + (System.currentTimeMillis() - netSpeedInfo.lastResponseTime));
                    if ((System.currentTimeMillis() - netSpeedInfo.lastResponseTime) < MAX_NET_SPEED_CALCULATE_TIME_RESPONSE) {
                        downloadTime += (netSpeedInfo.lastResponseTime - netSpeedInfo.lastRequestTime);
                        downloadSize += netSpeedInfo.downloadSize;
                        count++;
                        NorvoRoLog.debug(TAG2, "networkSpeed response downloadTime  : " + downloadTime + " , downloadSize : " + downloadSize);
                    }
                } else {
                    NorvoRoLog.debug(TAG2, "networkSpeed request time  : " + netSpeedInfo.lastRequestTime + " , - value : " + (System.currentTimeMillis() - netSpeedInfo.lastRequestTime));
                    // Certain time has elapsed and is not within the specified time.
                    if (((System.currentTimeMillis() - netSpeedInfo.lastRequestTime) > MAX_NET_SPEED_CALCULATE_TIME_REQUEST_VALID) && ((System.currentTimeMillis() - netSpeedInfo.lastRequestTime) < MAX_NET_SPEED_CALCULATE_TIME_REQUEST)) {
                        downloadTime += (System.currentTimeMillis() - netSpeedInfo.lastRequestTime);
                        if (netSpeedInfo.range.end() - netSpeedInfo.range.start() > 0) {
                            downloadSize += (netSpeedInfo.range.end() - netSpeedInfo.range.start());
                        } else {
                            downloadSize += (64 * 4096);
                        }
                        count++;
                        NorvoRoLog.debug(TAG2, "networkSpeed request downloadTime  : " + downloadTime + " , downloadSize : " + downloadSize);
                    }
                }
            }
            NorvoRoLog.debug(TAG2, "networkSpeed useWifiCount : " + count + ", downloadTime : " + downloadTime + " , downloadSize : " + downloadSize);
            if (count > 0 && downloadTime > 0) {
                currentTime = downloadSize / downloadTime;
                NorvoRoLog.debug(TAG2, "networkSpeed speed : " + currentTime + " , useWifiCount : " + count);
                return currentTime;
            }
        }
        return 2048;//default net speed
    }

    /**
     * data must be non-null. First stale entries are pruned, then the bytes are either added to
     * the daily data total or written into the matching speed entries. Callbacks run last, outside
     * the lock.
     */
    public static void notifyDownloadEnd(String url, HttpRequest.HttpRange httpRange, JSONObject data, boolean useDataNetwork, String uuid) {
        if (useDataNetwork) {
            NorvoRoLog.debug(TAG2, "notifyDownloadEnd data: " + data);
        }
        // optLong yields 0 when the key is missing, so such a download adds nothing.
        long downloadSize = data.optLong("download_size");
        NorvoRoLog.debug(TAG2, "notifyDownloadEnd url : " + url + " , range : " + httpRange + " , useDataNetwork : " + useDataNetwork + ", data download_size : " + downloadSize);
        if (downloadSize < 0) {
            downloadSize = 0;
        }

        synchronized (netSpeedInfoArrayList) {
            Iterator<NetSpeedInfo> it = netSpeedInfoArrayList.iterator();
            while (it.hasNext()) {
                NetSpeedInfo netSpeedInfo = it.next();
                if (netSpeedInfo.lastResponseTime > VALID_VALUE) {
                    if ((System.currentTimeMillis() - netSpeedInfo.lastResponseTime) > MAX_NET_SPEED_CALCULATE_TIME_RESPONSE) {
                        it.remove();
                        NorvoRoLog.debug(TAG2, "notifyDownloadEnd remove net info  netSpeedInfo.lastResponseTime : " + (System.currentTimeMillis() - netSpeedInfo.lastResponseTime));
                    }
                } else {
                    if (((System.currentTimeMillis() - netSpeedInfo.lastRequestTime) > MAX_NET_SPEED_CALCULATE_TIME_REQUEST)) {
                        it.remove();
                        NorvoRoLog.debug(TAG2, "notifyDownloadEnd remove net info netSpeedInfo.lastRequestTime : " + (System.currentTimeMillis() - netSpeedInfo.lastRequestTime));
                    }
                }
            }

            // Any download without a range is also added to the daily data total, because
            // notifyDownloadStart never recorded a speed entry for it.
            if (useDataNetwork || httpRange == null) {
                setDataDownloadSize(downloadSize);
                NorvoRoLog.debug("NetworkStateInfo", "notifyDownloadEnd total data network size : " + mDataNetworkTotalSize + " , downloadSize : " + downloadSize + " , range : " + httpRange);
            } else {
                int size = netSpeedInfoArrayList.size();
                // If these keys are absent, optLong yields 0, so the entry keeps lastResponseTime
                // 0 and is still treated as pending.
                long lastRequestTime = data.optLong("request_start_time");
                long lastResponseTime = data.optLong("request_end_time");
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        NetSpeedInfo info = netSpeedInfoArrayList.get(i);
                        // Updates every entry with the same URL and the same start and end, so
                        // duplicate requests for one range all receive this result.
                        if (info.url.equals(url)) {
                            if (info.range.start() == httpRange.start() && info.range.end() == httpRange.end()) {
                                info.lastRequestTime = lastRequestTime;
                                info.lastResponseTime = lastResponseTime;
                                info.downloadSize = downloadSize;
                            }
                        }
                    }
                }
            }
        }
        if (mNetworkFlowCallbacks != null && mNetworkFlowCallbacks.size() > 0) {
            for (NetworkFlowCallback flowCallback : mNetworkFlowCallbacks) {
                flowCallback.onDownloadFlow(useDataNetwork, downloadSize, uuid);
            }
        }
    }

    /**
     * Only ranged requests off the data network are tracked. Each one starts as pending with
     * lastResponseTime 0 until notifyDownloadEnd fills it in.
     */
    public static void notifyDownloadStart(String url, HttpRequest.HttpRange httpRange, boolean useDataNetwork) {
        NorvoRoLog.debug(TAG2, "notifyDownloadStart : " + url + " ,  range : " + httpRange + " , useDataNetwork : " + useDataNetwork);
        if (useDataNetwork || httpRange == null) {
            return;
        }
        NetSpeedInfo netSpeedInfo = new NetSpeedInfo(url, System.currentTimeMillis(), httpRange);
        synchronized (netSpeedInfoArrayList) {
            netSpeedInfoArrayList.add(netSpeedInfo);
        }
    }

    public static void notifyPlayerState(Constants.PlayerState playerState, String playUrl, String uuid) {
        NorvoRoLog.debug("NetworkStateInfo", "notify player state uuid : " + uuid);
        // State changes only when uuid matches the uuid given to startPlay. A null uuid, or no
        // playback yet, leaves mPlayerState unchanged.
        if (uuid != null) {
            if (playingUuid != null && uuid.equals(playingUuid)) {
                mPlayerState = playerState;
                NorvoRoLog.debug("NetworkStateInfo", "notify player state : " + mPlayerState.name());
            }
        }
    }

    /**
     * uuid must be non-null. It may match either the playing uuid or the playing URL.
     */
    public static void notifyWaterControl(String uuid, Constants.BufferLevelState bufferLevelState) {
        if (uuid.equals(playingUuid) || uuid.equals(playingUrl)) {
            NorvoRoLog.debug("NetworkStateInfo", "notifyWaterControl is state : " + bufferLevelState + " , uuid : " + uuid);
            sBufferLevelState = bufferLevelState;
        }

        // Runs even when the uuid does not match, so any non-LOW report from any player clears the
        // weak flag.
        if (bufferLevelState != Constants.BufferLevelState.BUFFER_LEVEL_LOW) {
            isApiWeakNetwork = false;
        }
    }

    /**
     * playUrl must be non-null. Unlike notifyWaterControl, this never touches isApiWeakNetwork.
     */
    public static void notifyWaterControlByUrl(String playUrl, Constants.BufferLevelState bufferLevelState) {
        if (playUrl.equals(playingUrl)) {
            NorvoRoLog.debug("NetworkStateInfo", "notifyWaterControl is state : " + bufferLevelState + " , url : " + playUrl);
            sBufferLevelState = bufferLevelState;
        }
    }

    public static void setApiNetworkIsWeak(boolean mWeakNetwork) {
        NorvoRoLog.debug(TAG2, "setApiNetworkIsWeak result : " + mWeakNetwork);
        isApiWeakNetwork = mWeakNetwork;
    }

    /**
     * Adds size to today's persisted total and starts over when the stored day is not today. For
     * example, a stored 1,000,000 for today plus 200,000 writes 1,200,000. apply writes
     * asynchronously, and without a context only the in-memory value changes.
     */
    private static void setDataDownloadSize(long size) {
        if (mDataNetworkTotalSize < 0) {
            mDataNetworkTotalSize = 0;
        }

        Context context = PlayContext.getAppCtx();
        if (context != null) {
            SharedPreferences shaPre = context
                    .getSharedPreferences(SP_NAME_DATA_NETWORK_DOWNLOAD, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shaPre.edit();
            String day = shaPre.getString(SP_KEY_DATA_NETWORK_DOWNLOAD_DAY, "");
            if (TextUtils.isEmpty(day) || !day.equals(getDateFormatDay())) {
                editor.putString(SP_KEY_DATA_NETWORK_DOWNLOAD_DAY, getDateFormatDay());
                mDataNetworkTotalSize = size;
                editor.putLong(SP_KEY_DATA_NETWORK_DOWNLOAD_SIZE, size);
            } else {
                // Re-reads the stored value instead of trusting the memory copy, so the stored
                // total is the base that size is added to.
                mDataNetworkTotalSize = shaPre.getLong(SP_KEY_DATA_NETWORK_DOWNLOAD_SIZE, 0);
                mDataNetworkTotalSize += size;
                editor.putLong(SP_KEY_DATA_NETWORK_DOWNLOAD_SIZE, mDataNetworkTotalSize);
            }
            editor.apply();
        } else {
            mDataNetworkTotalSize += size;
        }

        // Each write pushes the reset boundary to the coming midnight.
        sNextUpdateNetworkFlowTime = getNextUpdateNetworkFlowTime();
    }

    public static void setHttpDnsConfig(boolean config) {
        httpDnsConfig = config;
    }

    /**
     * Takes megabytes, so 10 becomes 10,485,760 bytes. Values of 0 or less keep the current cap,
     * and the call to setDataDownloadSize(0) brings the in-memory total in line with today's
     * stored value.
     */
    public static void setMaxDataNetworkDownloadSize(int maxDataNetworkDownloadSize) {
        NorvoRoLog.debug("NetworkStateInfo", "set max data network download size : " + maxDataNetworkDownloadSize);
        if (maxDataNetworkDownloadSize > 0) {
            sMaxDataNetworkDownloadSize = maxDataNetworkDownloadSize * 1024 * 1024;
        }
        setDataDownloadSize(0);
    }

    public static void setNetworkFlowCallback(NetworkFlowCallback networkFlowCallback) {
        mNetworkFlowCallbacks.add(networkFlowCallback);
    }

    public static void setPreparePreloadConfig(boolean config) {
        preparePreloadConfig = config;
    }

    public static void setUserSwitch(boolean isUserSwitch) {
        userSwitch = isUserSwitch;
    }

    public static void setWeakNetworkSpeed(int netSpeed) {
        NorvoRoLog.debug("NetworkStateInfo", "set weak network speed : " + netSpeed);
        // Values of 0 or less are ignored and the previous threshold stays.
        if (netSpeed > 0) {
            sWeakNetworkSpeed = netSpeed;
        }
    }

    public static void startPlay(String uri, String uuid) {
        NorvoRoLog.debug("NetworkStateInfo", "startPlay uuid : " + uuid + " , url : " + uri);
        playingUrl = uri;
        playingUuid = uuid;
        // Read through getStartPlayTime, which returns -1 until the first startPlay.
        mStartPlayTime = System.currentTimeMillis();
    }

    public static void startPrepare(String uri, String uuid) {
        NorvoRoLog.debug("NetworkStateInfo", "startPrepare uuid : " + uuid + " , url : " + uri);
        prepareUrl = uri;
        prepareUuid = uuid;
    }

    /**
     * One tracked ranged request. url and range identify it for notifyDownloadEnd, and
     * lastResponseTime stays 0 until that call fills it in.
     */
    static class NetSpeedInfo {
        public NetSpeedInfo(String url, long requestStartTime, HttpRequest.HttpRange range) {
            this.url = url;
            this.lastRequestTime = requestStartTime;
            this.range = range;
        }

        private String url;
        private long lastRequestTime;
        private long lastResponseTime;
        private HttpRequest.HttpRange range;
        private long downloadSize;
    }

    /**
     * Receives every completed download reported to notifyDownloadEnd, with the data-network flag
     * and the clamped byte count.
     */
    public interface NetworkFlowCallback {
        void onDownloadFlow(boolean isDataNetwork, long downloadSize, String uuid);
    }
}
