/* Stand-in for the vendor video player SDK (com.vivo.playersdk), which no registry serves. Only the members the app calls; playback hands on to android.media.MediaPlayer. */
package com.vivo.playersdk.model;

public class PlayerParams {
    private final String playUrl;
    private String contentId;
    private String cacheKey;

    public PlayerParams(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
