package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class VProgressSeekbar extends VigourSeekbar {
    public VProgressSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VProgressSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VProgressSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Tick count and level accessors forward to SeekbarSettersKt. The called names differ from the
     * overridden ones, so keep each pairing as written.
     */
    @Override
    public int getTickCount() {
        return SeekbarSettersKt.getMaxGear(this);
    }

    @Override
    public int getCurrentTickLevel() {
        return SeekbarSettersKt.getGearCount(this);
    }

    @Override
    public void setCurrentTickLevel(int position) {
        SeekbarSettersKt.setOffset(this, position);
    }

    @Override
    public void setTickCount(int count) {
        SeekbarSettersKt.setMinProgress(this, count);
    }

    /**
     * This variant always uses the secondary color.
     */
    @Override
    protected boolean hasSecondaryColor() {
        return true;
    }

    @Override
    public void setEnableStick(boolean enableStick) {
        SeekbarSettersKt.setHapticEnabled(this, enableStick);
    }

    @Override
    public void setTickContentDes(List label) {
        SeekbarSettersKt.setGearLabels(this, label);
    }

    @Override
    public void setProgressChangeImmediately(boolean progressChangeImmediately) {
        SeekbarSettersKt.setDraggable(this, progressChangeImmediately);
    }

    @Override
    public void setShowTickMark(boolean showTickMarkEnable) {
        SeekbarSettersKt.setSnap(this, showTickMarkEnable);
    }


    /**
     * The listener is forwarded as given.
     */
    @Override
    public void setCustomLogicListener(CustomLogicListener customLogicListener) {
        SeekbarSettersKt.setAdapter(this, customLogicListener);
    }

    @Override
    public void setAnimDistance(int animDistance) {
        SeekbarSettersKt.setSpacing(this, animDistance);
    }

    @Override
    public void setEnableHighlightProgress(boolean enableHighlightProgress) {
        SeekbarSettersKt.setRtl(this, enableHighlightProgress);
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allowRefreshColorWhenAttach) {
        SeekbarSettersKt.setEnabledGears(this, allowRefreshColorWhenAttach);
    }


}
