/*
 * Gear-style seek bar that builds its default thumb, tick mark and level progress drawable in
 * initViews, then turns touch gestures into progress changes. A down press records how far the
 * finger sits from the thumb (thumbFraction) and whether it landed away from the thumb. A move
 * either starts a drag once horizontal travel passes the touch slop, or hands the gesture back to
 * the parent once vertical travel does. An up either finishes the drag or treats the press as a
 * tap by starting, moving and stopping a drag at once; handleTouchMove maps x, mirrored for RTL,
 * to a progress value.
 */
package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.ColorInt;

import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VThemeIconUtils;

public abstract class VAbsSeekbar extends BaseAbsSeekbar {

    /**
     * Set true by a down outside the thumb's hit area or by a move still within the touch slop,
     * and false otherwise.
     */
    private boolean tapCandidate = false;

    public VAbsSeekbar(Context context, AttributeSet attrs) {
        // The shorter constructors fall back to the vos5_0 seek bar style resource.
        this(context, attrs, R.style.Widget_TorviRia_SeekBar_Level_vos5_0);
    }

    public VAbsSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_TorviRia_SeekBar_Level_vos5_0);
    }

    public VAbsSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRest) {
        super(context, attrs, defStyleAttr, defStyleRest);
    }

    @Override
    protected void initViews() {
        LogUtils2.debug(BaseAbsSeekbar.TAG2, "init");
        useNeedRadius = true;
        // The stretch thumb takes the shared thumb-and-progress color with white as its second
        // color, and is installed as the live thumb on the next line.
        stretchThumbDrawable = SeekbarUtils.getThumbDrawableCompat(resourceContext, ColorCompatUtils.getColor(resourceContext, R.color.torviria_seekbar_thumb_and_progress_color_vos5_0), Color.WHITE, compatible);
        setThumbInternal(stretchThumbDrawable);
        toastRtlEnabled = true;
        // Tick marks are rounded shapes whose width and height both come from
        // seekbar_gear_width_vos5.
        setTickMark(SeekbarUtils.createRoundedShape(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width_vos5), getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width_vos5), getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_vos5_0), false, 0));

        progressDrawable = getDefaultProgressDrawable();
        setProgressDrawableInternal(progressDrawable);
        // The thumb offset is half the thumb's intrinsic width, so a 24 px thumb gives 12 px. That
        // offset is the limit onTouchEvent uses when it keeps or drops thumbFraction.
        setThumbOffset(thumbDrawable.getIntrinsicWidth() / 2);
        // The scaled touch slop is the distance onTouchEvent uses to tell a tap from a drag, and a
        // horizontal drag from a vertical scroll.
        touchSlop = ViewConfiguration.get(resourceContext).getScaledTouchSlop();
        exclusionHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        vibrator = getContext().getSystemService(Vibrator.class);
        // The accessibility delegate from VBaseGearAdjuster is installed last, after the drawables
        // and the touch settings are in place.
        setupAccessibilityDelegate();
    }

    private Drawable getDefaultProgressDrawable() {
        // The track uses the background color, and both progress colors use the thumb-and-progress
        // color.
        return getProgressLevelDrawable(resourceContext.getResources().getColor(R.color.torviria_seekbar_background_color_vos_5), resourceContext.getResources().getColor(R.color.torviria_seekbar_thumb_and_progress_color_vos5_0), resourceContext.getResources().getColor(R.color.torviria_seekbar_thumb_and_progress_color_vos5_0));
    }

    @Override
    public int getKeyProgressIncrement() {
        return keyStepSize;
    }

    @Override
    public int getTickCount() {
        return tickCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super leaves the event unconsumed while the bar is
        // disabled or not touchable.
        if (!isEnabled() || !touchable) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Not consuming a down outside the stretch range means the view receives no later
                // events of that gesture.
                if (!isTouchInStretchRange(event)) {
                    return false;
                }
                touchDown = true;
                // The parent is barred from intercepting from the first down; a vertical move can
                // lift that bar again.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Tap detection needs at least two ticks. The hit area runs from thumbTouchRange
                // left of the thumb to thumbTouchRange right of it, both shifted by the left
                // padding. With padding 16, bounds 100..124 and range 10, it covers x 106..150.
                if (thumbDrawable != null && tickCount > 1) {
                    float mx = event.getX();
                    int thumbLeft = getPaddingLeft() + thumbDrawable.getBounds().left;
                    int thumbRight = getPaddingLeft() + thumbDrawable.getBounds().right + thumbTouchRange;
                    float scope = thumbTouchRange;
                    if (mx >= thumbLeft - scope && mx <= thumbRight) {
                        tapCandidate = false;
                    } else {
                        tapCandidate = true;
                    }
                }

                // thumbFraction is the gap between the thumb's value fraction and the touch
                // fraction, so a drag started off-centre on the thumb does not jump. Take width
                // 200, range 0..100, progress 50 (0.5) and a touch at 0.45: this gives 0.05, i.e.
                // 10 px, which is kept when the offset is 12. A touch at 0.3 is 40 px away, so the
                // fraction is reset to 0 and the thumb follows the finger.
                if (thumbDrawable != null) {
                    int width = getWidth() - getPaddingLeft() - getPaddingRight();
                    float value = getProgress() - getMinCompat();
                    float range = getMax() - getMinCompat();
                    float valueFraction = value / range;
                    float eventFraction = (event.getX() - getPaddingLeft()) / width;
                    // The touch fraction is mirrored only when the layout is RTL and
                    // toastRtlEnabled is on, which initViews sets.
                    if (isLayoutRtl() && toastRtlEnabled) {
                        eventFraction = 1 - eventFraction;
                    }
                    thumbFraction = valueFraction - eventFraction;
                    if (Math.abs(thumbFraction * width) > getThumbOffset()) {
                        thumbFraction = 0.0F;
                    }
                }

                // The down position is the origin for the horizontal and vertical travel checks in
                // ACTION_MOVE.
                dragThreshold = event.getX();
                touchDownY = event.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
                touchDown = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                // When the parent has taken the gesture for scrolling, the flag is reset and the
                // cancel is not consumed; otherwise an active drag is ended.
                if (scrollIntercepted) {
                    scrollIntercepted = false;
                    return false;
                }
                if (tracking) {
                    stopDragging();
                    setPressed(false);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moves are ignored while a progress animation runs, though they still reach
                // super.onTouchEvent.
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    break;
                }
                final float x = event.getX();
                final float diffX = x - dragThreshold;
                if (Math.abs(diffX) < touchSlop) {
                    tapCandidate = true;
                } else {
                    tapCandidate = false;
                }

                // Once tracking, every move updates progress. Before that, vertical travel beyond
                // the slop, or a finger above the view's top, returns the gesture to the parent
                // and marks scrollIntercepted so the later up or cancel returns false. With slop
                // 8, dx 10 and dy 3 goes to handleTouchDown, while dy 9 goes to the parent.
                if (tracking) {
                    handleTouchMove(event);
                } else {
                    final float y = event.getY();
                    final float diffY = y - touchDownY;
                    if (Math.abs(diffY) > touchSlop || y < 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        scrollIntercepted = true;
                        return false;
                    } else if (!scrollIntercepted && Math.abs(diffX) > touchSlop) {
                        handleTouchDown(event);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                touchDown = false;
                getParent().requestDisallowInterceptTouchEvent(true);

                if (scrollIntercepted) {
                    scrollIntercepted = false;
                    return false;
                }

                // If an animation is still running at release, the drag is only stopped, and the
                // release position is not applied.
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    stopDragging();
                    break;
                }

                // A release without tracking counts as a tap: it runs start, move and stop, so the
                // thumb jumps to the tap position along the same path as a drag.
                if (tracking) {
                    handleTouchMove(event);
                    stopDragging();
                    setPressed(false);
                } else {
                    startDragging();
                    handleTouchMove(event);
                    stopDragging();
                }
                invalidate();
                break;
        }

        // Every event that gets this far also goes to the superclass handler, and its result is
        // returned.
        return super.onTouchEvent(event);
    }

    @Override
    protected void handleTouchMove(MotionEvent event) {
        // Maps the touch x to a progress value. Positions in the padding clamp to 0 or 1 and skip
        // both thumbFraction and touchProgressOffset. Take width 232 with padding 16 on each side
        // (200 available) in LTR: x 116 gives 0.5, plus thumbFraction 0.05 gives 0.55. Over range
        // 0..100 that is 55 plus the offset. In RTL, x 116 gives (200 - 116 + 16) / 200 = 0.5.
        final int x = Math.round(event.getX());
        final int y = Math.round(event.getY());
        final int width = getWidth();
        float progressInSlide;
        // Extra offset only applies while the touch is inside the track
        float progressOffset = 0;

        final int availableWidth = width - getPaddingLeft() - getPaddingRight();

        if (isLayoutRtl() && toastRtlEnabled) {
            if (x > width - getPaddingRight()) {
                progressInSlide = 0;
            } else if (x < getPaddingLeft()) {
                progressInSlide = 1;
            } else {
                progressInSlide = (float) (availableWidth - x + getPaddingLeft()) / (float) availableWidth + thumbFraction;
                progressOffset = touchProgressOffset;
            }
        } else {
            if (x < getPaddingLeft()) {
                progressInSlide = 0;
            } else if (x > width - getPaddingRight()) {
                progressInSlide = 1;
            } else {
                progressInSlide = (float) (x - getPaddingLeft()) / (float) availableWidth + thumbFraction;
                progressOffset = touchProgressOffset;
            }
        }

        final int range = getMax() - getMinCompat();
        float progress = progressOffset + (progressInSlide * range + getMinCompat());

        updateHotspot(x, y);

        // Cleared before each touch-driven update, as the accessibility scroll path also does
        // before setProgressAnimated.
        instantProgressChange = false;
        setProgressAnimated(Math.round(progress), true, false);
    }

    @Override
    public void setThumbColors(@ColorInt int primary, @ColorInt int secondary) {
        // The custom-thumb flags and the secondary color are always stored. The colors are
        // applied, and the size update re-run, unless the bar follows the system color in high
        // contrast with a theme color other than -1.
        useThemeThumbColor = false;
        useCustomThumb = true;
        thumbColorSecondary = secondary;
        boolean isHighContrast = VThemeIconUtils.isHighContrast(resourceContext);
        int parentColor = VThemeIconUtils.getThemeColor(resourceContext, VThemeIconUtils.THEME_COLOR_KEY, VThemeIconUtils.THEME_COLOR_DEFAULT);
        boolean notFollow = !followSystemColor || !isHighContrast || parentColor == -1;
        if (notFollow) {
            applyThumbColors(primary, secondary);
            onSizeUpdated(getWidth(), getHeight());
        }
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allowRefresh) {
        GearSeekbarHelper.setAllowRefreshColorWhenAttach(this, allowRefresh);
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
    public void setThumbColor(@ColorInt int color) {
        this.setThumbColors(color, color);
    }

    @Override
    public void setCustomLogicListener(CustomLogicListener listener) {
        GearSeekbarHelper.setCustomLogicListener(this, listener);
    }

    @Override
    public void setKeyProgressIncrement(int increment) {
        // Only the magnitude is kept, so -5 is stored as 5.
        keyStepSize = increment < 0 ? -increment : increment;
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
    public void setCalculateMode(int mode) {
        GearSeekbarHelper.setCalculateMode(this, mode);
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
    public void setToastListener(ToastListener listener) {
        GearSeekbarHelper.setToastListener(this, listener);
    }

    @Override
    public void setToastListener(VProgressSeekbarCompat.ToastListener listener) {
        GearSeekbarHelper.setToastListener(this, listener);
    }

    @Override
    public synchronized void setMax(int max) {
        // After the range changes, the key step is recomputed when it is 0 or would take more than
        // 20 presses. Range 100 with step 1 gives 100 / 1 > 20, so the step becomes round(5.0) =
        // 5. Range 30 with step 0 becomes round(1.5) = 2, and range 10 with step 0 becomes max(1,
        // round(0.5)) = 1.
        super.setMax(max);
        int range = getMax() - getMinCompat();
        int currentKeyProgressIncrement = keyStepSize;

        if ((currentKeyProgressIncrement == 0) || (range / currentKeyProgressIncrement > 20)) {
            setKeyProgressIncrement(
                    Math.max(1, Math.round((float) range / 20)));
        }
    }


    @Override
    public void setToastListener(ProgressTextFormatter formatter) {
        GearSeekbarHelper.setToastListener(this, formatter);
    }

    @Override
    public synchronized void setMin(int min) {
        // Same key-step rule as setMax, applied after the minimum changes.
        super.setMin(min);
        int range = getMax() - getMinCompat();
        int currentKeyProgressIncrement = keyStepSize;

        if ((currentKeyProgressIncrement == 0) || (range / currentKeyProgressIncrement > 20)) {
            setKeyProgressIncrement(
                    Math.max(1, Math.round((float) range / 20)));
        }
    }

    @Override
    public void setShowTickMark(boolean showTickMark) {
        // Only stores the flag; this method triggers no redraw.
        this.showTickMark = showTickMark;
    }

    @Deprecated
    public interface LegacyGearListener {
    }

    @Override
    void startDragging() {
        // Re-declared here and calls the parent implementation unchanged.
        super.startDragging();
    }

    @Override
    void stopDragging() {
        super.stopDragging();
    }

    /** Extra touch slack, px, to the right of the thumb in which a down counts as on the thumb. */
    protected int thumbTouchRange;
}
