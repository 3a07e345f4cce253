/* Stand-in for the vendor video player SDK (com.vivo.playersdk), which no registry serves. Only the members the app calls; playback hands on to android.media.MediaPlayer. */
package com.vivo.playersdk.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.playersdk.player.UnitedPlayer;

/**
 * A video surface, an overlay frame for the app's own views, and the controller layout the app
 * names with app:player_view_layout. The SDK's own view ids are the app's ids of the same name.
 */
public class VivoPlayerView extends FrameLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private final TextureView textureView;
    private final FrameLayout overlayFrameLayout;
    private View controllerView;
    private UnitedPlayer player;
    private Surface surface;
    private int customViewMode;

    public VivoPlayerView(Context context) {
        this(context, null);
    }

    public VivoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout contentFrame = new FrameLayout(context);
        contentFrame.setId(idOf(context, "player_content_frame"));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView = new TextureView(context);
        contentFrame.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayFrameLayout = new FrameLayout(context);
        overlayFrameLayout.setId(idOf(context, "player_overlay"));
        addView(overlayFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int controllerId = attrs == null ? 0 : attrs.getAttributeResourceValue(RES_AUTO, "player_view_layout", 0);
        if (controllerId != 0) {
            controllerView = LayoutInflater.from(context).inflate(controllerId, this, false);
            addView(controllerView);
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                surface = new Surface(st);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (player != null) {
                    player.setSurface(null);
                }
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
                onFrameRendered();
            }
        });
    }

    private static int idOf(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    /** Called for each video frame drawn on the surface; a subclass may watch the frames. */
    protected void onFrameRendered() {
    }

    /** The view the video is drawn on. */
    public View getVideoSurfaceView() {
        return textureView;
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }

    public void setPlayer(UnitedPlayer player) {
        this.player = player;
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
    }

    public UnitedPlayer getPlayer() {
        return player;
    }

    public void setCustomViewMode(int mode) {
        this.customViewMode = mode;
    }

    public int getCustomViewMode() {
        return customViewMode;
    }

    public void showController() {
        if (controllerView != null) {
            controllerView.setVisibility(VISIBLE);
            removeCallbacks(progressTask);
            post(progressTask);
            if (controllerListener != null) {
                controllerListener.onVisibilityChange(VISIBLE);
            }
        }
    }

    public void hideController() {
        if (controllerView != null) {
            controllerView.setVisibility(GONE);
            if (controllerListener != null) {
                controllerListener.onVisibilityChange(GONE);
            }
        }
    }

    private PlayerControlView.ControllerListener controllerListener;

    /** While the controller shows, its position, duration and progress views follow the player each second. */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player == null || controllerView == null || controllerView.getVisibility() != VISIBLE) {
                return;
            }
            long duration = player.getDuration();
            long position = Math.min(player.getCurrentPosition(), duration);
            View positionView = findViewById(idOf(getContext(), "current_play_position"));
            View durationView = findViewById(idOf(getContext(), "total_play_duration"));
            View progressView = findViewById(idOf(getContext(), "play_progress"));
            if (positionView instanceof android.widget.TextView) {
                ((android.widget.TextView) positionView).setText(time(position));
            }
            if (durationView instanceof android.widget.TextView) {
                ((android.widget.TextView) durationView).setText(time(duration));
            }
            int progress = duration > 0 ? (int) (position * 1000 / duration) : 0;
            if (progressView instanceof android.widget.ProgressBar) {
                ((android.widget.ProgressBar) progressView).setProgress(progress * ((android.widget.ProgressBar) progressView).getMax() / 1000);
            }
            if (controllerListener != null) {
                controllerListener.onProgressUpdated(progress);
            }
            postDelayed(this, 1000);
        }
    };

    private static String time(long ms) {
        long seconds = (ms + 500) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The listener hears the controller's visibility changes; null removes it. */
    public void setControllerListener(PlayerControlView.ControllerListener listener) {
        controllerListener = listener;
    }

    /** Called before the view moves between the small and the full-screen container. */
    public void beginSwitchScreen() {
        requestLayout();
    }
}
