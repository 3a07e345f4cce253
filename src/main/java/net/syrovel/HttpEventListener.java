/*
 * Records timing and metadata for one OkHttp call and reports it when the call ends. The factory
 * gives each call a fresh listener, and that listener's metrics object collects elapsed-realtime
 * stamps for the DNS, connect, TLS, request and response phases. It also collects the URL, method,
 * request ids, server IP, proxy type and status code. On callEnd or callFailed the report runs on
 * a pool thread: background state and Wi-Fi signal are checked, a failure may first trigger a
 * rate-limited ping whose output lives in shared static state, and the data goes to the one
 * registered ReportCallback. The call outcome is also passed to the CDN experiment when a main
 * domain is configured.
 */
package net.syrovel;

import app.config.AppContext;
import app.model.CdnHolder;
import app.net.request.ApiUrls;
import app.net.request.UrlConfig;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import calllocal.CallCache;

import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.model.data.HttpMonitorData;
import com.vivo.appstore.model.data.NetworkErrorMapper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.RequestLogger;
import com.vivo.appstore.utils.ServerSwitchUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.vivo.appstore.utils.CommandUtils;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEventListener extends EventListener {
    /**
     * OkHttp asks this factory once per call, so every call gets its own listener and its own
     * metrics object.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {

        @Override
        public EventListener create(Call call) {
            // Overwritten on every create, so the static field points at the listener of the most
            // recently created call, not necessarily one still running.
            instance = new HttpEventListener();
            return instance;
        }
    };

    private static final String TAG = "HttpEventListener";
    /**
     * Written by the event callbacks on OkHttp's threads and read by reportEnd on the pool thread
     * after callEnd or callFailed.
     */
    private HttpMonitorData metrics = new HttpMonitorData();
    public static HttpEventListener instance;

    /**
     * Request parameter that addStageParam copies into the report headers for paths ApiUrls
     * recognises.
     */
    private static final String PARAM_GRAY_STAGE = "stage";

    /**
     * One static sink shared by all listeners; doReport logs an error and drops the data while it
     * is null, so it must be set before calls finish.
     */
    private static ReportCallback reportCallback;

    public interface ReportCallback {
        void onReport(HttpMonitorData metrics);
    }

    /**
     * Held for the whole of pingAndReport, so at most one ping process runs at a time and the
     * shared ping response is read and written only under it.
     */
    public static volatile Object lock = new Object();

    public static void setReportCallback(ReportCallback callback) {
        reportCallback = callback;
    }

    /**
     * Number of reports that have entered the ping path and not yet finished; shouldPing lets a
     * new report join while it is above zero, and onPingFinished clears the cached ping text when
     * it returns to zero.
     */
    public static AtomicInteger pingId = new AtomicInteger(0);

    @Override
    public void callEnd(final Call call) {
        super.callEnd(call);
        // The end time is stamped on the OkHttp thread before the hand-off, so time spent waiting
        // in the pool is not counted.
        metrics.setCallEndTime(SystemClock.elapsedRealtime());
        // Reporting may run a ping process and query Wi-Fi, so it runs off the calling thread.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                // A null exception means success: reportEnd sends the collected metrics without an
                // error code or ping.
                reportEnd(null);
                // Drops the per-call custom parameters cached for this call; the log shows
                // whatever remove returns.
                AppLog.d("CallExtension", "removeCustomParams: ", CallCache.instance.remove(call));
                if (call != null) {
                    // The CDN experiment is given the cached placeholder response, not the real
                    // response of this call.
                    reportResponse(call);
                    RequestLogger.INSTANCE.log(call.request(), "callEnd !!!");
                }
            }
        });
    }

    @Override
    public void callFailed(final Call call, final IOException ioe) {
        super.callFailed(call, ioe);
        metrics.setCallEndTime(SystemClock.elapsedRealtime());
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                // The exception carries through so the report gets its text and a mapped error
                // code, possibly after a ping.
                reportEnd(ioe);
                if (call != null && ioe != null) {
                    reportFailure(call, ioe);
                }
            }
        });
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // Stamped before the null check, so a call whose request has no URL still gets a start
        // time.
        metrics.setCallStartTime(SystemClock.elapsedRealtime());
        final Request request = call.request();
        if (request == null || request.url() == null) {
            return;
        }
        String url = request.url().toString();
        request.url().uri();
        int idx = url.indexOf("?");
        metrics.setUrl(idx > 0 ? url.substring(0, idx) : url);
        metrics.setMethod(request.method());
        // The downloadId is searched for anywhere in the full URL. For ...?downloadId=ab-1&x=2 the
        // group is ab-1, because the match stops at '&'.
        if (url.contains("downloadId")) {
            Pattern p = Pattern.compile("downloadId=([0-9a-zA-z-_]{0,})");
            Matcher m = p.matcher(url);
            if (m.find()) {
                String downloadId = m.group(1);
                metrics.setDownloadId(downloadId);
            }
        }

        // GET reads clientReqId from the query; POST reads it only when the body is a FormBody,
        // matching the encoded name, so the stored value stays URL-encoded. Any other method or
        // body type leaves it unset.
        if ("GET".equals(request.method())) {
            metrics.setClientReqId(request.url().queryParameter("clientReqId"));
        } else if ("POST".equals(request.method()) && request.body() instanceof FormBody) {
            FormBody formBody = ((FormBody) request.body());
            for (int i = 0; i < formBody.size(); i++) {
                if ("clientReqId".equals(formBody.encodedName(i))) {
                    metrics.setClientReqId(formBody.encodedValue(i));
                    break;
                }
            }
        }
        // The scene parameter is read by the same rules, but only when the decoded URI path
        // exactly matches an entry in one of the three monitored path lists.
        if (isMonitoredPath(request.url().uri().getPath())) {
            if ("GET".equals(request.method())) {
                metrics.setScene(request.url().queryParameter("scene"));
            } else if ("POST".equals(request.method()) && request.body() instanceof FormBody) {
                FormBody formBody = ((FormBody) request.body());
                for (int i = 0; i < formBody.size(); i++) {
                    if ("scene".equals(formBody.encodedName(i))) {
                        metrics.setScene(formBody.encodedValue(i));
                        break;
                    }
                }
            }
        }
        addStageParam(request);
    }

    /**
     * Copies the stage parameter into the report headers when ApiUrls knows the path. A missing or
     * empty value adds nothing.
     */
    private void addStageParam(Request request) {
        if (request == null) {
            return;
        }
        String urlPath = request.url().uri().getPath();
        if (TextUtils.isEmpty(urlPath)) {
            return;
        }
        if (ApiUrls.containsPath(urlPath)) {
            String paramStage = getRequestParam(request, PARAM_GRAY_STAGE);
            AppLog.d(TAG, "addCustomReportParams stage:", paramStage);
            if (!TextUtils.isEmpty(paramStage)) {
                metrics.putHeader(PARAM_GRAY_STAGE, paramStage);
            }
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // Together with connectStart this marks the window of the last connect attempt.
        metrics.setConnectEndTime(SystemClock.elapsedRealtime());
        if (proxy != null && proxy.type() != null) {
            metrics.setProxy(proxy.type().toString());
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // A failed attempt also closes the connect window; if OkHttp then tries another route,
        // connectStart overwrites the start stamp.
        metrics.setConnectEndTime(SystemClock.elapsedRealtime());
        if (proxy != null && proxy.type() != null) {
            metrics.setProxy(proxy.type().toString());
        }
        RequestLogger.INSTANCE.log(call.request(), "HttpEventListener connectFailed");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        metrics.setConnectStartTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // OkHttp also reports reused pooled connections here, so the server IP and proxy are
        // recorded even when no connect events fired. Every link of the route chain is checked for
        // null first.
        if (connection == null || connection.route() == null || connection.route().socketAddress() == null
                || connection.route().proxy() == null) {
            return;
        }
        InetSocketAddress socketAddress = connection.route().socketAddress();
        if (socketAddress != null && socketAddress.getAddress() != null
                && !TextUtils.isEmpty(socketAddress.getAddress().getHostAddress())) {
            metrics.setServerIp(socketAddress.getAddress().getHostAddress());
        }
        Proxy proxy = connection.route().proxy();
        if (proxy.type() != null) {
            metrics.setProxy(proxy.type().toString());
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        metrics.setDnsEndTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        metrics.setDnsStartTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        metrics.setRequestBodyEndTime(SystemClock.elapsedRealtime());
        // byteCount is the body size OkHttp actually wrote.
        metrics.setRequestBodyLength(byteCount);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        metrics.setRequestBodyStartTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        metrics.setRequestHeaderEndTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        metrics.setRequestHeaderStartTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        metrics.setResponseBodyEndTime(SystemClock.elapsedRealtime());
        metrics.setResponseBodyLength(byteCount);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        metrics.setResponseBodyStartTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        metrics.setResponseHeaderEndTime(SystemClock.elapsedRealtime());
        if (response != null) {
            // A failed call may still replace this status later, because reportError overwrites
            // the code with a mapped error type.
            metrics.setCode(response.code());
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        metrics.setResponseHeaderStartTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        metrics.setSecureConnectEndTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        metrics.setSecureConnectStartTime(SystemClock.elapsedRealtime());
    }

    /**
     * Turns a failure into an error report: the exception text and a mapped error code replace any
     * HTTP status set earlier. pingAndReport then decides whether ping output is attached.
     */
    public void reportError(IOException ioe) {
        if (ioe == null) {
            return;
        }
        metrics.setErrorStr(ioe.toString());
        metrics.setCode(NetworkErrorMapper.getErrorType(ioe));
        pingAndReport(metrics);
    }

    /**
     * Common end step for both outcomes, run on the pool thread. It is skipped entirely in the
     * background; on Wi-Fi it first records RSSI, then sends either an error report or a plain
     * one.
     */
    public void reportEnd(IOException ioe) {
        // 如果app处于后台，不进行上报
        if (FrontBackgroundStatusManager.getInstance().isInBackground()) {
            AppLog.d(TAG, "isRunInBackground,no report");
            return;
        }
        // RSSI is taken only on Wi-Fi; on any other network the field keeps its default value.
        if (NetUtils.isWifi(AppContext.getInstance().getContext())) {
            recordWifiRssi();
        }
        if (ioe != null) {
            reportError(ioe);
            return;
        }
        doReport(metrics);
    }

    /**
     * Static so that the ping path can report without a listener instance. The data is logged
     * before it is handed over.
     */
    public static void doReport(HttpMonitorData monitorData) {
        if (reportCallback == null) {
            AppLog.e(TAG, "doReport sCallBack null");
            return;
        }
        AppLog.d(TAG, monitorData.toString());
        reportCallback.onReport(monitorData);
    }

    /**
     * Any exception, such as a null system service or a denied call, is logged and leaves the RSSI
     * unset.
     */
    public void recordWifiRssi() {
        try {
            WifiManager wifiManager = (WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            metrics.setWifiSignalStrength(info.getRssi());
        } catch (Exception e) {
            AppLog.w(TAG, e);
        }
    }

    public static void setDnsAddresses(String[] adds) {
        if (adds == null) {
            return;
        }
        boolean flag = false;
        Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        for (String add : adds) {
            if (!pattern.matcher(add).matches()) {
                continue;
            }
            if (flag) {
                HttpMonitorData.setDnsIp2(add);
                break;
            } else {
                flag = true;
                HttpMonitorData.setDnsIp1(add);
            }
        }
    }

    /**
     * 获取dns 地址
     */
    @SuppressLint("MissingPermission")
    public static String[] getDnsServers() {
        // Gathers the DNS servers of every network whose type matches the active network's type,
        // in network order and with duplicates kept. It returns null when there is no service, no
        // active network or no server, and never returns an empty array.
        LinkedList<String> dnsServers = new LinkedList<String>();
        ConnectivityManager cmg = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cmg == null) {
            return null;
        }
        NetworkInfo networkInfo = cmg.getActiveNetworkInfo();
        if (networkInfo == null) {
            return null;
        }
        for (Network network : cmg.getAllNetworks()) {
            if (network == null) {
                continue;
            }
            NetworkInfo info = cmg.getNetworkInfo(network);
            // Only networks of the same transport type as the active one contribute, for example
            // every Wi-Fi network when Wi-Fi is active.
            if (info == null || info.getType() != networkInfo.getType()) {
                continue;
            }
            LinkProperties linkProperties = cmg.getLinkProperties(network);
            if (linkProperties == null) {
                continue;
            }
            List<InetAddress> addresses = linkProperties.getDnsServers();
            for (InetAddress a : addresses) {
                dnsServers.add(a.getHostAddress());
            }
        }
        if (dnsServers.isEmpty()) {
            return null;
        }
        return dnsServers.toArray(new String[dnsServers.size()]);
    }

    public static boolean hasRequiredMemory() {
        // The result comes straight from the server switch check with this flag and default.
        return ServerSwitchUtils.isFlagEnabledWithDefault(4096L, 4096L);
    }

    /**
     * Wall-clock time of the last ping command that ran, set by updatePingCount. It is held only
     * in memory, so after a process start it is 0 and the first gap check passes.
     */
    public static long lastPingTime = 0L;

    public static void onPingFinished() {
        // Called once per pingAndReport. The last report to finish clears the cached ping text, so
        // the next ping round starts fresh.
        int pingId = HttpEventListener.pingId.decrementAndGet();
        if (pingId == 0) {
            HttpMonitorData.setPingResponse("");
        }
    }

    /**
     * Decides whether a failure report may run or join a ping; false makes pingAndReport send the
     * report at once with no ping data.
     */
    private static boolean shouldPing() {
        //没有网络直接上报
        if (!NetUtils.isNetworkConnected(AppContext.getInstance().getContext())) {
            AppLog.d(TAG, "net not connect ,no ping and report");
            return false;
        }
        // Running count for the current 24-hour window, kept in prefs and maintained by
        // updatePingCount.
        int curPingCount = PrefsRegistry.getDefaultPrefs().getInt("KEY_HTTP_MONITOR_PING_COUNT_EVERY_DAY", 0);
        // The defaults of 10 s and 40 pings are replaced by the stored JSON. For example,
        // {"pingGap":5,"pingCountMax":20} gives 5000 ms and 20. If a key is missing, the
        // JSONException leaves that value and any after it at their defaults.
        int pingGap = 10 * 1000;
        int pingMaxCount = 40;
        //ping次数和间隔的配置
        String pingServerStr = PrefsRegistry.getDefaultPrefs().getString("KEY_HTTP_MONITOR_PING_SERVER_CONFIG", "");
        if (!TextUtils.isEmpty(pingServerStr)) {
            try {
                JSONObject jsonObject = new JSONObject(pingServerStr);
                pingGap = jsonObject.getInt("pingGap") * 1000;
                pingMaxCount = jsonObject.getInt("pingCountMax");
            } catch (JSONException e) {
                AppLog.w(TAG, e);
            }
        }
        AppLog.d(TAG, "spCurPingCount:" + curPingCount);
        //总次数超过最大次数，不再ping并且上报
        if (curPingCount >= pingMaxCount) {
            AppLog.d(TAG, "spCurPingCount > spPingMaxCount");
            return false;
        }
        long currentTime = System.currentTimeMillis();
        //间隔时间内，仅当已有ping在进行时才ping
        if (Math.abs(currentTime - lastPingTime) < pingGap) {
            AppLog.d(TAG, "< spPingGap ，sPingId.get()" + pingId.get());
            return pingId.get() > 0;
        }
        return true;
    }

    /**
     * Sends the report at once when no ping is allowed. Otherwise it makes sure ping output is
     * cached under the lock, running the ping if needed, and then reports.
     */
    private static void pingAndReport(final HttpMonitorData bean) {
        if (!shouldPing()) {
            doReport(bean);
            return;
        }
        //开始ping包
        pingId.incrementAndGet();
        AppLog.d(TAG, "sPingId:" + pingId.get());
        synchronized (lock) {
            AppLog.d(TAG, "pingStr:" + pingId.get() + "," + HttpMonitorData.getPingResponse());
            // Only a report that finds no cached output runs the ping; reports queued behind it
            // reuse the stored text until pingId falls back to zero.
            if (TextUtils.isEmpty(HttpMonitorData.getPingResponse())) {
                try {
                    // With -c 3 and -w 3, ping sends three probes and stops after a deadline of
                    // three seconds, which bounds how long the lock is held.
                    String cmd = "ping -c 3 -w 3 " + pickPingAddress();
                    // A command that CommandUtils rejects is not run, but the report is still sent
                    // without ping data.
                    if (CommandUtils.isLegalCommand(cmd)) {
                        Process process = Runtime.getRuntime().exec(cmd);
                        InputStream inputStream = process.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        try {
                            // Output lines are joined with no separator between them.
                            while ((line = bufferedReader.readLine()) != null) {
                                sb.append(line);
                            }
                        } finally {
                            // The process is destroyed and the reader closed once all output has
                            // been read or reading has failed.
                            process.destroy();
                            bufferedReader.close();
                        }
                        // The ping counts toward the daily limit only when the command ran and its
                        // output was read in full.
                        updatePingCount();
                        AppLog.d(TAG, "stringBuffer：" + sb.toString());
                        HttpMonitorData.setPingResponse(sb.toString());
                    } else {
                        AppLog.d(TAG, "cmd is illegal");
                    }
                } catch (IOException e) {
                    AppLog.w(TAG, e);
                } finally {
                    // The finally block makes sure the report and the pingId decrement happen even
                    // when exec or reading throws.
                    doReport(bean);
                    onPingFinished();
                }
            } else {
                doReport(bean);
                onPingFinished();
            }
        }
    }

    /**
     * Updates the ping rate limit. The stored window start changes only on reset, so the window is
     * 24 hours from its first ping, not a calendar day. For example, with a stored start of 0 the
     * gap exceeds a day, so the window starts now with count 1.
     */
    private static void updatePingCount() {
        lastPingTime = System.currentTimeMillis();
        int curCount = PrefsRegistry.getDefaultPrefs().getInt("KEY_HTTP_MONITOR_PING_COUNT_EVERY_DAY", 0);
        long lastPingDay = PrefsRegistry.getDefaultPrefs().getLong("KEY_HTTP_MONITOR_PING_TIME_EVERY_DAY", 0);
        //超过最大间隔时间，累计时间和次数清零
        long timeGap = Math.abs(lastPingDay - lastPingTime);
        if (timeGap > 24 * 3600 * 1000) {
            lastPingDay = System.currentTimeMillis();
            curCount = 0;
        }
        curCount++;
        PrefsRegistry.getDefaultPrefs().putInt("KEY_HTTP_MONITOR_PING_COUNT_EVERY_DAY", curCount);
        PrefsRegistry.getDefaultPrefs().putLong("KEY_HTTP_MONITOR_PING_TIME_EVERY_DAY", lastPingDay);
    }

    /**
     * The configured pingAddress is a ';'-separated list, and one entry is chosen at random with
     * equal chance. For example, "a;b;c" picks with nextInt(3). A missing key keeps the built-in
     * list.
     */
    private static String pickPingAddress() {
        String address = "www.google.com;www.facebook.com";
        String pingServerStr = PrefsRegistry.getDefaultPrefs().getString("KEY_HTTP_MONITOR_PING_SERVER_CONFIG", "");
        if (!TextUtils.isEmpty(pingServerStr)) {
            try {
                JSONObject jsonObject = new JSONObject(pingServerStr);
                address = jsonObject.getString("pingAddress");
            } catch (JSONException e) {
                AppLog.w(TAG, e);
            }
        }
        Random random = new Random();
        String[] ipList = address.split(";");
        return ipList[random.nextInt(ipList.length)];
    }

    // 回调给CDN实验的占位响应
    private static Response fallbackResponse;

    /**
     * Built once and cached in the static field. If the builder throws, the field stays null and
     * the next call tries again; reportResponse skips the experiment while it is null.
     */
    private Response getFallbackResponse() {
        try {
            if (fallbackResponse == null) {
                Request request = new Request.Builder().url(UrlConfig.BAK_DOMAIN_ERROR_URL).build();
                fallbackResponse = new Response.Builder().request(request)
                        .code(0)
                        .message("success")
                        .protocol(Protocol.HTTP_1_1)
                        .build();
            }
        } catch (Exception e) {
            AppLog.e(TAG, "getCustomResponse: ", e);
        }
        return fallbackResponse;
    }

    /**
     * The failure is forwarded only while a main CDN domain is configured; otherwise the
     * experiment is not involved.
     */
    private void reportFailure(Call call, IOException ioe) {
        if (call == null || ioe == null) {
            return;
        }
        CdnHolder info = CdnHolder.INSTANCE;
        if (TextUtils.isEmpty(info.getConfigWrapper().getMainDomain())) {
            return;
        }
        info.getCdnExperiment().onFailure(call, ioe);
    }

    /**
     * Success is forwarded with the shared placeholder response, and only while a main domain is
     * configured.
     */
    private void reportResponse(Call call) {
        if (call == null) {
            return;
        }
        CdnHolder info = CdnHolder.INSTANCE;
        if (TextUtils.isEmpty(info.getConfigWrapper().getMainDomain())) {
            return;
        }
        Response mockResponse = getFallbackResponse();
        if (mockResponse != null) {
            info.getCdnExperiment().onResponse(call, mockResponse);
        }
    }

    /**
     * Follows the same rules as callStart: GET returns OkHttp's decoded query value, POST returns
     * the still-encoded form value, and any other method or body type gives null.
     */
    private String getRequestParam(Request request, String key) {
        if (request == null || TextUtils.isEmpty(key)) {
            return null;
        }
        if ("GET".equals(request.method())) {
            return request.url().queryParameter(key);
        } else if ("POST".equals(request.method()) && request.body() instanceof FormBody) {
            FormBody formBody = ((FormBody) request.body());
            for (int i = 0; i < formBody.size(); i++) {
                if (key.equals(formBody.encodedName(i))) {
                    return formBody.encodedValue(i);
                }
            }
        }
        return null;
    }

    /**
     * Exact string match of the path against three separate lists.
     */
    private static boolean isMonitoredPath(String path) {
        return ApiUrls.MONITORED_PATHS_A.contains(path)
                || ApiUrls.MONITORED_PATHS_B.contains(path)
                || ApiUrls.MONITORED_PATHS_C.contains(path);
    }
}
