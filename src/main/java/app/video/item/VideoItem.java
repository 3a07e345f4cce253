/*
 * Data holder for one video list entry reporting item type 136, with duration, URL, id, position,
 * owning app info and a play manager, all set and read through plain accessors.
 */
package app.video.item;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.video.VideoPlayManager;

public final class VideoItem implements ItemTyped {
    private int duration;
    private String videoUrl;
    /**
     * The item stores whatever VideoPlayManager it is given and creates none itself.
     */
    private VideoPlayManager playManager;
    private String videoId;
    /**
     * Position is whatever the caller sets; the item never updates it.
     */
    private int position;
    private BaseAppInfo appInfo;

    @Override
    public int getItemType() {
        return 136;
    }

    public BaseAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(BaseAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public VideoPlayManager getPlayManager() {
        return playManager;
    }

    public void setPlayManager(VideoPlayManager playManager) {
        this.playManager = playManager;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
