package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.torviria.core.utils.ColorCompatUtils;

public class VLowGearSeekbar extends VLowAbsSeekbar {

    public VLowGearSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VLowGearSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VLowGearSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void initViews() {
        // The track height is set after the base initialization so the base setup cannot overwrite
        // it.
        super.initViews();
        currentTrackHeight = ColorCompatUtils.getDimensionPixelSize(resourceContext, R.dimen.vigour_seekbar_minHeight);
    }


    /**
     * All overrides below forward to SeekbarSettersKt. The called function names differ from the
     * overridden names, so keep each pairing as written when changing either side.
     */
    @Override
    public int getTickCount() {
        return SeekbarSettersKt.getMaxGear(this);
    }


    @Override
    public int getKeyProgressIncrement() {
        return SeekbarSettersKt.getCurrentGear(this);
    }

    @Override
    public void setKeyProgressIncrement(int number) {
        SeekbarSettersKt.setGearSize(this, number);
    }

    @Override
    public void setProgressChangeImmediately(boolean progressChangeImmediately) {
        SeekbarSettersKt.setDraggable(this, progressChangeImmediately);
    }

    @Override
    public void setToastListener(VProgressSeekbarCompat.ToastListener l) {
        SeekbarSettersKt.setGearListener(this, l);
    }

    @Override
    public void setToastListener(ProgressTextFormatter progressTextFormatter) {
        SeekbarSettersKt.setTextFormatter(this, progressTextFormatter);
    }

    @Override
    public void setToastListener(SeekToastListener seekToastListener) {
        SeekbarSettersKt.setOnSeekListener(this, seekToastListener);
    }

    @Override
    public void setShowTickMark(boolean showTickMarkEnable) {
        SeekbarSettersKt.setSnap(this, showTickMarkEnable);
    }

    @Override
    public void setToastTextColor(@ColorInt int colorResId) {
        SeekbarSettersKt.setTrackColor(this, colorResId);
    }

    @Override
    public void setToastColor(@ColorInt int colorResId) {
        SeekbarSettersKt.setThumbColor(this, colorResId);
    }

    /**
     * The secondary color is used only when the new style is enabled and the style-five check is
     * false.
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
        // Tick positions for the gears are handed to SeekbarSettersKt as given.
        SeekbarSettersKt.setGearPositions(this, positions);
    }

    @Override
    public void setEnableStick(boolean enableStick) {
        SeekbarSettersKt.setHapticEnabled(this, enableStick);
    }

    @Override
    public void setMinSlidingValue(int minSlidingValue) {
        SeekbarSettersKt.setGearHeight(this, minSlidingValue);
    }

    @Override
    public void setNeedMinSlidingValue(boolean needMinSlidingValue) {
        SeekbarSettersKt.setAnimating(this, needMinSlidingValue);
    }

    @Override
    public void setCalculateMode(int mode) {
        SeekbarSettersKt.setPadding(this, mode);
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allow) {
        SeekbarSettersKt.setEnabledGears(this, allow);
    }

    @Override
    public void setEnableHighlightProgress(boolean enable) {
        SeekbarSettersKt.setRtl(this, enable);
    }
}
