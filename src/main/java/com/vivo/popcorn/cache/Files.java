package com.vivo.popcorn.cache;

import com.vivo.popcorn.base.seg.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache's record of one remote file: its uri and cache key, its total size once known (-1
 * before), and the byte ranges already held. Complete when those ranges cover the whole size.
 */
public class Files {
    private static final long DEFAULT_LIMIT_BUFFER_SIZE = 800L * 1024L;

    private final String uri;
    private String cacheKey;
    private String seedUri;
    private long totalSize = -1L;
    private long limitBufferSize = DEFAULT_LIMIT_BUFFER_SIZE;
    private final List<Segment> cachedRanges = new ArrayList<>();

    public Files(String uri, String cacheKey) {
        this.uri = uri;
        this.cacheKey = cacheKey;
    }

    public String uri() {
        return uri;
    }

    public String cacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String seedUri() {
        return seedUri;
    }

    public void setSeedUri(String seedUri) {
        this.seedUri = seedUri;
    }

    public long totalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /** How much may be buffered ahead of the reader. */
    public long limitBufferSize() {
        return limitBufferSize;
    }

    public void setLimitBufferSize(long limitBufferSize) {
        if (limitBufferSize > 0) {
            this.limitBufferSize = limitBufferSize;
        }
    }

    /** Records [start, end] as held, merging it with the ranges it touches. */
    public synchronized void addCached(long start, long end) {
        Segment merged = new Segment(start, end);
        List<Segment> kept = new ArrayList<>();
        for (Segment s : cachedRanges) {
            if (s.end + 1 < merged.start || merged.end + 1 < s.start) {
                kept.add(s);
            } else {
                merged.start = Math.min(merged.start, s.start);
                merged.end = Math.max(merged.end, s.end);
            }
        }
        kept.add(merged);
        kept.sort((a, b) -> Long.compare(a.start, b.start));
        cachedRanges.clear();
        cachedRanges.addAll(kept);
    }

    /** Bytes held. */
    public synchronized long cachedSize() {
        long size = 0;
        for (Segment s : cachedRanges) {
            size += s.end - s.start + 1;
        }
        return size;
    }

    public synchronized boolean complete() {
        return totalSize > 0 && cachedRanges.size() == 1 && cachedRanges.get(0).start == 0
                && cachedRanges.get(0).end >= totalSize - 1;
    }
}
