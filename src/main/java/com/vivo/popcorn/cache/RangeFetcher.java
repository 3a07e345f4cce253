package com.vivo.popcorn.cache;

import com.vivo.mediabase.LogEx;
import com.vivo.popcorn.base.Utils;
import com.vivo.popcorn.base.seg.Segment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one byte range of a Files entry from its uri into its data file, with an HTTP Range
 * request, and records each stored chunk as held. start() runs on its own thread; fetch() runs on
 * the caller's. Parameters: "map_headers" (request headers), plus keys the callers keep with it.
 */
public class RangeFetcher {
    private static final String TAG = "RangeFetcher";
    private static final int TIMEOUT_MS = 15000;

    private final Files files;
    private final int type;
    private final Map<String, Object> params = new HashMap<>();
    private Segment segment = new Segment(0, -1);
    private RangeFetchListener listener;
    private volatile boolean stopped;
    private volatile boolean done;
    private Thread worker;

    public RangeFetcher(Files files, int type) {
        this.files = files;
        this.type = type;
    }

    /** Sets a request parameter. */
    public synchronized void putParam(String key, Object value) {
        params.put(key, value);
    }

    /** Sets the range to fetch (a copy of segment) and the progress listener (may be null). */
    public synchronized void setSegment(Segment segment, RangeFetchListener listener) {
        if (segment != null) {
            this.segment = segment.clone();
        }
        this.listener = listener;
    }

    public synchronized RangeFetchListener listener() {
        return listener;
    }

    /** The range this fetcher works on. */
    public synchronized Segment segment() {
        return segment;
    }

    public int type() {
        return type;
    }

    /** True once the whole range is held. */
    public boolean complete() {
        return done || files.cached(segment());
    }

    /** Fetches the range on a new thread. */
    public synchronized void start() {
        if (worker != null) {
            return;
        }
        stopped = false;
        final Segment range = segment.clone();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                RangeFetchListener l = listener();
                if (l != null) {
                    l.onStart(RangeFetcher.this);
                }
                try {
                    fetch(range.start, range.end);
                    if (!halted() && files.cached(range)) {
                        done = true;
                        if (l != null) {
                            l.onRangeHeld(RangeFetcher.this);
                        }
                    }
                } catch (IOException e) {
                    LogEx.w(TAG, "fetch " + range + " failed: " + e.getMessage());
                } finally {
                    if (l != null) {
                        l.onEnd(RangeFetcher.this);
                    }
                }
            }
        }, "popcorn-fetch-" + files.cacheKey());
        worker.start();
    }

    public void stop() {
        stopped = true;
        Thread t;
        synchronized (this) {
            t = worker;
            worker = null;
        }
        if (t != null) {
            t.interrupt();
        }
    }

    /**
     * Downloads [start, end] (end -1: to the end of the file) into the data file and returns how
     * many bytes were stored. A server that ignores Range is read from its first byte and the bytes
     * before start are skipped.
     */
    public long fetch(long start, long end) throws IOException {
        File target = files.dataFile();
        String uri = files.uri();
        if (target == null || uri == null || uri.isEmpty()) {
            throw new IOException("nothing to fetch for " + files.cacheKey());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        InputStream in = null;
        RandomAccessFile out = null;
        long stored = 0;
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            Object headers;
            synchronized (this) {
                headers = params.get("map_headers");
            }
            if (headers instanceof Map) {
                for (Map.Entry<?, ?> h : ((Map<?, ?>) headers).entrySet()) {
                    String name = String.valueOf(h.getKey());
                    if (!"Range".equalsIgnoreCase(name) && !"Host".equalsIgnoreCase(name)) {
                        conn.setRequestProperty(name, String.valueOf(h.getValue()));
                    }
                }
            }
            conn.setRequestProperty("Range", "bytes=" + start + "-" + (end >= 0 ? String.valueOf(end) : ""));
            int code = conn.getResponseCode();
            long skip = 0;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                long total = totalOf(conn.getHeaderField("Content-Range"));
                if (total > 0) {
                    files.setTotalSize(total);
                }
            } else if (code == HttpURLConnection.HTTP_OK) {
                long total = conn.getContentLengthLong();
                if (total > 0) {
                    files.setTotalSize(total);
                }
                skip = start;
            } else {
                throw new IOException("HTTP " + code + " for " + files.cacheKey());
            }
            in = conn.getInputStream();
            while (skip > 0) {
                long n = in.skip(skip);
                if (n <= 0) {
                    if (in.read() < 0) {
                        return 0;
                    }
                    n = 1;
                }
                skip -= n;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new RandomAccessFile(target, "rw");
            out.seek(start);
            byte[] buffer = new byte[16 * 1024];
            long pos = start;
            while (!halted()) {
                int want = buffer.length;
                if (end >= 0) {
                    long left = end - pos + 1;
                    if (left <= 0) {
                        break;
                    }
                    want = (int) Math.min(want, left);
                }
                int n = in.read(buffer, 0, want);
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                files.addCached(pos, pos + n - 1);
                pos += n;
                stored += n;
                RangeFetchListener l = listener();
                if (l != null) {
                    l.onChunkStored(this);
                }
            }
            if (end < 0 && !halted() && files.totalSize() < 0) {
                files.setTotalSize(pos);
            }
            return stored;
        } finally {
            Utils.closeQuietly(in, out);
            conn.disconnect();
        }
    }

    /** True once stop() was called, or this thread's fetch was stopped even if another was started since. */
    private boolean halted() {
        return stopped || Thread.currentThread().isInterrupted();
    }

    /** The total of "bytes a-b/total"; -1 when absent or "*". */
    private static long totalOf(String contentRange) {
        if (contentRange == null) {
            return -1L;
        }
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0) {
            return -1L;
        }
        try {
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
