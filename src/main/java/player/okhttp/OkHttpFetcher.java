/*
 * Wraps one base OkHttp client for an app, either default or bound to the mobile data network, and
 * sends media requests through it. makeConnection builds a fresh client from that base for each
 * hop using the app's current play settings. It adds proxy and caller headers, executes the
 * request, follows redirects itself, and returns an OkHttpConnection. On failure it resets the
 * cached data-network fetcher in HttpClientRegistry, or the socket factory, so that a later
 * connect starts over. Keep-alive, preconnect and pool listener calls go through the same base
 * client.
 */
package player.okhttp;

import android.text.TextUtils;

import app.norvoro.NorvoRoLog;

import com.vivo.mediabase.proxy.ProxyInfoManager;
import com.vivo.network.okhttp3.Authenticator;
import com.vivo.network.okhttp3.Call;
import com.vivo.network.okhttp3.ConnectionPool;
import com.vivo.network.okhttp3.Dns;
import com.vivo.network.okhttp3.HttpUrl;
import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.Protocol;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.Response;
import com.vivo.network.okhttp3.internal.Util;
import com.vivo.network.okhttp3.vivo.httpdns.VivoHttpHostResolver;
import com.vivo.network.okhttp3.vivo.monitor.DataReceivedCallback;
import com.vivo.network.okhttp3.vivo.utils.NetworkUtils;
import com.vivo.playengine.model.PlayContext;
import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.popcorn.base.Utils;
import com.vivo.popcorn.export.PlayerService;
import com.vivo.popcorn.io.DataNetSocketFactory;
import com.vivo.popcorn.io.HttpResponse;
import com.vivo.popcorn.io.NetworkStateInfo;
import com.vivo.popcorn.io.ValuePair;
import com.vivo.popcorn.io.http.HttpDataSource;
import com.vivo.popcorn.io.http.HttpDataSpec;

import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import cronet.CronetManager;
import http.HttpUtils;
import listener.ConnectionListener;
import listener.PlayerListeners;
import settings.PlaySettings;

public class OkHttpFetcher {


    private OkHttpClient client;
    private String appId;

    /**
     * The 60 s base timeouts are replaced per request by createRequestClient. Redirects are off so
     * makeConnection can follow them and count hops itself. The pool keeps up to 50 idle
     * connections for 300 s each.
     */
    OkHttpFetcher(String appId, boolean isDataNetwork) {

        this.appId = appId;

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);

        clientBuilder.followRedirects(false);
        clientBuilder.followSslRedirects(false);
        ConnectionPool pool = new ConnectionPool(50, 300, TimeUnit.SECONDS);
        clientBuilder.connectionPool(pool);

        // If the data-network socket factory is null, the client keeps the default factory and
        // behaves like a default fetcher; DNS through that factory is added only when the HTTP DNS
        // setting is on.
        if (isDataNetwork) {
            SocketFactory socketFactory = DataNetSocketFactory.createSocket();
            if (socketFactory != null) {
                clientBuilder.socketFactory(socketFactory);
                if (NetworkStateInfo.getHttpDnsConfig()) {
                    Dns dataDns = new SocketFactoryDns(socketFactory);
                    clientBuilder.dns(dataDns);
                }
            }
        }

        NorvoRoLog.info("OkHttps", "okhttp init appId : " + appId + " ," + " retry : " + isDataNetwork);
        client = clientBuilder.build();

    }

    /**
     * newBuilder shares the base client's connection pool, so per-request clients still reuse
     * connections. Settings are read on every call, so a change applies to the next request.
     */
    private OkHttpClient createRequestClient(String url) {
        PlaySettings s = PlayerService.get(appId).settings().getPlaySettings();
        PlayerListeners listeners = PlayerService.get(appId).listeners().getPlayerListeners();

        VivoHttpHostResolver.setAliAccountID(s.getAliAccountId());

        OkHttpClient.Builder builder = client.newBuilder();
        builder.eventListener(new ConnectionEventListener(url, listeners));
        builder.readTimeout(s.getReadTimeout(), TimeUnit.MILLISECONDS);
        builder.connectTimeout(s.getConnectTimeout(), TimeUnit.MILLISECONDS);

        if (CronetManager.getInstance().isEnabled() && CronetManager.getInstance().getCronetEngine() != null) {
            builder.setCronetEngine(CronetManager.getInstance().getCronetEngine());
        }

        //http2
        if (s.isHttp2Enabled()) {
            builder.pingInterval(s.getPingInterval(), TimeUnit.MILLISECONDS);
            builder.streamWindowSize(s.getStreamWindowSize());
        }

        // With HTTP/2 enabled the list is HTTP/2 then HTTP/1.1; otherwise it is HTTP/1.1 only.
        List<Protocol> protocols = Util.immutableList(s.isHttp2Enabled() ?
                new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1} :
                new Protocol[]{Protocol.HTTP_1_1});
        builder.protocols(protocols);

        // A data-network client never uses a proxy. Otherwise no proxy is set when both the proxy
        // setting and the proxy manager say no. The manager's proxy is used whenever it asks for
        // one for this URL, even with the setting off; when only the setting is on, the base
        // client's proxy choice is kept.
        if (DataNetSocketFactory.isDataNetworkSocketFactory(client != null ? client.socketFactory() : null)) {
            builder.proxy(Proxy.NO_PROXY);

        } else {
            if (!s.isProxyEnabled() && !ProxyInfoManager.getInstance().shouldUseProxy(url)) {
                builder.proxy(Proxy.NO_PROXY);
            }

            if (ProxyInfoManager.getInstance().shouldUseProxy(url)) {
                builder.proxy(ProxyInfoManager.getInstance().getProxy());
                builder.proxyAuthenticator(new Authenticator() {
                });
            }
        }

        builder.capturePrivateInfoEnable(s.isCapturePrivateInfoEnabled());
        return builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * callTimeOut only takes effect when evaluate-on-net-download is on, the same setting that
     * makes this method report the download start and, on failure, reset data-network state.
     */
    public OkHttpConnection makeConnection(HttpDataSpec dataSpec, long callTimeOut, boolean useDataNetwork, int source) {
        if (PlaySDKConfig.getInstance().isDebug()) {
            NorvoRoLog.debug("OkHttps", "makeConnection start url : " + dataSpec.url() + " , callTimeOut " + callTimeOut + ", range:" + dataSpec.range());
        }

        PlaySettings s = PlayerService.get(appId).settings().getPlaySettings();
        PlayerListeners listeners = PlayerService.get(appId).listeners().getPlayerListeners();

        String url = HttpUtils.buildUrl(dataSpec.url(), dataSpec.params());
        Call call = null;

        boolean isDataNetworkFactory = (client != null && DataNetSocketFactory.isDataNetworkSocketFactory(client.socketFactory()));


        boolean isAutoRetries = s.isAutoRetryEnabled();
        boolean evaluateOnNetDownloadEnable = s.isEvaluateOnNetDownloadEnabled();
        if (evaluateOnNetDownloadEnable) {
            NetworkStateInfo.notifyDownloadStart(dataSpec.url(), dataSpec.range(), isDataNetworkFactory);
        }

        OkHttpClient requestClient = null;
        Response response = null;
        int count = 0;
        try {

            // Each pass is one hop. The loop ends on a non-redirect code, a spec that ignores
            // redirects, a null response, or a missing or unresolvable Location. count counts
            // redirects followed, so at most 20 requests go out, and if the 20th also redirects,
            // that redirect response is returned.
            do {
                NorvoRoLog.info("OkHttps", "makeConnection count : " + count + " ,  url " + url);
                requestClient = createRequestClient(url);

                Request.Builder requestBuilder = new Request.Builder()
                        .url(url);

                // 将代理信息放到header里面
                if (ProxyInfoManager.getInstance().shouldUseProxy(url)) {
                    // The check above and the auth info both use the current url.
                    String proxyAuthInfo = ProxyInfoManager.getInstance().getProxyAuthInfo(url);
                    requestBuilder.addHeader("Proxy-Authorization", proxyAuthInfo);
                }

                // Headers with an empty name or value are skipped rather than sent.
                List<ValuePair> extraHeaders = dataSpec.headers();
                for (ValuePair pair : extraHeaders) {
                    String name = pair.name();
                    String value = pair.value();
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                        requestBuilder.addHeader(name, value);
                        if (PlaySDKConfig.getInstance().isDebug()) {
                            NorvoRoLog.info("OkHttps", " name = " + name + " value = " + value);
                        }
                    }
                }

                Request request = requestBuilder.build();

                call = requestClient.newCall(request, new DataReceivedCallback() { }, s.getCallMode(), false);

                if (evaluateOnNetDownloadEnable) {
                    call.timeout().timeout(callTimeOut, TimeUnit.MILLISECONDS);
                }

                if (CronetManager.getInstance().shouldUseCronet(url)) {
                    call.useCronet(true);
                }

                if (s.isEvaluateNetworkSpeedEnabled()) {
                    // Speed evaluation needs the disk ID as the request key; without one the call
                    // runs unevaluated.
                    if (!TextUtils.isEmpty(dataSpec.diskId())) {
                        call.setEvaluateNetworkSpeedEnable(true);
                        call.setRequestUniqueKey(dataSpec.diskId());
                    }
                }
                call.setCustomReportParametersMap(dataSpec.extra());
                // Closing the previous hop's response before the next execute releases its
                // connection, so only the last response survives the loop.
                if (response != null) {
                    Utils.closeQuietly(response);
                    response = null;
                }
                response = call.execute(true);

                if (response == null) break;

                int responseCode = response.code();
                NorvoRoLog.info("OkHttps", "makeConnection response code : " + responseCode + " , count : " + count + " , url : " + url + " , for range : " + request.header("Range"));
                if (dataSpec.isIgnoreRedirect() || (responseCode != 300
                        && responseCode != 301
                        && responseCode != 302
                        && responseCode != 303
                        && responseCode != 307
                        && responseCode != 308)) {
                    break;
                }
                String location = response.header("Location");
                if (TextUtils.isEmpty(location)) {
                    break;
                }
                // Resolving against the response's own request URL turns a relative Location into
                // an absolute one.
                HttpUrl redirectUrl = response.request().url().resolve(location);
                if (redirectUrl == null) {
                    break;
                }
                url = redirectUrl.toString();
                count++;
            } while (count < 20);

            if (PlaySDKConfig.getInstance().isDebug()) {
                NorvoRoLog.info("OkHttps", "makeConnection end : " + url + ", range:" + dataSpec.range());
            }
            return new OkHttpConnection(call, response);
        } catch (Exception exceiption) {
            NorvoRoLog.errorWithThrowable("OkHttps", "makeConnection useDataNetwork : " + isDataNetworkFactory + " , exception : " + exceiption.getMessage(), exceiption);
            // Recovery happens only with evaluate-on-net-download on and a request client already
            // built. A failing data-network client is dropped from the registry, and the data
            // network itself is cleared when there is no SIM or mobile data is off. A failing
            // default client re-creates the data-network socket factory only if no data network is
            // currently held.
            if (requestClient != null) {
                if (evaluateOnNetDownloadEnable) {
                    if (DataNetSocketFactory.isDataNetworkSocketFactory(requestClient.socketFactory())) {
                        NorvoRoLog.error("OkHttps", "makeConnection exception use data network! ");
                        if (!DataNetSocketFactory.hasSimCard(PlayContext.getAppCtx()) ||
                                !DataNetSocketFactory.isMobileEnableReflex(PlayContext.getAppCtx())) {
                            DataNetSocketFactory.setNetworkNUll();
                        }
                        HttpClientRegistry.clearDataNetwork(appId);
                    } else {
                        if (!DataNetSocketFactory.isDataNetworkNotNull()) {
                            NorvoRoLog.error("OkHttps", "makeConnection exception , init socket factory! ");
                            /*  reset okhttp socketfactory */
                            HttpClientRegistry.clearDataNetwork(appId);
                            DataNetSocketFactory.init(PlayContext.getAppCtx());
                        }
                    }
                }
            }

            // The response is closed before rethrowing so that a failed call does not keep its
            // connection; the caller gets the original exception.
            if (response != null) {
                Utils.closeQuietly(response);
            }
            throw exceiption;
        }
    }

    /**
     * Only OkHttpConnection instances are affected; other connection types and a null source are
     * ignored.
     */
    public void applyKeepAlive(HttpDataSource dataSource, boolean enable) {
        if (dataSource == null) {
            return;
        }

        HttpResponse connection = dataSource.connection();
        if (connection instanceof OkHttpConnection) {
            OkHttpConnection okHttpConnection = (OkHttpConnection) connection;
            okHttpConnection.setKeepAlive(enable);
        }

    }

    /**
     * The client is built for the host-computed URL string, so proxy decisions use that form,
     * while preconnect receives the original url and host.
     */
    public void preconnectUrl(String host, String url) {
        createRequestClient(NetworkUtils.computeUrlString(url, host))
                .preconnect(url, host);
    }

    public void addConnectionListener(ConnectionListener connectionListener) {
        ConnectionPool.ConnectionChangedListener changedListener = new ConnectionPool.ConnectionChangedListener() {
            @Override
            public void onConnectionObtained(boolean reuse) {

            }

            @Override
            public void onConnectionPoolBound(boolean bound) {

            }
        };
        // Registers on the base client's pool, which the per-request clients built from it share.
        if (client.connectionPool() != null) {
            client.connectionPool().addConnectionChangedListener(changedListener);
        }
    }
}
