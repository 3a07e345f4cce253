package com.vivo.playengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.playengine.model.CatonFrameInfo;
import com.vivo.playengine.model.FirstFrameAfterCatonInfo;
import com.vivo.playengine.model.FirstFrameInfo;
import com.vivo.playengine.model.FrameInfo;
import com.vivo.playersdk.ui.VivoPlayerView;

/**
 * The engine's player view: it watches the frames drawn on the video surface and tells the frame
 * listener about key frames: 0 the first frame, 1 a stall (no frame for longer than the stall
 * time while the listener allows the check), 2 the first frame after a stall.
 */
public class UnitedPlayerView extends VivoPlayerView {

    public static final int KEY_FRAME_FIRST = 0;
    public static final int KEY_FRAME_CATON = 1;
    public static final int KEY_FRAME_AFTER_CATON = 2;

    /** Hears the key frames; isCatonCheckEnable says whether a stall may be reported now. */
    public interface FrameListener {
        void onKeyFrame(int type, FrameInfo info);

        boolean isCatonCheckEnable();
    }

    /** A view that can follow the player when it turns to landscape. */
    public interface IHorizontalRotateListener {
    }

    /** A view that turns with the player view. */
    public interface IPlayerViewRotateListener {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameListener frameListener;
    private boolean needFakeFirstFrame;
    private boolean firstFrameReported;
    private long frameCount;
    private long lastFrameTime;
    private long catonTime;
    private boolean checkWhenStart;
    private long catonStartTime = -1;

    private final Runnable catonCheck = new Runnable() {
        @Override
        public void run() {
            checkCaton();
            if (catonTime > 0 && frameListener != null) {
                handler.postDelayed(this, Math.max(catonTime / 2, 16));
            }
        }
    };

    public UnitedPlayerView(Context context) {
        super(context);
    }

    public UnitedPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the frame listener (null removes it and stops the stall check). With needFakeFirstFrame
     * a view that already shows video reports its first frame at once.
     */
    public void setFrameListener(FrameListener listener, boolean needFakeFirstFrame) {
        this.frameListener = listener;
        this.needFakeFirstFrame = needFakeFirstFrame;
        handler.removeCallbacks(catonCheck);
        if (listener == null) {
            return;
        }
        if (needFakeFirstFrame && frameCount > 0 && !firstFrameReported) {
            reportFirstFrame(System.currentTimeMillis());
        }
        if (catonTime > 0) {
            handler.postDelayed(catonCheck, Math.max(catonTime / 2, 16));
        }
    }

    /** The next drawn frame counts as the first frame of a new playback. */
    public void resetFirstFrameInternal() {
        firstFrameReported = false;
        catonStartTime = -1;
        lastFrameTime = 0;
    }

    /** The view the video is drawn on (a TextureView here). */
    public View getHookSurfaceView() {
        return getVideoSurfaceView();
    }

    /**
     * Watches for stalls longer than catonTime ms. With checkWhenStart the wait for the first
     * frame counts too (measured from this call); otherwise only gaps after the first frame.
     */
    public void addCartonCheckTask(long catonTime, boolean checkWhenStart) {
        this.catonTime = catonTime;
        this.checkWhenStart = checkWhenStart;
        if (checkWhenStart && lastFrameTime == 0) {
            lastFrameTime = SystemClock.elapsedRealtime();
        }
        handler.removeCallbacks(catonCheck);
        if (catonTime > 0 && frameListener != null) {
            handler.postDelayed(catonCheck, Math.max(catonTime / 2, 16));
        }
    }

    /** Frames drawn since the view was made. */
    public long getFrameCount() {
        return frameCount;
    }

    @Override
    protected void onFrameRendered() {
        frameCount++;
        long now = SystemClock.elapsedRealtime();
        lastFrameTime = now;
        FrameListener listener = frameListener;
        if (!firstFrameReported) {
            catonStartTime = -1;
            reportFirstFrame(System.currentTimeMillis());
        } else if (catonStartTime >= 0) {
            long stalled = now - catonStartTime;
            catonStartTime = -1;
            if (listener != null) {
                listener.onKeyFrame(KEY_FRAME_AFTER_CATON,
                        new FirstFrameAfterCatonInfo(System.currentTimeMillis(), stalled));
            }
        }
    }

    private void reportFirstFrame(long time) {
        firstFrameReported = true;
        if (frameListener != null) {
            frameListener.onKeyFrame(KEY_FRAME_FIRST, new FirstFrameInfo(time, true));
        }
    }

    private void checkCaton() {
        FrameListener listener = frameListener;
        if (listener == null || catonTime <= 0 || catonStartTime >= 0 || lastFrameTime == 0) {
            return;
        }
        if (!firstFrameReported && !checkWhenStart) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastFrameTime;
        if (gap > catonTime && listener.isCatonCheckEnable()) {
            catonStartTime = lastFrameTime;
            listener.onKeyFrame(KEY_FRAME_CATON, new CatonFrameInfo(System.currentTimeMillis(), gap));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(catonCheck);
        super.onDetachedFromWindow();
    }
}
