/*
 * Runs active animation groups on the main thread, driven by Choreographer frame callbacks. Adding
 * and removing groups is posted to a main-looper Handler, so the list changes on the same thread
 * whose frame callback reads it. The callback reschedules itself while groups remain and stops
 * when the list empties, after which addGroup starts it again.
 */
package animation2;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.ArrayList;

import effect.EffectLogger;
import effect.EffectTrace;

public class AnimationDispatcher {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<AnimationGroup> groups = new ArrayList<>();
    /**
     * Minimum milliseconds between processed frames; 0 processes every frame callback.
     */
    protected float frameInterval = 0;
    private long lastFrameTime = 0;
    private boolean running = false;
    protected AnimationController.FrameListener frameListener = null;

    private final Choreographer.FrameCallback frameCallback = frameTimeNanos -> {
        if (running) {
            // Frames arriving sooner than frameInterval are skipped but still reschedule; because
            // lastFrameTime starts at 0, the first frame always passes.
            if ((frameTimeNanos - lastFrameTime) / 1000000.0 >= frameInterval) {
                lastFrameTime = frameTimeNanos;
                // A group is dropped once updateFrame reports that it has no active, unfinished
                // animation left.
                groups.removeIf(group -> group.updateFrame(frameTimeNanos));

                if (frameListener != null) {
                    frameListener.onFrame(frameTimeNanos);
                }
            }

            if (!groups.isEmpty()) {
                postFrameCallback2();
            } else {
                running = false;
            }
        }
    };

    private void postFrameCallback2() {
        EffectTrace.beginSection("[LightEffect]AnimationDispatcher#postFrameCallback");
        Choreographer.getInstance().postFrameCallback(frameCallback);
        EffectTrace.endSection();
    }

    public void removeGroup(AnimationGroup group) {
        mainHandler.post(() -> {
            try {
                // Matches by parent because the list holds copies made by AnimationGroup.copy,
                // never the stored group itself.
                groups.removeIf(target -> target.getParent() == group);
            } catch (Exception e) {
                EffectLogger.error("AnimationDispatcher", "removeAnimationGroup exception: " + e);
            }
        });
    }

    public void removeGroups(AnimationController controller) {
        removeGroupsThen(controller, null);
    }

    public void removeGroupsThen(AnimationController controller, final Runnable r) {
        mainHandler.post(() -> {
            try {
                groups.removeIf(target -> target.getController() == controller);

                if (r != null) {
                    // Runs on the main thread after the removal, so the callback sees the list
                    // already pruned.
                    r.run();
                }
            } catch (Exception e) {
                EffectLogger.error("AnimationDispatcher", "removeAnimationGroups exception: " + e);
            }
        });
    }

    public void setFrameRate(int rate) {
        if (rate > 0) {
            // Example: rate 30 gives floor(1000 / 30) = 33 ms between processed frames; zero or
            // negative rates remove throttling.
            frameInterval = (float) Math.floor(1000f / rate);
        } else {
            frameInterval = 0;
        }
    }

    public void addGroup(AnimationGroup group) {
        mainHandler.post(() -> {
            groups.add(group);
            // Resets and starts the group's animations before the first frame reaches it.
            group.start();

            if (!running) {
                running = true;
                postFrameCallback2();
            }
        });
    }
}
