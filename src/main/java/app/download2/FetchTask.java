/*
 * Contract for a download task that fetches ranges of a cached file. It exposes the task's Files
 * store, cache key, request id and current fetcher, and it has fluent setters and calls to start
 * and stop fetching.
 */
package app.download2;

import com.vivo.popcorn.cache.Files;
import com.vivo.popcorn.cache.FilesFetcher;
import com.vivo.popcorn.export.proxycache.CacheUser;

import java.util.Map;

/**
 * 下载任务
 */
public interface FetchTask<T extends FetchTask> extends CacheUser {
    /**
     * Setters return T, the implementing type, so chained calls keep that type.
     */
    T setUri(String uri);

    T setFileNameValue(String fileName);

    T setPreload(boolean value);

    FilesFetcher newFetcher(long start, long end, int type);

    String getCacheKey();

    void startFetch(long fileSize, long offset, int needBufferSize,
                    String bufferId,
                    Map<String, Object> extraParams,
                    Map<String, String> headers);

    Files getFiles();
    String getRequestId();

    FilesFetcher getFetcher();

    void stopFetch();

}
