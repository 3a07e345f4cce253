/*
 * Collects seekbar settings in fields and pushes them into a bound VBaseSeekbar when apply runs.
 * Callers create it with a Context, call bindSeekbar, chain the setters (most of them return the
 * builder), then call apply. reset returns the settings to their unset values and release drops
 * the context. Most int fields use -1 and object fields use null to mean unset, and apply skips
 * those. followSystemColor, continuous and showTickMark are pushed on every apply. Colors come in
 * two kinds: resource IDs resolved through the context, and color ints passed on as they are.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.VThemeIconUtils;

import java.util.List;

/**
 * VSeekbar构造类 (VSeekbar Builder)
 * 使用建造者模式，收集属性并应用到绑定的VBaseSeekbar
 */
public class SeekbarBuilder {
    /**
     * Target of apply; it stays null until bindSeekbar is called, and while it is null apply does
     * nothing.
     */
    private VBaseSeekbar seekbar;
    /**
     * 是否跟随系统颜色
     */
    private boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * 进度
     */
    private int progress = -1;
    /**
     * 进度条改变监听
     */
    private OnGearSeekListener progressListener = null;
    /**
     * 滑块
     */
    private Drawable thumb = null;
    /**
     * 滑块开始颜色（资源ID）
     */
    private int thumbColorStart = -1;
    /**
     * 滑块结束颜色（资源ID）
     */
    private int thumbColorEnd = -1;
    /**
     * 滑块开始颜色（颜色值）
     */
    private int trackColorStart = -1;
    /**
     * 滑块结束颜色（颜色值）
     */
    private int trackColorEnd = -1;
    /**
     * 自定义开始颜色（资源ID）
     */
    private int tickStartColor = -1;
    /**
     * 自定义中间颜色（资源ID）
     */
    private int tickMidColor = -1;
    /**
     * 自定义结束颜色（资源ID）
     */
    private int tickEndColor = -1;
    /**
     * 自定义开始颜色（颜色值）
     */
    private int trackStartColor = -1;
    /**
     * 自定义中间颜色（颜色值）
     */
    private int trackMidColor = -1;
    /**
     * 自定义结束颜色（颜色值）
     */
    private int trackEndColor = -1;
    /**
     * 滑块偏移量
     */
    private int thumbOffset = -1;
    /**
     * 刻度进度
     */
    private int[] tickProgress = null;
    /**
     * 是否连续
     */
    private boolean continuous = true;
    /**
     * 无障碍下的刻度描述
     */
    private List<String> tickContentDes = null;
    /**
     * 刻度
     */
    private Drawable tickMark = null;
    /**
     * 传给setProgressSilently的值
     */
    private int animDistance = -1;
    /**
     * 传给setProgressSilently的开关
     */
    private boolean animDistanceEnabled = false;
    /**
     * 刻度数量
     */
    private int tickCount = -1;
    /**
     * 是否显示刻度
     */
    private boolean showTickMark = false;

    /**
     * 上下文
     */
    private Context context;

    /**
     * The context is only used to resolve the resource-ID colors in apply; nothing reaches a
     * seekbar until one is bound.
     */
    public SeekbarBuilder(Context context) {
        this.context = context;
    }

    /**
     * 重置构造类
     */
    public void reset() {
        // The bound seekbar and the context are kept. followSystemColor becomes false here, not
        // the VThemeIconUtils value it started with, so a reset builder stops following system
        // color unless it is set again.
        followSystemColor = false;
        progress = -1;
        progressListener = null;
        thumb = null;
        thumbColorStart = -1;
        thumbColorEnd = -1;
        trackColorStart = -1;
        trackColorEnd = -1;
        tickStartColor = -1;
        tickMidColor = -1;
        tickEndColor = -1;
        trackStartColor = -1;
        trackMidColor = -1;
        trackEndColor = -1;
        thumbOffset = -1;
        tickProgress = null;
        continuous = true;
        tickContentDes = null;
        tickMark = null;
        animDistance = -1;
        animDistanceEnabled = false;
        tickCount = -1;
        showTickMark = false;
    }

    /**
     * 释放上下文
     */
    public void release() {
        // Only the context is cleared, so apply must not reach the resource-ID color branches
        // after this, because they read resources through the context.
        context = null;
    }

    /**
     * 将已设置的属性应用到绑定的控件
     */
    public void apply() {
        if (seekbar != null) {
            seekbar.setFollowSystemColor(followSystemColor);
            // -1 is the unset mark, so a progress of -1 cannot be pushed through the builder.
            if (progress != -1) {
                seekbar.setProgress(progress);
            }
            if (progressListener != null) {
                // The wrapper forwards each callback to the stored OnGearSeekListener and passes
                // the seekbar's container rather than the seekbar. The progressListener field is
                // read when each callback fires, not when apply runs.
                seekbar.setOnSeekBarChangeListener(new OnSeekbarChangeListener() {
                    @Override
                    public void onProgressChanged(VBaseSeekbar seekbar, int progress, boolean fromUser) {
                        progressListener.onProgressChanged(SeekbarBuilder.this.seekbar.getContainer(), progress, fromUser);
                    }

                    @Override
                    public void onStartTrackingTouch(VBaseSeekbar seekbar) {
                        progressListener.onStartTrackingTouch(seekbar.getContainer());
                    }

                    @Override
                    public void onStopTrackingTouch(VBaseSeekbar seekbar) {
                        progressListener.onStopTrackingTouch(SeekbarBuilder.this.seekbar.getContainer());
                    }
                });
            }
            if (thumb != null) {
                seekbar.setThumb(thumb);
            }
            if (thumbColorStart != -1) {
                // The end color falls back to the start color. Setting only thumbColorStart to
                // some ID R therefore resolves R twice and gives a single solid color. Both IDs
                // are looked up through the context.
                int thumbEnd = thumbColorEnd == -1 ? thumbColorStart : thumbColorEnd;
                seekbar.setThumbColors(context.getResources().getColor(this.thumbColorStart), context.getResources().getColor(thumbEnd));
            }
            if (trackColorStart != -1) {
                // The fallback is written back into the trackColorEnd field, so after one apply
                // the end color stays equal to the start until reset or setTrackColorEnd changes
                // it. These are color ints and go straight to setThumbColors without a resource
                // lookup.
                trackColorEnd = trackColorEnd == -1 ? trackColorStart : trackColorEnd;
                seekbar.setThumbColors(trackColorStart, trackColorEnd);
            }
            // All three tick resource IDs must be set; if any one of them is -1, this whole call
            // is skipped.
            if (tickStartColor != -1 && tickMidColor != -1 && tickEndColor != -1) {
                seekbar.applyCustomColors(context.getResources().getColor(this.tickStartColor),
                        context.getResources().getColor(this.tickMidColor),
                        context.getResources().getColor(this.tickEndColor));
            }
            // This needs all three color ints. If both the resource-ID set and this set are given,
            // this call runs second.
            if (trackStartColor != -1 && trackMidColor != -1 && trackEndColor != -1) {
                seekbar.applyCustomColors(trackStartColor, trackMidColor, trackEndColor);
            }
            if (thumbOffset != -1) {
                seekbar.setThumbOffset(thumbOffset);
            }
            if (tickProgress != null) {
                seekbar.setTickProgress(tickProgress);
            }
            // Pushed on every apply, with a default of true.
            seekbar.setContinuous(continuous);
            if (tickContentDes != null) {
                seekbar.setTickContentDes(tickContentDes);
            }
            if (tickMark != null) {
                seekbar.setTickMark(tickMark);
            }
            // Passes animDistance together with the animDistanceEnabled flag to
            // setProgressSilently; it is skipped while animDistance is -1.
            if (animDistance != -1) {
                seekbar.setProgressSilently(animDistance, animDistanceEnabled);
            }
            if (tickCount != -1) {
                seekbar.setTickCount(tickCount);
            }
            // Pushed on every apply, with a default of false.
            seekbar.setShowTickMark(showTickMark);
        }
    }

    /**
     * 设置无障碍下的刻度描述
     */
    public SeekbarBuilder setTickContentDes(List<String> tickContentDes) {
        this.tickContentDes = tickContentDes;
        return this;
    }

    /**
     * 设置是否连续
     */
    public SeekbarBuilder setContinuous(boolean continuous) {
        this.continuous = continuous;
        return this;
    }

    /**
     * 设置传给setProgressSilently的值
     */
    public SeekbarBuilder setAnimDistance(int animDistance) {
        // The value is held for setProgressSilently in apply, not for a setAnimDistance call on
        // the seekbar.
        this.animDistance = animDistance;
        return this;
    }

    /**
     * 设置滑块结束颜色（颜色值）
     */
    public SeekbarBuilder setTrackColorEnd(int trackColorEnd) {
        this.trackColorEnd = trackColorEnd;
        return this;
    }

    /**
     * 设置滑块结束颜色（资源ID）
     */
    public SeekbarBuilder setThumbColorEnd(int thumbColorEnd) {
        this.thumbColorEnd = thumbColorEnd;
        return this;
    }

    /**
     * 设置滑块开始颜色（颜色值）
     */
    public SeekbarBuilder setTrackColorStart(int trackColorStart) {
        // This takes a color int, not a resource ID; apply passes it to setThumbColors directly.
        this.trackColorStart = trackColorStart;
        return this;
    }

    /**
     * 设置滑块开始颜色（资源ID）
     */
    public SeekbarBuilder setThumbColorStart(int thumbColorStart) {
        // This takes a resource ID, which apply resolves through the context.
        this.thumbColorStart = thumbColorStart;
        return this;
    }

    /**
     * 设置是否跟随系统颜色
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        // Returns void, unlike most setters here, so it cannot be chained.
        this.followSystemColor = followSystemColor;
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // Returns void and cannot be chained; a value of -1 means apply leaves progress alone.
        this.progress = progress;
    }

    /**
     * 设置进度条改变监听
     */
    public SeekbarBuilder setOnSeekBarChangeListener(OnGearSeekListener listener) {
        this.progressListener = listener;
        return this;
    }

    /**
     * 设置是否显示刻度
     */
    public SeekbarBuilder setShowTickMark(boolean showTickMark) {
        this.showTickMark = showTickMark;
        return this;
    }

    /**
     * 设置滑块
     */
    public SeekbarBuilder setThumb(Drawable thumb) {
        this.thumb = thumb;
        return this;
    }

    /**
     * 设置滑块偏移量
     */
    public SeekbarBuilder setThumbOffset(int thumbOffset) {
        this.thumbOffset = thumbOffset;
        return this;
    }

    /**
     * 设置刻度数量
     */
    public SeekbarBuilder setTickCount(int tickCount) {
        this.tickCount = tickCount;
        return this;
    }

    /**
     * 设置刻度
     */
    public SeekbarBuilder setTickMark(Drawable tickMark) {
        this.tickMark = tickMark;
        return this;
    }

    /**
     * 设置刻度进度
     */
    public SeekbarBuilder setTickProgress(int[] tickProgress) {
        // Only the array reference is stored; apply hands the same array to the seekbar.
        this.tickProgress = tickProgress;
        return this;
    }

    /**
     * 绑定控件
     */
    public void bindSeekbar(VBaseSeekbar seekbar) {
        // Binding can be repeated to switch the target; stored settings reach the new seekbar only
        // on the next apply.
        this.seekbar = seekbar;
    }
}
