/*
 * Implements a seekbar whose progress snaps to a fixed number of evenly spaced ticks. currentTick
 * holds the tick index, and tickPositions holds the progress value for each index. Programmatic,
 * key and touch changes go through setProgressAnimated, setCurrentTickInternal and
 * updateTickProgress, which round a progress value to the nearest tick, vibrate when the index
 * changes, then set the progress. Two dirty flags defer work to drawing: measuring or a new tick
 * count marks the positions stale, and a silent tick change marks the progress stale.
 * updateTickPositions, called from drawTickMarks, then rebuilds the table and re-snaps the
 * progress. Most configuration setters delegate to GearSeekbarHelper with this view.
 */
package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.ColorInt;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ViewUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Base seekbar whose progress snaps to evenly spaced tick marks.
 */
public abstract class BaseAbsSeekbar extends VBaseGearAdjuster {
	protected static final String TAG2 = "vseekbar_ex_6.0.1.3_" + BaseAbsSeekbar.class.getSimpleName();
	protected int pendingTick;
	protected boolean followSystemTalkback = true;

	protected Vibrator vibrator;
	protected int tickAlpha = 80;
	protected int keyProgressIncrement = 1;
	protected ValueAnimator progressAnimator;
	protected boolean pendingRedraw = false;
	protected float dragOffset = 0F;
	protected float touchDownX;
	protected float touchOffset;
	protected int[] tickPositions;
	/**
	 * Set by onMeasure and setTickCount; cleared only by computeTickPositions.
	 */
	protected boolean tickPositionsDirty = false;
	protected boolean tracking;
	/**
	 * Set by setProgressSilently so the next draw moves the progress to
	 * tickPositions[currentTick].
	 */
	protected boolean tickProgressDirty = false;
	protected boolean hapticFeedbackEnabled = true;
	protected int tickMarkColor = -1;

	/**
	 * This is 1-based, since drawTickMarks compares it with i + 1; -1 means no mark is
	 * highlighted.
	 */
	protected int highlightedTickIndex = -1;
	protected Drawable highlightTickDrawable = null;

	/**
	 * Evaluated after the superclass constructor returns. It is false only when the new style is
	 * on and a secondary color exists.
	 */
	protected boolean showTickMarks = (!SeekbarUtils.newStyleEnabled || !hasSecondaryColor());

	public BaseAbsSeekbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseAbsSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public BaseAbsSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		int min = minHeight;
		// A non-positive min height from the superclass falls back to the resource dimension, and
		// the track height follows the same value.
		if (min <= 0) {
			min = resourceContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_minHeight);
		}
		trackHeight = min;
		minHeight = min;
		setMinHeight(min);

	}

	@Override
	public void enableGearFeedback(boolean flag) {
		hapticFeedbackEnabled = flag;
	}

	protected void requestParentDisallowIntercept() {
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
	}

	protected void drawTicksLayer(Canvas canvas) {
		drawTickMarks(canvas);
	}

	protected void drawTickMarks(Canvas canvas) {
		int count = tickCount;
		if (count > 0) {
			// Runs before the visibility check, so pending re-snapping of the progress happens
			// even when marks are hidden.
			updateTickPositions();
			if (!showTickMarks || tickMarkDrawable == null) {
				return;
			}
			CanvasUtils.setCanvasMode(canvas, 0);
			int count2 = tickCount - 1;
			// Marks are drawn only when there are three or more ticks.
			if (count2 > 1) {
				int w = tickMarkDrawable.getIntrinsicWidth();
				int h = tickMarkDrawable.getIntrinsicHeight();
				// A negative intrinsic size gives a half-extent of 1. Centring the bounds on the
				// origin lets each translation place a mark's centre.
				int halfW = w >= 0 ? w / 2 : 1;
				int halfH = h >= 0 ? h / 2 : 1;
				tickMarkDrawable.setBounds(-halfW, -halfH, halfW, halfH);
				// Spacing is the usable width minus one mark width, spread over tickCount - 1
				// gaps. Example: width 300, no padding, a 10 px mark and 5 ticks give 290 / 4 =
				// 72.5, so centres fall at 5, 77.5, 150, 222.5 and 295.
				float spacing = ((getWidth()  - getPaddingLeft() - getPaddingRight() - w))
					/ ((float) count2);
				int saveCount = canvas.save();
				// Translate to the start of the first tick.
				canvas.translate(getPaddingLeft() + halfW, getHeight() / 2.0f);

				for (int i = 0; i < tickCount; i++) {
					// The highlighted mark reuses the plain mark's bounds and advances like any
					// other mark that is not last.
					if (highlightedTickIndex != -1 && i + 1 == highlightedTickIndex && highlightTickDrawable != null) {
						highlightTickDrawable.setBounds(tickMarkDrawable.getBounds());
						highlightTickDrawable.draw(canvas);
						if (i != tickCount - 1) {
							canvas.translate(spacing, 0);
						}
					} else if (i == tickCount - 1) {
						tickMarkDrawable.draw(canvas);
					} else {
						tickMarkDrawable.draw(canvas);
						canvas.translate(spacing, 0);
					}
				}
				canvas.restoreToCount(saveCount);
			}
		}
	}

	protected void drawSeekbarContent(Canvas canvas) {
		CanvasUtils.setCanvasMode(canvas, 0);
		drawStretch(canvas);
		drawTicksLayer(canvas);
	}

	protected Drawable createProgressDrawable(@ColorInt int seekbarBgColor) {
		Drawable progressDrawable = getResources().getDrawable(R.drawable.torviria_seekbar_level_horizontal_light_rom13_5);
		// Track colours are reset first. A seekbarBgColor of -1 keeps the drawable's own fill.
		setTrackColors(-1, ColorCompatUtils.getColor(resourceContext, R.color.torviria_seekbar_color_seekbar_background_rom13_5));
		if (seekbarBgColor != -1) {
			HashMap<String, Integer> fillColorMap = new HashMap<>();
			fillColorMap.put("GEARSEEKBAR_PROGRESS_ROM13_5", seekbarBgColor);
			progressDrawable = com.torviria.widget.vgearseekbar.SeekbarUtils.setFillColors(progressDrawable, fillColorMap);
		}
		// The corner radius is half the gear width dimension.
		return com.torviria.widget.vgearseekbar.SeekbarUtils.toRoundedDrawable(resourceContext, progressDrawable, getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width) / 2);
	}

	protected void computeTickPositions() {
		int intervals = tickCount;
		// A zero or negative count leaves tickPositions unchanged. Callers need at least two
		// ticks, because with one tick intervals is 0 and range / intervals throws
		// ArithmeticException.
		if (intervals <= 0) {
			return;
		}
		intervals -= 1;
		float tickSpacing = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / intervals;
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int range = getMax() - getMinCompat();
		tickPositions = new int[tickCount];
		tickPositions[0] = getMinCompat();
		// Every position ends up as the minimum plus index * (range / (tickCount - 1)), with integer
		// division.
		// Example: range 100, 4 ticks gives 0, 33, 66, 99.
		int step = range / intervals;
		for (int index = 0; index < tickCount; index++) {
			tickPositions[index] = (int) (tickSpacing * (float) index * ((float) range / (float) contentWidth));
			if (tickPositions[index] != index * step)
				tickPositions[index] = index * step;
			tickPositions[index] += getMinCompat();
		}

		// Clearing the flag lets updateTickPositions and updateTickProgress skip recomputing until
		// the next measure or setTickCount.
		tickPositionsDirty = false;
	}

	protected void updateTickPositions() {
		// Nothing to do unless the positions or the progress are stale.
		if (!tickProgressDirty && !tickPositionsDirty)
			return;
		if (tickPositions == null || tickPositionsDirty)
			computeTickPositions();
		// Below API 24 the progress is not re-snapped here; only the flag is cleared.
		// instantProgressChange is cleared so the value goes through tick rounding and updates
		// currentTick.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			instantProgressChange = false;
			setProgressAnimated(tickPositions[currentTick], false, false);
		}
		tickProgressDirty = false;
	}

	public boolean setCurrentTickInternal(int progress, boolean deal, boolean by, boolean byClick) {
		// The tick index from before updateTickProgress decides whether the listener is notified.
		int previousTick = currentTick;
		updateTickProgress(progress, deal, by);
		// Integer.MIN_VALUE tells positionToastView to keep the thumb's current top and bottom.
		positionToastView(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
		invalidate();
		// The listener receives the progress argument as passed, not the snapped position. It is
		// called only when the tick index changed or byClick is set; the method always returns
		// true.
		if (previousTick != currentTick || byClick) {
			if (onSeekBarChangeListener != null)
				onSeekBarChangeListener.onProgressChanged(this, progress, deal);
		}
		return true;
	}

	protected void updateTickProgress(int tick, boolean fromUser, boolean animate) {
		if (tickPositions == null || tickPositionsDirty)
			computeTickPositions();
		// Example: min 0, max 100 and 5 ticks give a step of 25. Progress 37 gives 1.48 + 0.5, so
		// index 1; progress 38 gives 2.02, so index 2.
		float step = (getMax() - getMinCompat()) / (float) (tickCount - 1);
		int tickIndex = (int) (((tick - getMinCompat()) / step) + 0.5f);//四舍五入

		if (tickIndex >= tickCount - 1)
			tickIndex = tickCount - 1;
		else if (tickIndex < 0)
			tickIndex = 0;

		// With instantProgressChange and the new style both on, currentTick and haptics are left
		// alone, and the raw value is applied instead of the tick position.
		if (tickIndex != currentTick && (!instantProgressChange || !SeekbarUtils.newStyleEnabled)) {
			performTickHaptic();
			currentTick = tickIndex;
		}
		int tickPosition = tickPositions[tickIndex];

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			setProgress(instantProgressChange && SeekbarUtils.newStyleEnabled ? tick : tickPosition, animate);
		} else {
			setProgress(instantProgressChange && SeekbarUtils.newStyleEnabled ? tick : tickPosition);
		}
	}

	public void applyTickMarkColor(int tickMarkColorTemp, int highlightIndex) {
		/** 如果用户传入tickMarkColor，则使用用户的 */
		if (tickMarkColorTemp != -1) {
			tickMarkColor = tickMarkColorTemp;
			highlightedTickIndex = highlightIndex;
			// A mutated copy is tinted, so the plain mark's shared drawable state stays as it was.
			if (tickMarkDrawable != null)
				highlightTickDrawable = ViewUtils.tintDrawable(tickMarkDrawable.getConstantState().newDrawable().mutate(), ColorStateList.valueOf(tickMarkColor), PorterDuff.Mode.SRC_IN);
			// With no highlight index, the tinted copy replaces the plain mark, so every mark
			// takes the colour; otherwise only the highlighted mark does.
			if (highlightedTickIndex == -1 && tickMarkColor != -1)
				tickMarkDrawable = highlightTickDrawable;
		}
	}

	protected void handleTouchDown(MotionEvent event) {
		setPressed(true);
		Drawable drawable = thumbDrawable;
		if (drawable != null) {
			invalidate(drawable.getBounds());
		}
		// The start-of-tracking callback runs before the first move updates progress. Afterwards
		// the parent is asked not to intercept the rest of the gesture.
		startDragging();
		handleTouchMove(event);
		requestParentDisallowIntercept();
	}

	protected void handleTouchMove(MotionEvent event) {
		onDragTouch(event, false);
	}

	/**
	 * Empty here, so touch moves change nothing unless this is overridden.
	 */
	protected void onDragTouch(MotionEvent event, boolean flag) {
	}

	@Override
	protected void onSizeUpdated(int width, int height) {
		// Without a thumb nothing is laid out, not even the superclass update.
		if (thumbDrawable == null)
			return;
		super.onSizeUpdated(width, height);
		int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		Drawable bg = getCurrentDrawableCompat();
		Drawable thumbDrawable = this.thumbDrawable;
		int trackHeight = Math.min(getMaxHeightCompat(), availableHeight);
		int thumbHeight = (thumbSize == 0 ? (thumbDrawable == null ? 0 : thumbDrawable
			.getIntrinsicHeight()) : thumbSize);
		int centeredThumbTop, trackTop;
		// The taller of thumb and track is centred in the padded height, and the shorter one is
		// centred on it. Example: available height 100, thumb 40 and track 10 give a thumb top of
		// 30 and a track top of 45.
		if (thumbHeight > trackHeight) {
			// Thumb taller than track
			centeredThumbTop = (availableHeight - thumbHeight) / 2;
			trackTop = centeredThumbTop + (thumbHeight - trackHeight) / 2;
		} else {
			// Track taller than thumb
			trackTop = (availableHeight - trackHeight) / 2;
			centeredThumbTop = trackTop + (trackHeight - thumbHeight) / 2;
		}
		if (bg != null) {
			// The track width excludes the horizontal padding.
			bg.setBounds(0, trackTop, width - getPaddingEnd() - getPaddingStart(), trackTop + trackHeight);
		}
		if (thumbDrawable != null) {
			positionToastView(width, thumbDrawable, getScale(), centeredThumbTop);
		}
	}

	protected void performTickHaptic() {
		// Vibrates only when feedback is enabled, the system property reads "1", a vibrator is
		// set, and the system haptic setting is not 0 (a missing setting counts as on).
		if (!hapticFeedbackEnabled) return;
		String hapticEffect = SeekbarUtils.getSystemProperty("persist.vivo.support.lra", "0");
		boolean support = "1".equals(hapticEffect);
		if (vibrator != null && support && Settings.System.getInt(this.getContext().getContentResolver(), "haptic_feedback_enabled", 1) != 0) {
			Class<? extends Vibrator> vibratorClass = vibrator.getClass();
			try {
				// getDeclaredMethod sees only methods declared on the vibrator's runtime class,
				// not inherited ones. Any failure, including a missing method, is logged and
				// ignored.
				Method method = vibratorClass.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
				if (method != null) {
					method.invoke(vibrator, 113, -1, -1);
				}
			} catch (Exception e) {
				LogUtils2.debug(TAG2, "get vibrator method error");
			}
		}
	}

	@Override
	protected void drawProgress(Canvas canvas) {
		drawSeekbarContent(canvas);
	}

	@Override
	protected void drawThumb2(Canvas canvas) {
		drawThumb(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The canvas mode is set before the children draw.
		CanvasUtils.setCanvasMode(canvas, 0);
		super.dispatchDraw(canvas);
	}

	@Override
	public int getCurrentTickLevel() {
		return currentTick;
	}

	@Override
	public int getKeyProgressIncrement() {
		return GearSeekbarHelper.getKeyProgressIncrement(this);
	}

	@Override
	public int getTickCount() {
		return GearSeekbarHelper.getTickCount(this);
	}

	@Override
	public boolean isInScrollingContainer() {
		boolean isScrollingContainer = false;
		// Walks up through ViewGroup ancestors and stops at the first one that delays child
		// pressed state; a parent that is not a ViewGroup ends the walk.
		for (ViewParent p = getParent(); p != null && p instanceof ViewGroup; p = p.getParent())
			if (((ViewGroup) p).shouldDelayChildPressedState()) {
				isScrollingContainer = true;
				break;
			}
		return isScrollingContainer;
	}

	@Override
	public void setProgressSilently(int tick, boolean animate) {
		// tick is an index here, and nothing happens with one tick or fewer.
		if (tickCount > 1) {
			if (tick >= tickCount - 1)
				tick = tickCount - 1;
			else if (tick < 0)
				tick = 0;
			if (currentTick != tick) {
				// Without animate, only currentTick and the dirty flag change, and the next draw
				// moves the progress through updateTickPositions. No haptic feedback runs on this
				// path.
				if (animate) {
					if (tickPositions == null) {
						computeTickPositions();
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						setProgress(tickPositions[tick], false);
					} else {
						setProgress(tickPositions[tick]);
					}
				}
				currentTick = tick;
				tickProgressDirty = true;
				invalidate();
			}
			// Notified only when animate is set, with fromUser false, even if the tick did not
			// change.
			if (animate && onSeekBarChangeListener != null)
				onSeekBarChangeListener.onProgressChanged(this, getProgress(), false);
		}
	}

	@Override
	protected void positionToastView(int width, Drawable hotspot, float xPos, int yPos) {
		if (thumbDrawable == null)
			return;
		// Zero overrides fall back to the thumb's intrinsic size.
		int w = thumbIntrinsicWidth == 0 ? thumbDrawable.getIntrinsicWidth() : thumbIntrinsicWidth;
		int h = thumbSize == 0 ? thumbDrawable.getIntrinsicHeight() : thumbSize;
		Drawable thumb = thumbDrawable;
		// Example: width 220, 10 px padding on each side and xPos 0.5 give 200 * 0.5 + 0.5,
		// truncated to 100.
		thumbPosition = (int) ((width - getPaddingStart() - getPaddingEnd()) * xPos + 0.5f);
		int left, right;
		int top, bottom;
		if (yPos == Integer.MIN_VALUE) {
			Rect oldBounds = thumb.getBounds();
			top = oldBounds.top;
			bottom = oldBounds.bottom;
		} else {
			top = yPos;
			bottom = yPos + h;
		}
		left = thumbPosition;
		right = left + w;
		Drawable background = getBackground();
		if (background != null) {
			// Hotspot bounds are shifted from content coordinates into view coordinates by the
			// padding, minus thumbOffset.
			final int offsetX = getPaddingLeft() - thumbOffset;
			final int offsetY = getPaddingTop();
			background.setHotspotBounds(left + offsetX, top + offsetY, right + offsetX, bottom
				+ offsetY);
		}
		thumb.setBounds(left, top, right, bottom);
		invalidate(thumb.getBounds());
		updateSystemGestureExclusion();
		super.positionToastView(width, thumb, xPos, yPos);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isEnabled()) {
			int keyInc = keyProgressIncrement;
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_MINUS:
					keyInc = -keyProgressIncrement;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_EQUALS:
				case KeyEvent.KEYCODE_PLUS:
					break;
				default:
					return super.onKeyDown(keyCode, event);
			}
			// Set so that, with the new style, updateTickProgress applies the raw progress instead
			// of the tick position.
			instantProgressChange = true;
			// RTL layouts reverse the sign. Example: with an increment of 1 in RTL, DPAD_RIGHT
			// gives a delta of -1.
			int delta = isLayoutRtl() ? -keyInc : keyInc;
			if (setProgressAnimated(getProgress() + delta, true, true)) {
				onInitStretch();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getCurrentDrawableCompat();

		int dw = 0;
		int dh = 0;
		if (d != null) {
			dw = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(),
				d.getIntrinsicWidth()));
			if (thumbDrawable == null) {
				dh = 0;
			} else {
				dh = thumbDrawable.getIntrinsicHeight();
				// Height is the thumb height plus a resource increment, raised to at least
				// defaultThumbSize plus the reserved height and to the clamped drawable height.
				int inc = ColorCompatUtils.getDimensionPixelSize(resourceContext, R.dimen.torviria_seekbar_incremental);
				dh += inc;
			}
			if (dh < defaultThumbSize + getMinReservedHeight()) {
				dh = defaultThumbSize + getMinReservedHeight();
			}
			dh = Math.max(dh, Math.max(getMinHeightCompat(),
				Math.min(getMaxHeightCompat(), d.getIntrinsicHeight())));
		}
		dw += getPaddingLeft() + getPaddingRight();
		dh += getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0),
			resolveSizeAndState(dh, heightMeasureSpec, 0));

		// Marks the tick table stale so the next draw rebuilds it for the measured width.
		tickPositionsDirty = true;
	}

	@Override
	public void setAllowRefreshColorWhenAttach(boolean allowRefreshColorWhenAttach) {
		GearSeekbarHelper.setAllowRefreshColorWhenAttach(this, allowRefreshColorWhenAttach);
	}

	@Override
	public void setAnimDistance(int distance) {
		GearSeekbarHelper.setAnimDistance(this, distance);
	}

	@Override
	public void setCalculateMode(int calculateMode) {
		GearSeekbarHelper.setCalculateMode(this, calculateMode);
	}

	@Override
	public void setCurrentTickLevel(int tickLevel) {
		setProgressSilently(tickLevel, true);
	}

	@Override
	public void setCustomLogicListener(CustomLogicListener listener) {
		GearSeekbarHelper.setCustomLogicListener(this, listener);
	}

	@Override
	public void setEnableHighlightProgress(boolean enableHighlightProgress) {
		GearSeekbarHelper.setEnableHighlightProgress(this, enableHighlightProgress);
	}

	@Override
	public void setEnableStick(boolean enable) {
		GearSeekbarHelper.setEnableStick(this, enable);
	}

	@Override
	public void setFollowSystemTalkback(boolean enable) {
		followSystemTalkback = enable;
	}

	@Override
	public void setKeyProgressIncrement(int increment) {
		GearSeekbarHelper.setKeyProgressIncrement(this, increment);
	}

	@Override
	public void setMinSlidingValue(int dis) {
		GearSeekbarHelper.setMinSlidingValue(this, dis);
	}

	@Override
	public void setNeedMinSlidingValue(boolean need) {
		GearSeekbarHelper.setNeedMinSlidingValue(this, need);
	}

	@Override
	public void setProgressChangeImmediately(boolean progressChange) {
		GearSeekbarHelper.setProgressChangeImmediately(this, progressChange);
	}

	@Override
	public void setShowTickMark(boolean showTickMark) {
		GearSeekbarHelper.setShowTickMark(this, showTickMark);
	}

	@Override
	public void setTickCount(int tickCount1) {
		LogUtils2.debug(TAG2, " setTickCount:" + tickCount1);
		tickCount = tickCount1;
		tickPositionsDirty = true;
		// Positions are rebuilt at once instead of waiting for a draw, and the accessibility
		// delegate is set up again for the new count.
		computeTickPositions();
		setupAccessibilityDelegate();
	}

	@Override
	public void setTickMarkColor(int tickMarkColor) {
		// A highlight index of -1 makes the colour apply to every mark.
		applyTickMarkColor(tickMarkColor, -1);
	}

	@Override
	public void setTickProgress(int[] progress) {
		GearSeekbarHelper.setTickProgress(this, progress);
	}

	@Override
	public void setToastColor(@ColorInt int color) {
		GearSeekbarHelper.setToastColor(this, color);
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
	public void setToastListener(ProgressTextFormatter formatter) {
		GearSeekbarHelper.setToastListener(this, formatter);
	}

	@Override
	public void setToastTextColor(@ColorInt int textColor) {
		GearSeekbarHelper.setToastTextColor(this, textColor);
	}

	@Override
	public boolean setProgressAnimated(int progress, boolean deal, boolean by) {
		// forceChangeCallback is passed as byClick, so when it is set the listener fires even if
		// the tick index did not change.
		return setCurrentTickInternal(progress, deal, by, forceChangeCallback);
	}

	@Override
	void startDragging() {
		// tracking stays true until stopDragging; the listener hears the start and stop of each
		// drag.
		tracking = true;
		if (onSeekBarChangeListener != null) {
			onSeekBarChangeListener.onStartTrackingTouch(this);
		}
	}

	@Override
	void stopDragging() {
		tracking = false;
		if (onSeekBarChangeListener != null) {
			onSeekBarChangeListener.onStopTrackingTouch(this);
		}
	}
}
