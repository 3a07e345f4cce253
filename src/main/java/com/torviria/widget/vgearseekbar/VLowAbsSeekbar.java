/*
 * Base for a seek bar that grows its thumb while pressed and, on a tap, animates the progress to
 * the nearest tick. onTouchEvent drives the gesture. ACTION_DOWN records the finger's offset from
 * the thumb and may start the press animation. ACTION_MOVE either gives the gesture back to the
 * parent or starts tracking. ACTION_UP on a tap calls onDragTouch, which snaps to a tick and runs
 * progressAnimator2. refreshStretchState then shrinks the thumb back toward thumbWidthOrig and
 * thumbIntrinsicHeight. The press, release and progress animators share the thumb size fields, so
 * prepareProgressAnimator cancels the first two before any progress run.
 */
package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;

import java.util.HashMap;

/**
 * Package-private and abstract; subclasses reuse the touch handling and thumb animations here.
 */
abstract class VLowAbsSeekbar extends BaseAbsSeekbar {
    /**
     * Set by startPressAnimation and cleared by refreshStretchState. While it is true, a vertical
     * move in ACTION_MOVE does not hand the gesture to the parent.
     */
    protected boolean isPressing = false;
    protected ValueAnimator pressAnimator, releaseAnimator;
    /**
     * Created once by prepareProgressAnimator and reused for every tap-to-tick run;
     * startProgressAnimator sets new start and end values each time.
     */
    private ValueAnimator progressAnimator2; // 滑动动画
    /**
     * End value of the latest progress run. It stays -1 until the first run, and both the cancel
     * and end listeners commit it as the final progress.
     */
    private float targetProgress = -1;

    // 是否正在执行滑动动画
    protected boolean isProgressAnimating = false;

    /**
     * Shared by pressAnimator and releaseAnimator so the thumb grows and shrinks on the same
     * curve.
     */
    private final PathInterpolator motionInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);


    /**
     * Passes the style resource both as defStyleAttr and, through the three-argument constructor,
     * as defStyleRes.
     */
    public VLowAbsSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
    }

    public VLowAbsSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
    }

    public VLowAbsSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Static, so every instance's progress animator uses the same easing curve.
     */
    private static final PathInterpolator progressInterpolator = new PathInterpolator(0.28f,0.4f, 0.2f,1f);
    /**
     * Stops any running thumb press or release animation before a progress run, so the two don't
     * resize the thumb at the same time. It also creates the 300 ms progress animator on first
     * use.
     */
    private void prepareProgressAnimator() {
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.cancel();
        }
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }

        if (progressAnimator2 == null) {
            // 滑动动画
            progressAnimator2 = ValueAnimator.ofFloat();
            progressAnimator2.setInterpolator(progressInterpolator);
            progressAnimator2.setDuration(300);
            if (releaseAnimator != null && releaseAnimator.isRunning()) {
                releaseAnimator.cancel();
            }
            if (pressAnimator != null && pressAnimator.isRunning()) {
                pressAnimator.cancel();
            }
        }
    }

    /**
     * 初始化View的各个属性，用于子类覆盖时调用
     */
    @Override
    protected void initViews() {
        LogUtils2.debug(TAG2, "init");
        // Sets useNeedRadius, a flag used outside this class; the effect is decided there.
        useNeedRadius = true;
        // 设置滑块
        if (useGlobalTheme) {
            int thumbNormalResId = GlobalThemeUtils.getIdentifierCached(resourceContext, "vigour_seek_thumb_normal_light", "drawable", "vivo");
            int thumbPressedResId = GlobalThemeUtils.getIdentifierCached(resourceContext, "vigour_seek_thumb_pressed_light", "drawable", "vivo");
            int thumbSelectedResId = GlobalThemeUtils.getIdentifierCached(resourceContext, "vigour_seek_thumb_selected_light", "drawable", "vivo");
            stateListThumb = SeekbarUtils.createStateDrawable(ColorCompatUtils.getDrawable(resourceContext, thumbNormalResId), ColorCompatUtils.getDrawable(resourceContext, thumbPressedResId), ColorCompatUtils.getDrawable(resourceContext, thumbSelectedResId));
            if (stateListThumb != null) {
                setThumbInternal(stateListThumb);
            }
        }
        // Fallback when the global theme is off or gave no state drawable. It tints the bundled
        // thumb's stroke and fill through the color groups keyed by the same name.
        if (!useGlobalTheme || stateListThumb == null) {
            Drawable normal = ColorCompatUtils.getDrawable(resourceContext, R.drawable.torviria_seekbar_level_thumb_rom13_5);
            HashMap<String, Integer> strokeColorGroup = new HashMap<>();
            strokeColorGroup.put("GEARSEEKBAR_THUMB_ROM13_5", ColorCompatUtils.getColor(resourceContext, R.color.torviria_seekbar_strokecolor_seekbar_thumb_rom13_5));
            SeekbarUtils.setStrokeColors(normal, strokeColorGroup);
            HashMap<String, Integer> fillColorGroup = new HashMap<>();
            fillColorGroup.put("GEARSEEKBAR_THUMB_ROM13_5", ColorCompatUtils.getColor(resourceContext, R.color.torviria_seekbar_color_seekbar_thumb_rom13_5));
            SeekbarUtils.setFillColors(normal, fillColorGroup);
            setThumbInternal(normal);
        }
        toastRtlEnabled = true;
        // Width and height both read seekbar_gear_width, so each tick mark is square.
        int tickWidth = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
        int tickHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
        int color = getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5);
        final Drawable tickWrap = SeekbarUtils.createRoundedShape(tickWidth, tickHeight, color, false, 0);
        setTickMark(tickWrap);
        setProgressDrawableInternal(createProgressDrawable(-1));

        // With a state thumb the offset is half its intrinsic width, for example 20 for a 40 px
        // thumb; otherwise it comes from the seekbar_thumb_offset dimension.
        setThumbOffset(stateListThumb == null ? ColorCompatUtils.getDimensionPixelSize(resourceContext, R.dimen.seekbar_thumb_offset) : stateListThumb.getIntrinsicWidth() / 2);

        touchSlop = (ViewConfiguration.get(resourceContext)).getScaledTouchSlop();
        exclusionHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        vibrator = getContext().getSystemService(Vibrator.class);
        // thumbWidthOrig and thumbIntrinsicHeight keep the resting size that the press and release
        // animations grow from and return to. thumbSize starts equal to the height. With no thumb
        // drawable, all four are 0.
        thumbWidthOrig = thumbDrawable != null ? thumbDrawable.getIntrinsicWidth() : 0;
        thumbIntrinsicWidth = thumbWidthOrig;
        thumbIntrinsicHeight = thumbDrawable != null ? thumbDrawable.getIntrinsicHeight() : 0;
        thumbSize = thumbIntrinsicHeight;
    }

    private void startPressAnimation() {
        // Marked pressing even when the global theme returns early below, so refreshStretchState
        // still sees a press to release.
        isPressing = true;
        if (useGlobalTheme && stateListThumb != null) {
            return;
        }
        if (pressAnimator == null) {
            pressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            pressAnimator.setInterpolator(motionInterpolator);
            pressAnimator.setDuration(200);
        }
        if (pressAnimator == null) {
            return;
        }
        // The thumb grows by up to 4 dp in both width and height.
        int gap = SeekbarUtils.dpToPx(resourceContext, 4);
        pressAnimator.start();
        // Listeners are cleared before one is added, so repeated presses never stack update
        // listeners on the shared animator.
        pressAnimator.removeAllUpdateListeners();
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (thumbDrawable != null) {
                    // Example: a 40 px thumb with a 12 px gap (4 dp at 3x density) is 46 px wide
                    // at value 0.5 and 52 px at the end.
                    thumbIntrinsicWidth = thumbWidthOrig + (int) (value * gap);
                    thumbSize = thumbIntrinsicHeight + (int) (value * gap);
                }
                // Re-runs the size handling with the new thumb dimensions so the view is re-laid
                // out each frame.
                onSizeUpdated(getWidth(), getHeight());
            }
        });
    }

    // 松手后将放大的滑块动画恢复到原始尺寸
    @Override
    protected void refreshStretchState() {
        // isPressing is read and then cleared, so a second call (for example ACTION_UP then
        // ACTION_CANCEL) starts no second release. disableStretch also skips the release.
        boolean isPressingTemp = isPressing;
        isPressing = false;
        if (!disableStretch && isPressingTemp) {
            if (pressAnimator != null && pressAnimator.isRunning()) {
                pressAnimator.cancel();
            }
            if (releaseAnimator == null) {
                releaseAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                releaseAnimator.setDuration(250);
                releaseAnimator.setInterpolator(motionInterpolator);
            }
            if (releaseAnimator == null) {
                return;
            }
            releaseAnimator.start();
            releaseAnimator.removeAllUpdateListeners();
            releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (thumbDrawable != null) {
                        // Each frame removes the fraction value of the excess that is still left,
                        // not of the original excess. Example: width 52, original 40, value 0.5
                        // gives 52 - 6 = 46. At value 1.0 the whole remainder goes, so the thumb
                        // ends at its original size.
                        thumbIntrinsicWidth -= (int) ((thumbIntrinsicWidth - thumbWidthOrig) * value);
                        thumbSize -= (int) ((thumbSize - thumbIntrinsicHeight) * value);
                    }
                    onSizeUpdated(getWidth(), getHeight());
                }
            });
        }
    }

    @Override
    protected void onDragTouch(MotionEvent event, boolean isStartScroll) {
        // Maps the touch x to a fraction of the padded track, scales it to min..max, and then
        // either animates to a tick or sets the progress directly.
        float progress;
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        int width = getWidth();
        final int available = width - getPaddingLeft() - getPaddingRight();
        // The local variable shadows the field; mirroring applies only when the layout is
        // right-to-left and the field is set.
        boolean toastRtlEnabled = isLayoutRtl() && this.toastRtlEnabled;
        float rawProgress = 0.0f;
        if (toastRtlEnabled) {
            if (x > width - getPaddingRight()) {
                progress = 0.0f;
            } else if (x < getPaddingLeft()) {
                progress = 1.0f;
            } else {
                // Right-to-left measures from the right edge. Example: width 220, padding 20 on
                // each side, available 180, x = 110 gives (180 - 110 + 20) / 180 = 0.5 before the
                // offset.
                progress = (available - x + (float) getPaddingLeft()) / (float) available + touchProgressOffset;
                rawProgress = baseOffsetValue;
            }
        } else {
            // A touch left of the track pins to the minimum and one right of it pins to the
            // maximum. Neither adds touchProgressOffset or baseOffsetValue, so the ends stay
            // exact.
            if (x < getPaddingLeft()) {
                progress = 0.0f;
            } else if (x > width - getPaddingRight()) {
                progress = 1.0f;
            } else {
                // Example: padding 20, available 180, x = 110 gives 90 / 180 = 0.5.
                // touchProgressOffset from ACTION_DOWN is then added so a thumb grabbed off-center
                // does not jump.
                progress = (float) (x - getPaddingLeft()) / (float) available + touchProgressOffset;
                rawProgress = baseOffsetValue;
            }
        }
        // Scales the fraction to the range and adds baseOffsetValue. Example: min 0, max 100,
        // fraction 0.5 gives 50 plus the offset.
        progress = (progress * (getMax() - getMinCompat()) + getMinCompat()) + rawProgress;
        updateHotspot(x, y);
        // isStartScroll is true for a tap released without dragging: the bar animates from the
        // current progress to the snapped tick. Otherwise the rounded value is applied without
        // snapping.
        if (isStartScroll) {
            animateProgress(getProgress(), snapToTick(Math.round(progress)));
        } else {
            setProgressAnimated(Math.round(progress), true, false);
        }
    }

    private void animateProgress(float start, float end) {
        // Preparation runs even when no move is needed, so a running press or release animation is
        // still cancelled.
        prepareProgressAnimator();
        if (start == end) {
            return;
        }
        startProgressAnimator(start, end);
    }

    private void startProgressAnimator(float start, float end) {
        // The target is stored after the previous run is cancelled. The cancel listener of that
        // run therefore commits its own end, and the new run starts from there.
        if (progressAnimator2 == null) {
            // Only null if prepareProgressAnimator has not run; animateProgress always prepares
            // first.
            return;
        }
        if (progressAnimator2.isRunning()) {
            progressAnimator2.cancel();
            start = getProgress();
        }
        targetProgress = end;
        // Each frame gets a new update listener after the old ones are removed, so only this run's
        // mapping applies.
        progressAnimator2.setFloatValues(start, end);
        progressAnimator2.removeAllUpdateListeners();
        progressAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Progress is rounded to whole steps on every frame, then the visual effects are
                // refreshed for the new position.
                setProgress(Math.round(value));
                refreshEffectsOnChange(getWidth(),getThumb(),getScale(),Integer.MIN_VALUE);
            }
        });
        // A new listener is added each run; its cancel and end handlers remove all listeners, so
        // these don't pile up across runs.
        progressAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isProgressAnimating tells the ACTION_UP and ACTION_CANCEL handlers to leave
                // stopDragging to this listener.
                isProgressAnimating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled run still commits its target and reports it, so the listener sees
                // the tick the user tapped.
                setProgressWithCallback(Math.round(targetProgress));
                stopDragging();
                isProgressAnimating = false;
                progressAnimator2.removeAllListeners();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setProgressWithCallback(Math.round(targetProgress));
                // Only a run that finishes normally calls the hook; a cancelled run skips it.
                handleTouchDown_placeholder();
                stopDragging();
                isProgressAnimating = false;
                progressAnimator2.removeAllListeners();
            }
        });
        progressAnimator2.start();
    }

    /**
     * Always reports the change as made by the user (fromUser true), since it only runs at the end
     * of a tap animation.
     */
    private void setProgressWithCallback(int targetProgress) {
        setProgress(targetProgress);
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, targetProgress, true);
        }
    }

    /**
     * The range splits into tickCount - 1 equal intervals, and rounding is half up through + 0.5.
     * Example: min 0, max 100, 5 ticks gives interval 25. Progress 60 maps to 2.4 and index 2;
     * progress 63 maps to 2.52 and index 3. The result is clamped to 0..tickCount - 1.
     */
    protected int getTickIndex(int progress) {
        float interval = (getMax() - getMinCompat()) / (float) (tickCount - 1);
        int iProgressIndex = (int) ((progress - getMinCompat()) / interval + 0.5f);
        if (iProgressIndex >= (tickCount - 1)) {
            iProgressIndex = tickCount - 1;
        } else if (iProgressIndex < 0) {
            iProgressIndex = 0;
        }
        return iProgressIndex;
    }

    protected int snapToTick(int progress) {
        // Tick positions are rebuilt lazily, only when missing or marked dirty.
        if (tickPositions == null || tickPositionsDirty) {
            computeTickPositions();
        }
        int iProgressIndex = getTickIndex(progress);
        if (iProgressIndex != currentTick) {
            currentTick = iProgressIndex;
        }
        // Returns the stored progress value of the nearest tick, not its index. currentTick is
        // updated as a side effect.
        return tickPositions[iProgressIndex];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or untouchable bar returns false and does not consume the gesture.
        if (!isEnabled()) {
            return false;
        }
        if (!touchable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside the stretch range is declined, so this view gets no further
                // events from that gesture.
                if (!isTouchInStretchRange(event)) {
                    return false;
                }
                enableDelayedUpdate = true;
                getParent().requestDisallowInterceptTouchEvent(true);

                int available = getWidth() - getPaddingLeft() - getPaddingRight();
                if (thumbDrawable != null) {
                    // touchProgressOffset is the fraction between the thumb and the finger. It is
                    // kept only when the finger is within getThumbOffset pixels of the thumb;
                    // otherwise it is 0. Example: available 180, progress at 50% (thumb at 90 px),
                    // touch at 85 px gives an offset of 0.0278 (5 px). With a 20 px thumb offset
                    // it is kept, and onDragTouch maps x = 85 back to 0.5.
                    float scale = (float) (getProgress() - getMinCompat()) / (float) (getMax() - getMinCompat());
                    float lowThumbCenterX = isLayoutRtl() && toastRtlEnabled ? available - (event.getX() - (float) getPaddingLeft()) : event.getX() - (float) getPaddingLeft();
                    float thumbCenterXPx = scale - lowThumbCenterX / (float) available;
                    float need = Math.abs(thumbCenterXPx * (float) available);
                    if (need > getThumbOffset()) {
                        thumbCenterXPx = 0;
                    }
                    touchProgressOffset = thumbCenterXPx;
                }

                // 滑块起始位置和结束位置分别增加thumSize距离内为滑块触摸范围
                dragThreshold = event.getX();
                // downY is later compared with the move position to tell a vertical scroll from a
                // horizontal drag.
                downY = event.getY();
                // The press animation starts at touch down only when the finger lies within
                // thumbSize of the thumb position; the right-to-left branch measures from the
                // mirrored side.
                if (isLayoutRtl() && toastRtlEnabled) {
                    if (Math.abs((dragThreshold - getPaddingRight() - available + thumbPosition)) <= thumbSize) {
                        startPressAnimation();
                    }
                } else {
                    if (Math.abs((dragThreshold - getPaddingLeft() - thumbPosition)) <= thumbSize) {
                        startPressAnimation();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (tracking) {
                    handleTouchMove(event);
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    // A vertical move beyond the touch slop, or one above the view's top, hands
                    // the gesture to the parent, unless the thumb is already pressed.
                    // scrollIntercepted then makes UP and CANCEL return false.
                    if ((Math.abs(y - downY) > touchSlop || y < 0) && !isPressing) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        scrollIntercepted = true;
                        return false;
                    }
                    // A horizontal move beyond the touch slop starts a drag. It begins the press
                    // animation if no press has started yet, then passes the event to
                    // handleTouchDown.
                    if (!scrollIntercepted && Math.abs(x - dragThreshold) > touchSlop) {
                        if (!isPressing) {
                            startPressAnimation();
                        }
                        handleTouchDown(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                enableDelayedUpdate = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                // A gesture already given to the parent ends here without changing the progress.
                if (scrollIntercepted) {
                    scrollIntercepted = false;
                    return false;
                }
                // End of a drag: apply the last position, stop dragging, and clear the pressed
                // state.
                if (tracking) {
                    handleTouchMove(event);
                    tracking = false;
                    stopDragging();
                    setPressed(false);
                } else {
                    // A tap with no drag briefly sets tracking around onDragTouch, which snaps to
                    // a tick with animation. If a run started, its listener calls stopDragging
                    // later instead.
                    tracking = true;
                    startDragging();
                    onDragTouch(event, true);
                    tracking = false;

                    if (!isProgressAnimating) {
                        stopDragging();
                    }
                }
                // Shrinks the thumb after both drags and taps.
                refreshStretchState();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel never moves the progress; it only ends tracking and shrinks the thumb.
                enableDelayedUpdate = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (scrollIntercepted) {
                    scrollIntercepted = false;
                    return false;
                }
                if (tracking) {
                    tracking = false;
                    if (!isProgressAnimating) {
                        stopDragging();
                    }
                    setPressed(false);
                }
                refreshStretchState();
                invalidate();
                break;
        }
        // Events that were not declined above also go to the superclass handler.
        return super.onTouchEvent(event);
    }


    /**
     * Empty override: a listener passed here has no effect in this class.
     */
    @Override
    public void setCustomLogicListener(CustomLogicListener customLogicListener) {

    }

    @Override
    public void setAnimDistance(int animDistance) {
        this.animDistance = animDistance;
    }

    @Override
    void startDragging() {
        super.startDragging();
    }

    @Override
    void stopDragging() {
        super.stopDragging();
    }

    /** Offset added to the progress of a touch inside the padded track. */
    protected float baseOffsetValue;

    /** Hook run when the animated move to a touched position ends, before stopDragging. */
    protected void handleTouchDown_placeholder() {
    }
}
