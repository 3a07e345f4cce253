/*
 * Progress-style seek bar on VigourSeekbar that sends its tick count, current tick level, stick,
 * content description, listener, animation distance and highlight settings to GearSeekbarHelper.
 * It always reports a secondary color and always shows progress.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * Extends VigourSeekbar rather than VLowAbsSeekbar, so it does not use the tap-to-tick animation
 * above.
 */
public class VProgressSeekbar extends VigourSeekbar {
    /**
     * Both short constructors pass 0 for the style attribute and style resource.
     */
    public VProgressSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VProgressSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VProgressSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public int getTickCount() {
        return GearSeekbarHelper.getTickCount(this);
    }

    /**
     * Level get and set both go through GearSeekbarHelper, so reads and writes see the same tick
     * state.
     */
    @Override
    public int getCurrentTickLevel() {
        return GearSeekbarHelper.getCurrentTickLevel(this);
    }

    @Override
    public void setCurrentTickLevel(int position) {
        GearSeekbarHelper.setCurrentTickLevel(this, position);
    }

    /**
     * Changing the count goes through the helper too, matching getTickCount.
     */
    @Override
    public void setTickCount(int count) {
        GearSeekbarHelper.setTickCount(this, count);
    }

    /**
     * Always true, unlike VLowGearSeekbar, which depends on the style flags.
     */
    @Override
    protected boolean hasSecondaryColor() {
        return true;
    }

    @Override
    public void setEnableStick(boolean enableStick) {
        GearSeekbarHelper.setEnableStick(this, enableStick);
    }

    /**
     * Takes a raw List of labels and forwards it unchanged to the helper.
     */
    @Override
    public void setTickContentDes(List label) {
        GearSeekbarHelper.setTickContentDes(this, label);
    }

    @Override
    public void setProgressChangeImmediately(boolean progressChangeImmediately) {
        GearSeekbarHelper.setProgressChangeImmediately(this, progressChangeImmediately);
    }

    @Override
    public void setShowTickMark(boolean showTickMarkEnable) {
        GearSeekbarHelper.setShowTickMark(this, showTickMarkEnable);
    }


    /**
     * Forwards the listener to the helper, whereas VLowAbsSeekbar ignores it.
     */
    @Override
    public void setCustomLogicListener(CustomLogicListener customLogicListener) {
        GearSeekbarHelper.setCustomLogicListener(this, customLogicListener);
    }

    /**
     * The distance is kept by the helper instead of being stored on this view as in
     * VLowAbsSeekbar.
     */
    @Override
    public void setAnimDistance(int animDistance) {
        GearSeekbarHelper.setAnimDistance(this, animDistance);
    }

    @Override
    public void setEnableHighlightProgress(boolean enableHighlightProgress) {
        GearSeekbarHelper.setEnableHighlightProgress(this, enableHighlightProgress);
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allowRefreshColorWhenAttach) {
        GearSeekbarHelper.setAllowRefreshColorWhenAttach(this, allowRefreshColorWhenAttach);
    }

    @Override
    protected boolean isShowProgress() {
        return true;
    }
}
