package com.vivo.systemlighteffect.meshgradient;

import android.content.Context;
import android.graphics.MaskFilter;
import android.view.View;

import animation2.AnimationController;
import app.lighteffect2.BaseCanvasEffect;

/**
 * Stand-in for the system light-effect library (com.vivo.systemlighteffect, a renderer of a device
 * effect that no registry serves). Only the members the app calls. The device renders the border
 * highlight itself; this stand-in asks for a redraw on each change and draws nothing.
 */
public class BorderHighLightEffect extends BaseCanvasEffect {
    private String name;

    public BorderHighLightEffect(Context context) {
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

    /** Turns the effect on or off. */
    public void t(boolean enabled) {
        requestRedraw();
    }

    public void p0(int left, int top, int right, int bottom) {
        requestRedraw();
    }

    public void o0(float x, float y) {
        requestRedraw();
    }

    public void n0(boolean visible) {
        requestRedraw();
    }

    public void s0(int width, int height, float a, float b) {
        requestRedraw();
    }

    public void q0(float radius) {
        requestRedraw();
    }

    public void i0(int[] colors, float[] ratio) {
        requestRedraw();
    }

    /** Names the effect (for logs and traces). */
    public void m(String name) {
        this.name = name;
    }

    /** Frame rate of the highlight's animations. */
    public void p(int fps) {
        setFps(fps);
    }

    /** Alpha (0..255) of the inner highlight. */
    public void k0(int alpha) {
        requestRedraw();
    }

    /** Blur of the inner highlight. */
    public void l0(MaskFilter filter) {
        requestRedraw();
    }

    /** Colour of the inner highlight. */
    public void m0(int color) {
        requestRedraw();
    }

    /** Vibrancy (see-through colour) of the highlight on the host view. */
    public void r0(View view, boolean enable, int color, int vibrancyType) {
        requestRedraw();
    }

    @Override
    public String toString() {
        return name != null ? name : super.toString();
    }
}
