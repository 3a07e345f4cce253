package com.vivo.popcorn.cache;

import com.vivo.popcorn.base.seg.Segment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cache's record of one remote file: its uri and cache key, its total size once known (-1
 * before), and the byte ranges already held. Complete when those ranges cover the whole size.
 */
public class Files {
    private static final long DEFAULT_LIMIT_BUFFER_SIZE = 800L * 1024L;

    private String uri;
    private String appId;
    private File dataFile;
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

    public void setUri(String uri) {
        this.uri = uri;
    }

    /** The player (app id) this file is cached for. */
    public String appId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** Where the bytes are kept: each byte at its own offset, so held ranges may have gaps. */
    public File dataFile() {
        return dataFile;
    }

    public void setDataFile(File dataFile) {
        this.dataFile = dataFile;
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

    /** The total size, -1 while unknown. */
    public long length() {
        return totalSize;
    }

    /** A fetcher that downloads ranges of this file into its data file. */
    public RangeFetcher newFetcher(int type) {
        return new RangeFetcher(this, type);
    }

    /** The last held byte of the range that holds pos, -1 when pos is not held. */
    public synchronized long cachedEnd(long pos) {
        for (Segment s : cachedRanges) {
            if (pos >= s.start && pos <= s.end) {
                return s.end;
            }
        }
        return -1L;
    }

    /** True when every byte of segment is held; an open end needs the size known. */
    public synchronized boolean cached(Segment segment) {
        if (segment == null) {
            return false;
        }
        long end = segment.end >= 0 ? segment.end : totalSize - 1;
        if (end < segment.start) {
            return false;
        }
        long heldEnd = cachedEnd(segment.start);
        return heldEnd >= end;
    }

    /**
     * The first range not held at or after from: it ends before the next held range, or at the
     * last byte (-1 while the size is unknown). Null when everything from there on is held.
     */
    public synchronized Segment blank(long from) {
        long start = Math.max(from, 0);
        long heldEnd = cachedEnd(start);
        if (heldEnd >= 0) {
            start = heldEnd + 1;
        }
        if (totalSize > 0 && start >= totalSize) {
            return null;
        }
        long end = totalSize > 0 ? totalSize - 1 : -1L;
        for (Segment s : cachedRanges) {
            if (s.start > start) {
                end = s.start - 1;
                break;
            }
        }
        return new Segment(start, end);
    }
}
