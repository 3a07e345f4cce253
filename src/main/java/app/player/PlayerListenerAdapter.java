/*
 * Empty implementation of the player listener interface: each callback for state, track, video
 * size, buffering progress and speed, commands and release does nothing, so subclasses override
 * only the events they use.
 */
package app.player;

import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.player.base.IPlayerListener;

public class PlayerListenerAdapter implements IPlayerListener {
    @Override
    public void onStateChanged(Constants.PlayerState playerState) {
    }

    @Override
    public void onTrackChanged(int sessionId) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onBufferingSpeedUpdate(long speedInByte) {
    }

    @Override
    public void onCmd(Constants.PlayCMD playCMD) {
    }

    @Override
    public void onReleased() {
    }
}
