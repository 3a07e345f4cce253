/*
 * Serves a proxied HTTP request from a local cache fetcher. It reads the cache key, connection
 * key, app id and range flag from the request and creates a fetcher starting at the requested
 * range start. It then streams data to the output, writing an HTTP status line and headers just
 * before the first chunk. A lock guards the cancelled flag, and release sets that flag and closes
 * the current fetcher. The read loop checks the flag before each read. When the loop ends without
 * cancellation, a byte count that differs from the expected length raises EOFException.
 */
package proxycache;

import android.text.TextUtils;

import app.download2.FetchTask;
import app.norvoro.NorvoRoLog;
import app.proxycache.HttpRequest;
import app.proxycache.RequestParams;
import app.proxycache.ResponseWriter;

import com.vivo.mediacache.VideoProxyCacheManager;
import com.vivo.popcorn.base.Utils;
import com.vivo.popcorn.cache.Fetcher;
import com.vivo.popcorn.export.PlayerService;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ProxyCacheRequestHandler extends ResponseWriter {

    /**
     * Guards cancelled and the close of cacheStream done in release.
     */
    private Object lock = new Object();
    private boolean cancelled = false;
    /**
     * Fetcher for the current request, set in writeTo and closed both by release and in the
     * finally block.
     */
    private Fetcher cacheStream = null;

    @Override
    public void release() {
        synchronized (lock) {
            cancelled = true;
            Utils.closeQuietly(cacheStream);
        }
    }

    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    @Override
    public void writeTo(HttpRequest request, OutputStream outputStream) throws IOException {

        String diskId = RequestParams.getCacheKeyFromRequest(request);
        String connKey = RequestParams.getUniqueKeyFromRequest(request);
        String appId = RequestParams.getAppIdFromRequest(request);
        boolean useRange = RequestParams.isRangeRequestFromRequest(request);
        String seelUrl = RequestParams.getSeelUrlFromRequest(request);

        {
            String threadName = "Proxy_processRequest_";
            // Names the thread after the cache key and range; for example, key k1 with range 100
            // to 199 gives Proxy_processRequest_k1_100_199.
            Thread.currentThread().setName(threadName + diskId + "_" + request.getRangeStart() + "_" + request.getRangeEnd());
        }
        NorvoRoLog.error("HttpProxyCache", "processRequest start " + request.getRangeStart() + "-" + request.getRangeEnd() + " useRange " + useRange + " appId " + appId + " connKey " + connKey + " diskId " + diskId);
        long from = request.getRangeStart();

        FetchTask cacheUri = PlayerService.get(appId).proxyCache().innerCache(diskId);
        // Fills in the task's URI from the request URL only when files exist but carry an empty
        // URI.
        if (cacheUri.getFiles() != null && TextUtils.isEmpty(cacheUri.getFiles().uri())) {
            cacheUri.setUri(request.getUrl());
        }
        cacheUri.setFileNameValue(seelUrl);
        String shareUrl = RequestParams.getShareUrlFromRequest(request);

        // Returns before any fetcher is created if release has already run.
        if (isCancelled()) {
            return;
        }

        // A share URL selects fetcher mode 2 and is also passed on as a parameter; otherwise mode
        // 1 is used. Both read from the range start with -1 as the end.
        if (!TextUtils.isEmpty(shareUrl)) {
            cacheStream = cacheUri.createFetcher(from, -1, 2);
            cacheStream.putParam("share_url", shareUrl);
        } else {
            cacheStream = cacheUri.createFetcher(from, -1, 1);
        }

        cacheStream.putParam("keepAliveCtrl", PlayerService.get(appId).proxyCache().keepAliveSwitch(connKey));
        cacheStream.putParam("cache_key", diskId);
        cacheStream.putParam("unique_key", connKey);
        cacheStream.putParam("trans_params", RequestParams.getTransParamsFromRequest(request));
        cacheStream.putParam("appId", appId);
        cacheStream.putParam("map_headers", request.getHeaders());
        cacheStream.putParam("use_range_request", useRange);

        // For a fully cached task, reports the URL and total length with notify code 8.
        if (cacheUri.complete()) {
            Map<String, Object> map = new HashMap<>();
            map.put("url", request.getUrl());
            map.put("total_length", cacheUri.totalSize());
            VideoProxyCacheManager.get(appId).notifyProxyCacheInfo(8, map);
        }

        try {
            byte[] buffer = new byte[4096];
            long contentLength = -1;
            long sumCount = 0;
            String tmpHeader = "";
            int readBytes;
            while (!isCancelled()) {
                readBytes = cacheStream.read(buffer);
                if (readBytes <= 0) {
                    break;
                }
                // Headers are built once, on the first non-empty read, so an empty stream writes
                // no status line at all.
                if(TextUtils.isEmpty(tmpHeader)){
                    // Expected body length is the total size minus the start offset; for example,
                    // a total of 1000 read from 200 gives 800. Content-Length is left out unless
                    // this value is positive.
                    contentLength = cacheUri.totalSize() - from;
                    String contentType = null;
                    // Status is 206 when the start offset is above zero. The Content-Range end is
                    // the requested range end when it lies past the start, and total size minus
                    // one otherwise; for example, reading from 200 with no later end on a
                    // 1000-byte file gives bytes 200-999/1000.
                    String headers = "HTTP/1.1" + (from > 0 ? " 206 PARTIAL CONTENT\n" : " 200 OK\n") + "Accept-Ranges: bytes\n" + (contentLength > 0 ? Utils.format("Content-Length: %d\n", contentLength) : "") + (!TextUtils.isEmpty(contentType) ? Utils.format("Content-Type: %s\n", contentType) : "") + (cacheUri.totalSize() > 0 ? Utils.format("Content-Range: bytes %s-%s/%s\n", from, request.getRangeEnd() > from ? request.getRangeEnd() : cacheUri.totalSize() - 1, cacheUri.totalSize()) : "") + "\n";
                    NorvoRoLog.debug("DiskBytes", "header " + headers);
                    tmpHeader = headers;
                    outputStream.write(headers.getBytes("UTF-8"));
                }
                outputStream.write(buffer, 0, readBytes);
                sumCount += readBytes;
            }

            outputStream.flush();

            // A cancelled request returns after the flush without checking completeness.
            if (cancelled) {
                return;
            }

            // Fails when no data arrived, leaving the length at -1, or when the count differs, as
            // with 800 expected but 500 written.
            if (contentLength == -1 || sumCount != contentLength) {
                throw new EOFException(" the data is incomplete contentLength = " + contentLength + " sum = " + sumCount);
            }
        } finally {
            NorvoRoLog.error("HttpProxyCache", "processRequest end " + request.getRangeStart() + "-" + request.getRangeEnd() + " appId " + appId + " connKey " + connKey + " diskId " + diskId);

            // The fetcher is closed whether the stream ends normally, fails or is cancelled.
            Utils.closeQuietly(cacheStream);
        }
    }
}
