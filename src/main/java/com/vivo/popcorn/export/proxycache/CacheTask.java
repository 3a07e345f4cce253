package com.vivo.popcorn.export.proxycache;

import android.text.TextUtils;

import com.vivo.popcorn.base.Utils;
import com.vivo.popcorn.base.seg.Segment;
import com.vivo.popcorn.cache.Files;
import com.vivo.popcorn.cache.FilesFetcher;
import com.vivo.popcorn.cache.RangeFetcher;

import java.io.File;
import java.util.Map;

import app.download2.FetchTask;
import app.proxycache.RequestParams;

/**
 * One cached file of the proxy cache: its Files record and data file, the readers the proxy
 * streams from, and a preload fetcher (startFetch) that fills a range ahead of playback.
 */
public class CacheTask implements FetchTask<CacheTask> {
    private final Files files;
    private final String requestId;
    private String fileName;
    private boolean preload;
    private FilesFetcher fetcher;
    private RangeFetcher preloader;

    CacheTask(String appId, String cacheKey, File dataFile) {
        files = new Files("", cacheKey);
        files.setAppId(appId);
        files.setDataFile(dataFile);
        requestId = cacheKey;
    }

    @Override
    public CacheTask setUri(String uri) {
        files.setUri(uri);
        return this;
    }

    @Override
    public CacheTask setFileNameValue(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public CacheTask setPreload(boolean value) {
        preload = value;
        return this;
    }

    public boolean isPreload() {
        return preload;
    }

    @Override
    public FilesFetcher createFetcher(long start, long end, int type) {
        return new FilesFetcher(files, start, end, type);
    }

    @Override
    public synchronized FilesFetcher newFetcher(long start, long end, int type) {
        Utils.closeQuietly(fetcher);
        fetcher = createFetcher(start, end, type);
        return fetcher;
    }

    @Override
    public synchronized FilesFetcher getFetcher() {
        return fetcher;
    }

    @Override
    public String getCacheKey() {
        return files.cacheKey();
    }

    @Override
    public boolean complete() {
        return files.complete();
    }

    @Override
    public long totalSize() {
        return files.totalSize();
    }

    /**
     * Preloads needBufferSize bytes from offset (fileSize, when known, is the file's size) on a
     * fetcher thread; the headers and extra params go with its request.
     */
    @Override
    public synchronized void startFetch(long fileSize, long offset, int needBufferSize, String bufferId,
                                        Map<String, Object> extraParams, Map<String, String> headers) {
        if (TextUtils.isEmpty(files.uri())) {
            return;
        }
        if (fileSize > 0 && files.totalSize() <= 0) {
            files.setTotalSize(fileSize);
        }
        stopPreload();
        long end = needBufferSize > 0 ? offset + needBufferSize - 1 : -1L;
        if (fileSize > 0 && (end < 0 || end > fileSize - 1)) {
            end = fileSize - 1;
        }
        Segment range = new Segment(Math.max(offset, 0), end);
        if (files.cached(range)) {
            return;
        }
        preloader = files.newFetcher(Boolean.TRUE.equals(extraParams == null ? null
                : extraParams.get("use_range_request")) ? 1 : 0);
        preloader.putParam("appId", files.appId());
        preloader.putParam("cache_key", requestId);
        preloader.putParam("buffer_id", bufferId);
        preloader.putParam("map_headers", headers);
        preloader.putParam("seel_url", RequestParams.getSeelUrlFromTransParams(extraParams));
        preloader.putParam("is_preload", true);
        preloader.setSegment(range, null);
        preloader.start();
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public synchronized void stopFetch() {
        stopPreload();
        Utils.closeQuietly(fetcher);
        fetcher = null;
    }

    private void stopPreload() {
        if (preloader != null) {
            preloader.stop();
            preloader = null;
        }
    }

    /** Stops all work and deletes the cached bytes. */
    synchronized void delete() {
        stopFetch();
        File data = files.dataFile();
        if (data != null) {
            data.delete();
        }
    }
}
