package com.vivo.popcorn.cache;

import com.vivo.popcorn.base.Utils;
import com.vivo.popcorn.base.seg.Segment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a Files entry from a start position up to an end (-1: the end of the file). Bytes the
 * cache holds come from the data file; a gap is first filled from the network, one block (the
 * file's buffer limit) at a time, through a range fetcher that gets this reader's parameters.
 */
public class FilesFetcher implements Fetcher {
    private final Files files;
    private final long end;
    private final int type;
    private final Map<String, Object> params = new HashMap<>();
    private long position;
    private volatile boolean closed;
    private RangeFetcher filler;
    private RandomAccessFile data;

    public FilesFetcher(Files files, long start, long end, int type) {
        this.files = files;
        this.position = Math.max(start, 0);
        this.end = end;
        this.type = type;
    }

    @Override
    public synchronized void putParam(String key, Object value) {
        params.put(key, value);
    }

    public long position() {
        return position;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if (closed || buffer == null || buffer.length == 0) {
            return -1;
        }
        long last = lastByte();
        if (last >= 0 && position > last) {
            return -1;
        }
        long heldEnd = files.cachedEnd(position);
        if (heldEnd < 0) {
            fill(last);
            if (closed) {
                return -1;
            }
            last = lastByte();
            heldEnd = files.cachedEnd(position);
            if (heldEnd < 0) {
                return -1;
            }
        }
        long until = last >= 0 ? Math.min(heldEnd, last) : heldEnd;
        int count = (int) Math.min(buffer.length, until - position + 1);
        RandomAccessFile in = open();
        if (in == null) {
            return -1;
        }
        int n;
        synchronized (this) {
            in.seek(position);
            n = in.read(buffer, 0, count);
        }
        if (n > 0) {
            position += n;
        }
        return n;
    }

    private long lastByte() {
        long total = files.totalSize();
        if (end >= 0) {
            return total > 0 ? Math.min(end, total - 1) : end;
        }
        return total > 0 ? total - 1 : -1L;
    }

    /** Downloads the gap at position, at most one block of it. */
    private void fill(long last) throws IOException {
        Segment blank = files.blank(position);
        long blockEnd = position + Math.max(files.limitBufferSize(), 64 * 1024) - 1;
        long to = blank == null || blank.end < 0 ? blockEnd : Math.min(blank.end, blockEnd);
        if (last >= 0) {
            to = Math.min(to, last);
        }
        RangeFetcher fetcher = files.newFetcher(type);
        synchronized (this) {
            for (Map.Entry<String, Object> p : params.entrySet()) {
                fetcher.putParam(p.getKey(), p.getValue());
            }
            filler = fetcher;
        }
        try {
            fetcher.fetch(position, to);
        } finally {
            synchronized (this) {
                filler = null;
            }
        }
    }

    private synchronized RandomAccessFile open() throws IOException {
        if (closed) {
            return null;
        }
        if (data == null) {
            File file = files.dataFile();
            if (file == null) {
                throw new IOException("no data file for " + files.cacheKey());
            }
            data = new RandomAccessFile(file, "r");
        }
        return data;
    }

    @Override
    public void close() {
        closed = true;
        RangeFetcher fetcher;
        RandomAccessFile in;
        synchronized (this) {
            fetcher = filler;
            in = data;
            data = null;
        }
        if (fetcher != null) {
            fetcher.stop();
        }
        Utils.closeQuietly(in);
    }
}
