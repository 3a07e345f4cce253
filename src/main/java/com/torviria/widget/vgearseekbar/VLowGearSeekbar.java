/*
 * Concrete gear seek bar that keeps the tap, drag and thumb animations of VLowAbsSeekbar. After
 * the shared init it sets its own track height. Tick, toast, stick, sliding-value and highlight
 * settings go to GearSeekbarHelper, which gets this bar as its first argument. It always shows
 * progress, and it has a secondary color only under the new style when style five is not active.
 */
package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.torviria.core.utils.ColorCompatUtils;

public class VLowGearSeekbar extends VLowAbsSeekbar {

    /**
     * Passes 0 for both defStyleAttr and defStyleRes, so the style defaults in VLowAbsSeekbar's
     * own short constructors are not used.
     */
    public VLowGearSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VLowGearSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VLowGearSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Runs the shared thumb, tick and touch setup first, then sets the track height from the
     * vigour_seekbar_minHeight dimension.
     */
    @Override
    protected void initViews() {
        super.initViews();
        currentTrackHeight = ColorCompatUtils.getDimensionPixelSize(resourceContext, R.dimen.vigour_seekbar_minHeight);
    }


    /**
     * Reads the count from GearSeekbarHelper instead of the superclass field.
     */
    @Override
    public int getTickCount() {
        return GearSeekbarHelper.getTickCount(this);
    }


    /**
     * Getter and setter both go to GearSeekbarHelper, so the key step stays in one place.
     */
    @Override
    public int getKeyProgressIncrement() {
        return GearSeekbarHelper.getKeyProgressIncrement(this);
    }

    @Override
    public void setKeyProgressIncrement(int number) {
        GearSeekbarHelper.setKeyProgressIncrement(this, number);
    }

    /**
     * Stored by GearSeekbarHelper; its effect on progress updates is decided there.
     */
    @Override
    public void setProgressChangeImmediately(boolean progressChangeImmediately) {
        GearSeekbarHelper.setProgressChangeImmediately(this, progressChangeImmediately);
    }

    /**
     * The three overloads each accept a different listener or formatter type for the toast and
     * pass it on unchanged.
     */
    @Override
    public void setToastListener(VProgressSeekbarCompat.ToastListener l) {
        GearSeekbarHelper.setToastListener(this, l);
    }

    @Override
    public void setToastListener(ProgressTextFormatter progressTextFormatter) {
        GearSeekbarHelper.setToastListener(this, progressTextFormatter);
    }

    @Override
    public void setToastListener(SeekToastListener seekToastListener) {
        GearSeekbarHelper.setToastListener(this, seekToastListener);
    }

    @Override
    public void setShowTickMark(boolean showTickMarkEnable) {
        GearSeekbarHelper.setShowTickMark(this, showTickMarkEnable);
    }

    /**
     * The argument is annotated as a color int and is passed to the helper as is; the same holds
     * for setToastColor.
     */
    @Override
    public void setToastTextColor(@ColorInt int colorResId) {
        GearSeekbarHelper.setToastTextColor(this, colorResId);
    }

    @Override
    public void setToastColor(@ColorInt int colorResId) {
        GearSeekbarHelper.setToastColor(this, colorResId);
    }

    /**
     * True only when the shared new-style flag is on and the context is not using style five.
     */
    @Override
    protected boolean hasSecondaryColor() {
        return SeekbarUtils.newStyleEnabled && !SeekbarUtils.isSeekbarStyleFive(getContext());
    }

    /********************************** 档位 **********************************/
    /**
     * 设置档位刻度
     */
    @Override
    public void setTickProgress(int[] positions) {
        GearSeekbarHelper.setTickProgress(this, positions);
    }

    @Override
    public void setEnableStick(boolean enableStick) {
        GearSeekbarHelper.setEnableStick(this, enableStick);
    }

    /**
     * The minimum sliding value and whether it is needed are two separate settings, both kept by
     * the helper.
     */
    @Override
    public void setMinSlidingValue(int minSlidingValue) {
        GearSeekbarHelper.setMinSlidingValue(this, minSlidingValue);
    }

    @Override
    public void setNeedMinSlidingValue(boolean needMinSlidingValue) {
        GearSeekbarHelper.setNeedMinSlidingValue(this, needMinSlidingValue);
    }

    @Override
    public void setCalculateMode(int mode) {
        GearSeekbarHelper.setCalculateMode(this, mode);
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allow) {
        GearSeekbarHelper.setAllowRefreshColorWhenAttach(this, allow);
    }

    @Override
    public void setEnableHighlightProgress(boolean enable) {
        GearSeekbarHelper.setEnableHighlightProgress(this, enable);
    }

    /**
     * Always true, so this bar always reports that it shows progress.
     */
    @Override
    protected boolean isShowProgress() {
        return true;
    }
}
