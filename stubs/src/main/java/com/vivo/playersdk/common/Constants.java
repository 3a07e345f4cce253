/* Stand-in for the vendor video player SDK (com.vivo.playersdk), which no registry serves. Only the members the app calls; playback hands on to android.media.MediaPlayer. */
package com.vivo.playersdk.common;

public final class Constants {
    private Constants() {
    }

    public enum PlayerState {
        IDLE, PREPARING, PREPARED, BEGIN_PLAY, GOP_STARTED, RENDER_STARTED, STARTED, BUFFERING_START,
        BUFFERING_END, PAUSED, STOPPED, PLAYBACK_COMPLETED, ERROR, END
    }

    public enum PlayerType {
        MEDIA_PLAYER, MEDIA_PLAYER_ORI, EXO_PLAYER, IJK_PLAYER, UNITED_PLAYER
    }

    public enum PlayCMD {
        PLAY, PAUSE, STOP, REPLAY
    }

    public enum BufferLevelState {
        BUFFER_LEVEL_LOW, BUFFER_LEVEL_NORMAL, BUFFER_LEVEL_HIGH
    }
}
