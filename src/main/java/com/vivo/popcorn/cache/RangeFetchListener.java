package com.vivo.popcorn.cache;

/**
 * Progress of a range fetcher (b_2), called in this order: onStart when it starts, onChunkStored
 * after each chunk stored, onRangeHeld when the range is fully held, onEnd when it ends (done,
 * stopped or failed).
 */
public interface RangeFetchListener {
    void onStart(b_2 fetcher);

    void onChunkStored(b_2 fetcher);

    void onRangeHeld(b_2 fetcher);

    void onEnd(b_2 fetcher);
}
