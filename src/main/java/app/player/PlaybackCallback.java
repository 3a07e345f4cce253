/*
 * Callbacks for playback start, preload flag, finish, and errors carrying a retry map.
 */
package app.player;

import java.util.Map;

/**
 * 播放过程回调
 */
public interface PlaybackCallback {
    void onStarted();

    void setPreload(boolean preload);

    void onFinished();

    void onError(int errorType, String reason, Map<String, Object> retry);
}
