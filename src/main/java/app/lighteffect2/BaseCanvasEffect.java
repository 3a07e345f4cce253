/*
 * Canvas-drawn effect that owns an animation controller and forwards play, stop, group, listener
 * and frame-rate calls to it, logging each play or stop with the render id. Animation configs are
 * added singly or to numbered groups, then started all at once or per group. The loop flag and
 * count are stored and read back through getters.
 */
package app.lighteffect2;

import android.content.Context;

import animation2.AnimationConfig;
import animation2.AnimationController;
import animation2.AnimationDispatcher;

import app.render.RenderBase;

import effect.EffectLogger;

public class BaseCanvasEffect extends RenderBase {
    /**
     * One controller per effect, created with the effect; every playback and listener call goes
     * through it.
     */
    private final AnimationController player = new AnimationController();
    private int target;

    protected int loopCount;
    protected boolean looping = false;

    public BaseCanvasEffect(Context context) {
        super(context);
    }

    /**
     * EffectDrawable skips drawing when this is true and the canvas is not hardware-accelerated. A
     * subclass returning false is drawn on any canvas.
     */
    public boolean supportsHardwareAcceleration() {
        return true;
    }

    public void play() {
        EffectLogger.debug("BaseCanvasEffect", "play id:" + this.getId());
        this.player.start();
    }

    public void playGroup(int groupId) {
        EffectLogger.debug("BaseCanvasEffect", "play groupId:" + groupId + " id:" + this.getId());
        this.player.startGroup(groupId);
    }

    /**
     * Unlike playGroup, this calls restartGroup on the controller.
     */
    public void playTogether(int groupId) {
        EffectLogger.debug("BaseCanvasEffect", "playTogether groupId:" + groupId + " id:" + this.getId());
        this.player.restartGroup(groupId);
    }

    public void removeFromGroup(int groupId, AnimationConfig config) {
        this.player.removeAnimationFromGroup(groupId, config);
    }

    public void removeEffect(AnimationConfig config) {
        this.player.removeAnimation(config);
    }

    public void setPlayListener(AnimationDispatcher dispatcher) {
        this.player.setDispatcher(dispatcher);
    }

    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * Only stores the values; nothing in this class reacts to them.
     */
    public void setLoopConfig(boolean looping, int loopCount) {
        this.looping = looping;
        this.loopCount = loopCount;
    }

    public void stop() {
        EffectLogger.debug("BaseCanvasEffect", "stop id:" + this.getId());
        this.player.cancel();
    }

    public void stopGroup(int groupId) {
        EffectLogger.debug("BaseCanvasEffect", "stop groupId:" + groupId + " id:" + this.getId());
        this.player.cancelGroup(groupId);
    }

    public void addEffectToGroup(int groupId, AnimationConfig config) {
        this.player.addAnimationToGroup(groupId, config);
    }

    public void addEffect(AnimationConfig config) {
        this.player.addAnimation(config);
    }

    public void setFrameListener(AnimationController.FrameListener listener) {
        this.player.setFrameListener(listener);
    }

    /** Frame rate of this effect's animations, on the dispatcher it plays on. */
    public void setFps(int fps) {
        this.player.setFrameRate(fps);
    }

    public AnimationDispatcher getPlayListener() {
        return this.player.getDispatcher();
    }

    public int getLoopCount() {
        return loopCount;
    }

    public boolean isLooping() {
        return looping;
    }
}
