package com.vivo.popcorn.cache;

/**
 * Progress of a RangeFetcher, called in this order: onStart when it starts, onChunkStored after
 * each chunk stored, onRangeHeld when the range is fully held, onEnd when it ends (done, stopped or
 * failed).
 */
public interface RangeFetchListener {
    void onStart(RangeFetcher fetcher);

    void onChunkStored(RangeFetcher fetcher);

    void onRangeHeld(RangeFetcher fetcher);

    void onEnd(RangeFetcher fetcher);
}
