package com.vivo.systemlighteffect.base;

import android.content.Context;

import app.lighteffect2.BaseCanvasEffect;

/**
 * Stand-in for the system light-effect library (com.vivo.systemlighteffect, a renderer of a device
 * effect that no registry serves): the outer glow effect base, called members only. The device renders
 * the effect itself; this stand-in keeps the frame rate and draws nothing.
 */
public class BaseOuterGrowEffect extends BaseCanvasEffect {

    public BaseOuterGrowEffect(Context context) {
        super(context);
    }

    /** Frame rate of the effect's animations. */
    public void p(int fps) {
        setFps(fps);
    }
}
