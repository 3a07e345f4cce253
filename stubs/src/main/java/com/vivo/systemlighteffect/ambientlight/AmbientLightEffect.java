package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;

import animation2.AnimationController;
import app.lighteffect2.BaseCanvasEffect;

/**
 * Stand-in for the system light-effect library (com.vivo.systemlighteffect, a renderer of a device
 * effect that no registry serves). Only the members the app calls. The device renders the ambient
 * light itself; this stand-in keeps the state the callers read back (alpha percent, lights on),
 * asks for a redraw on each change, draws nothing, and ends animations at once.
 */
public class AmbientLightEffect extends BaseCanvasEffect {
    private int alphaPercent = 100;
    private String name;
    private final boolean[] lights = new boolean[8];

    public AmbientLightEffect(Context context) {
        super(context);
    }

    /** Sets the redraw callback. */
    public void s(Runnable callback) {
        setRedrawCallback(callback);
    }

    /** Sets the per-frame listener. */
    public void w(AnimationController.FrameListener listener) {
        setFrameListener(listener);
    }

    /** True while a light is on, so the host view carries the effect. */
    public boolean z() {
        for (boolean on : lights) {
            if (on) {
                return true;
            }
        }
        return false;
    }

    /** Alpha percent last set by X. */
    public int y() {
        return alphaPercent;
    }

    /** Alpha percent of the whole effect. */
    public void X(int percent) {
        alphaPercent = Math.max(0, Math.min(100, percent));
        requestRedraw();
    }

    /** Switches light index on or off. */
    public void I(boolean isOn, int index) {
        if (index >= 0 && index < lights.length) {
            lights[index] = isOn;
        }
        requestRedraw();
    }

    /** Plays animation num; the stand-in does not animate, so it ends at once. */
    public void R(int num, a_2.a_3 listener) {
        if (listener != null) {
            listener.a();
        }
    }

    public void N(int num, float cornerRadius, float durationMillis, float alpha) {
        requestRedraw();
    }

    public void U(int id, float intensity) {
        requestRedraw();
    }

    public void Z(int lightIndex, float x, float y) {
        requestRedraw();
    }

    public void O(int color, float borderWidth, float borderHeight, float offsetX, float offsetY, float alpha) {
        requestRedraw();
    }

    public void a0(int lightIndex, float x, float y, float width, float height) {
        requestRedraw();
    }

    public void V(int lightIndex, float intensity) {
        requestRedraw();
    }

    public void b0(int num, float series, float startRadius, float endRadius, float durationMillis, float delayMillis) {
        requestRedraw();
    }

    public void T(int duration, int type) {
    }

    public void W(int count, int[] colors, float[] alphas, float[] positions) {
        requestRedraw();
    }

    public void P(int intensity, float centerX, float centerY, float width, float height, float radius1, float color, float radius2, float width2) {
        requestRedraw();
    }

    /** Names the effect (for logs and traces). */
    public void m(String name) {
        this.name = name;
    }

    /** Mask of the lights that are on, one bit per light index. */
    public int Q() {
        int mask = 0;
        for (int i = 0; i < lights.length; i++) {
            if (lights[i]) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    @Override
    public String toString() {
        return name != null ? name : super.toString();
    }
}
