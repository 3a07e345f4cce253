/*
 * Runs a single local HTTP proxy on a loopback port chosen at startup and hands each accepted
 * connection to a fixed thread pool. Each connection is parsed into an HttpRequest and checked by
 * AuthVerifier using its unique key and auth parameter. It is then answered by the ProxySession
 * registered for that key, or by a fresh streamer for third-party requests. Callers prepare a
 * session and register a status listener under a key before playing the URL from getProxyUrl.
 * Failures are recorded in the shared CacheStatusTracker, which notifies that listener.
 */
package app.proxycache;

import android.text.TextUtils;

import app.auth.AuthVerifier;
import app.norvoro.NorvoRoLog;
import app.proxy.ProxyCacheStreamerFactory;

import com.vivo.mediabase.trace.TraceManager;
import com.vivo.popcorn.base.Utils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProxyCacheServer {
    private ServerSocket serverSocket;
    private Thread acceptThread;
    private int port;
    private String proxyPrefix;
    /**
     * Guards sessions, a plain HashMap reached from both callers and pool threads.
     */
    private Object lock = new Object();
    private ThreadPoolExecutor executor;
    private Map<String, ProxySession> sessions = new HashMap<>();

    private CacheStatusTracker statusTracker = new CacheStatusTracker();

    /**
     * The enum holder creates the singleton lazily on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private enum InstanceHolder {
        INSTANCE;
        private ProxyCacheServer proxy = new ProxyCacheServer(8);

        private ProxyCacheServer getProxy() {
            return proxy;
        }
    }

    public static ProxyCacheServer getInstance() {
        return InstanceHolder.INSTANCE.getProxy();
    }

    private ProxyCacheServer(int threadNum) {
        try {
            // Core and maximum sizes are both threadNum and the queue is unbounded, so at most
            // threadNum connections are served at once and further ones wait rather than being
            // rejected.
            executor = new ThreadPoolExecutor(
                    threadNum,
                    threadNum,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
            InetAddress localhost = InetAddress.getByName("127.0.0.1");
            // Port 0 lets the system pick a free port, bound to the loopback address only;
            // threadNum also sets the accept backlog.
            serverSocket = new ServerSocket(0, threadNum, localhost);
            port = serverSocket.getLocalPort();
            proxyPrefix = Utils.formatUrl("", "127.0.0.1", port);
            // The latch makes the constructor wait until the accept thread has started running.
            // Any failure in this block is only logged.
            final CountDownLatch latch = new CountDownLatch(1);
            acceptThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                    acceptLoop();
                }
            });
            acceptThread.start();
            latch.await();
        } catch (Exception ex) {
            NorvoRoLog.warnWithThrowable("ProxyCacheServer", ex.getMessage(), ex);
        }
    }

    /**
     * Replaces and releases any earlier session for the same track, so each trackId has at most
     * one live session.
     */
    public void prepareSession(String trackId) {
        if (TextUtils.isEmpty(trackId)) {
            return;
        }

        synchronized (lock) {
            removeSession(trackId);
            ProxySession session = new ProxySession();
            sessions.put(trackId, session);
        }
    }

    public ProxySession getSession(HttpRequest httpRequest) {
        if (httpRequest == null) {
            return null;
        }

        // Third-party requests get a new streamer on every call and never touch the session map.
        if (TextUtils.equals(RequestParams.getThirdPartyFromRequest(httpRequest), "1")) {
            return new ProxyCacheStreamerFactory();
        }

        // The map is keyed by trackId but looked up by the request's unique_key, so the two must
        // be equal for a prepared session to be found.
        String trackId = RequestParams.getUniqueKeyFromRequest(httpRequest);
        if (TextUtils.isEmpty(trackId)) {
            return null;
        }

        synchronized (lock) {
            return sessions.get(trackId);
        }
    }

    public void removeSession(String trackId) {
        if (TextUtils.isEmpty(trackId)) {
            return;
        }

        synchronized (lock) {
            ProxySession session = sessions.remove(trackId);
            if (session != null) {
                session.release();
            }
        }
    }

    public String getProxyUrl(String playUrl, String trackId, Map<String, String> headers,
                              Map<String, Object> transParams) {
        HttpRequest httpRequest = HttpRequest.create(playUrl, trackId, headers, transParams);
        return buildProxyUrl(httpRequest);
    }

    public void recordStatus(String uniqueKey, long startTime, long endTime, Exception error) {
        statusTracker.updateEntry(uniqueKey, startTime, endTime, error);
    }

    /**
     * 监听的回调可能在子线程执行
     */
    public void registerListener(final String uniqueKey,
                                 final CacheStatusTracker.ServerExceptionListener listener) {
        statusTracker.register(uniqueKey, listener);
    }

    public void unregisterStatus(String uniqueKey) {
        statusTracker.remove(uniqueKey);
    }

    /**
     * Returns the input unchanged when it is empty, when the prefix is unset, or when it does not
     * start with the prefix.
     */
    public String stripPrefix(String proxyUrl) {
        if (!TextUtils.isEmpty(proxyUrl) && !TextUtils.isEmpty(proxyPrefix) && proxyUrl.startsWith(proxyPrefix)) {
            return proxyUrl.substring(proxyPrefix.length());
        }

        return proxyUrl;
    }

    public String buildProxyUrl(HttpRequest httpRequest) {
        return Utils.formatUrl(httpRequest.getUrl(), "127.0.0.1", port);
    }

    public void recordError(String url, long startTime, long endTime, Exception error) {
        statusTracker.notifyByUrl(url, startTime, endTime, error);
    }

    public boolean isCached(String uniqueKey) {
        return statusTracker.contains(uniqueKey);
    }

    private void acceptLoop() {
        try {
            // Loops until the socket closes; any exception from accept, including the one raised
            // once the socket is closed, ends the loop after logging.
            while (!serverSocket.isClosed()) {
                final Socket socket = serverSocket.accept();

                if (executor.getQueue() != null) {
                    NorvoRoLog.info("ProxyCacheServer", "activeCount " + executor.getActiveCount() + " maxCount "
                            + executor.getMaximumPoolSize() + " queueSize " + executor.getQueue().size());
                } else {
                    NorvoRoLog.info("ProxyCacheServer", "activeCount " + executor.getActiveCount() + " maxCount "
                            + executor.getMaximumPoolSize());
                }

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleConnection(socket);
                    }
                });
            }
        } catch (Exception ex) {
            NorvoRoLog.warnWithThrowable("ProxyCacheServer", ex.getMessage(), ex);
        }
    }

    private void handleConnection(Socket socket) {
        HttpRequest httpRequest = null;
        String uniqueKey = null;
        long startTime = -1;
        try {

            httpRequest = HttpRequest.parse(socket.getInputStream());
            uniqueKey = RequestParams.getUniqueKeyFromRequest(httpRequest);

            startTime = System.currentTimeMillis();
            // Marks the start with no error; this only affects keys registered with the tracker.
            recordStatus(uniqueKey, startTime, -1, null);

            if (AuthVerifier.getInstance().verify(uniqueKey, RequestParams.getAuthFromRequest(httpRequest))) {
                TraceManager.getInstance().addPlaybackPathTrace(uniqueKey, "s_rv");
                ProxySession session = getSession(httpRequest);
                if (session == null) {
                    // Without a session, the connection is closed in finally and no response is
                    // written.
                    return;
                }
                session.writeResponse(httpRequest, socket);
            } else {
                NorvoRoLog.info("ProxyCacheServer", " author failed");
            }
        } catch (Exception ex) {
            NorvoRoLog.warnWithThrowable("ProxyCacheServer", ex.getMessage() + " " + uniqueKey, ex);

            if (!TextUtils.isEmpty(uniqueKey)) {
                // Records the error only if the entry still holds this connection's start time, so
                // a newer request for the same key that has overwritten the entry is not reported
                // as failed. An unregistered key yields -1 and is skipped whenever a start time
                // was taken.
                if (startTime == statusTracker.getStartTime(uniqueKey)) {
                    recordStatus(uniqueKey, startTime, System.currentTimeMillis(), ex);
                }
            }
        } finally {
            // Input, output and the socket are closed in separate try blocks so one failure does
            // not skip the later steps.
            TraceManager.getInstance().addPlaybackPathTrace(uniqueKey, "s_fi");
            try {
                socket.shutdownInput();
            } catch (Exception e) {
                NorvoRoLog.warnWithThrowable("ProxyCacheServer", e.getMessage(), e);
            }
            try {
                socket.shutdownOutput();
            } catch (Exception e) {
                NorvoRoLog.warnWithThrowable("ProxyCacheServer", e.getMessage(), e);
            }
            try {
                socket.close();
            } catch (Exception e) {
                NorvoRoLog.warnWithThrowable("ProxyCacheServer", e.getMessage(), e);
            }
        }
    }
}
