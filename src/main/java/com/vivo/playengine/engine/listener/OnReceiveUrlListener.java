package com.vivo.playengine.engine.listener;

/**
 * Told the address the engine resolved for a video, with its cover, file name, checksum and
 * whether it is served from the local cache.
 */
public interface OnReceiveUrlListener {
    void onReceiveUrl(String url, String videoId, String coverUrl, String fileName, String md5, boolean isLocalCache);
}
