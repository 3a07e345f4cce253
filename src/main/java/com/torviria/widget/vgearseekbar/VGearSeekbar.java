/*
 * Concrete gear seek bar over VAbsSeekbar. It always shows progress and uses a secondary color
 * only when the new style is on and the style-five check is false. Its option setters, like its
 * parent's, forward to GearSeekbarHelper.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

public class VGearSeekbar extends VAbsSeekbar {

    public VGearSeekbar(Context context, AttributeSet attrs) {
        // The shorter constructors pass 0 down for both style attribute and style resource, so
        // VAbsSeekbar's own vos5_0 default is never reached through them.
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
        // The secondary color depends on the global newStyleEnabled flag and on the style of this
        // view's context.
        return SeekbarUtils.newStyleEnabled && !SeekbarUtils.isSeekbarStyleFive(getContext());
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allowRefresh) {
        GearSeekbarHelper.setAllowRefreshColorWhenAttach(this, allowRefresh);
    }

    @Override
    public void setCalculateMode(int mode) {
        GearSeekbarHelper.setCalculateMode(this, mode);
    }

    @Override
    public void setToastColor(@ColorInt int color) {
        GearSeekbarHelper.setToastColor(this, color);
    }

    @Override
    public void setToastTextColor(@ColorInt int color) {
        GearSeekbarHelper.setToastTextColor(this, color);
    }

    @Override
    public void setCustomLogicListener(CustomLogicListener listener) {
        GearSeekbarHelper.setCustomLogicListener(this, listener);
    }

    @Override
    public void setTickProgress(int[] tickProgress) {
        GearSeekbarHelper.setTickProgress(this, tickProgress);
    }

    @Override
    public void setEnableStick(boolean enableStick) {
        GearSeekbarHelper.setEnableStick(this, enableStick);
    }

    @Override
    public void setNeedMinSlidingValue(boolean needMinSlidingValue) {
        GearSeekbarHelper.setNeedMinSlidingValue(this, needMinSlidingValue);
    }

    @Override
    public void setMinSlidingValue(int minSlidingValue) {
        GearSeekbarHelper.setMinSlidingValue(this, minSlidingValue);
    }

    @Override
    public void setAnimDistance(int distance) {
        GearSeekbarHelper.setAnimDistance(this, distance);
    }

    @Override
    public void setEnableHighlightProgress(boolean enable) {
        GearSeekbarHelper.setEnableHighlightProgress(this, enable);
    }

    @Override
    public void setProgressChangeImmediately(boolean immediately) {
        GearSeekbarHelper.setProgressChangeImmediately(this, immediately);
    }

    @Override
    public void setToastListener(VProgressSeekbarCompat.ToastListener listener) {
        GearSeekbarHelper.setToastListener(this, listener);
    }
    @Override
    public void setToastListener(ProgressTextFormatter formatter) {
        GearSeekbarHelper.setToastListener(this, formatter);
    }
    @Override
    public void setToastListener(ToastListener listener) {
        GearSeekbarHelper.setToastListener(this, listener);
    }

    @Override
    protected boolean isShowProgress() {
        // Progress is always shown for this bar.
        return true;
    }
}
