/*
 * Wrapper view that drives one inner seek bar: the custom vSeekbar when hasVSeekbar() is true,
 * otherwise the platform nativeSeekbar. Both constructors load layout attributes into the
 * ScrollBarManager singleton, which also supplies the grid rule for this view. Listener setup
 * translates the inner bar's callbacks into OnGearSeekListener calls that pass this wrapper rather
 * than the inner bar. Tick and radius options go through GearSeekbarHelper.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import grid.ScrollBarManager;
import grid2.GridRule;
import grid2.GridRuleHost;

public class VGearSeekbarCompat extends VSeekbarBaseCompat implements GridRuleHost {

    @Deprecated
    public interface LegacyChangeListener {

    }

    public VGearSeekbarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are loaded after the superclass constructor, with 0 for any style the
        // constructor was not given.
        applyAttributes(attrs, 0, 0);
    }

    public VGearSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr, 0);
    }

    @Override
    public GridRule getGridRule() {
        // The rule is looked up in the ScrollBarManager singleton by this view.
        return ScrollBarManager.getInstance().getGridRule(getView());
    }

    public void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ScrollBarManager.getInstance().loadAttributes(getView(), attrs, defStyleAttr, defStyleRes);
    }

    public View getView() {
        return this;
    }

    /**
     * The custom bar takes precedence. If neither inner bar exists, nothing is registered. A null
     * listener is allowed, because every callback checks it before forwarding.
     */
    public void setOnSeekBarChangeListener(OnGearSeekListener listener) {
        if (hasVSeekbar()) {
            vSeekbar.setOnSeekBarChangeListener(new OnSeekbarChangeListener() {
                @Override
                public void onProgressChanged(VBaseSeekbar seekbar, int progress, boolean fromUser) {
                    if (listener != null) {
                        listener.onProgressChanged(VGearSeekbarCompat.this, progress, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(VBaseSeekbar seekbar) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(VGearSeekbarCompat.this);
                    }
                }

                @Override
                public void onStopTrackingTouch(VBaseSeekbar seekbar) {
                    if (listener != null) {
                        listener.onStopTrackingTouch(VGearSeekbarCompat.this);
                    }
                }
            });
        } else if (nativeSeekbar != null){
            nativeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (listener != null) {
                        listener.onProgressChanged(VGearSeekbarCompat.this, progress, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(VGearSeekbarCompat.this);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        listener.onStopTrackingTouch(VGearSeekbarCompat.this);
                    }
                }
            });
        }
    }

    public void setVelocityThreshold(int threshold) {
        // Only a vSeekbar of type VAbsSeekbarNewStyle takes the threshold; otherwise the call does
        // nothing.
        if (vSeekbar instanceof VAbsSeekbarNewStyle) {
            ((VAbsSeekbarNewStyle)vSeekbar).setVelocityThreshold(threshold);
        }
    }

    @Deprecated
    public void setOnSeekBarChangeListener(LegacyChangeListener listener) {
        // Installs callbacks with empty bodies, so the given listener is never called and any
        // earlier listener is replaced.
        if (hasVSeekbar()) {
            vSeekbar.setOnSeekBarChangeListener(new OnSeekbarChangeListener() {
                @Override
                public void onProgressChanged(VBaseSeekbar seekbar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(VBaseSeekbar seekbar) {
                }

                @Override
                public void onStopTrackingTouch(VBaseSeekbar seekbar) {
                }
            });
        }else if (nativeSeekbar != null){
            nativeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }


    public void setNeedRadius(boolean isNeed) {
        GearSeekbarHelper.setNeedRadius(this, isNeed);
    }

    public void setShowTickMark(boolean showTickMark) {
        GearSeekbarHelper.setShowTickMark(this, showTickMark);
    }

    public void setTickProgress(int[] tickProgress) {
        GearSeekbarHelper.setTickProgress(this, tickProgress);
    }

    public int getTickCount() {
        // The count is read through GearSeekbarHelper rather than from the inner bar directly.
        return GearSeekbarHelper.getTickCount(this);
    }


}
