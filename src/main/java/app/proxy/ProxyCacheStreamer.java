/*
 * Streams a cached media resource to an HTTP client through the given output stream. writeTo looks
 * up the fetch task for the request's cache key and app id and opens a reader at the requested
 * range start. Before the first chunk it writes a raw HTTP header, then copies 4096-byte chunks
 * until the reader returns nothing or the writer is cancelled. release, which may run on another
 * thread, sets the cancelled flag under the lock and closes the reader, ending the loop.
 */
package app.proxy;

import android.text.TextUtils;

import com.vivo.popcorn.base.Utils;
import com.vivo.popcorn.cache.CacheReader;
import com.vivo.popcorn.export.PlayerService;

import java.io.IOException;
import java.io.OutputStream;

import app.download2.FetchTask;
import app.norvoro.NorvoRoLog;
import app.proxycache.HttpRequest;
import app.proxycache.RequestParams;
import app.proxycache.ResponseWriter;

public class ProxyCacheStreamer extends ResponseWriter {

    private Object lock = new Object();
    private boolean cancelled = false;
    private CacheReader cacheFile = null;

    @Override
    public void release() {
        synchronized (lock) {
            cancelled = true;
            Utils.closeQuietly(cacheFile);
        }
    }

    @Override
    public void writeTo(HttpRequest request, OutputStream os) throws IOException {
        String cacheKey = RequestParams.getCacheKeyFromRequest(request);
        String appId = RequestParams.getAppIdFromRequest(request);
        long rangeStart = request.getRangeStart();
        FetchTask fetchTask = PlayerService.get(appId).proxyCache().innerCache(cacheKey);
        // A release before this point keeps the reader from being opened.
        if (isCancelled()) {
            return;
        }
        cacheFile= fetchTask.createFetcher(rangeStart, -1, 0);
        long sum = 0;
        try {
            byte[] buffer = new byte[4096];
            int read;
            String response = "";
            // The header is sent only once a read returns data, so an empty cache yields no header
            // at all.
            while (!isCancelled() && (read = cacheFile.read(buffer)) > 0) {
                if (TextUtils.isEmpty(response)) {
                    // Content-Length always runs to the end of the resource, even when a range end
                    // is given. For example, total 1000, range start 200 and no end give 206,
                    // Content-Length 800 and Content-Range bytes 200-999/1000.
                    long requestLength = fetchTask.totalSize() - rangeStart;
                    long currentEnd = 0;
                    if (request.getRangeEnd() > rangeStart) {
                        // 指定了range长度
                        currentEnd = request.getRangeEnd();
                    } else {
                        // 没有指定range长度
                        currentEnd = fetchTask.totalSize() - 1;
                    }
                    String mimeType = null;
                    StringBuilder builder = new StringBuilder();
                    builder.append("HTTP/1.1")
                            .append(rangeStart > 0 ? " 206 PARTIAL CONTENT\n" : " 200 OK\n")
                            .append("Accept-Ranges: bytes\n").append(requestLength > 0 ? Utils.format("Content-Length: %d\n",
                            requestLength) : "").append(TextUtils.isEmpty(mimeType) ? "" : Utils.format("Content-Type: %s\n",
                            mimeType)).append(fetchTask.totalSize() > 0 ? Utils.format("Content-Range: bytes %s-%s/%s\n", rangeStart,
                            currentEnd, fetchTask.totalSize()) : "").append("\n"); // last \n
                    response = builder.toString();
                    NorvoRoLog.debug("DiskBytes", "header " + response);
                    os.write(response.getBytes("UTF-8"));
                }
                os.write(buffer, 0, read);
                sum += read;
            }
            os.flush();
        } finally {
            NorvoRoLog.info("ThirdPartyProxyCache", " cache finished sum = "
                    + sum);
            Utils.closeQuietly(cacheFile);
        }

    }

    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }
}
