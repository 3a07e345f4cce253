package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

/**
 * Both shorter constructors pass 0 down to the four-argument constructor. The default style that
 * VAbsSeekbar's shorter constructors would supply is therefore not used.
 */
public class VGearSeekbar extends VAbsSeekbar {

    public VGearSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGearSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGearSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRest) {
        super(context, attrs, defStyleAttr, defStyleRest);
    }

    @Override
    protected boolean hasSecondaryColor() {
        // A secondary color is used only when the new style is on and the style-five check is
        // false.
        return SeekbarUtils.newStyleEnabled && !SeekbarUtils.isSeekbarStyleFive(getContext());
    }

    /**
     * These overrides call the same SeekbarSettersKt functions as VAbsSeekbar, so a change to one
     * mapping has to be made in both classes.
     */
    @Override
    public void setAllowRefreshColorWhenAttach(boolean allowRefresh) {
        SeekbarSettersKt.setEnabledGears(this, allowRefresh);
    }

    @Override
    public void setCalculateMode(int mode) {
        SeekbarSettersKt.setPadding(this, mode);
    }

    @Override
    public void setToastColor(@ColorInt int color) {
        SeekbarSettersKt.setThumbColor(this, color);
    }

    @Override
    public void setToastTextColor(@ColorInt int color) {
        SeekbarSettersKt.setTrackColor(this, color);
    }

    @Override
    public void setCustomLogicListener(CustomLogicListener listener) {
        SeekbarSettersKt.setAdapter(this, listener);
    }

    @Override
    public void setTickProgress(int[] tickProgress) {
        SeekbarSettersKt.setGearPositions(this, tickProgress);
    }

    @Override
    public void setEnableStick(boolean enableStick) {
        SeekbarSettersKt.setHapticEnabled(this, enableStick);
    }

    @Override
    public void setNeedMinSlidingValue(boolean needMinSlidingValue) {
        SeekbarSettersKt.setAnimating(this, needMinSlidingValue);
    }

    @Override
    public void setMinSlidingValue(int minSlidingValue) {
        SeekbarSettersKt.setGearHeight(this, minSlidingValue);
    }

    @Override
    public void setAnimDistance(int distance) {
        SeekbarSettersKt.setSpacing(this, distance);
    }

    @Override
    public void setEnableHighlightProgress(boolean enable) {
        SeekbarSettersKt.setRtl(this, enable);
    }

    @Override
    public void setProgressChangeImmediately(boolean immediately) {
        SeekbarSettersKt.setDraggable(this, immediately);
    }

    @Override
    public void setToastListener(VProgressSeekbarCompat.ToastListener listener) {
        SeekbarSettersKt.setGearListener(this, listener);
    }
    @Override
    public void setToastListener(ProgressTextFormatter formatter) {
        SeekbarSettersKt.setTextFormatter(this, formatter);
    }
    @Override
    public void setToastListener(ToastListener listener) {
        SeekbarSettersKt.setOnSeekListener(this, listener);
    }
}
