/*
 * Routes host-name lookups from the public sync and async methods through one shared validation
 * path to an HTTP client, and runs a small bounded task queue. init stores the options, decides
 * region availability and starts an InitTask on the executor. Until that task sets state to
 * initialized, every lookup returns null or fails with code 0. Each request passes
 * isHostIntercepted, then availability, white-list and mode checks that choose local-only,
 * http-only or normal resolution. enqueue and onTaskFinished share the running and waiting deques
 * under the instance lock, keeping at most maxRunning tasks on the executor.
 */
package com.vivo.httpdns.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsOptions;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.GlobalConfig;
import com.vivo.httpdns.cache.DnsCache;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.call.ResultCallback;
import com.vivo.httpdns.collect.DefaultCollector;
import com.vivo.httpdns.collect.event.CollectorEventListener;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.event.DispatchEvent;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.http.HttpClient;
import com.vivo.httpdns.http.Request;
import com.vivo.httpdns.log.LogUtils;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.store.DataStore;
import com.vivo.httpdns.test.ApiInterface;
import com.vivo.httpdns.util.BuildInfo;
import com.vivo.httpdns.util.DeviceEnvironment;
import com.vivo.httpdns.util.HostUtils;
import com.vivo.httpdns.util.RegionUtils;
import com.vivo.httpdns.util.SensitiveUtils;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class Dispatcher implements DispatcherHost {

    private static final String TAG = "Dispatcher";

    /**
     * This is static, so every Dispatcher shares one GlobalConfig; updateGlobalConfig merges into
     * it rather than replacing it.
     */
    private static final GlobalConfig globalConfig = new GlobalConfig(new GlobalConfig.Builder());

    public static GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * init writes initializing here, and InitTask writes initialized from the executor thread.
     * Because the field is volatile, request threads read the latest value without locking.
     */
    volatile int state = InitState.STATE_UNINITIALIZED;

    Context context;

    ConfigOptions configOptions;

    /**
     * 并发与执行任务队列
     */
    private int maxRunning = 8;
    /**
     * Tasks beyond maxRunning wait here in FIFO order until onTaskFinished moves them into
     * runningQueue.
     */
    private final Deque<NamedTask> waitingQueue = new ArrayDeque<NamedTask>();
    /**
     * Holds the tasks already handed to the executor; its size is what gets compared against
     * maxRunning.
     */
    private final Deque<NamedTask> runningQueue = new ArrayDeque<NamedTask>();
    private final ExecutorService executor = DnsExecutors.getExecutor();

    /**
     * Created by InitTask before state becomes initialized, so request paths only reach it after
     * passing the state check.
     */
    HttpClient httpClient;

    final ConfigManager configManager;

    DataStore dataStore;

    DnsCache resultCache;

    BaseCollector collector;

    private DeviceEnvironment environment;

    String packageName;

    /**
     * Set once in init by checkVhsAvailable. When it is false, sync and async lookups are either
     * rejected or forced to local-only resolution, and config refresh is skipped.
     */
    private boolean vhsAvailable;

    private DegradationFilter degradationFilter;
    private ApiInterface apiInterface;

    /**
     * Only the ConfigManager is built here, with this instance as its host; the client, store and
     * cache are assigned later by InitTask.
     */
    public Dispatcher() {
        configManager = new ConfigManager(this);
    }

    /**
     * Null options leave the builder at its defaults; otherwise http-only maps to mode 4 and
     * anything else to 14. A non-empty record gives code 0. An empty record carries the response's
     * own code and message. A null response (not initialized, intercepted, rejected mode or
     * IOException) gives DnsResult.empty.
     */
    public DnsResult getResultByHostSync(String host, DnsOptions options) {
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "get[Result]ByHostSync, [options]=" + options);
        }

        DnsRequestOptions.Builder builder = new DnsRequestOptions.Builder();
        if (options != null) {
            builder.setMode(options.isHttpOnly() ? 4 : 14).setTimeout(options.getTimeout());
        }

        DnsResponse response = requestDnsSync(host, builder.build());

        if (response != null) {
            if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                DnsResult result = new DnsResult(response.getRecord());
                result.setCode(0).setMsg("request dns succeed!");
                return result;
            }
            DnsResult result = new DnsResult(host, new String[0]);
            result.setCode(response.getCode()).setMsg(response.getMessage());
            return result;
        }
        return DnsResult.empty(host);
    }

    /**
     * Unlike getResultByHostSync, this method needs non-null options, because it reads their retry
     * IPs and timeout directly. Success is judged on the record's retry list, not its main IP
     * list, and the result carries the retry IPs and retry TTL.
     */
    public DnsResult getResultRetrySync(String host, DnsOptions options) {
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "getResult[Retry]Sync");
        }

        DnsResponse response = requestDnsSync(host, new DnsRequestOptions.Builder()
            .setRetry(true)
            .setRetryIps(options.getRetryIps())
            .setTimeout(options.getTimeout())
            .build());
        if (response != null) {
            DnsRecord record = response.getRecord();
            if (record != null && !record.isRetryEmpty()) {
                DnsResult result = new DnsResult(record.getHost(), record.getRetryIps(), record.getRetryTtl());
                result.setCode(0).setMsg("Retry request dns succeed!");
                return result;
            }
            DnsResult result = new DnsResult(host, new String[0]);
            result.setCode(response.getCode()).setMsg(response.getMessage());
            return result;
        }
        return DnsResult.empty(host);
    }

    @Override
    public HttpClient getHttpClient() {
        return httpClient;
    }

    @Override
    public BaseCollector getCollector() {
        return collector;
    }

    @Override
    public DeviceEnvironment getEnvironment() {
        return environment;
    }

    /**
     * 更新全局配置
     */
    public void updateGlobalConfig(GlobalConfig globalConfig) {
        // Merges into the static instance, so every Dispatcher sees the change. The collector, if
        // set, is told afterwards so it reads the merged values.
        Dispatcher.globalConfig.merge(globalConfig);
        if (LogUtils.VERBOSE) {
            LogUtils.debug(TAG, "GlobalConfig: " + getGlobalConfig());
        }

        if (collector != null) {
            collector.onConfigChanged();
        }
    }

    /**
     * 初始化 sdk
     */
    public boolean init(final Context context, ConfigOptions options) {
        // Options are stored before the context check, so even a call that returns false replaces
        // configOptions. Without options, a default with sensitive flag 0 is built and packageName
        // keeps its old value.
        if (options == null) {
            this.configOptions = new ConfigOptions.Builder().setSensitiveFlag(0).build();
        } else {
            this.configOptions = options;
            this.packageName = options.getPackageName();
            if (options.getCollector() != null) {
                this.collector = options.getCollector();
            }
        }

        if (context == null) {
            LogUtils.error(TAG, "sdk init failed! for context is null");
            return false;
        }

        // Prefers the application context, which outlives any activity that was passed in; the raw
        // context is kept only when no application context exists.
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }

        // A repeated call returns true without repeating setup, but the context, options and
        // collector above have already been overwritten.
        if (this.state != InitState.STATE_UNINITIALIZED) {
            if (LogUtils.DEBUG) {
                LogUtils.debug(TAG, "vhs sdk is already inited!");
            }

            return true;
        }

        // Setting this before the async work means a later init call sees a non-zero state and
        // returns early.
        state = InitState.STATE_INITIALIZING;

        LogUtils.init(this.context, false);

        boolean isPhone = RegionUtils.isPhone();
        boolean isOversea = RegionUtils.isOversea();

        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "current build region: oversea");
        }

        // A mismatch between region and build flavor throws only in debuggable builds; otherwise
        // it is logged and setup continues.
        if (isOversea && BuildInfo.DOMESTIC || (isPhone && !isOversea && !BuildInfo.DOMESTIC)) {
            if (LogUtils.isDebuggable()) {
                throw new RuntimeException("Product and region not match!");
            } else {
                LogUtils.error(TAG, "Product and region not match!");
            }
        }

        String countryCode = RegionUtils.getCountryCode();
        vhsAvailable = checkVhsAvailable(isPhone, isOversea, countryCode);
        if (LogUtils.VERBOSE) {
            LogUtils.debug(TAG, (isOversea ? "is oversea," : "*") + " countryCode=" + countryCode);
        }

        // A default collector is created only on a domestic phone running a domestic build, and
        // only when none was supplied and collection is not disabled.
        if (isPhone && !isOversea && BuildInfo.DOMESTIC && collector == null && !configOptions.isCollectorDisabled()) {
            collector = new DefaultCollector();
        }

        environment = new DeviceEnvironment(this.context);

        // The rest of setup runs on the executor, so init returns true before the client and cache
        // exist. This task goes straight to the executor and bypasses enqueue, so it does not
        // count toward maxRunning. It receives the raw context argument, not the application
        // context.
        executor.execute(new InitTask(Dispatcher.this, "v-init-sdk", new Object[]{}, context));
        return true;
    }

    /**
     * 异步方式获取解析结果
     */
    public void getResultRetryAsync(final String host, DnsOptions options, final DnsCallback<DnsResult> callback) {
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "getResult[Retry]Async");
        }

        // As with the sync retry method, options must be non-null. The callback gets the retry IPs
        // and retry TTL on success, code 6 on a null response, and otherwise the response's own
        // code and message.
        requestDnsAsync(host, new DnsRequestOptions.Builder()
                .setRetry(true)
                .setRetryIps(options.getRetryIps())
                .setTimeout(options.getTimeout())
                .build(),
            callback,
            new ResultListener<DnsResponse>() {
                @Override
                public void onResult(DnsResponse response) {
                    if (response == null) {
                        callback.failed(6, "dns failed, response null! host:" + host);
                    } else if (response.getRecord() != null && !response.getRecord().isRetryEmpty()) {
                        DnsResult result = new DnsResult(response.getRecord().getHost(), response.getRecord().getRetryIps(), response.getRecord().getRetryTtl());
                        result.setCode(0).setMsg("retry request dns succeed!");
                        callback.succeed(result);
                    } else {
                        callback.failed(response.getCode(), response.getMessage());
                    }
                }
            });
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public synchronized void enqueue(NamedTask task) {
        // Starts the task at once while fewer than maxRunning are running, and parks it otherwise.
        // Shares the lock with onTaskFinished, so the size check and the add cannot interleave
        // with a removal.
        if (runningQueue.size() < maxRunning) {
            runningQueue.add(task);
            executor.execute(task);
        } else {
            waitingQueue.add(task);
        }
    }

    @Override
    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * An overseas device is available only in a listed service or extra service country, whatever
     * isPhone is. For example, oversea with an unlisted code returns false and with a listed code
     * returns true. A domestic device is available only when isPhone is true.
     */
    private boolean checkVhsAvailable(boolean isPhone, boolean isOversea, String countryCode) {
        if (isOversea) {//海外判断
            if (RegionUtils.isServiceCountry(countryCode) || RegionUtils.isExtraServiceCountry(countryCode)) {
                isPhone = true;
            } else {
                return false;
            }
        }

        return isPhone;
    }

    /**
     * 设置数据采集器
     */
    public void setCollector(BaseCollector collector) {
        // The collector is stored even before init. In that case it is not initialized here;
        // InitTask initializes it later with the config and data store.
        this.collector = collector;
        if (context == null) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "please init sdk first!!");
            }
            return;
        }

        if (collector != null) {
            collector.init(context, this.configManager.getConfig(), dataStore);
        } else if (LogUtils.DEBUG) {
            LogUtils.error(TAG, "set collector is null!!");
        }
    }

    /**
     * 同步获取解析结果
     */
    public String[] getIpsByHostSyncMode(String host, DnsMode mode) {
        // Uses setDnsMode and sets no timeout, unlike the options-based methods. Any failure,
        // including an empty record, yields an empty array rather than null.
        DnsResponse response = requestDnsSync(host, new DnsRequestOptions.Builder().setDnsMode(mode).build());

        return response != null && response.getRecord() != null && !response.getRecord().isEmpty() ? response.getRecord().getIps() : new String[0];
    }

    /**
     * 同步获取解析结果
     */
    public String[] getIpsByHostSync(String host, DnsOptions options) {
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "getIpsByHostSync, [options]=" + options);
        }

        // options is dereferenced directly here, so it must be non-null. http-only maps to mode 4
        // and every other request to 14.
        DnsResponse response = requestDnsSync(host, new DnsRequestOptions.Builder().setMode(options.isHttpOnly() ? 4
            : 14).setTimeout(options.getTimeout()).build());

        return response != null && response.getRecord() != null && !response.getRecord().isEmpty() ? response.getRecord().getIps() : new String[0];
    }

    /**
     * 同步获取解析结果
     */
    private DnsResponse requestDnsSync(String host, DnsRequestOptions request) {
        // Every rejection in this method returns null, so sync callers cannot tell the causes
        // apart; the async counterpart reports a code for each one.
        if (state != InitState.STATE_INITIALIZED) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "dns result: host=" + host + ", request dns failed! for sdk is not init!");
            }
            return null;
        }

        Config config = configManager.getConfig();
        // This hook is non-null only when it was set while LogUtils.DEBUG was true.
        if (apiInterface != null) {
            apiInterface.doRequestIpsByHostSync(config);
        }

        // An expired config triggers a refresh only when the service is available. The config
        // fetched above is what the checks below use.
        if (vhsAvailable && configManager.isExpired()) {
            configManager.refresh();
        }

        if (isHostIntercepted(host, null)) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "dns result: host=" + host + ", request dns failed! for intercepted!");
            }

            return null;
        }

        DnsRequest httpRequest = (DnsRequest) httpClient.newRequest(host);
        // The retry flag and retry IPs are copied whichever mode branch follows.
        if (request.isRetry()) {
            httpRequest.setRetry(true);
            httpRequest.setRetryIps(request.getRetryIps());
        }

        int mode = request.getMode();
        // Bit 2 of the mode decides the fallback. A mode without it, such as 4 (0100), is
        // rejected, while 14 (1110) is downgraded to local-only. Local-only requests skip setMode
        // and setTimeout, so they keep whatever newRequest gave them.
        if (!vhsAvailable) {
            if ((mode & 2) == 0) {
                if (LogUtils.DEBUG) {
                    LogUtils.error(TAG, "unable for vhs dns, and given non-local mode!");
                }
                return null;
            } else {
                if (LogUtils.DEBUG) {
                    LogUtils.error(TAG, "unable for vhs dns! set local only");
                }
                httpRequest.setLocalOnly(true);
            }
        } else {
            // The same bit-2 rule applies when the service is available but the host is not
            // white-listed.
            if (!isInWhiteList(host, config)) {
                if ((mode & 2) == 0) {
                    if (LogUtils.DEBUG) {
                        LogUtils.error(TAG, "host:" + host + " is not in white list, and given non-local mode!");
                    }
                    return null;
                } else {
                    if (LogUtils.DEBUG) {
                        LogUtils.error(TAG, "host:" + host + " is not in white list! set local only");
                    }
                    httpRequest.setLocalOnly(true);
                }
            } else {
                // Only exactly mode 4 is the http-only case. It needs the config to allow it, and
                // provider 1 additionally gets a forceHttp header.
                if (mode == 4) {
                    if (!config.isAllowHttpOnly()) {
                        if (LogUtils.DEBUG) {
                            LogUtils.error(TAG, "given mode unavailable: not allow http only by config");
                        }
                        return null;
                    }

                    httpRequest.setHttpOnly(true);

                    int provider = config.getProvider();
                    if (provider == 1) {
                        httpRequest.addHeader("forceHttp", "true");
                    }
                }

                // Masking with 0xe clears bit 1: 15 becomes 14, and 14 stays 14.
                httpRequest.setMode(mode & 0xe);
                httpRequest.setTimeout(request.getTimeout());
            }
        }

        // The call runs on the calling thread. An IOException is logged only in debug and becomes
        // null, like any other failure.
        try {
            DnsResponse response = (DnsResponse) httpClient.newCall(Dispatcher.this, httpRequest
                , new CollectorEventListener(collector))
                .execute();

            if (LogUtils.DEBUG) {
                if (response != null && response.getRecord() != null) {
                    if (response.getRecord().isEmpty()) {
                        LogUtils.error(TAG, "dns result: host=" + host + ", request dns failed! ips is null");
                    } else {
                        LogUtils.debug(TAG, "dns result: host=" + host + ", request dns succeed!");
                    }
                } else {
                    LogUtils.error(TAG, "dns result: host=" + host + ", request dns failed! response is null");
                }
            }
            return response;
        } catch (IOException e) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "dns result: host=" + host + ", request ip has error!" + e.toString());
            }
            return null;
        }
    }

    /**
     * 异步方式获取解析结果
     */
    public void getIpsByHostAsyncMode(final String host, DnsMode mode, final Callback callback) {
        // A non-empty record delivers the IP array. A null response gives code 6 and an empty
        // record gives code 5, with the host in both messages.
        requestDnsAsync(host,
            new DnsRequestOptions.Builder().setDnsMode(mode).build(),
            callback,
            new ResultListener<DnsResponse>() {
                @Override
                public void onResult(DnsResponse response) {
                    if (response == null) {
                        callback.failed(6, "dns failed, response null! host:" + host);
                    } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                        String[] ips = response.getRecord().getIps();
                        callback.succeed(ips);
                    } else {
                        callback.failed(5, "dns failed, ips null! host:" + host);
                    }
                }
            });
    }

    /**
     * 异步方式获取解析结果
     */
    public void getIpsByHostAsync(final String host, DnsOptions options, final Callback callback) {
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "getIpsByHostSync, [options]=" + options);
        }

        // options must be non-null; the mode mapping matches getIpsByHostSync.
        requestDnsAsync(host, new DnsRequestOptions.Builder().setMode(options.isHttpOnly() ? 4 : 14)
            .setTimeout(options.getTimeout()).build(), callback, new ResultListener<DnsResponse>() {
            @Override
            public void onResult(DnsResponse response) {
                if (response == null) {
                    callback.failed(6, "dns failed, response null! host:" + host);
                } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                    String[] ips = response.getRecord().getIps();
                    callback.succeed(ips);
                } else {
                    callback.failed(5, "dns failed, ips null! host:" + host);
                }
            }
        });
    }

    /**
     * 异步方式获取解析结果
     */
    public void getResultByHostAsync(final String host, DnsOptions options, final DnsCallback<DnsResult> callback) {
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "get[Result]ByHostAsync, [options]=" + options);
        }

        DnsRequestOptions.Builder builder = new DnsRequestOptions.Builder();
        if (options != null) {
            builder.setMode(options.isHttpOnly() ? 4 : 14).setTimeout(options.getTimeout());
        }

        // Null options are allowed here, as in the sync version. An empty record reports the
        // response's own code and message instead of code 5.
        requestDnsAsync(host, builder.build(), callback, new ResultListener<DnsResponse>() {
            @Override
            public void onResult(DnsResponse response) {
                if (response == null) {
                    callback.failed(6, "dns failed, response null! host:" + host);
                } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                    DnsResult result = new DnsResult(response.getRecord());
                    result.setCode(0).setMsg("request dns succeed!");
                    callback.succeed(result);
                } else {
                    callback.failed(response.getCode(), response.getMessage());
                }
            }
        });
    }

    /**
     * This async path mirrors requestDnsSync, but each rejection goes to the callback with a code:
     * 0 before init, 3 or 4 from interception, and 7 for a disallowed mode. A null callback ends
     * the request with no report. All checks and request building run on the caller's thread
     * before the call is enqueued.
     */
    private void requestDnsAsync(final String host, DnsRequestOptions request, final Callback callback,
                                 final ResultListener<DnsResponse> listener) {
        if (callback == null) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "dns result: host=" + host + ", request dns failed! for callback is null!");
            }
            return;
        }
        if (state != InitState.STATE_INITIALIZED) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "dns result: host=" + host + ", request dns failed! for sdk is not init!");
            }
            callback.failed(0, "sdk has not init completely! host=" + host);
            return;
        }

        Config config = configManager.getConfig();
        if (apiInterface != null) {
            apiInterface.doRequestIpsByHostAsync(config);
        }

        if (vhsAvailable && configManager.isExpired()) {
            configManager.refresh();
        }

        // isHostIntercepted calls callback.failed itself, so nothing more is reported here.
        if (isHostIntercepted(host, callback)) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "dns result: host=" + host + ", request dns failed! for intercepted!");
            }
            return;
        }

        DnsRequest httpRequest = (DnsRequest) httpClient.newRequest(host);
        if (request.isRetry()) {
            httpRequest.setRetry(true);
            httpRequest.setRetryIps(request.getRetryIps());
        }

        int mode = request.getMode();
        if (!vhsAvailable) {
            if ((mode & 2) == 0) {
                if (LogUtils.DEBUG) {
                    LogUtils.error(TAG, "unable for vhs dns, and given non-local mode!");
                }
                callback.failed(7, "dns failed! unable for vhs dns, and given non-local mode");
                return;
            } else {
                if (LogUtils.DEBUG) {
                    LogUtils.error(TAG, "unable for vhs dns! set local only");
                }
                httpRequest.setLocalOnly(true);
            }
        } else {
            if (!isInWhiteList(host, config)) {
                if ((mode & 2) == 0) {
                    if (LogUtils.DEBUG) {
                        LogUtils.error(TAG, "host:" + host + " is not in white list, and given non-local mode!");
                    }

                    callback.failed(7, "dns failed! not in white list, and given non-local mode");
                    return;
                } else {
                    if (LogUtils.DEBUG) {
                        LogUtils.error(TAG, "host:" + host + " is not in white list! set local only");
                    }
                    httpRequest.setLocalOnly(true);
                }
            } else {
                if (mode == 4) {
                    if (!config.isAllowHttpOnly()) {
                        if (LogUtils.DEBUG) {
                            LogUtils.error(TAG, "given mode unavailable: not allow http only by config");
                        }

                        callback.failed(7, "dns failed! not allow http only by config");
                        return;
                    }

                    httpRequest.setHttpOnly(true);

                    int provider = config.getProvider();
                    if (provider == 1) {
                        httpRequest.addHeader("forceHttp", "true");
                    }
                }

                httpRequest.setMode(mode & 0xe);
                httpRequest.setTimeout(request.getTimeout());
            }
        }

        // Only successful transport results reach the listener, which converts them into callback
        // results. Every public caller passes a non-null listener; without one, succeed would
        // never call back.
        httpClient.newCall(this, httpRequest, new CollectorEventListener(collector))
            .enqueue(new ResultCallback<DnsResponse>() {
                @Override
                public void succeed(DnsResponse response) {
                    if (LogUtils.DEBUG) {
                        if (response == null) {
                            LogUtils.error(Dispatcher.TAG, "dns result: host=" + host + ", request dns failed! response is null");
                        } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                            LogUtils.debug(Dispatcher.TAG, "dns result: host=" + host + ", request dns succeed!");
                        } else {
                            LogUtils.error(Dispatcher.TAG, "dns result: host=" + host + ", request dns failed! ips is null");
                        }
                    }
                    if (listener != null) {
                        listener.onResult(response);
                    }
                }

                @Override
                public void failed(int code, String msg) {
                    if (LogUtils.DEBUG) {
                        LogUtils.error(Dispatcher.TAG, "dns result: host=" + host + ", request dns failed! " + "code:" + code + ", msg:" + msg);
                    }
                    // The client's code and message are only logged; the caller always receives
                    // code 6 with a generic message.
                    callback.failed(6, "dns failed! host:" + host);
                }
            });
    }

    /**
     * isHostIntercepted reads this filter on every request; null disables the degradation check.
     */
    public void setDegradationFilter(DegradationFilter filter) {
        this.degradationFilter = filter;
    }

    /**
     * Replaces the options and applies only their sensitive flag, using the context stored by
     * init.
     */
    public void updateConfigOptions(ConfigOptions options) {
        this.configOptions = options;
        SensitiveUtils.setSensitiveFlag(context, options.getSensitiveFlag());
    }

    @Override
    public void onEventDispatched(DispatchEvent
        event) {
    }

    @Override
    public synchronized void onTaskFinished(NamedTask call) {
        // After the finished task is removed, waiting tasks start in FIFO order until the running
        // count reaches maxRunning. Example: with 8 running and 3 waiting, one finishing leaves 7,
        // one waiting task starts to make 8, and 2 remain.
        runningQueue.remove(call);

        // Starts nothing while the running queue is still at the limit, for example when the
        // finished task was not in runningQueue.
        if (runningQueue.size() >= maxRunning) {
            return;
        }
        if (waitingQueue.isEmpty()) {
            return;
        }

        Iterator<NamedTask> iterator = waitingQueue.iterator();
        while (iterator.hasNext()) {
            NamedTask c = iterator.next();
            iterator.remove();
            runningQueue.add(c);
            executor.execute(c);
            if (runningQueue.size() >= maxRunning) {
                return;
            }
        }
    }

    @Override
    public DnsCache getResultCache() {
        return resultCache;
    }

    /**
     * 主动预解析域名
     */
    @Override
    public void preResolveHost(String host) {
        // Runs the lookup synchronously on the caller's thread; the response is only logged and
        // nothing is returned. Unlike the lookup methods it ignores vhsAvailable and modes, so a
        // host outside the white list is simply made local-only. An empty host is rejected before
        // the interception check.
        if (state != InitState.STATE_INITIALIZED) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "parse failed! host=" + host + ", for sdk is not init!");
            }
            return;
        }

        if (TextUtils.isEmpty(host)) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "host is empty!");
            }
            return;
        }

        if (isHostIntercepted(host, null)) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "parse intercepted! host=" + host);
            }
            return;
        }

        Request httpRequest = httpClient.newRequest(host);
        if (!isInWhiteList(host, configManager.getConfig())) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "parse host=" + host + " is not in white list");
            }
            httpRequest.setLocalOnly(true);
        }

        try {
            DnsResponse response = (DnsResponse) httpClient.newCall(this, httpRequest, new CollectorEventListener(collector))
                .execute();

            if (response != null && response.getRecord() != null) {
                if (response.getRecord().isEmpty()) {
                    if (LogUtils.DEBUG) {
                        LogUtils.error(TAG, "parse failed: ips is null, host=" + host);
                    }
                    return;
                }

                if (LogUtils.DEBUG) {
                    LogUtils.debug(TAG, "parse succeed! host=" + host);
                }
            } else {
                if (LogUtils.DEBUG) {
                    LogUtils.error(TAG, "parse failed: response is null, host=" + host);
                }
            }
        } catch (IOException e) {
            // Unlike the other logs in this method, this error is logged without the
            // LogUtils.DEBUG check.
            LogUtils.error(TAG, "parse has error! host=" + host + ", exception=" + e.toString());
        }
    }

    /**
     * 检测域名是否拦截
     */
    private boolean isHostIntercepted(String hostName, Callback callback) {
        // The checks run in order: invalid host, IP literal, then degradation filter, stopping at
        // the first hit. With a callback, the first two report code 3 and degradation reports code
        // 4; with a null callback the method just returns true.
        if (!HostUtils.isValidHost(hostName)) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "host is invalid! host:" + hostName);
            }

            if (callback != null) {
                callback.failed(3, "host is unavailable!");
            }
            return true;
        }

        if (HostUtils.isIp(hostName)) {
            if (LogUtils.DEBUG) {
                LogUtils.error(TAG, "host is ip:" + hostName);
            }

            if (callback != null) {
                callback.failed(3, "host is ip!");
            }
            return true;
        }

        if (degradationFilter != null) {
            boolean toDneHttpDNS = degradationFilter.shouldDegradeHttpDNS(hostName);
            if (toDneHttpDNS) {
                if (LogUtils.DEBUG) {
                    LogUtils.error(TAG, "degrade deal host: " + hostName);
                }

                if (callback != null) {
                    callback.failed(4, "host is Degraded!");
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The values stored in state: 0 until init runs, 1 while InitTask is pending, 2 once it
     * completes. Requests proceed only at 2.
     */
    interface InitState {

        /**
         * 服务未初始化
         */
        int STATE_UNINITIALIZED = 0;

        /**
         * 服务初始化中
         */
        int STATE_INITIALIZING = 1;

        /**
         * 服务初始化完成
         */
        int STATE_INITIALIZED = 2;
    }

    /**
     * The hook is kept only when LogUtils.DEBUG is true; otherwise the call has no effect.
     */
    public void setApiInterface(ApiInterface apiInterface) {
        if (LogUtils.DEBUG) {
            this.apiInterface = apiInterface;
        }
    }

    private boolean isInWhiteList(String hostName, Config config) {
        // The config's white list must be non-null, and an empty list rejects every host.
        List<String> netWhiteList = config.getWhiteList();
        if (netWhiteList.isEmpty()) {
            return false;
        }

        for (String item : netWhiteList) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }

            String regex = item;
            // A leading * becomes .*, so *.example.com matches a.example.com. Other entries are
            // used as regexes too, where an unescaped dot matches any character.
            if (item.startsWith("*")) {
                regex = "." + item;
            }

            // Trimming applies only to the exact-match comparison, not to the regex match.
            if (regex.trim().equals(hostName) || hostName.matches(regex)) {
                return true;
            }
        }

        return false;
    }
}
