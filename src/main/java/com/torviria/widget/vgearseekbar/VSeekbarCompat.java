/*
 * Hosts one replaceable seekbar child inside a RelativeLayout and gives callers a single API over
 * it, choosing between a gear seekbar and a styled progress seekbar. rebuildSeekbar must run
 * before nearly any other call. It creates the child through SeekbarFactory, gives it this
 * container, binds it to the SeekbarBuilder and adds it at the given size. Until then the seekbar
 * field is null, and every method that delegates to it throws NullPointerException. Most setters
 * write a value both to the live seekbar and to the builder, while range, stretch and toast-offset
 * calls go to GearSeekbarHelper with this view. Gear-only features are ignored, or report zero,
 * unless gear mode is on.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.torviria.core.utils.ColorCompatUtils;

import java.util.List;

/**
 * 统一包体兼容跨版本Seekbar，切换模式时调用{@link #rebuildSeekbar(boolean , boolean, int, int)}
 */
public class VSeekbarCompat extends RelativeLayout implements SeekbarCompatible {
    /**
    * 是否为齿轮模式
    * */
    private boolean gearMode = false;
    /**
    * 行星/活力模式
    * */
    private boolean vigourMode = false;
    /**
    * seekbar实例
    * */
    private VBaseSeekbar seekbar;
    /**
     * Context from construction, used by the factory to create each seekbar and to resolve color
     * resources.
     */
    private Context context;
    /**
    * 构造Seekbar的工厂类
    * */
    private SeekbarFactory factory;
    /**
    * 构造Seekbar参数的构建类
    * */
    private SeekbarBuilder helper;
    /**
    * Seekbar宽
    * */
    private int width;
    /**
    * Seekbar高
    * */
    private int height;

    public VSeekbarCompat(Context context) {
        this(context, null);
    }

    public VSeekbarCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All constructors chain here. The factory and builder are created once and are kept across
     * every rebuild, but no seekbar child exists yet.
     */
    public VSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContext(context);
        factory = new SeekbarFactory();
        helper = new SeekbarBuilder(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    /**
     * Goes only to the current child, so it applies to the seekbar built by the latest
     * rebuildSeekbar call and is not recorded in the builder.
     */
    public void setStretchEnabled(boolean enabled) {
        seekbar.setAllowStretch(enabled);
    }

    public void setStretchAnimating(boolean animating) {
        seekbar.setTalkbackFocusable(animating);
    }

    /**
     * Stores the mode flags and size so setGearSeekbar can rebuild with them later. It then
     * creates a gear seekbar when vigour is true, and otherwise a styled progress seekbar with
     * false as the third factory argument. setContainer and bindSeekbar run before addView, so the
     * child is linked to this container and the builder before it is attached. Width and height
     * become the child's LayoutParams.
     */
    public void rebuildSeekbar(boolean vigour, boolean gearMode, int width, int height) {
        this.vigourMode = vigour;
        this.gearMode = gearMode;
        this.width = width;
        this.height = height;
        // Clearing the old child first keeps a single seekbar in this layout; without it each
        // rebuild would stack another view.
        removeAllViews();
        if (vigourMode) {
            seekbar = factory.createGearSeekbar(context, gearMode);
        } else {
            seekbar = factory.createProgressSeekbarStyled(context, gearMode, false);
        }
        seekbar.setContainer(this);
        helper.bindSeekbar(seekbar);
        addView(seekbar, new ViewGroup.LayoutParams(width, height));
    }

    /**
     * Resolves both resources to color ints through ColorCompatUtils for the seekbar, but stores
     * the raw resource ids in the builder as thumb start and end colors.
     */
    public void setThumbAndTrackColorRes(@ColorRes int thumbColorRes, @ColorRes int trackColorRes) {
        seekbar.setThumbColors(
                ColorCompatUtils.getColor(context, thumbColorRes),
                ColorCompatUtils.getColor(context, trackColorRes));
        helper.setThumbColorStart(thumbColorRes)
                .setThumbColorEnd(trackColorRes);
    }

    /**
     * Passes the ints straight to the seekbar and records them in the builder as track start and
     * end colors.
     */
    public void setThumbAndTrackColor(@ColorInt int thumbColor, @ColorInt int trackColor) {
        seekbar.setThumbColors(thumbColor, trackColor);
        helper.setTrackColorStart(thumbColor)
                .setTrackColorEnd(trackColor);
    }

    /**
     * Outside gear mode the tick level is reported as 0 whatever the child holds; getTickCount
     * follows the same rule.
     */
    public int getCurrentTickLevel() {
        if (gearMode) {
            return seekbar.getCurrentTickLevel();
        }
        return 0;
    }

    public int getKeyProgressIncrement() {
        return seekbar.getKeyProgressIncrement();
    }

    /**
     * Range reads and writes go through GearSeekbarHelper with this container rather than directly
     * to the child.
     */
    public int getMax() {
        return GearSeekbarHelper.getMax(this);
    }

    public int getMin() {
        return GearSeekbarHelper.getMin(this);
    }

    @Override
    public int getProgress() {
        return seekbar.getProgress();
    }

    /**
     * Returns the live child, which rebuildSeekbar replaces, so a reference held across a rebuild
     * points to a view no longer in this layout.
     */
    public ProgressBar getProgressBar() {
        return seekbar;
    }

    public View getStretchEndView() {
        return GearSeekbarHelper.getStretchEndView(this);
    }

    public View getStretchStartView() {
        return GearSeekbarHelper.getStretchStartView(this);
    }

    public Drawable getThumb() {
        return seekbar.getThumb();
    }

    public int getThumbOffset() {
        return seekbar.getThumbOffset();

    }

    public int getTickCount() {
        if (gearMode) {
            return seekbar.getTickCount();
        }
        return 0;
    }

    /**
     * The builder is released and then reset on detach; the seekbar child is left in place.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (helper != null) {
            helper.release();
            helper.reset();
        }
    }

    public void setAllowStretchAnimator(boolean allowStretchAnimator) {
        GearSeekbarHelper.setAllowStretchAnimator(this, allowStretchAnimator);
    }

    /**
     * Like the other gear-only setters, this is dropped when gear mode is off, and the value is
     * not stored for a later switch to gear mode.
     */
    public void setContinuous(boolean continuous) {
        if (gearMode) {
            seekbar.setContinuous(continuous);
            helper.setContinuous(continuous);
        }
    }

    /**
     * The argument is applied as progress through setProgressSilently with false, and the same
     * number is stored as the builder's animation distance.
     */
    public void setCurrentTickLevel(int tickWidth) {
        if (gearMode) {
            seekbar.setProgressSilently(tickWidth, false);
            helper.setAnimDistance(tickWidth);
        }
    }

    public void setCustomAnchor(ViewGroup viewGroup) {
        seekbar.setCustomAnchor(viewGroup);
    }

    public void setEndStretchView(View stretchEndView) {
        GearSeekbarHelper.setEndStretchView(this, stretchEndView);
    }

    public void setFollowSystemCallback(boolean isFollow) {
        seekbar.setFollowSystemTalkback(isFollow);
    }

    public void setFollowSystemColor(boolean isFollow) {
        helper.setFollowSystemColor(isFollow);
        seekbar.setFollowSystemColor(isFollow);
    }

    public void setForceShowTickMark(boolean forceShowTickMark) {
        GearSeekbarHelper.setForceShowTickMark(this, forceShowTickMark);
    }

    /**
     * Rebuilds with the stored vigour flag and size, then resets the builder. Called before any
     * rebuildSeekbar, width and height are still 0 and vigourMode is false. For example,
     * setGearSeekbar(true) on a fresh view yields a styled progress seekbar with 0 by 0 layout
     * params.
     */
    public void setGearSeekbar(boolean isGear) {
        this.gearMode = isGear;
        rebuildSeekbar(vigourMode, isGear, width, height);
        helper.reset();
    }

    public void setKeyProgressIncrement(int incrementAmount) {
        seekbar.setKeyProgressIncrement(incrementAmount);
    }

    public void setMax(int max) {
        GearSeekbarHelper.setMax(this, max);
    }

    public void setMin(int min) {
        GearSeekbarHelper.setMin(this, min);
    }

    public void setNeedRadius(boolean isNeed) {
        seekbar.setNeedRadius(isNeed);
    }

    /**
     * Wraps the listener so callbacks report this compat view instead of the inner VBaseSeekbar.
     * With a null listener the wrapper is still installed, but each callback does nothing.
     */
    public void setOnSeekBarChangeListener(final OnGearSeekListener listener) {
        helper.setOnSeekBarChangeListener(listener);
        seekbar.setOnSeekBarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(VSeekbarCompat.this, progress, fromUser);
                }
            }

            @Override
            public void onStopTrackingTouch(VBaseSeekbar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(VSeekbarCompat.this);
                }
            }

            @Override
            public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(VSeekbarCompat.this);
                }
            }
        });
    }

    /**
     * Progress is recorded in the builder first. VProgressSeekbar and VAbsSeekbarNewStyle children
     * take the animated path with both flags false; every other seekbar type takes the plain
     * setProgress.
     */
    @Override
    public void setProgress(int progress) {
        helper.setProgress(progress);
        if (seekbar instanceof VProgressSeekbar || seekbar instanceof VAbsSeekbarNewStyle) {
            seekbar.setProgressAnimated(progress, false, false);
        } else {
            seekbar.setProgress(progress);
        }
    }

    public void setSeekbarTalkbackCallback(SeekbarTalkbackCallback callback) {
        seekbar.setTalkbackCallback(callback);
    }

    public void setShowThumbMaterial(boolean isShow) {
        GearSeekbarHelper.setShowThumbMaterial(this, isShow);
    }

    public void setShowTickMark(boolean showTickMark) {
        if (gearMode) {
            seekbar.setShowTickMark(showTickMark);
            helper.setShowTickMark(showTickMark);
        }
    }

    public void setStartStretchView(View stretchEndView) {
        GearSeekbarHelper.setStartStretchView(this, stretchEndView);
    }

    public void setStretchRate(float rate) {
        GearSeekbarHelper.setStretchRate(this, rate);
    }

    public void setThumb(Drawable thumb) {
        helper.setThumb(thumb);
        seekbar.setThumb(thumb);
    }

    public void setThumbColor(@ColorRes int colorRes) {
        setThumbAndTrackColorRes(colorRes, colorRes);
    }

    public void setThumbColorInt(@ColorInt int color) {
        setThumbAndTrackColor(color, color);
        helper.setTrackColorStart(color).setTrackColorEnd(color);
    }

    public void setThumbOffset(int mCustomThumbOffset) {
        seekbar.setThumbOffset(mCustomThumbOffset);
        helper.setThumbOffset(mCustomThumbOffset);
    }

    /**
     * Gear-only, like setTickCount below; the list goes to both the seekbar and the builder.
     */
    public void setTickContentDes(List<String> des) {
        if (gearMode) {
            seekbar.setTickContentDes(des);
            helper.setTickContentDes(des);
        }
    }

    public void setTickCount(int tickCount) {
        if (gearMode) {
            seekbar.setTickCount(tickCount);
            helper.setTickCount(tickCount);
        }
    }

    public void setTickMark(Drawable tickMark) {
        seekbar.setTickMark(tickMark);
        helper.setTickMark(tickMark);
    }

    /**
     * Tick mark color goes through GearSeekbarHelper, while setTickMark above writes to the
     * seekbar and builder directly.
     */
    public void setTickMarkColor(int tickMarkColor) {
        GearSeekbarHelper.setTickMarkColor(this, tickMarkColor);
    }

    /**
     * Unlike setTickCount, tick progress is applied whether or not gear mode is on.
     */
    public void setTickProgress(int[] tickMark) {
        seekbar.setTickProgress(tickMark);
        helper.setTickProgress(tickMark);
    }

    public void setToastColor(@ColorInt int color) {
        seekbar.setToastColor(color);
    }

    public void setToastLeftOverSeekbar(int overSeekbarDistance) {
        GearSeekbarHelper.setToastLeftOverSeekbar(this, overSeekbarDistance);
    }

    public void setToastLeftPadding(int toastLeftPadding) {
        seekbar.setToastLeftPadding(toastLeftPadding);
    }

    public void setToastListener(ToastListener callback) {
        seekbar.setToastListener(new ProgressTextFormatter() {
            @Override
            public String formatProgress(int progress) {
                throw null;
            }

            @Override
            public String formatRange(int min, int max) {
                throw null;
            }
        });
    }

    public void setToastRightOverSeekbar(int overSeekbarDistance) {
        GearSeekbarHelper.setToastRightOverSeekbar(this, overSeekbarDistance);
    }

    public void setToastRightPadding(int toastRightPadding) {
        seekbar.setToastRightPadding(toastRightPadding);
    }

    public void setToastTextColor(@ColorInt int color) {
        seekbar.setToastTextColor(color);
    }

    public void setTouchable(boolean touchable) {
        seekbar.setTouchable(touchable);
    }

    /**
     * Goes through GearSeekbarHelper and leaves vigourMode unchanged. The factory choice on the
     * next setGearSeekbar still follows the last vigour argument given to rebuildSeekbar.
     */
    public void setVigourStyle(boolean vigourStyle) {
        GearSeekbarHelper.setVigourStyle(this, vigourStyle);
    }
}
