/*
 * Extends the colored seek bar with tick marks drawn over the track, tick snapping, a floating
 * progress label and its own touch, key and accessibility handling, leaving only the
 * touch-to-progress mapping to subclasses through updateProgressFromTouch. onTouchEvent tells a
 * tap, a drag and a vertical scroll for the parent apart, and during a drag it calls
 * updateProgressFromTouch, triggerToast and the stretch handling in that order. Key and
 * accessibility changes go through applyProgress, which sets progress, moves the label and calls
 * the listener. When minOffset is 2, public progress values are display values, mapped to and from
 * internal progress by toDisplayProgress and toInternalProgress between a range starting at
 * realMin and one starting at getMinCompat(). The label shows on touch and hides either through
 * dismissRunnable, reposted on dismissHandler after each update, or at once through dismissToast
 * when the window loses focus or the view is hidden.
 */
package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;

import java.lang.reflect.Method;
import java.util.List;

public abstract class BaseVigourSeekbar extends VSeekbarColorEffect {
    /**
     * Set by the accessibility delegate each time an event is initialised: true only for
     * TYPE_VIEW_ACCESSIBILITY_FOCUSED (32768), so initialising an event of any other type resets
     * it to false.
     */
    protected boolean accessibilityFocused = false;
    /**
     * Window in milliseconds during which a repeated state-description content-change event is
     * dropped by the delegate's sendAccessibilityEventUnchecked; replaced through
     * setAccessibilityUpdateTime(long).
     */
    private long accessibilityUpdateInterval = 2000L;
    /**
     * Set once a horizontal drag starts in onTouchEvent and cleared on ACTION_UP or ACTION_CANCEL;
     * while true the delegate drops every accessibility event, and
     * setAccessibilityUpdateTime(true) only restamps lastAccessibilityUpdate instead of
     * announcing.
     */
    protected boolean accessibilityEventsSuppressed = false;
    protected boolean animationsEnabled = true;
    protected PathInterpolator animInterpolator2;
    /**
     * Tick values in internal progress units, read by drawTicks and snapToTick; setTickProgress
     * converts them with toInternalProgress when minOffset is 2 and otherwise keeps the caller's
     * array itself.
     */
    protected int[] tickPositions;
    protected boolean tickDataChanged = false;
    /**
     * Read only by vibrateHaptic in this class; written through setTalkbackFocusable.
     */
    protected boolean vibrationEnabled = true;
    /**
     * Written through setAccessibilityEnabled; when false, snapToTick returns its input unchanged
     * and leaves snappedToTick false.
     */
    protected boolean snapEnabled = true;
    protected boolean followSystemTalkback = true;
    /**
     * Base step for onKeyDown; setMin replaces the key increment when this is 0 or when the range
     * holds more than 20 of these steps.
     */
    protected int keyStep = 1;
    /**
     * Lower limit applied to accessibility scroll targets and to the label position in
     * triggerToast, only while needMinSlidingValue is true. setMin overwrites it with the new
     * minimum when that flag is already set, so setMinSlidingValue must come after setMin to keep
     * a different value.
     */
    protected int minSlidingValue = 0;
    protected boolean needMinSlidingValue = false;
    /**
     * Created on the constructing thread; showToast and showToastAtPosition repost dismissRunnable
     * on it so the label hides dismissDelayMillis after the most recent update, and dismissToast
     * removes the pending post.
     */
    protected Handler dismissHandler = new Handler();
    protected long dismissDelayMillis = 700L;
    /**
     * True while the dismiss animation of the anchored label runs; animateDismissPopup ignores
     * calls during that time, and the animation end or showPopupAnimated clears it.
     */
    protected boolean toastDismissing;
    protected DismissRunnable dismissRunnable = new DismissRunnable();
    /**
     * Snap radius in progress units, recomputed on each snapToTick call and never below 1.
     */
    protected int slidingStep;
    /**
     * Touch X that snapToTick saw on its previous non-sticky call, used to tell the drag
     * direction; it starts at the -10000 sentinel that onTouchEvent also uses for "no touch".
     */
    protected float previousThumbX = -10000.0f;
    protected int thumbTop;
    protected boolean toastPending = false;
    protected float dragOffset;
    protected boolean scrollIntercepted = false;
    protected float pendingProgressX = 0.0f;
    protected float downY;
    protected int touchSlop2;
    /**
     * Result of the latest snapToTick call: true when the returned value was moved onto a tick.
     */
    protected boolean snappedToTick = false;
    protected int trackWidthCache;
    protected ValueAnimator thumbAnimator;
    /**
     * True from startDrag until the gesture ends; on a tap, ACTION_UP sets it only for the length
     * of one updateProgressFromTouch call.
     */
    protected boolean dragging;
    /**
     * Obtained lazily by setTickProgress the first time a non-empty tick array is set;
     * vibrateHaptic does nothing while it is null.
     */
    protected Vibrator vibrator;
    /**
     * Time in milliseconds of the last accessibility event the delegate let through, or of the
     * last update made during a suppressed drag.
     */
    private long lastAccessibilityUpdate = 0L;
    /**
     * Optional text formatter for the floating label, set by the deprecated
     * setToastListener(ProgressTextFormatter); when it is null, formatProgressText falls back to
     * the plain decimal value.
     */
    @Deprecated
    protected ProgressTextFormatter toastFormatter;
    protected boolean toastShowing = false;
    protected boolean touchMoveHandled = false;

    /**
     * Subclass hook that turns a touch event into progress. It is called with isTouchEnd false
     * from startDrag, from each ACTION_MOVE while dragging and from ACTION_UP after a drag, and
     * with !pendingStretchRelease from ACTION_UP after a tap.
     */
    protected abstract void updateProgressFromTouch(MotionEvent motionEvent, boolean isTouchEnd);

    public BaseVigourSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseVigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The stretched track overlay is drawn first so the tick marks land on top of it.
     */
    @Override
    protected void drawProgress(Canvas canvas) {
        drawOverlay(canvas);
        drawTicks(canvas);
    }

    @Override
    protected void drawThumb2(Canvas canvas) {
        drawThumb(canvas);
    }

    /**
     * Draws tickMarkDrawable once per entry of tickPositions, moving the canvas origin from tick
     * to tick by the progress difference times pixels per unit instead of computing each position
     * anew; nothing is drawn without ticks or without a tick drawable.
     */
    private void drawTicks(Canvas canvas) {
        if (this.tickPositions == null || this.tickMarkDrawable == null) {
            return;
        }
        if (this.tickDataChanged) {
            this.tickDataChanged = false;
        }
        CanvasUtils.applyDrawFlags(canvas, 0);
        int tickCount = this.tickPositions.length;
        if (tickCount > 0) {
            int scale = 1;
            // Half the drawable's width centres it on the origin; a drawable that reports no
            // intrinsic size (-1) keeps the 1-pixel defaults for both half sizes.
            int tickCenterOffset = this.tickMarkDrawable.getIntrinsicWidth() >= 0 ? this.tickMarkDrawable.getIntrinsicWidth() / 2 : 1;
            if (this.tickMarkDrawable.getIntrinsicHeight() >= 0) {
                scale = this.tickMarkDrawable.getIntrinsicHeight() / 2;
            }
            this.tickMarkDrawable.setBounds(-tickCenterOffset, -scale, tickCenterOffset, scale);
            int trackWidth = getWidth() - getPaddingLeft();
            int progressWidth = trackWidth - getPaddingRight();
            // Pixels per progress unit. For a 300-pixel view with 10-pixel side paddings and range
            // 0..100, progressWidth is 280 and xScale 2.8, so ticks {0, 50, 100} land at offsets
            // 0, 140 and 280 from the start, and the last one is then pulled back by one tick
            // width.
            float xScale = (float) progressWidth / (getMax() - getMinCompat());
            // Every following translate is cumulative, so the saved state is restored at the end
            // to give the caller back its canvas origin.
            int saveCount = canvas.save();
            int tracHeight = (int) (((getHeight() - getPaddingTop()) - getPaddingBottom()) / 2.0f);
            // The vertical position is half the content height measured from the top edge, without
            // paddingTop added back.
            canvas.translate(getPaddingLeft() + tickCenterOffset, tracHeight);
            canvas.translate((this.tickPositions[0] - getMinCompat()) * xScale, 0.0f);
            int nextTickIndex = 0;
            while (true) {
                int tickIndex = nextTickIndex;
                if (tickIndex < tickCount) {
                    if (tickIndex == tickCount - 1) {
                        // the last tick at max is shifted back so it stays inside the track
                        if (this.tickPositions[tickIndex] == getMax()) {
                            canvas.translate(-this.tickMarkDrawable.getIntrinsicWidth(), 0.0f);
                        }
                        // With the new style flag, drawTick draws each tick so a subclass can
                        // style ticks by index; the base drawTick draws nothing.
                        if (SeekbarUtils.newStyleEnabled) {
                            drawTick(tickIndex, canvas);
                        } else {
                            this.tickMarkDrawable.draw(canvas);
                        }
                    } else {
                        if (SeekbarUtils.newStyleEnabled) {
                            drawTick(tickIndex, canvas);
                        } else {
                            this.tickMarkDrawable.draw(canvas);
                        }
                        // Advances to the next tick by the progress gap; with an ascending array
                        // this moves right, while a descending pair moves the origin left.
                        canvas.translate((this.tickPositions[tickIndex + 1] - this.tickPositions[tickIndex]) * xScale, 0.0f);
                    }
                    nextTickIndex = tickIndex + 1;
                } else {
                    // restoreToCount is the only exit from the loop once all ticks are drawn.
                    canvas.restoreToCount(saveCount);
                    return;
                }
            }
        }
    }

    private void drawOverlay(Canvas canvas) {
        drawStretch(canvas);
    }

    /**
     * Calls the superclass setter directly, so the minOffset 2 conversion done by this class's
     * setProgress overrides is skipped and the argument must already be internal progress. Before
     * API 24 the two-argument overload doesn't exist, so fromUser is dropped there.
     */
    private synchronized void setProgressCompat2(int progress, boolean fromUser) {
        if (Build.VERSION.SDK_INT >= 24) {
            super.setProgress(progress, fromUser);
        } else {
            super.setProgress(progress);
        }
    }

    /**
     * Hook for the new style, called with the canvas origin at the centre of the tick at index and
     * the tick drawable bounds already set.
     */
    protected void drawTick(int index, Canvas canvas) {
    }

    /**
     * Maps internal progress linearly from getMinCompat()..getMax() onto getRealMin()..getMax()
     * and rounds to the nearest integer; with internal minimum 0, real minimum 20 and maximum 100,
     * internal 50 gives 20 + 80 * 0.5 = 60.
     */
    public int toDisplayProgress(float internalProgress) {
        int availableHeight = getMax();
        int range = getRealMin();
        return Math.round(range + ((availableHeight - range) * ((internalProgress - getMinCompat()) / (availableHeight - getMinCompat()))));
    }

    /**
     * Inverse of toDisplayProgress over the same two ranges: with real minimum 20, internal
     * minimum 0 and maximum 100, display 60 gives 0 + 100 * (40 / 80) = 50.
     */
    public int toInternalProgress(float displayProgress) {
        int availableHeight = getMax();
        int range = getRealMin();
        int minCompat = getMinCompat();
        return Math.round(minCompat + ((availableHeight - minCompat) * ((displayProgress - range) / (availableHeight - range))));
    }

    /**
     * Returns x, a progress value, moved onto a tick when it lies within slidingStep of it.
     * isStickReturn picks a wider radius and snaps from either side; otherwise a tick only catches
     * a value approaching it in the current drag direction.
     */
    protected float snapToTick(float x, boolean isStickReturn) {
        this.snappedToTick = false;
        if (this.tickPositions == null || !this.snapEnabled) {
            return x;
        }
        int surplusWidth = (getWidth() - getPaddingEnd()) - getPaddingStart();
        if (surplusWidth > 0) {
            // Converts a radius of 10 dp (sticky) or 2 dp into progress units: with range 100, a
            // 500-pixel content width and dp2Px(10) = 30, the step is 100 * 30 / 500 = 6.
            this.slidingStep = Math.round(((getMax() - getMinCompat()) * ColorCompatUtils.dp2Px(isStickReturn ? 10 : 2)) / surplusWidth);
        } else {
            // Without a measured width, the radius falls back to one hundredth of the range, which
            // the next line raises to at least 1.
            this.slidingStep = Math.round((getMax() - getMinCompat()) / 100.0f);
        }
        int max = Math.max(1, this.slidingStep);
        this.slidingStep = max;
        if (isStickReturn) {
            // Every tick is checked, so when several lie within the radius the last one in array
            // order wins.
            for (int p : this.tickPositions) {
                if (Math.abs(x - p) < this.slidingStep) {
                    x = p;
                    this.snappedToTick = true;
                }
            }
        } else {
            // The direction comes from the raw touch X in noTouchValue, compared with the value
            // seen on the previous call, which is then stored; moving left means the new X is
            // smaller.
            boolean movingLeft = this.noTouchValue < this.previousThumbX;
            this.previousThumbX = this.noTouchValue;
            int length = this.tickPositions.length;
            for (int i = 0; i < length; i++) {
                int tickX = this.tickPositions[i];
                if (Math.abs(x - tickX) < this.slidingStep) {
                    // only snap when the finger is approaching the tick from the moving direction
                    if (isLayoutRtl() && this.toastRtlEnabled) {
                        // In a mirrored layout the sides swap: moving left snaps only a value
                        // still below the tick, and moving right only one above it.
                        if (movingLeft) {
                            if (x < tickX) {
                                this.snappedToTick = true;
                            }
                        } else if (x > tickX) {
                            this.snappedToTick = true;
                        }
                    } else {
                        // Left to right, moving left snaps a value still above the tick and moving
                        // right one still below it. With step 3, tick 50 and a rightward drag, x
                        // 48 snaps to 50 while x 52 stays.
                        if (movingLeft) {
                            if (x > tickX) {
                                this.snappedToTick = true;
                            }
                        } else if (x < tickX) {
                            this.snappedToTick = true;
                        }
                    }
                    if (this.snappedToTick) {
                        x = tickX;
                    }
                }
            }
        }
        return x;
    }

    /**
     * Builds the label text. negativeMinOffset is subtracted first, then in mode 2 the value is
     * mapped to display units, and the result goes to toastFormatter when set or becomes a plain
     * decimal string. With offset 0, real minimum 20, internal minimum 0 and maximum 100 in mode
     * 2, progress 50 reads "60".
     */
    protected String formatProgressText(int progress) {
        int baseProgress = progress - this.negativeMinOffset;
        if (this.toastFormatter != null) {
            int baseProgress2 = this.minOffset == 2 ? toDisplayProgress(baseProgress) : baseProgress;
            return this.toastFormatter.formatProgress(baseProgress2);
        }
        String progressText = "" + baseProgress;
        if (this.minOffset == 2) {
            progressText = "" + toDisplayProgress(baseProgress);
        }
        return progressText;
    }

    /**
     * Calls onProgressChanged only when the value changed or isSlider forces it. The reported
     * value is mapped to display units in mode 2 and otherwise passed as given, so callers
     * subtract any offset beforehand.
     */
    void notifyProgressChanged(int newProgress, int oldProgress, boolean fromUser, boolean isSlider) {
        if (newProgress != oldProgress || isSlider) {
            int progress = newProgress;
            if (this.minOffset == 2) {
                progress = toDisplayProgress(newProgress);
            }
            if (this.onSeekBarChangeListener != null) {
                this.onSeekBarChangeListener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    void notifyStartTracking() {
        if (this.onSeekBarChangeListener != null) {
            this.onSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    void notifyStopTracking() {
        if (this.onSeekBarChangeListener != null) {
            this.onSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    /**
     * Re-lays the track, the progress-tick layer and the label around the view's vertical centre.
     * It does nothing until a thumb drawable exists, and it also runs on each frame of the stretch
     * animation with the changed trackHeight and thumbSize.
     */
    @Override
    protected void onSizeUpdated(int newWidth, int newHeight) {
        if (this.thumbDrawable != null) {
            super.onSizeUpdated(newWidth, newHeight);
            Drawable trackDrawable = getCurrentDrawableCompat();
            Drawable thumbDrawable = this.thumbDrawable;
            // A thumbSize of 0 means the drawable's own height is used.
            int thumbSize = this.thumbSize == 0 ? thumbDrawable.getIntrinsicHeight() : this.thumbSize;
            int trackHeight = this.trackHeight;
            // With view height 60, track height 8 and thumb 24, trackTop is 26 and thumbTop 18,
            // which centres both.
            int trackTop = (getHeight() - trackHeight) / 2;
            int thumbTop = (getHeight() - thumbSize) / 2;
            if (trackDrawable != null) {
                int trackWidth = (newWidth - getPaddingRight()) - getPaddingLeft();
                // The track is widened by the stretch width and shifted left by leftStretchOffset:
                // content width 280, stretch 20 and offset 10 give bounds from -10 to 290.
                int w = trackWidth + getStretchWidth();
                int right = w - this.leftStretchOffset;
                int left = -this.leftStretchOffset;
                if (SeekbarUtils.newStyleEnabled) {
                    if (trackDrawable instanceof LayerDrawable) {
                        LayerDrawable layerDrawable = (LayerDrawable) trackDrawable;
                        // Picks layer 2, or the last layer when there are fewer; with a single
                        // layer the index is 0 and nothing changes. This layer spans from left to
                        // w, so it reaches leftStretchOffset further right than the track.
                        int maxProgressTickLayerIndex = Math.min(layerDrawable.getNumberOfLayers() - 1, 2);
                        if (maxProgressTickLayerIndex > 0) {
                            Drawable maxProgressTick = layerDrawable.getDrawable(maxProgressTickLayerIndex);
                            if (maxProgressTick != null) {
                                maxProgressTick.setBounds(left, trackTop, w, trackHeight + trackTop);
                            }
                            layerDrawable.setDrawable(maxProgressTickLayerIndex, maxProgressTick);
                        }
                    }
                    // In the new style savedMin records the new track top.
                    this.savedMin = trackTop;
                }
                trackDrawable.setBounds(left, trackTop, right, trackHeight + trackTop);
            }
            if (thumbDrawable != null) {
                // The label position follows the thumb's new vertical placement.
                positionToastView(newWidth, thumbDrawable, getScale(), thumbTop);
            }
        }
    }

    /**
     * Installs a new delegate on each call, replacing the previous one;
     * setAccessibilityUpdateTime(long) calls it again.
     */
    public void setupAccessibilityDelegate() {
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                BaseVigourSeekbar.this.accessibilityFocused = event.getEventType() == 32768;
            }

            // Only an enabled bar reports the SeekBar class, the role description and the scroll
            // actions; ACTION_SET_PROGRESS is added in every case.
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (BaseVigourSeekbar.this.isEnabled()) {
                    info.setClassName(SeekBar.class.getName());
                    int progress = BaseVigourSeekbar.this.getProgressInternal();
                    if (!BaseVigourSeekbar.this.followSystemTalkback && Build.VERSION.SDK_INT >= 30) {
                        // With followSystemTalkback off on API 30+, the state description is the
                        // raw internal progress, without display mapping or offset.
                        info.setStateDescription("" + progress);
                    }
                    // descriptionBuilder is shared and reused, so it is cleared before building
                    // the optional "name," prefix plus the localized thumb hint.
                    BaseVigourSeekbar.this.descriptionBuilder.setLength(0);
                    if (!TextUtils.isEmpty(BaseVigourSeekbar.this.broadcastComponentName)) {
                        BaseVigourSeekbar.this.descriptionBuilder.append(BaseVigourSeekbar.this.broadcastComponentName).append(",");
                    }
                    BaseVigourSeekbar.this.descriptionBuilder.append(ColorCompatUtils.getString(BaseVigourSeekbar.this.resourceContext, R.string.torviria_seekbar_string_slide_thumb_rom13_5));
                    info.setRoleDescription(BaseVigourSeekbar.this.descriptionBuilder.toString());
                    if (progress > BaseVigourSeekbar.this.getMinCompat()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                    // Backward is offered above the minimum and forward below the maximum; the
                    // removeAction calls also drop either action at the ends when the superclass
                    // call has already added it.
                    if (progress < BaseVigourSeekbar.this.getMax()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (progress >= BaseVigourSeekbar.this.getMax()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (progress <= BaseVigourSeekbar.this.getMinCompat()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                }
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            // Handles only scroll forward (4096) and scroll backward (8192) after the superclass
            // declines, and refuses them at the matching end of the range, when disabled, or when
            // isInteractable() is false.
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                }
                if (BaseVigourSeekbar.this.isEnabled()) {
                    if (BaseVigourSeekbar.this.getProgressInternal() <= BaseVigourSeekbar.this.getMinCompat() && action == 8192) {
                        return false;
                    }
                    if (BaseVigourSeekbar.this.getProgressInternal() >= BaseVigourSeekbar.this.getMax() && action == 4096) {
                        return false;
                    }
                    if (action != 4096 && action != 8192) {
                        return false;
                    }
                    if (!BaseVigourSeekbar.this.isInteractable()) {
                        return false;
                    }
                    // One accessibility step is 5% of the range and at least 1: range 100 gives 5,
                    // range 30 gives round(1.5) = 2, and range 10 gives round(0.5) = 1.
                    int increment = Math.max(1, Math.round((BaseVigourSeekbar.this.getMax() - BaseVigourSeekbar.this.getMinCompat()) / 20.0f));
                    int keyProgressIncrement = action == 8192 ? -increment : increment;
                    int newInternal = BaseVigourSeekbar.this.getProgressInternal() + keyProgressIncrement;
                    // With needMinSlidingValue the target never falls below minSlidingValue; the
                    // next checks then clamp it into getMinCompat()..getMax().
                    if (BaseVigourSeekbar.this.needMinSlidingValue) {
                        newInternal = Math.max(BaseVigourSeekbar.this.minSlidingValue, BaseVigourSeekbar.this.getProgressInternal() + keyProgressIncrement);
                    }
                    // onStartTrackingTouch is sent before clamping and the paired stop after
                    // applyProgress; applyProgress as written always returns true, so the pair
                    // completes.
                    if (BaseVigourSeekbar.this.useAllCallbackAccessibility) {
                        BaseVigourSeekbar.this.notifyStartTracking();
                    }
                    if (newInternal <= BaseVigourSeekbar.this.getMinCompat()) {
                        newInternal = BaseVigourSeekbar.this.getMinCompat();
                    }
                    if (newInternal >= BaseVigourSeekbar.this.getMax()) {
                        newInternal = BaseVigourSeekbar.this.getMax();
                    }
                    // notifyChange and fromUser are both true, so listeners see a user change, and
                    // setAccessibilityUpdateTime announces it unless a drag is suppressing events.
                    if (BaseVigourSeekbar.this.applyProgress(newInternal, true, true, false)) {
                        if (BaseVigourSeekbar.this.useAllCallbackAccessibility) {
                            BaseVigourSeekbar.this.notifyStopTracking();
                        }
                        BaseVigourSeekbar.this.onInitStretch();
                        return true;
                    }
                    return false;
                }
                return false;
            }

            // throttles content-change events while the value is being updated
            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                long currentTime = System.currentTimeMillis();
                long timeSinceLastUpdate = currentTime - BaseVigourSeekbar.this.lastAccessibilityUpdate;
                // A state-description content change (type 2048 with change type 64) is dropped
                // when it comes within accessibilityUpdateInterval of the last event sent. With
                // the 2000 ms default and a send at 0, a change at 1500 is dropped and one at 2500
                // goes out. Dropped events leave the timestamp unchanged, and every event is
                // dropped while accessibilityEventsSuppressed is set.
                if ((event.getEventType() == 2048 && event.getContentChangeTypes() == 64 && timeSinceLastUpdate <= BaseVigourSeekbar.this.accessibilityUpdateInterval) || BaseVigourSeekbar.this.accessibilityEventsSuppressed) {
                    return;
                }
                BaseVigourSeekbar.this.lastAccessibilityUpdate = currentTime;
                super.sendAccessibilityEventUnchecked(host, event);
            }
        });
    }

    /**
     * Posted by showToast and showToastAtPosition. When it runs while a touch is still down
     * (enableDelayedUpdate), it leaves the label up until a later post or dismissToast. With an
     * anchor view the container fades out through animateDismissPopup; otherwise the popup is
     * dismissed.
     */
    private class DismissRunnable implements Runnable {
        private DismissRunnable() {
        }

        @Override
        public void run() {
            if (BaseVigourSeekbar.this.hasAnchorView()) {
                if (!BaseVigourSeekbar.this.enableDelayedUpdate) {
                    BaseVigourSeekbar.this.animateDismissPopup();
                    return;
                }
                return;
            }
            PopupWindow popupWindow = BaseVigourSeekbar.this.toastPopup;
            if (popupWindow != null && popupWindow.isShowing() && !BaseVigourSeekbar.this.enableDelayedUpdate) {
                BaseVigourSeekbar.this.toastPopup.dismiss();
            }
        }
    }

    /**
     * Sets internal progress and repositions the label without calling any listener; it always
     * returns true.
     */
    protected boolean setProgressWithRefresh(int progress, boolean fromUser) {
        setProgressCompat2(progress, fromUser);
        positionToastView(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }

    /**
     * Sets internal progress, moves the label and redraws, then reports to the listener when the
     * value changed or keyBoard forces it. The reported value is in display units in mode 2, minus
     * negativeMinOffset, and its fromUser flag is notifyChange; the fromUser parameter only goes
     * to the progress setter. It always returns true.
     */
    public boolean applyProgress(int internalProgress, boolean notifyChange, boolean fromUser, boolean keyBoard) {
        int oldProgress = getProgressInternal();
        setProgressCompat2(internalProgress, fromUser);
        // Integer.MIN_VALUE is passed in place of a measured thumb top; onSizeUpdated passes the
        // real one.
        positionToastView(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        invalidate();
        if (internalProgress != oldProgress || keyBoard) {
            int progress = internalProgress;
            if (this.minOffset == 2) {
                progress = toDisplayProgress(internalProgress);
            }
            OnSeekbarChangeListener onSeekbarChangeListener = this.onSeekBarChangeListener;
            if (onSeekbarChangeListener != null) {
                onSeekbarChangeListener.onProgressChanged(this, progress - this.negativeMinOffset, notifyChange);
            }
            LogUtils2.info("vseekbar_ex_6.0.1.3BaseVigourSeekbar setProgressInternal mOnSeekBarChangeListener.onProgressChanged fromUser:" + notifyChange);
            // setAccessibilityUpdateTime(boolean) announces the new value only when notifyChange
            // is true.
            setAccessibilityUpdateTime(notifyChange);
        }
        return true;
    }

    /**
     * Gives the label a minimum width equal to the text width of getMax() plus the left padding on
     * both sides, but not below the dimension minimum: text 40.6 px wide and padding 12 give 40 +
     * 24 = 64. The label width then stays fixed for values whose text is no wider than that of the
     * maximum.
     */
    protected void updateToastWidth() {
        if (this.toastView != null) {
            int toastMinWidth = ColorCompatUtils.getDimensionPixelSize(this.resourceContext, R.dimen.torviria_abs_seekbar_new_style_toast_min_width);
            int toastViewPaddingLeft = ColorCompatUtils.getDimensionPixelSize(this.resourceContext, R.dimen.torviria_abs_seekbar_new_style_toast_padding_left);
            int maxProgress = getMax();
            String progressText = formatProgressText(maxProgress);
            float maxWidth = this.toastView.getPaint().measureText(progressText);
            int needW = ((int) maxWidth) + (toastViewPaddingLeft * 2);
            TextView textView = this.toastView;
            if (textView != null) {
                ViewUtils.setMinWidth(textView, Math.max(toastMinWidth, needW));
            }
        }
    }

    /**
     * Shows the label for a new touch. The text comes from toastOffset when it is 0 or more and
     * otherwise from toastProgress, and measureToastOffset places it from x. Nothing happens
     * without a container view, and when setToastContent found no text view the label is dismissed
     * instead.
     */
    protected void showToast(int x, int toastProgress, int toastOffset) {
        if (this.toastContainerView == null) {
            return;
        }
        int content = toastOffset >= 0 ? toastOffset : toastProgress;
        setToastContent(content);
        // measureToastOffset fills this before the runnable below reads it; it is final so the
        // posted runnable can capture it.
        final int[] location = new int[2];
        measureToastOffset(location, x);
        if (this.useHighlight) {
            if (isAttachedToWindow() && !isToastShowing()) {
                if (hasAnchorView()) {
                    showPopupAnimated(computeToastLocation(location));
                } else {
                    // The popup is shown in a later message-loop pass through post, and its
                    // container then plays the show animation; the null check covers a popup set
                    // to null before the post runs.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (BaseVigourSeekbar.this.toastPopup != null) {
                                BaseVigourSeekbar.this.toastPopup.showAsDropDown(BaseVigourSeekbar.this, location[0], location[1]);
                                if (BaseVigourSeekbar.this.toastContainerView != null) {
                                    Animation mShowAnim = AnimationUtils.loadAnimation(BaseVigourSeekbar.this.resourceContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
                                    BaseVigourSeekbar.this.toastContainerView.startAnimation(mShowAnim);
                                }
                            }
                        }
                    });
                }
            }
            // Each call restarts the dismiss countdown, so the label stays while updates keep
            // coming and hides dismissDelayMillis (700 ms by default) after the last one.
            this.dismissHandler.removeCallbacks(this.dismissRunnable);
            this.dismissHandler.postDelayed(this.dismissRunnable, this.dismissDelayMillis);
            return;
        }
        dismissPopup();
    }

    /**
     * Starts growing the track and thumb on touch. It is skipped under the new style unless
     * isOverseasOrIncompatible() holds, and it runs only for a centred-progress, non-custom,
     * vigourStyle thumb. pendingStretchRelease is set even when disableStretch stops the animation
     * itself.
     */
    protected void startThumbAnimation() {
        if (SeekbarUtils.newStyleEnabled && !isOverseasOrIncompatible()) {
            return;
        }
        if (this.progressInThumbCenter && !this.useCustomThumb && this.vigourStyle) {
            this.pendingStretchRelease = true;
            if (!this.disableStretch) {
                this.stretchValueAnimator.setInterpolator(this.animInterpolator);
                this.stretchValueAnimator.setDuration(this.animDistance);
                // Listeners from earlier presses are removed so that only the one added below
                // runs; adding it right after start still catches every following frame.
                this.stretchValueAnimator.removeAllListeners();
                this.stretchValueAnimator.removeAllUpdateListeners();
                this.stretchValueAnimator.start();
                this.stretchValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        BaseVigourSeekbar baseVigourSeekbar = BaseVigourSeekbar.this;
                        // Each frame interpolates trackHeight from minHeight to maxHeight and
                        // thumbSize from the stretch thumb height to maxHeight, then re-lays the
                        // bounds: with minHeight 8, maxHeight 24 and an animated value of 0.5, the
                        // track is 16 pixels.
                        baseVigourSeekbar.trackHeight = (int) (baseVigourSeekbar.minHeight + ((baseVigourSeekbar.maxHeight - baseVigourSeekbar.minHeight) * progress));
                        baseVigourSeekbar.thumbSize = (int) (baseVigourSeekbar.stretchThumbDrawable.getIntrinsicHeight() + progress * (baseVigourSeekbar.maxHeight - baseVigourSeekbar.stretchThumbDrawable.getIntrinsicHeight()));
                        baseVigourSeekbar.onSizeUpdated(baseVigourSeekbar.getWidth(), baseVigourSeekbar.getHeight());
                    }
                });
            }
        }
    }

    /**
     * Positions the label at the progress fraction of the content width, measured from the start
     * padding: width 320 with 10-pixel paddings, range 0..100 and progress 40 give x = 300 * 0.4 =
     * 120. A negative progress means current progress, and minSlidingValue is applied first when
     * needed. It runs only with a custom anchor and either the old style or
     * isOverseasOrIncompatible(); otherwise it only logs.
     */
    protected void triggerToast(int toastOffset, int progress) {
        if (this.hasCustomAnchor && (!SeekbarUtils.newStyleEnabled || isOverseasOrIncompatible())) {
            int fProgress = progress >= 0 ? progress : getProgressInternal();
            int fProgress2 = this.needMinSlidingValue ? Math.max(fProgress, this.minSlidingValue) : fProgress;
            int fWidth = getWidth();
            int surplusWidth = (fWidth - getPaddingLeft()) - getPaddingRight();
            int progressWidth = getMax() - getMinCompat();
            float percent = (float) (fProgress2 - getMinCompat()) / progressWidth;
            float minPercent = (float) (this.minSlidingValue - getMinCompat()) / progressWidth;
            // Pixel X of minSlidingValue: with minSlidingValue 20 in the same example it is 300 *
            // 0.2 + 10 = 70.
            float minTrackX = (surplusWidth * minPercent) + getPaddingLeft();
            // keep the touch position within the slidable part of the track
            if (this.dragging && this.noTouchValue != -10000.0f) {
                if (this.needMinSlidingValue) {
                    if (this.noTouchValue <= minTrackX) {
                        this.noTouchValue = minTrackX;
                    } else if (this.noTouchValue <= getPaddingLeft()) {
                        this.noTouchValue = getPaddingLeft();
                    }
                } else if (this.noTouchValue <= getPaddingLeft()) {
                    this.noTouchValue = getPaddingLeft();
                }
                if (this.noTouchValue >= fWidth - getPaddingRight()) {
                    this.noTouchValue = fWidth - getPaddingRight();
                }
            }
            // x comes from progress alone; the clamped noTouchValue is read later by snapToTick.
            int x = (int) (surplusWidth * percent);
            // The first showing goes through showToast; later updates move the label with
            // showToastAtPosition.
            if (!isToastShowing()) {
                showToast(x, fProgress2, toastOffset);
            } else {
                showToastAtPosition(x, fProgress2, toastOffset);
            }
            return;
        }
        LogUtils2.debug("vseekbar_ex_6.0.1.3BaseVigourSeekbar", " triggerToast is not ToastEnabled or is not isOverSeas6");
    }

    /**
     * Plays a haptic tick only when enabled, when a system property reads "1", when a vibrator was
     * obtained, and when the haptic feedback setting is not 0 (a missing setting counts as 1). The
     * vibrator method is looked up by reflection on each call, and lookup or invoke failures are
     * logged instead of thrown.
     */
    protected void vibrateHaptic() {
        Method method;
        if (this.vibrationEnabled) {
            String s = SeekbarUtils.getSystemProperty("persist.vivo.support.lra", "0");
            boolean support = "1".equals(s);
            if (this.vibrator == null || !support) {
                return;
            }
            if (Settings.System.getInt(getContext().getContentResolver(), "haptic_feedback_enabled", 1) == 0) {
                return;
            }
            // vendor vibration API, looked up by reflection
            Class<?> vibratorClass = this.vibrator.getClass();
            try {
                method = vibratorClass.getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
            } catch (Exception e) {
                LogUtils2.errorWithCaller(e.getMessage());
                method = null;
            }
            if (method != null) {
                try {
                    method.invoke(this.vibrator, 113, -1, -1);
                } catch (Exception e2) {
                    LogUtils2.errorWithCaller(e2.getMessage());
                }
            }
        }
    }

    /**
     * Measures from the progress drawable within the minimum and maximum width and height, with
     * height raised to at least the reserved thumb height. Horizontal padding is forced to 0, or
     * to seekPaddingLeft on both sides, before measuring, so padding set from outside is replaced.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dw;
        int dh;
        Drawable d = getCurrentDrawableCompat();
        if (!this.progressInThumbCenter) {
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        } else {
            setPadding(this.seekPaddingLeft, getPaddingTop(), this.seekPaddingLeft, getPaddingBottom());
        }
        Drawable drawable = this.thumbDrawable;
        int thumbHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        // The height reserves at least getMinReservedHeight() plus defaultThumbSize, even with a
        // smaller thumb or no thumb.
        if (thumbHeight < getMinReservedHeight() + this.defaultThumbSize) {
            thumbHeight = getMinReservedHeight() + this.defaultThumbSize;
        }
        if (d != null) {
            dw = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), d.getIntrinsicWidth()));
            // With reserved height 10, default thumb 20 and a 24-pixel thumb, thumbHeight becomes
            // 30; a 4-pixel-high drawable within the limits then gives dh = max(30, 4) = 30 before
            // padding.
            dh = Math.max(thumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), d.getIntrinsicHeight())));
        } else {
            // Without a drawable the content is 0 by 0 and only padding counts; the thumb height
            // is not applied.
            dh = 0;
            dw = 0;
        }
        int dw2 = dw + getPaddingLeft() + getPaddingRight();
        int dh2 = dh + getPaddingTop() + getPaddingBottom();
        // resolveSizeAndState lets an exact or limiting measure spec override these desired sizes.
        setMeasuredDimension(View.resolveSizeAndState(dw2, widthMeasureSpec, 0), View.resolveSizeAndState(dh2, heightMeasureSpec, 0));
    }

    /**
     * Lets invalidations requested by the thumb drawable redraw this view.
     */
    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == this.thumbDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility change may come from this view or an ancestor; either way, hiding also
        // hides the label.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            dismissToast();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            dismissToast();
        }
    }

    /**
     * Sets the throttle window, then installs a fresh delegate through setupAccessibilityDelegate.
     */
    public void setAccessibilityUpdateTime(long time) {
        this.accessibilityUpdateInterval = time;
        setupAccessibilityDelegate();
    }

    /**
     * For user changes during a suppressed drag it only restamps the throttle time, which pushes
     * back the next state-description event; otherwise it speaks the value through
     * announceProgress.
     */
    protected void setAccessibilityUpdateTime(boolean fromUser) {
        if (fromUser) {
            if (this.accessibilityEventsSuppressed) {
                this.lastAccessibilityUpdate = System.currentTimeMillis();
            } else {
                announceProgress();
            }
        }
    }

    /**
     * Speaks only when accessibility and touch exploration are on and this view holds
     * accessibility focus. The text is the label text for internal progress, or the getProgress()
     * number when that text is empty.
     */
    private void announceProgress() {
        AccessibilityManager accessibilityManager = this.accessibilityManager;
        if (accessibilityManager != null && accessibilityManager.isEnabled() && this.accessibilityManager.isTouchExplorationEnabled() && isAccessibilityFocused()) {
            int currentProgress = getProgress();
            String text = formatProgressText(getProgressInternal());
            if (StringUtils2.isEmpty(text)) {
                announceText("" + currentProgress);
            } else {
                announceText(text);
            }
        }
    }

    /**
     * dragging is set before onStartTrackingTouch and the first updateProgressFromTouch so that
     * both see an active drag; the parent is then told not to intercept the rest of the gesture.
     */
    private void startDrag(MotionEvent event) {
        setPressed(true);
        if (this.thumbDrawable != null) {
            invalidate(this.thumbDrawable.getBounds());
        }
        this.dragging = true;
        notifyStartTracking();
        updateProgressFromTouch(event, false);
        requestParentNoIntercept();
    }

    /**
     * Moves a label that is already showing and restarts the dismiss countdown; when the label
     * isn't showing, only its text changes. Anchored labels are laid out at once, and popups are
     * updated in a posted runnable with -1 width and height, which keeps their size.
     */
    private void showToastAtPosition(int x, int toastProgress, int toastOffset) {
        final int[] location = new int[2];
        int content = toastOffset >= 0 ? toastOffset : toastProgress;
        setToastContent(content);
        measureToastOffset(location, x);
        if (this.useHighlight) {
            if (isToastShowing()) {
                if (hasAnchorView()) {
                    int[] animLocation = computeToastLocation(location);
                    layoutToastView(animLocation);
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            BaseVigourSeekbar.this.toastPopup.update(BaseVigourSeekbar.this, location[0], location[1], -1, -1);
                        }
                    });
                }
                this.dismissHandler.removeCallbacks(this.dismissRunnable);
                this.dismissHandler.postDelayed(this.dismissRunnable, this.dismissDelayMillis);
            }
        } else {
            dismissPopup();
        }
    }

    private void requestParentNoIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Stores the flag in vibrationEnabled, the gate read by vibrateHaptic.
     */
    @Override
    public void setTalkbackFocusable(boolean focusable) {
        this.vibrationEnabled = focusable;
    }

    /**
     * Hides the label at once without cancelling a pending dismiss post, either by animating the
     * anchored container or by dismissing the popup.
     */
    protected void dismissPopup() {
        if (hasAnchorView()) {
            animateDismissPopup();
            return;
        }
        PopupWindow popupWindow = this.toastPopup;
        if (popupWindow != null && popupWindow.isShowing()) {
            this.toastPopup.dismiss();
        }
    }

    /**
     * Cancels the pending dismiss and hides the label right away; under the new style without
     * isOverseasOrIncompatible() it only logs.
     */
    public void dismissToast() {
        if (!SeekbarUtils.newStyleEnabled || isOverseasOrIncompatible()) {
            if (this.dismissHandler != null && this.dismissRunnable != null) {
                this.dismissHandler.removeCallbacks(this.dismissRunnable);
            }
            if (hasAnchorView()) {
                animateDismissPopup();
                return;
            }
            PopupWindow popupWindow = this.toastPopup;
            if (popupWindow != null && popupWindow.isShowing()) {
                this.toastPopup.dismiss();
                return;
            }
            return;
        }
        LogUtils2.debug("vseekbar_ex_6.0.1.3BaseVigourSeekbar", " dismissToast isOverSeas but is not isOverSeas6 return ");
    }

    /**
     * Fades out the anchored container only when it is visible and a custom anchor exists.
     * toastDismissing stops a second call from restarting the animation, and the end listener
     * clears it and sets the container INVISIBLE.
     */
    protected void animateDismissPopup() {
        if (this.hasCustomAnchor && hasAnchorView() && this.toastContainerView.getVisibility() == View.VISIBLE) {
            if (this.toastDismissing) {
                return;
            }
            this.toastDismissing = true;
            Animation mDismissAnim = AnimationUtils.loadAnimation(this.resourceContext, R.anim.torviria_seekbar_popup_view_dismiss_rom14_0);
            mDismissAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    BaseVigourSeekbar.this.toastDismissing = false;
                    if (BaseVigourSeekbar.this.toastContainerView == null) {
                        return;
                    }
                    BaseVigourSeekbar.this.toastContainerView.setTranslationX(BaseVigourSeekbar.this.toastContainerView.getTranslationX());
                    BaseVigourSeekbar.this.toastContainerView.setTranslationY(BaseVigourSeekbar.this.toastContainerView.getTranslationY());
                    BaseVigourSeekbar.this.toastContainerView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.toastContainerView.startAnimation(mDismissAnim);
        }
    }

    /**
     * Lays out and shows the container when the show animation starts, so its first frame is
     * already in place, and sets it VISIBLE again at the end; toastDismissing is cleared first so
     * that a later dismiss can run.
     */
    private void showPopupAnimated(final int[] location) {
        if (this.hasCustomAnchor && this.toastContainerView != null && hasAnchorView()) {
            this.toastDismissing = false;
            Animation mShowAnim = AnimationUtils.loadAnimation(this.resourceContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
            mShowAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    BaseVigourSeekbar.this.layoutToastView(location);
                    BaseVigourSeekbar.this.toastContainerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    BaseVigourSeekbar.this.toastContainerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.toastContainerView.startAnimation(mShowAnim);
        }
    }

    /**
     * Splits each gesture into a tap, a drag, or a scroll handed to the parent. If ACTION_DOWN
     * falls outside the stretch range, the method returns false and receives nothing more of that
     * gesture; every accepted event is also passed to the superclass handler, whose result is
     * returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !this.touchable) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            // ACTION_DOWN stores the down position in dragThreshold and downY, and
            // enableDelayedUpdate keeps the label up until the gesture ends. A touch within
            // thumbSize of the thumb starts the stretch and shows the label: paddingLeft 10,
            // thumbPosition 100, thumbSize 24 and touch X 120 give |120 - 10 - 100| = 10, a hit.
            case 0:
                if (isTouchInStretchRange(event)) {
                    this.lastAnimTime = System.currentTimeMillis();
                    this.enableDelayedUpdate = true;
                    this.firstStretchReady = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    updateTouchBounds();
                    this.dragThreshold = event.getX();
                    this.downY = event.getY();
                    int contentWidth = (getWidth() - getPaddingLeft()) - getPaddingRight();
                    // touching the thumb itself starts the stretch animation and shows the toast
                    if (isLayoutRtl() && this.toastRtlEnabled) {
                        // In a mirrored layout the thumb is measured from the right: its X is
                        // paddingRight + contentWidth - thumbPosition.
                        if (Math.abs(this.dragThreshold - getPaddingRight() - contentWidth + this.thumbPosition) <= this.thumbSize) {
                            startThumbAnimation();
                            triggerToast(-1, -1);
                        }
                    } else {
                        if (Math.abs(this.dragThreshold - getPaddingLeft() - this.thumbPosition) <= this.thumbSize) {
                            startThumbAnimation();
                            triggerToast(-1, -1);
                        }
                    }
                } else {
                    return false;
                }
                break;
            // ACTION_UP lifts suppression and announces the final value, resets the touch sentinel
            // and the hold on the label, and returns false when the gesture was already handed to
            // the parent.
            case 1:
                if (this.accessibilityEventsSuppressed) {
                    this.accessibilityEventsSuppressed = false;
                    setAccessibilityUpdateTime(true);
                }
                this.noTouchValue = -10000.0f;
                this.enableDelayedUpdate = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (this.scrollIntercepted) {
                    this.scrollIntercepted = false;
                    return false;
                }
                // After a drag, the last position is applied before onStopTrackingTouch. A tap
                // sets dragging only around one updateProgressFromTouch call, passing isTouchEnd
                // true unless a thumb stretch is pending, and reports stop tracking only in that
                // stretch case.
                if (this.dragging) {
                    updateProgressFromTouch(event, false);
                    this.dragging = false;
                    notifyStopTracking();
                    setPressed(false);
                } else {
                    this.dragging = true;
                    updateProgressFromTouch(event, !this.pendingStretchRelease);
                    this.dragging = false;
                    if (this.pendingStretchRelease) {
                        notifyStopTracking();
                    }
                }
                // pendingStretchRelease is read before finishStretch runs; when it was set, the
                // label is dismissed right after triggerToast repositions it.
                boolean shouldSetStretch = this.pendingStretchRelease;
                finishStretch();
                triggerToast(-1, -1);
                if (shouldSetStretch) {
                    dismissToast();
                }
                invalidate();
                break;
            // ACTION_MOVE during a drag stores the raw X in noTouchValue, which snapToTick reads
            // and triggerToast clamps, before the progress, label and stretch are updated.
            case 2:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (this.dragging) {
                    this.noTouchValue = event.getX();
                    updateProgressFromTouch(event, false);
                    triggerToast(-1, -1);
                    handleTouchStretch(event);
                } else {
                    float posX = event.getX();
                    float posY = event.getY();
                    // a mostly vertical move hands the gesture back to the parent
                    if ((Math.abs(posY - this.downY) > this.touchSlop2 || posY < 0.0f) && !this.pendingStretchRelease) {
                        // The vertical test runs first. With touch slop 8 and a down point at
                        // (100, 50), a move to (115, 62) without a pending stretch goes to the
                        // parent even though it also moved 15 horizontally, while (115, 52) starts
                        // a drag. Once the gesture is handed over, scrollIntercepted blocks a drag
                        // for the rest of it.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        this.scrollIntercepted = true;
                        return false;
                    } else if (!this.scrollIntercepted && Math.abs(posX - this.dragThreshold) > this.touchSlop2) {
                        if (!this.pendingStretchRelease) {
                            startThumbAnimation();
                        }
                        triggerToast(-1, -1);
                        startDrag(event);
                        // Starting a drag announces once, because suppression is still off at that
                        // point, and then suppresses accessibility events until the gesture ends.
                        setAccessibilityUpdateTime(true);
                        this.accessibilityEventsSuppressed = true;
                    }
                }
                break;
            // ACTION_CANCEL works like ACTION_UP but without a last progress update and without an
            // announcement, since suppression is cleared directly.
            case 3:
                this.accessibilityEventsSuppressed = false;
                this.noTouchValue = -10000.0f;
                this.enableDelayedUpdate = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (this.scrollIntercepted) {
                    this.scrollIntercepted = false;
                    return false;
                }
                if (this.dragging) {
                    this.dragging = false;
                    notifyStopTracking();
                    setPressed(false);
                }
                boolean shouldSetStretch2 = this.pendingStretchRelease;
                finishStretch();
                triggerToast(-1, -1);
                if (shouldSetStretch2) {
                    dismissToast();
                }
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Arrow left and minus (21, 69) step down, and arrow right, equals and plus (22, 70, 81) step
     * up by keyStep, reversed in a mirrored layout; other keys go to the superclass. The new
     * value, not clamped here, goes through setProgressAnimated, which always reports true, so the
     * key is consumed after onInitStretch.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            int step = this.keyStep;
            switch (keyCode) {
                case 21:
                    step = -step;
                    break;
                case 22:
                    break;
                case 69:
                    step = -step;
                    break;
                case 70:
                case 81:
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
            int newProgress = getProgressInternal() + (isLayoutRtl() ? -step : step);
            if (setProgressAnimated(newProgress, true, true)) {
                onInitStretch();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Read when building node info: false makes API 30+ report the raw progress as the state
     * description.
     */
    @Override
    public void setFollowSystemTalkback(boolean switchMode) {
        LogUtils2.debug("vseekbar_ex_6.0.1.3BaseVigourSeekbar", " setFollowSystemTalkback:" + switchMode);
        this.followSystemTalkback = switchMode;
    }

    /**
     * For any minOffset other than 0 the superclass minimum is left alone, keeping the internal
     * range, and min only becomes realMin, the start of the display range; setCalculateMode must
     * therefore run before setMin.
     */
    @Override
    public synchronized void setMin(int min) {
        if (this.minOffset == 0) {
            super.setMin(min);
        }
        if (SeekbarUtils.newStyleEnabled) {
            // Under the new style, a range of more than 20 key steps gets a step of about 5%:
            // range 200 with keyStep 1 gives 200 > 20 and a new increment of round(10) = 10.
            int count = getMax() - getMinCompat();
            if (this.keyStep == 0 || count / this.keyStep > 20) {
                setKeyProgressIncrement(Math.max(1, Math.round(count / 20.0f)));
            }
        }
        this.realMin = min;
        if (this.needMinSlidingValue) {
            this.minSlidingValue = min;
        }
    }

    /**
     * In mode 2 the argument is a display value, converted to internal units before storing;
     * getProgress converts it back.
     */
    @Override
    public synchronized void setProgress(int progress) {
        if (this.minOffset == 2) {
            super.setProgress(toInternalProgress(progress));
        } else {
            super.setProgress(progress);
        }
    }

    @Override
    public synchronized int getProgress() {
        if (this.minOffset == 2) {
            return toDisplayProgress(getProgressInternal());
        }
        return getProgressInternal();
    }

    /**
     * Forwards fromUser as applyProgress's notifyChange and byKeyboard as its fromUser, with
     * keyBoard false, so an unchanged value reports nothing.
     */
    @Override
    public boolean setProgressAnimated(int progress, boolean fromUser, boolean byKeyboard) {
        return applyProgress(progress, fromUser, byKeyboard, false);
    }

    /**
     * Adds negativeMinOffset to the caller's value and goes through this class's setProgress, so
     * the mode 2 conversion applies. On API 24+ byKeyboard is the second setProgress argument, and
     * refreshPopup makes notifyProgressChanged report even an unchanged value.
     */
    @Override
    public boolean setProgressWithFlags(int progress, boolean fromUser, boolean byKeyboard, boolean refreshPopup) {
        int oldProgress = getProgressInternal();
        int internalProgress = progress + this.negativeMinOffset;
        if (Build.VERSION.SDK_INT >= 24) {
            setProgress(internalProgress, byKeyboard);
        } else {
            setProgress(internalProgress);
        }
        positionToastView(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        invalidate();
        notifyProgressChanged(internalProgress - this.negativeMinOffset, oldProgress, fromUser, refreshPopup);
        return true;
    }

    @Override
    public void setProgress(int progress, boolean fromUser) {
        if (this.minOffset == 2) {
            super.setProgress(toInternalProgress(progress), fromUser);
        } else {
            super.setProgress(progress, fromUser);
        }
    }

    @Override
    public void setKeyProgressIncrement(int increment) {
        GearSeekbarHelper.setKeyProgressIncrement(this, increment);
    }

    @Override
    public int getKeyProgressIncrement() {
        return GearSeekbarHelper.getKeyProgressIncrement(this);
    }

    /**
     * Stores the flag in snapEnabled, which turns tick snapping in snapToTick on or off.
     */
    @Override
    public void setAccessibilityEnabled(boolean check) {
        this.snapEnabled = check;
    }

    @Override
    public void setCustomLogicListener(CustomLogicListener logicListener) {
        GearSeekbarHelper.setCustomLogicListener(this, logicListener);
    }

    /**
     * Ignored under the new style unless isOverseasOrIncompatible() holds. In mode 2 a non-empty
     * array is copied with each value converted, for example display 60 to internal 50 for real
     * minimum 20, internal minimum 0 and maximum 100, while a null or empty array keeps the
     * previous ticks. In other modes the caller's array is kept as is, and null clears the ticks.
     */
    @Override
    public void setTickProgress(int[] tickArray) {
        if (SeekbarUtils.newStyleEnabled && !isOverseasOrIncompatible()) {
            LogUtils2.debug("vseekbar_ex_6.0.1.3BaseVigourSeekbar", " setTickProgress isOverSeas and not is OverSeas6 return");
            return;
        }
        if (this.minOffset == 2) {
            if (tickArray != null && tickArray.length > 0) {
                this.tickPositions = new int[tickArray.length];
                for (int i = 0; i < tickArray.length; i++) {
                    this.tickPositions[i] = toInternalProgress(tickArray[i]);
                }
            }
        } else {
            this.tickPositions = tickArray;
        }
        this.tickDataChanged = true;
        // The vibrator is fetched the first time ticks are given and kept afterwards.
        if (tickArray != null && tickArray.length > 0 && this.vibrator == null) {
            this.vibrator = getContext().getSystemService(Vibrator.class);
        }
        invalidate();
    }

    @Override
    public void setCurrentTickLevel(int level) {
        GearSeekbarHelper.setCurrentTickLevel(this, level);
    }

    @Override
    public int getCurrentTickLevel() {
        return GearSeekbarHelper.getCurrentTickLevel(this);
    }

    @Override
    public int getTickCount() {
        return GearSeekbarHelper.getTickCount(this);
    }

    @Override
    public void setEnableHighlightProgress(boolean enable) {
        GearSeekbarHelper.setEnableHighlightProgress(this, enable);
    }

    @Override
    public void setTickMarkColor(int color) {
        GearSeekbarHelper.setTickMarkColor(this, color);
    }

    /**
     * Only stores the mode; ticks and a minimum set earlier keep the conversion done when they
     * were set, so this call belongs before setMin and setTickProgress.
     */
    @Override
    public void setCalculateMode(int minOffset) {
        LogUtils2.info("vseekbar_ex_6.0.1.3BaseVigourSeekbar setCalculateMode mode:" + minOffset);
        this.minOffset = minOffset;
    }

    /**
     * Stores the formatter and resizes the label for the new text; it is ignored under the new
     * style unless isOverseasOrIncompatible() holds.
     */
    @Override
    @Deprecated
    public void setToastListener(ProgressTextFormatter formatter) {
        if (SeekbarUtils.newStyleEnabled && !isOverseasOrIncompatible()) {
            LogUtils2.debug("vseekbar_ex_6.0.1.3BaseVigourSeekbar", " setToastListener is OverSeas but is not OverSeas6 return");
            return;
        }
        this.toastFormatter = formatter;
        updateToastWidth();
    }

    @Override
    public void setToastListener(ToastListener listener) {
        if (SeekbarUtils.newStyleEnabled && !isOverseasOrIncompatible()) {
            LogUtils2.debug("vseekbar_ex_6.0.1.3BaseVigourSeekbar", " setToastListener is OverSeas but is not OverSeas6 return");
            return;
        }
        updateToastWidth();
    }

    @Override
    public void setToastListener(VProgressSeekbarCompat.ToastListener listener) {
        if (SeekbarUtils.newStyleEnabled && !isOverseasOrIncompatible()) {
            LogUtils2.debug("vseekbar_ex_6.0.1.3BaseVigourSeekbar", " setToastListener is OverSeas but is not OverSeas6 return");
            return;
        }
        updateToastWidth();
    }

    @Override
    public void setEnableStick(boolean enableStick) {
        GearSeekbarHelper.setEnableStick(this, enableStick);
    }

    @Override
    public void setShowTickMark(boolean show) {
        GearSeekbarHelper.setShowTickMark(this, show);
    }

    @Override
    public void setTickContentDes(List list) {
        GearSeekbarHelper.setTickContentDes(this, list);
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allowRefreshColorWhenAttach) {
        GearSeekbarHelper.setAllowRefreshColorWhenAttach(this, allowRefreshColorWhenAttach);
    }

    @Override
    public void setTickCount(int tickCount) {
        GearSeekbarHelper.setTickCount(this, tickCount);
    }

    /**
     * Read by setMin, by the accessibility scroll action and by triggerToast.
     */
    @Override
    public void setNeedMinSlidingValue(boolean value) {
        LogUtils2.info("vseekbar_ex_6.0.1.3BaseVigourSeekbar setNeedMinSlidingValue needMinSlidingValue:" + value);
        this.needMinSlidingValue = value;
    }

    @Override
    public void setMinSlidingValue(int value) {
        LogUtils2.info("vseekbar_ex_6.0.1.3BaseVigourSeekbar setMinSlidingValue value:" + value);
        this.minSlidingValue = value;
    }

    @Override
    public void setProgressChangeImmediately(boolean immediately) {
        GearSeekbarHelper.setProgressChangeImmediately(this, immediately);
    }

    @Override
    public void setAnimDistance(int distancePixel) {
        GearSeekbarHelper.setAnimDistance(this, distancePixel);
    }

    /**
     * Records that a custom color is set and stores it, then paints the label background with it
     * unless a system color is being followed. The new style reads the system color through
     * resourceContext; the old style uses static lookups.
     */
    @Override
    public void setToastColor(@ColorInt int color) {
        this.useSystemToastColor = true;
        this.toastColor = color;
        boolean isVivoSystem;
        int vThemeColor;
        if (SeekbarUtils.newStyleEnabled) {
            isVivoSystem = VThemeIconUtils.isSystemColorEnabled(this.resourceContext);
            vThemeColor = VThemeIconUtils.getSystemColor(this.resourceContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.SYSTEM_COLOR_INDEX);
        } else {
            isVivoSystem = VThemeIconUtils.isSystemColorActive();
            vThemeColor = VThemeIconUtils.getCurrentSystemColor();
        }
        // a followed system color takes precedence over the custom toast color
        if (!this.followSystemColor || !isVivoSystem || vThemeColor == -1) {
            applyToastBackground(color, false);
        }
    }

    @Override
    public void setToastTextColor(@ColorInt int textColor) {
        TextView textView = this.toastView;
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    /**
     * useHighlight ends up true only when a text view exists and receives the text; showToast and
     * showToastAtPosition dismiss the label when it is false.
     */
    protected void setToastContent(int newProgress) {
        this.useHighlight = false;
        if (this.toastView != null) {
            this.toastView.setText(formatProgressText(newProgress));
            this.useHighlight = true;
        }
    }

    /** The track top of the last layout with a progress tick, kept for the next layout. */
    protected int savedMin;

    /** Hook run at the end of initViews, after the toast hosting is set up; styles may override it. */
    protected void onInitCompleted() {
    }
}
