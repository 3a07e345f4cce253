/*
 * Fetches one Segment of a task's Files for preloading. start replaces any running fetcher and
 * configures the Files store from the fields set through the builder methods. It then either
 * replays completion callbacks when the range is already stored, or narrows the segment to a blank
 * range and starts a fetch. stopFetcher ends and drops the current fetcher.
 */
package app.download2;

import com.vivo.popcorn.base.seg.Segment;
import com.vivo.popcorn.cache.Files;
import com.vivo.popcorn.cache.RangeFetchListener;
import com.vivo.popcorn.cache.RangeFetcher;

import java.util.Map;

import app.proxycache.RequestParams;

public class SegmentFetcher {
    private FetchTask task;
    private Segment segment;
    private RangeFetcher fetcher;
    private String cacheKey;
    private long limitBufferSize;
    private Map<String, Object> transParams;
    private Map<String, Object> extraParams;
    private Map<String, String> headers;

    public SegmentFetcher(FetchTask task) {
        this.task = task;
    }

    public SegmentFetcher setLimitBufferSize(long limitBufferSize) {
        this.limitBufferSize = limitBufferSize;
        return this;
    }

    public SegmentFetcher setSegment(Segment segment) {
        this.segment = segment;
        return this;
    }

    public SegmentFetcher setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public SegmentFetcher setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    /**
     * False before start, after stopFetcher, and when start returned early.
     */
    public boolean isFetcherComplete() {
        return fetcher != null && fetcher.complete();
    }

    public SegmentFetcher setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public void start() {
        // Stopping first keeps at most one fetcher per instance.
        stopFetcher();
        Files files = task.getFiles();
        // Without Files nothing is configured and fetcher stays null.
        if (files == null) {
            return;
        }
        files.setSeedUri(RequestParams.getSeelUrl(transParams));
        files.setCacheKey(cacheKey);
        files.setLimitBufferSize(limitBufferSize);

        // Type 1 when extraParams mark a range request, otherwise 0.
        fetcher = files.newFetcher(
                RequestParams.isRangeRequest(extraParams)
                        ? 1
                        : 0);

        String util = files.appId();
        fetcher.putParam("appId", util);
        // cache_key carries the task's request id, not the cacheKey field.
        fetcher.putParam("cache_key", task.getRequestId());
        fetcher.putParam("map_headers", headers);
        fetcher.putParam("trans_params", transParams);
        fetcher.putParam("is_preload", true);
        fetcher.setSegment(segment, null);

        RangeFetchListener proxy = fetcher.listener();
        Segment proxyFile = fetcher.segment();
        // Already stored: the fetcher's segment end is copied from the request, or set to length -
        // 1 when that size is invalid. The listener then gets start, chunk stored, range held and
        // end, in that order, without the fetcher being started.
        if (files.cached(segment)) {
            proxyFile.end = segment.end;
            if (proxyFile.invalidSize()) proxyFile.end = files.length() - 1;

            if (proxy != null) {
                proxy.onStart(fetcher);
                proxy.onChunkStored(fetcher);
                proxy.onRangeHeld(fetcher);
                proxy.onEnd(fetcher);
            }
        } else {
            // Otherwise the range returned by blank for segment.start is clipped to segment.end. A
            // request of 0..999 with blank 200..-1 becomes a fetch of 200..999. A blank of
            // 1200..-1 gives start 1200 > end 999, so nothing starts.
            Segment blank = files.blank(segment.start);
            if (blank != null) {
                long start = blank.start;
                long end = blank.end;
                // -1 marks an open end
                if (end > segment.end || end == -1L) end = segment.end;

                if (start <= end) {
                    // The caller's Segment object is overwritten in place.
                    segment.start = start;
                    segment.end = end;

                    fetcher.setSegment(segment, null);
                    fetcher.start();
                }
            }
        }
    }

    public SegmentFetcher setTransParams(Map<String, Object> params) {
        this.transParams = params;
        return this;
    }

    public void stopFetcher() {
        if (fetcher != null) {
            fetcher.stop();
            fetcher = null;
        }
    }


}
