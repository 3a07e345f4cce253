/*
 * Resolves a host name through an HTTP DNS service by POSTing a signed JSON query to each
 * configured server in turn and keeping the first answer that carries addresses. lookUp checks the
 * configuration, queryServers walks the server list and parses each reply, and sendRequest signs
 * and sends one request. Along the way the scheme, server IP, HTTP response code and status code
 * are written to the DnsMonitorForPlayer passed in, so the last status written describes the
 * outcome. All instances share one OkHttpClient held in a static field.
 */
package com.vivo.popcorn.io.dns;

import android.content.Context;
import android.text.TextUtils;

import app.norvoro.NorvoRoLog;

import com.vivo.network.okhttp3.MediaType;
import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.RequestBody;
import com.vivo.network.okhttp3.Response;
import com.vivo.network.okhttp3.internal.Util;
import com.vivo.network.okhttp3.vivo.httpdns.DomainJsonParser;
import com.vivo.network.okhttp3.vivo.httpdns.HostCacheEntry;
import com.vivo.network.okhttp3.vivo.httpdns.HttpDnsConstants;
import com.vivo.network.okhttp3.vivo.httpdns.HttpDnsSign;
import com.vivo.network.okhttp3.vivo.httpdns.JsonParser;
import com.vivo.network.okhttp3.vivo.httpdns.NetworkSDKConfig;
import com.vivo.network.okhttp3.vivo.httpdns.SignModel;
import com.vivo.network.okhttp3.vivo.utils.BaseLib;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

class HttpDnsClient {
    private static final String TAG = "VivoHttpDnsForPlayer";

    /**
     * Created on the first sendRequest call and reused after that. Its timeouts, socket factory
     * and hostname verifier are fixed at that moment, so a socket factory passed on a later call
     * is not applied to it.
     */
    private static OkHttpClient client;

    //构建httpdnsurl
    private String buildUrl(String serverIp, String host, DnsMonitorForPlayer dnsMonitor) {
        if (NetworkSDKConfig.getInstance().isHttpsScheme()) {
            dnsMonitor.setHttpDnsScheme(HttpDnsConstants.PROTOCOL_HTTPS);
            return HttpDnsConstants.PROTOCOL_HTTPS + serverIp + "/index";
        } else {
            dnsMonitor.setHttpDnsScheme(HttpDnsConstants.PROTOCOL_HTTP);
            return HttpDnsConstants.PROTOCOL_HTTP + serverIp + "/index";
        }
    }

    /**
     * Accepts a TLS peer name only if it is one of the configured server entries. A null or empty
     * list rejects every name, so every HTTPS exchange then fails verification.
     */
    private boolean verifyHost(String hostname) {
        ArrayList<String> serverIpList = NetworkSDKConfig.getInstance().getServerIpList();
        if (null == serverIpList || serverIpList.size() <= 0) {
            return false;
        } else {
            return serverIpList.contains(hostname);
        }
    }

    /**
     * Runs after verifyHost in the client's verifier, so a connection is accepted only when the
     * name is a configured server and the certificate matches it.
     */
    private boolean verifyCertificate(String hostname, SSLSession session) {
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        if (verifier.verify(hostname, session)) {
            return true;
        }
        // A literal IP server is addressed by the same fixed name that sendRequest puts in the Host header.
        return Util.verifyAsIpAddress(hostname) && verifier.verify("resolver.example", session);
    }

    /**
     * Tries the servers in list order and stops at the first parsed entry that has addresses. An
     * IOException or JSONException records a status and moves on to the next server. The method is
     * synchronized on this instance, but each lookup makes a new instance.
     */
    public synchronized HostCacheEntry queryServers(String host, DnsMonitorForPlayer dnsMonitor, SocketFactory socketFactory) {
        JsonParser jsonParser = new DomainJsonParser();
        HostCacheEntry entry = null;
        ArrayList<String> serverIpList = NetworkSDKConfig.getInstance().getServerIpList();

        if (null != serverIpList && serverIpList.size() > 0) {
            for (String serverIp : serverIpList) {
                try {
                    NorvoRoLog.debug(TAG, " request serverIp : " + serverIp);
                    // If the host being resolved is itself a server entry, the whole query gives
                    // up and returns null rather than skipping that server.
                    if (TextUtils.equals(host, serverIp)) {
                        NorvoRoLog.info(TAG, "can not use http dns because the request domain equals to http dns server");
                        return null;
                    }
                    dnsMonitor.setHttpDnsServerIp(serverIp);
                    String url = buildUrl(serverIp, host, dnsMonitor);
                    NorvoRoLog.debug(TAG, " request url = " + url);
                    String response = sendRequest(url, host, serverIp, dnsMonitor, socketFactory);
                    NorvoRoLog.debug(TAG, " response " + response);
                    // When signing fails or no context is available, sendRequest returns an empty
                    // string, and that string is passed to the parser as well.
                    entry = jsonParser.parseVivoHttpDns(response);
                    if (entry == null) {
                        dnsMonitor.setHttpDnsStatusCode(HttpDnsConstants.HTTP_DNS_PARSE_IP_EMPTY);
                    }
                    // Both a null entry and an entry with an empty address list fall through to
                    // the next server. The entry variable keeps its value until the next parse
                    // overwrites it.
                    if ((entry == null) || (entry.isResloveIpEmpty())) {
                        continue;
                    } else {
                        dnsMonitor.setHttpDnsStatusCode(HttpDnsConstants.HTTP_DNS_PARSE_SUCCESS);
                        break;
                    }
                } catch (IOException e) {
                    NorvoRoLog.error(TAG, "get ip io exception : " + e);
                    dnsMonitor.setHttpDnsStatusCode(HttpDnsConstants.HTTP_DNS_IOEXCEPTION);
                } catch (JSONException e) {
                    NorvoRoLog.error(TAG, "get ip json exception : " + e);
                    dnsMonitor.setHttpDnsStatusCode(HttpDnsConstants.HTTP_DNS_PARSE_SERVER_EXCEPTION);
                }
            }

            // If the last parse gave an entry with no addresses, the result is turned into null so
            // callers see a single failure value. For example, if the first server throws
            // IOException and the second answers with no IPs, the status becomes
            // HTTP_DNS_PARSE_IP_EMPTY and null is returned.
            if ((entry != null) && (entry.isResloveIpEmpty())) {
                dnsMonitor.setHttpDnsStatusCode(HttpDnsConstants.HTTP_DNS_PARSE_IP_EMPTY);
                NorvoRoLog.warn(TAG, "http dns result ip is empty");
                entry = null;
            }
        }
        return entry;
    }

    /**
     * Returns an empty string without any network traffic when the sign cannot be built or there
     * is no application context.
     */
    private String sendRequest(String url, String host, String serverIp, DnsMonitorForPlayer dnsMonitor, SocketFactory socketFactory) throws IOException {
        SignModel signEntry = HttpDnsSign.generateVivoSign(NetworkSDKConfig.getInstance().getSecret(), host);
        if (signEntry == null) {
            NorvoRoLog.warn(TAG, "sign failed");
            return "";
        }

        Context ctx = BaseLib.getContext();
        if (ctx == null) {
            NorvoRoLog.warn(TAG, "context is null");
            return "";
        }
        // For a literal-IP server, the Host header carries the fixed name that verifyCertificate
        // also accepts. Any other server string is sent as its own Host.
        String isIpAddress = serverIp;
        if (Util.verifyAsIpAddress(serverIp)) {
            isIpAddress = "resolver.example";
        }

        String request = "";
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(4L, TimeUnit.SECONDS)
                    .readTimeout(4L, TimeUnit.SECONDS).socketFactory(socketFactory).hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return verifyHost(hostname) && verifyCertificate(hostname, session);
                        }
                    }).proxy(Proxy.NO_PROXY) //不使用代理,走直连
                    .build();
        }
        try {
            JSONObject obj = new JSONObject();

            // The sign comes from the configured secret and the host, and its timestamp is sent
            // next to it so the two match.
            obj.put("query", 4);
            obj.put("host", host);
            obj.put("timestamp", signEntry.getTimestamp());
            obj.put("sign", signEntry.getSign());
            obj.put("from", ctx.getPackageName());

            request = obj.toString();
            //构造post参数
            MediaType JSON = MediaType.parse("application/json");
            RequestBody requestBodyJson = RequestBody.create(JSON, request);

            Request req = new Request.Builder().url(url).addHeader("Accept-Language", "zh-CN,zh;q=0.9")
                    .addHeader("Host", isIpAddress).post(requestBodyJson).build();

            // This is a synchronous call on the caller's thread, bounded by the 4-second connect
            // and read timeouts.
            Response response = client.newCall(req).execute();
            // The code is recorded for any status, and the body is returned and parsed even when
            // the status is not 2xx.
            dnsMonitor.setHttpDnsResponseCode(response.code());

            return response.body().string();
        } catch (Exception e) {
            NorvoRoLog.error(TAG, "doSendRequest exception : " + e);
            // Every failure, JSON building included, is rethrown as IOException, so queryServers
            // records it as HTTP_DNS_IOEXCEPTION.
            throw new IOException(e);
        }
    }

    /**
     * Needs a non-empty server list and secret; otherwise it records HTTP_DNS_CONFIG_NULL and
     * returns null. Null is also returned when no server gives addresses.
     */
    public String[] lookUp(String host, DnsMonitorForPlayer dnsMonitor, SocketFactory socketFactory) {
        if ((NetworkSDKConfig.getInstance().getServerIpList().size() == 0) ||
                NetworkSDKConfig.getInstance().getSecret().isEmpty()) {
            NorvoRoLog.info(TAG, "lookUp host name : " + host + " , but config is null");
            dnsMonitor.setHttpDnsStatusCode(HttpDnsConstants.HTTP_DNS_CONFIG_NULL);
            return null;
        }
        HostCacheEntry entry = queryServers(host, dnsMonitor, socketFactory);
        if (entry == null || entry.isResloveIpEmpty()) {
            return null;
        } else {
            String[] ips = entry.getResolveIp();
            return ips;
        }
    }
}
