/*
 * Picks which cached OkHttp fetcher sends each media HTTP request for an app. connect uses play
 * settings and shared network state to decide whether the currently playing or prepared URL should
 * go over the mobile data network while Wi-Fi is connected. It also chooses the call timeout and a
 * connection source value, then sends the request on either the app's data-network fetcher or its
 * default fetcher. Both kinds of fetcher are created lazily and cached per app ID. The
 * data-network cache can be cleared so that the next such request builds a fresh fetcher.
 */
package player.okhttp;

import com.vivo.playengine.engine.util.base.NetworkUtils;
import com.vivo.playersdk.common.Constants;
import com.vivo.popcorn.export.PlayerService;
import com.vivo.popcorn.io.DataNetSocketFactory;
import com.vivo.popcorn.io.NetworkStateInfo;
import com.vivo.popcorn.io.dns.VivoCustomDnsForPlayer;
import com.vivo.popcorn.io.http.HttpDataSource;
import com.vivo.popcorn.io.http.HttpDataSpec;

import java.util.HashMap;
import java.util.Map;

import app.norvoro.NorvoRoLog;
import listener.ConnectionListener;
import settings.PlaySettings;

public class HttpClientRegistry {

    /**
     * Data-network fetchers by app ID, guarded by locking on this map itself; appClients is
     * guarded by the class lock instead.
     */
    private static Map<String, OkHttpFetcher> dataNetClients = new HashMap<String, OkHttpFetcher>();
    private static Map<String, OkHttpFetcher> appClients = new HashMap<>();

    private HttpClientRegistry() {
    }

    /**
     * Returns null only for a null spec. The defaults are a 20,000 ms call timeout, source 0 and
     * no data network. They change only for a playing or prepared URL, and only when the user
     * switch and the evaluate-on-net-download setting are on, a data network is held, Wi-Fi is
     * connected and the custom DNS server is available.
     */
    public static OkHttpConnection connect(HttpDataSpec dataSpec, boolean isRetries) {
        if (dataSpec == null) {
            return null;
        }

        PlaySettings s = PlayerService.get(dataSpec.appId()).settings().getPlaySettings();

        OkHttpFetcher dataClient = null;
        long callTimeOut = 10 * 1000 * 2;
        int okHttpConnectionSource = 0;
        boolean useDataNetwork = false;
        try {
            // Decide whether the playing or prepared url may be fetched over the mobile data network
            if (NetworkStateInfo.getUserSwitch()) {
                if (s != null && s.isEvaluateOnNetDownloadEnabled()) {
                    if ((NetworkStateInfo.getPlayingUrl() != null && dataSpec.url().equals(NetworkStateInfo.getPlayingUrl()))
                            || (NetworkStateInfo.getPreparePreloadConfig() && (NetworkStateInfo.getPrepareUrl() != null && dataSpec.url().equals(NetworkStateInfo.getPrepareUrl())))) {
                        NorvoRoLog.info("OkHttps", "okhttp makeConnection playing url : " + dataSpec.url() + " , range : " + dataSpec.range() + s);
                        if (DataNetSocketFactory.isDataNetworkNotNull() && NetworkUtils.isWifiConnected()) {
                            if (VivoCustomDnsForPlayer.isDnsServerAvailable()) {
                                // A request from byte 0 first reports a low buffer level for this
                                // URL. It then uses the data network if it is a retry or the
                                // network is weak by either measure; otherwise it stays on the
                                // default client, with a 6000 ms timeout when auto retry is on.
                                if (dataSpec.range().getStart() == 0) {
                                    NetworkStateInfo.notifyWaterControlByUrl(dataSpec.url(),
                                            Constants.BufferLevelState.BUFFER_LEVEL_LOW);
                                    NorvoRoLog.debug("OkHttps", "okhttp makeConnection hit data net work ? " +
                                            "retry : " + isRetries + " , is weak network : " + NetworkStateInfo.isWeakNetwork() +
                                            " , is api weak : " + NetworkStateInfo.isApiWeakNetwork() +
                                            " , range : " + dataSpec.range());

                                    if (!isRetries && !NetworkStateInfo.isWeakNetwork() && !NetworkStateInfo.isApiWeakNetwork()) {
                                        if (s.isAutoRetryEnabled()) {
                                            callTimeOut = 6000;
                                        }
                                    } else {
                                        // Retries get source 1; a first request on a weak network
                                        // gets 3.
                                        okHttpConnectionSource = isRetries ? 1 : 3;
                                        useDataNetwork = true;
                                        // useDataNetwork stays true even when no data client is
                                        // chosen (auto retry off, or the data-network download
                                        // size for this range exceeded), so the default client is
                                        // then called with that flag set.
                                        if (s.isAutoRetryEnabled() && !NetworkStateInfo.isDataNetworkDownloadSizeExceed(dataSpec.range()))
                                            dataClient = getDataNetClient(dataSpec.appId());
                                    }
                                } else {
                                    NorvoRoLog.debug("OkHttps", "okhttp makeConnection hit data net work ?" +
                                            " retry : " + isRetries + " , is weak network : " +
                                            NetworkStateInfo.isWeakNetwork() + " , is water level high : "
                                            + NetworkStateInfo.isWaterLevelHigh() + " , range : "
                                            + dataSpec.range());
                                    // For a later range, a network that is not weak always stays
                                    // on the default client. On a weak network it stays there only
                                    // if the water level is high, this is not a retry and
                                    // buffering has not started. For example, a weak-network retry
                                    // goes to the data network with source 2 when the water level
                                    // is low, and 3 otherwise.
                                    boolean isRelated = NetworkStateInfo.isWaterLevelHigh();
                                    if ((isRelated || !NetworkStateInfo.isWeakNetwork()) &&
                                            (!NetworkStateInfo.isWeakNetwork() || !isRetries) &&
                                            (!NetworkStateInfo.isWeakNetwork()
                                                    || !NetworkStateInfo.isBufferingStart())) {
                                        if (s.isAutoRetryEnabled()) {
                                            callTimeOut = 6000;
                                        }
                                    } else {
                                        useDataNetwork = true;
                                        okHttpConnectionSource = (NetworkStateInfo.isWaterLevelLow()) ?
                                                2 : 3;
                                        if (s.isAutoRetryEnabled() && !NetworkStateInfo.isDataNetworkDownloadSizeExceed(dataSpec.range()))
                                            dataClient = getDataNetClient(dataSpec.appId());
                                    }
                                }
                            }
                        } else {
                            NorvoRoLog.debug("OkHttps", "okhttp makeConnection preload url : " + dataSpec.url() + " , retry : " + isRetries + " , range : " + dataSpec.range());
                        }
                    }
                } else {
                    NorvoRoLog.debug("OkHttps", "okhttp makeConnection playing setting : " + s);
                }
            }
        } catch (Exception e) {
            NorvoRoLog.errorWithThrowable("OkHttps", "okhttp makeConnection get data net work exception : " + dataSpec.url() + " , retry : " + isRetries + " , range : " + dataSpec.range(), e);
        } finally {
            // Because this return sits in finally, an exception thrown while deciding is logged
            // and the request still goes out with whatever timeout, flag and client were set
            // before it. An exception from makeConnection itself still reaches the caller.
            return dataClient == null ?
                    getAppClient(dataSpec.appId()).makeConnection(dataSpec, callTimeOut, useDataNetwork, okHttpConnectionSource) :
                    dataClient.makeConnection(dataSpec, callTimeOut, useDataNetwork, okHttpConnectionSource);
        }
    }

    /**
     * Only forgets the cached fetchers; the next data-network request in connect builds a new one.
     */
    public static void clearAllDataNetwork() {
        synchronized (dataNetClients) {
            NorvoRoLog.info("OkHttps", "okhttp clearAllDataNetWork");
            dataNetClients.clear();
        }
    }

    public static void clearDataNetwork(String appId) {
        synchronized (dataNetClients) {
            NorvoRoLog.info("OkHttps", "okhttp clearDataNetWork appId : " + appId);
            dataNetClients.remove(appId);
        }
    }

    public static void setConnectionKeepAlive(String appId, HttpDataSource dataSource, boolean enable) {
        getAppClient(appId).applyKeepAlive(dataSource, enable);
    }

    public static void preconnect(String appId, String host, String url) {
        getAppClient(appId).preconnectUrl(host, url);
    }

    public static void addConnectionListener(String appId, ConnectionListener connectionListener) {
        getAppClient(appId).addConnectionListener(connectionListener);
    }

    /**
     * Double-checked lookup: the map is read under the class lock, and on a miss it is checked
     * again under the same lock before a fetcher is created. Concurrent callers for one app ID
     * therefore share a single default fetcher.
     */
    public static OkHttpFetcher getAppClient(String appId) {
        OkHttpFetcher client;
        synchronized (HttpClientRegistry.class) {
            client = appClients.get(appId);
        }
        NorvoRoLog.info("OkHttps", "okhttp get appId : " + appId);
        if (client == null) {
            synchronized (HttpClientRegistry.class) {
                client = appClients.get(appId);
                if (client == null) {
                    client = new OkHttpFetcher(appId, false);
                    appClients.put(appId, client);
                }
            }
        }

        return client;
    }

    /**
     * Same pattern as getAppClient but locked on dataNetClients, the lock the clear methods also
     * use; fetchers created here pass true and so try to bind to the data network.
     */
    private static OkHttpFetcher getDataNetClient(String appId) {
        OkHttpFetcher client;
        synchronized (dataNetClients) {
            client = dataNetClients.get(appId);
        }
        if (client == null) {
            synchronized (dataNetClients) {
                client = dataNetClients.get(appId);
                if (client == null) {
                    client = new OkHttpFetcher(appId, true);
                    dataNetClients.put(appId, client);
                }
            }
        }
        NorvoRoLog.info("OkHttps", "okhttp getDataNetWork appId : " + appId);
        return client;
    }
}
