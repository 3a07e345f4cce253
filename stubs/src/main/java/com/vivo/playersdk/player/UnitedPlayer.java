/* Stand-in for the vendor video player SDK (com.vivo.playersdk), which no registry serves. Only the members the app calls; playback hands on to android.media.MediaPlayer. */
package com.vivo.playersdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.model.PlayerParams;
import com.vivo.playersdk.player.base.IPlayerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnitedPlayer {
    private final Constants.PlayerType playerType;
    private final List<IPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Constants.PlayerState state = Constants.PlayerState.IDLE;
    private boolean playWhenReady;
    private boolean prepared;

    public UnitedPlayer(Context context, Constants.PlayerType playerType) {
        this.playerType = playerType;
    }

    public Constants.PlayerType getPlayerType() {
        return playerType;
    }

    public void addPlayListener(IPlayerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removePlayListener(IPlayerListener listener) {
        listeners.remove(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void openPlay(PlayerParams params) {
        releasePlayer();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            setState(Constants.PlayerState.PREPARED);
            if (playWhenReady) {
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(Constants.PlayerState.PLAYBACK_COMPLETED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            for (IPlayerListener l : listeners) {
                l.onError(what, "media error " + what + "/" + extra, null);
            }
            setState(Constants.PlayerState.ERROR);
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> {
            for (IPlayerListener l : listeners) {
                l.onVideoSizeChanged(w, h);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            for (IPlayerListener l : listeners) {
                l.onBufferingUpdate(percent);
            }
        });
        try {
            mediaPlayer.setDataSource(params.getPlayUrl());
            setState(Constants.PlayerState.PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Reported later on the main thread, as a player reports a failed prepare.
            mainHandler.post(() -> {
                for (IPlayerListener l : listeners) {
                    l.onError(-1, String.valueOf(e.getMessage()), null);
                }
                setState(Constants.PlayerState.ERROR);
            });
        }
    }

    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            setState(Constants.PlayerState.BEGIN_PLAY);
            setState(Constants.PlayerState.STARTED);
        } else {
            playWhenReady = true;
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(Constants.PlayerState.PAUSED);
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
            setState(Constants.PlayerState.STOPPED);
        }
    }

    public void seekTo(long positionMs) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public void release() {
        releasePlayer();
        setState(Constants.PlayerState.END);
        for (IPlayerListener l : listeners) {
            l.onReleased();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void setSilence(boolean silence) {
        if (mediaPlayer != null) {
            float v = silence ? 0f : 1f;
            mediaPlayer.setVolume(v, v);
        }
    }

    public long getDuration() {
        return mediaPlayer != null && prepared ? Math.max(0, mediaPlayer.getDuration()) : 0L;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0L;
    }

    public Constants.PlayerState getCurrentPlayState() {
        return state;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void setState(Constants.PlayerState newState) {
        state = newState;
        for (IPlayerListener l : listeners) {
            l.onStateChanged(newState);
        }
    }
}
