/* Stand-in for the vendor video player SDK (com.vivo.playersdk), which no registry serves. Only the members the app calls; playback hands on to android.media.MediaPlayer. */
package com.vivo.playersdk.player.base;

import com.vivo.playersdk.common.Constants;

import java.util.Map;

public interface IPlayerListener {
    void onStateChanged(Constants.PlayerState playerState);

    void onTrackChanged(int sessionId);

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(int percent);

    void onBufferingSpeedUpdate(long speedInByte);

    void onCmd(Constants.PlayCMD playCMD);

    void onReleased();

    default void onError(int errorCode, String message, Map<String, Object> reserved) {
    }
}
