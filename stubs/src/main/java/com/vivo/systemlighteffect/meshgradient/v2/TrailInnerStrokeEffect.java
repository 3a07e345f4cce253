package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.view.View;

import app.lighteffect2.BaseCanvasEffect;

/**
 * Stand-in for the system light-effect library (com.vivo.systemlighteffect, a renderer of a device
 * effect that no registry serves): the inner-stroke trail effect (the border highlight of the
 * library's second version), called members only. The device renders it; this stand-in keeps the
 * name and shown state, asks for a redraw on each change and draws nothing.
 */
public class TrailInnerStrokeEffect extends BaseCanvasEffect {
    private String name;
    private boolean shown = true;

    public TrailInnerStrokeEffect(Context context) {
        super(context);
    }

    /** Names the effect (for logs and traces). */
    public void m(String name) {
        this.name = name;
    }

    /** Shows or hides the stroke. */
    public void t(boolean show) {
        shown = show;
        requestRedraw();
    }

    /** Alpha (0..255) of the stroke layer. */
    public void y0(int alpha, int layer) {
        requestRedraw();
    }

    /** Colour of the stroke layer. */
    public void z0(int color, int layer) {
        requestRedraw();
    }

    /** Shape and edge, inner and gradient configuration. */
    public void C0(int shapeType, int edgeConfig, int innerConfig, int gradientConfig) {
        requestRedraw();
    }

    /** Vibrancy (see-through colour) on the host view: mode 0 off, 1 normal, 2 other types. */
    public void D0(View view, int color, int mode) {
        requestRedraw();
    }

    @Override
    public String toString() {
        return name != null ? name : super.toString();
    }
}
