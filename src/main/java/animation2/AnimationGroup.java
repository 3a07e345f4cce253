/*
 * Advances a set of animation configs together from a shared millisecond clock. Each updateFrame
 * call adds elapsed time to frameCount, turns it into per-animation progress from startDelay and
 * duration, folds that through the repeat rules, interpolates it and reports it, then tells the
 * dispatcher whether any active animation is still running. Copies share the config objects of the
 * group they came from, so active and elapsed state is shared too.
 */
package animation2;

import java.util.ArrayList;

public class AnimationGroup {
    private ArrayList<AnimationConfig> animations = new ArrayList<>();
    private AnimationController controller;
    private long lastFrameTime = 0;
    private long frameCount = 0;
    private AnimationGroup parent = null;

    public AnimationGroup(AnimationController controller) {
        this.controller = controller;
    }

    /**
     * Maps raw progress into 0..1: with repeatMode 1, 2.3 becomes 0.3; otherwise 1.3 has odd whole
     * part 1 and becomes 0.7, while 2.3 stays 0.3.
     */
    private float applyRepeat(AnimationConfig animation, float progress) {
        if (progress <= 1) {
            return progress;
        } if (animation.repeatCount <= 0 && animation.repeatCount != -1) {
            return 1;
        } else {
            if (animation.repeatMode == 1) {
                return progress - (float)Math.floor(progress);
            } else {
                if((int)Math.floor(progress) % 2 != 0) {
                    return 1 - (progress - (float)Math.floor(progress));
                } else {
                    return progress - (float)Math.floor(progress);
                }
            }
        }
    }
    /**
     * Example: repeatCount 3 ends at raw progress 3, three full cycles; repeatCount 1 or 0 ends at
     * 1; -1 never ends.
     */
    private boolean isFinished(AnimationConfig animation, float progress) {
        if (progress >= 1) {
            if (animation.repeatCount > 0) {
                return progress >= animation.repeatCount;
            } else {
                return animation.repeatCount != -1;
            }
        } else {
            return false;
        }
    }

    public void addAnimation(final AnimationConfig animation) {
        if (animation != null && !animations.contains(animation)) {
            animations.add(animation);
        }
    }

    public boolean updateFrame(long frameTime) {
        int frameInterval = 0;

        // On the first frame the interval stays 0, so animations begin from frameCount 0.
        if (lastFrameTime != 0) {
            // Each frame's delta is truncated to whole milliseconds before being added, so a 16.67
            // ms frame counts as 16.
            frameInterval = (int) ((frameTime - lastFrameTime) / 1000000.0);
            frameCount += frameInterval;
        }

        lastFrameTime = frameTime;

        // Stays true unless some active animation is still unfinished, so a group with no active
        // animations reports true and is dropped.
        boolean tag = true;

        for (AnimationConfig animation: animations) {
            if (animation.active) {
                // Raw progress can exceed 1 here; applyRepeat folds it and isFinished tests the
                // raw value.
                float progress = frameCount < animation.startDelay ? 0 : (frameCount - animation.startDelay) * 1f / animation.duration;

                if (animation.updateListener != null) {
                    animation.updateListener.onUpdate(animation.interpolator.getInterpolation(applyRepeat(animation, progress)));
                } else if (animation.progressListener != null) {
                    animation.progressListener.onProgress(animation.interpolator.getInterpolation(
                            applyRepeat(animation, progress)),
                            frameInterval);
                }

                if (isFinished(animation, progress)) {
                    animation.active = false;

                    if (animation.endListener != null) {
                        animation.endListener.onEnd();
                    }
                } else {
                    tag = false;
                }
            }

        }

        return tag;
    }

    public AnimationGroup copy() {
        AnimationGroup instance = new AnimationGroup(controller);

        instance.animations.addAll(animations);
        // Parent links the copy back to this template so AnimationDispatcher.removeGroup can find
        // it.
        instance.parent = this;
        return instance;
    }

    public AnimationGroup getParent() {
        return parent;
    }

    public AnimationController getController() {
        return controller;
    }

    public void removeAnimation(final AnimationConfig animation) {
        if (animation != null) {
            animations.remove(animation);
        }
    }

    /**
     * Also called by AnimationDispatcher.addGroup on the main thread; resetting active here
     * reactivates shared configs that a previous copy finished.
     */
    public void start() {
        for (AnimationConfig animation: animations) {
            animation.active = true;
            animation.elapsed = 0;

            if (animation.startListener != null) {
                animation.startListener.onStart();
            }
        }
    }
}
