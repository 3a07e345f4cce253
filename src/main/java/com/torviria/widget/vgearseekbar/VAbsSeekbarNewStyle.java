/*
 * Implements a gear-style seek bar on top of VBaseGearAdjuster. Progress snaps to evenly spaced
 * tick values, tick marks are drawn on the track, and a toast label follows the thumb. Touch input
 * flows from onTouchEvent through handleTouchProgress into setProgressInternal. That path steps
 * progress by drag distance, sticks to a nearby tick when the finger is slow, vibrates on a tick
 * hit, moves the toast and notifies the listener. Taps, releases and key presses animate through
 * one shared progressAnimator, which only initVigourTheme creates. tickValues are rebuilt lazily
 * after each measure or tick-count change, and currentTick is kept in step with every snap.
 */
package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;

import java.lang.reflect.Method;
import java.util.List;

public class VAbsSeekbarNewStyle extends VBaseGearAdjuster {
    private static final String VSEEKBAR_NS = "vseekbar_ex_6.0.1.3_VAbsNew";
    /**
     * Static, so every instance shares it. When true, setProgressInternal still detects a reached
     * tick but keeps the requested progress instead of replacing it with the tick value.
     */
    private static boolean sSnapDisabled = false;
    /**
     * Pixel radius around a tick inside which updateTickHighlight vibrates. It is converted to
     * progress units against the current usable width each time it is used.
     */
    private static final int TICK_GAP_PX = ColorCompatUtils.dp2Px(5);

    private PathInterpolator translateInterpolator;
    private Vibrator vibrator;
    private int translateDuration;
    private int toastColor2;
    private float touchDownY;
    private boolean dragging;
    private boolean movingBackward = false;
    private boolean stretchOnTouchEnabled = true;
    private boolean syncProgressOnDrag = true;
    private boolean pendingStop;
    private boolean progressAnimating = false;
    private boolean firstMoveStep = true;
    /**
     * One third of the pixel gap between neighbouring ticks, set by initTickValues.
     * setProgressInternal scales it into tickSnapThreshold. Example: 300 px usable width and 4
     * ticks give a 100 px gap and a value of 33.
     */
    private int tickSpacing = ColorCompatUtils.dp2Px(30);
    private boolean changeImmediately = false;
    /**
     * End value of the last release or tap animation, or -1 before any. With changeImmediately, a
     * new animation starts from here while the old one still runs, so the thumb does not jump
     * back.
     */
    private float animTargetProgress = -1f;
    private boolean stickEnabled = true;
    /**
     * Progress value of each tick, indexed by tick level. It is filled by initTickValues and read
     * by snapping, drawing, haptics and key handling.
     */
    private int[] tickValues;
    private float touchMoveDistance;
    private boolean highlightEnabled = true;
    /**
     * Both are in progress units. tickHitRange is the vibration window around a tick, and
     * tickSnapThreshold is how close stepped progress must come to a tick before it can stick.
     */
    private int tickHitRange, tickSnapThreshold;
    private boolean followTalkback = true;
    private int tickMarkColor = -1;
    /**
     * -1 means the tint from setTickMarkColorInternal replaces every tick mark. Any other index
     * draws highlightDrawable at that one tick only.
     */
    private int highlightTickIndex = -1;
    private Drawable highlightDrawable = null;
    private int keyStepSize = 1;
    private boolean refreshColorOnAttach = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. dismissTask
     * is reposted on it, popupDelayMs ahead, after every toast show or update.
     */
    private Handler popupHandler = new Handler();
    private PopupDismissTask dismissTask = new PopupDismissTask();
    private boolean forceTickMark = false;
    /**
     * Set by onMeasure and setTickCount because tick values depend on the width and tick count.
     * snapProgressToTick and applyPendingTicks rebuild the values before use while it is set.
     */
    private boolean tickValuesDirty = false;
    private ValueAnimator snapAnimator;
    private ValueAnimator.AnimatorUpdateListener stretchUpdateListener;
    private float accessibilityFraction;
    private VelocityTracker velocityTracker;
    /**
     * Compared with VelocityTracker output computed per 1000 ms, so the unit is pixels per second.
     * Drags at or below it may stick to ticks, and faster flings pass through.
     */
    private int velocityThreshold = 500;
    private Animator.AnimatorListener progressEndListener;
    private boolean tooFarIntercepted = false;
    private int touchSlop3;
    private AccessibilityManager accessibilityManager2;
    /**
     * lastTickLevel and lastTickProgress record the last tick that vibrated. tickLevelChanged
     * re-arms that same tick after a jump. All three are reset by setCurrentTickLevel.
     */
    private int lastTickLevel = -1;
    private int lastTickProgress = -1;
    private boolean tickLevelChanged = false;
    private boolean hapticEnabled = true;
    private ValueAnimator progressAnimator;
    private ValueAnimator.AnimatorUpdateListener progressUpdateListener;
    /**
     * Tick level last reported to onProgressChanged. notifyProgressListener uses it to skip
     * repeated reports within one tick.
     */
    private int lastNotifiedLevel = -1;
    /**
     * -10000 marks that no move event has been recorded since the finger went down. ACTION_UP and
     * ACTION_CANCEL restore it.
     */
    private float touchDownX = -10000;
    float progressOffset;
    /**
     * Added to the position fraction in xToProgress and pixelsToProgress before scaling by the
     * range.
     */
    private float progressFractionOffset = 0f;
    private ProgressTextFormatter toastTextFormatter;

    private boolean popupDismissing;
    private boolean tickLevelDirty = false;
    /**
     * Delay in ms before dismissTask hides the toast. It restarts with each show or update.
     */
    private long popupDelayMs = 700;

    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Colours are only re-read from the system on attach when
        // setAllowRefreshColorWhenAttach(true) was called.
        if (refreshColorOnAttach) {
            applyColorsFromSystem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drop any pending delayed dismissal so it cannot run against a view that has left its
        // window.
        popupHandler.removeCallbacks(dismissTask);
        // With an anchor group the toast is hidden at once, with no exit animation, because the
        // seek bar is leaving the window.
        if (anchorGroup != null) {
            popupDismissing = false;
            toastContainerView.setTranslationX(toastContainerView.getTranslationX());
            toastContainerView.setTranslationY(toastContainerView.getTranslationY());
            toastContainerView.setVisibility(View.INVISIBLE);
            super.onDetachedFromWindow();
            return;
        }
        // Otherwise an anchored toast gets its exit animation and a PopupWindow is dismissed, so
        // no popup outlives the view.
        if (this.hasAnchorView()) {
            this.startPopupDismissAnimation();
        } else if (this.toastPopup != null && this.toastPopup.isShowing()) {
            this.toastPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }


    public interface SeekBarChangeCallback {
    }

    @Deprecated
    public void setOnSeekBarChangeListener(SeekBarChangeCallback l) {
    }

    @Override
    public void setFollowSystemTalkback(boolean followTalkback) {
        this.followTalkback = followTalkback;
    }

    @Override
    protected void initViews() {

        LogUtils2.debug(VSEEKBAR_NS, "init");

        // Tick and progress drawing below assume the gear layout with rounded ends, hence these
        // flags are fixed before any drawable is built.
        compatible = false;
        useNeedRadius = true;
        accessibilityManager2 = (AccessibilityManager) resourceContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Under the global theme the thumb states are looked up by resource name. The themed thumb
        // is only used when all three can form a state drawable.
        if (useGlobalTheme) {
            int normalId = GlobalThemeUtils.getIdentifierCached(resourceContext, "vigour_seek_thumb_normal_light", "drawable", "vivo");
            int pressedId = GlobalThemeUtils.getIdentifierCached(resourceContext, "vigour_seek_thumb_pressed_light", "drawable", "vivo");
            int selectId = GlobalThemeUtils.getIdentifierCached(resourceContext, "vigour_seek_thumb_selected_light", "drawable", "vivo");
            stateListThumb = SeekbarUtils.createStateDrawable(ColorCompatUtils.getDrawable(this.resourceContext, normalId),
                    ColorCompatUtils.getDrawable(this.resourceContext, pressedId),
                    ColorCompatUtils.getDrawable(this.resourceContext, selectId));
            if (null != stateListThumb) setThumbInternal(stateListThumb);
        }
        // Fallback thumb in the track end colour, used when themed drawables are off or could not
        // be built.
        if (!useGlobalTheme || stateListThumb == null) {
            int color = ColorCompatUtils.getColor(this.resourceContext, R.color.torviria_seekbar_track_gradient_endColor_rom13_5);
            stretchThumbDrawable = SeekbarUtils.getNormalThumbDrawable(this.resourceContext, color, -1);
            setThumbInternal(stretchThumbDrawable);
        }
        // Every tick mark is a square rounded shape whose sides are seekbar_gear_width.
        // setTickMarkColors rebuilds it the same way with a new colour.
        setTickMark(SeekbarUtils.createRoundedShape(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
                ColorCompatUtils.getColor(this.resourceContext, R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5), false, 0f));
        setThumbOffset(ColorCompatUtils.getDimensionPixelSize(this.resourceContext, R.dimen.vigour_seekbar_thumbOffset));
        // onTouchEvent uses this slop to tell a horizontal drag from vertical movement that should
        // go to the parent.
        touchSlop3 = ViewConfiguration.get(this.resourceContext).getScaledTouchSlop();
        exclusionHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        // May be null. vibrateOnTick checks for that before any vibration.
        vibrator = getContext().getSystemService(Vibrator.class);
        if (useGlobalTheme) {
            int bgId = GlobalThemeUtils.getIdentifierCached(resourceContext, "vigour_progress_horizontal_background_bg_light", "drawable", "vivo");
            int objId = GlobalThemeUtils.getIdentifierCached(resourceContext, "vigour_progress_horizontal_progress_bg_light", "drawable", "vivo");
            int porId = GlobalThemeUtils.getIdentifierCached(resourceContext, "vigour_progress_horizontal_secondery_bg_light", "drawable", "vivo");
            layerProgressDrawable = SeekbarUtils.buildLayerDrawable(this.resourceContext,
                    ColorCompatUtils.getDrawable(resourceContext, bgId),
                    ColorCompatUtils.getDrawable(resourceContext, objId),
                    ColorCompatUtils.getDrawable(resourceContext, porId), minHeight, true);
            if (null != layerProgressDrawable) setProgressDrawableInternal(layerProgressDrawable);
        }

        // highlightEnabled is only read here. setEnableHighlightProgress therefore has no effect
        // on a layer that is already built.
        if (!useGlobalTheme || layerProgressDrawable == null) {
            progressDrawable = SeekbarUtils.createGearLayer(this.resourceContext,
                    ColorCompatUtils.getColor(this.resourceContext, R.color.torviria_seekbar_color_seekbar_background_rom13_5),
                    highlightEnabled ? ColorCompatUtils.getColor(this.resourceContext, R.color.torviria_seekbar_track_gradient_startColor_rom13_5) : 0,
                    highlightEnabled ? ColorCompatUtils.getColor(this.resourceContext, R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5) : 0);
            setProgressDrawableInternal(progressDrawable);
        }

        // Order matters: the toast host must exist before theming, and initVigourTheme reads the
        // thumb drawable set above to size the thumb.
        onAnchorChanged();
        initVigourTheme();
    }

    @Override
    protected void onAnchorChanged() {
        // The toast layout is inflated once and reused whenever the anchor changes.
        if (toastContainerView == null) {
            toastContainerView = LayoutInflater.from(resourceContext).inflate(R.layout.torviria_layout_seekbar_toast_rom14_0, null);
        }

        // A view can have only one parent, so the toast is detached from its previous host before
        // being added to a new one.
        if (toastContainerView != null && toastContainerView.getParent() != null) {
            ((ViewGroup) toastContainerView.getParent()).removeView(toastContainerView);
        }
        // Both host references are cleared so exactly one of anchorGroup, toastFrame or toastPopup
        // ends up holding the toast.
        toastFrame = null;
        toastPopup = null;

        // Host priority is an explicit anchor group, then the activity content frame when it is a
        // FrameLayout, then a PopupWindow anchored under this view.
        if (anchorGroup != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            anchorGroup.addView(toastContainerView, params);
            toastContainerView.setVisibility(View.INVISIBLE);
        } else if (getContext() instanceof Activity && ((Activity) getContext()).findViewById(android.R.id.content) instanceof FrameLayout) {
            toastFrame = (FrameLayout) ((Activity) getContext()).findViewById(android.R.id.content);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toastFrame.addView(toastContainerView, params);
            toastContainerView.setVisibility(View.INVISIBLE);
        } else {
            toastPopup = new PopupWindow(toastContainerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toastPopup.setAnimationStyle(R.style.Widget_TorviRia_SeekBar_PopupAnimation);
        }
        toastColor2 = GlobalThemeUtils.getVivoResourceOrDefault(resourceContext, R.color.torviria_vseekbar_toast_color_rom14_0, useGlobalTheme, "torviria_vseekbar_toast_color_rom14_0", "color", "vivo");

        if (toastView == null) {
            toastView = toastContainerView.findViewById(R.id.torviria_toast_textview);
            if (VRomVersionUtils.getMergedRomVersion(resourceContext) >= 14.0f) {
                TextWeightUtils.setTextWeight60(toastView);
            }
            // The toast background is only tinted under the global theme when a positive resource
            // id was found.
            if (useGlobalTheme && toastColor2 > 0 && null != toastView && null != toastView.getBackground()) {
                toastView.getBackground().setColorFilter(new PorterDuffColorFilter(ColorCompatUtils.getColor(resourceContext, toastColor2), PorterDuff.Mode.SRC_ATOP));
            }
        }
        updateToastRadius();
    }

    @Override
    protected void onSizeUpdated(int width, int height) {
        // Without a thumb there is nothing to size. Returning before super also skips the base
        // layout work.
        if (thumbDrawable == null) return;
        super.onSizeUpdated(width, height);
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        int availableHeight = height - paddingTop - paddingBottom;
        Drawable track = getCurrentDrawableCompat();
        Drawable thumb = thumbDrawable;
        final int trackH = this.trackHeight;
        // The thumb is never shorter than the track, so a stretched track still centres the thumb
        // over it.
        final int thumbH = Math.max(thumbSize, trackH);
        // Both are centred in the padded height. Example: 40 px available with a 4 px track gives
        // trackTop 18.
        final int trackTop = (availableHeight - trackH) / 2;
        final int thumbTop = (availableHeight - thumbH) / 2;
        if (track != null) {
            final int trackW = width - getPaddingEnd() - getPaddingStart()
                    + getStretchWidth();
            // The track starts leftStretchOffset px left of the content origin and is widened by
            // getStretchWidth, so the drawable can grow past the padding during stretch.
            int left = -leftStretchOffset;
            track.setBounds(left, trackTop, left + trackW, trackTop + trackH);
        }
        if (thumb != null) {
            // The toast follows every size change, so it moves with the thumb while the track
            // stretches.
            positionToastView(width, thumb, getScale(), thumbTop);
        }
    }

    private void showPopupAtLocation(final int[] location) {
        // Only toasts hosted in the view tree animate in here. PopupWindow toasts are shown by
        // showToastPopup.
        if (!this.showToastEnabled || !this.hasAnchorView()) {
            return;
        }
        // Showing again cancels the dismissing flag, so a later startPopupDismissAnimation is not
        // ignored.
        this.popupDismissing = false;
        Animation enter = AnimationUtils.loadAnimation(this.resourceContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
        enter.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Layout and visibility are applied when the enter animation starts, so the toast
                // appears at the newest location passed in.
                layoutToastView(location);
                toastContainerView.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                toastContainerView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.toastContainerView.startAnimation(enter);
    }

    private void dismissPopup() {
        // Anchored toasts animate out. A popup is dismissed directly and relies on its window
        // animation style.
        if (hasAnchorView()) {
            this.startPopupDismissAnimation();
            return;
        }
        if (this.toastPopup != null && this.toastPopup.isShowing()) {
            this.toastPopup.dismiss();
        }
    }

    private void startPopupDismissAnimation() {
        // The guards make repeated calls harmless: an already hidden toast, or one whose exit is
        // running, is left alone.
        if (!this.showToastEnabled || !this.hasAnchorView() || this.toastContainerView.getVisibility() != View.VISIBLE || this.popupDismissing) {
            return;
        }
        this.popupDismissing = true;
        Animation exit = AnimationUtils.loadAnimation(this.resourceContext, R.anim.torviria_seekbar_popup_view_dismiss_rom14_0);
        exit.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                popupDismissing = false;
                // Translation is set to its own value before hiding. The toast keeps its last
                // position for the next show.
                toastContainerView.setTranslationX(toastContainerView.getTranslationX());
                toastContainerView.setTranslationY(toastContainerView.getTranslationY());
                toastContainerView.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.toastContainerView.startAnimation(exit);
    }

    public void dismissPopupNow() {
        // Cancelling the delayed task first keeps it from firing after this explicit dismissal.
        if (this.popupHandler != null && this.dismissTask != null) {
            this.popupHandler.removeCallbacks(this.dismissTask);
        }
        dismissPopup();
    }

    void drawSeekbarLayers(Canvas canvas) {
        // The canvas is prepared before the stretched track and then the tick marks are drawn over
        // it.
        CanvasUtils.prepareCanvas(canvas, 0);
        drawStretch(canvas);
        drawContent(canvas);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        drawSeekbarLayers(canvas);
    }

    
    protected boolean supportsTicks() {
        return true;
    }

    @Override
    protected void drawThumb2(Canvas canvas) {
        drawThumb(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The same canvas preparation runs before child views draw.
        CanvasUtils.prepareCanvas(canvas, 0);
        super.dispatchDraw(canvas);
    }

    protected void drawContent(Canvas canvas) {
        drawGearTickMarks(canvas);
    }

    private void drawGearTickMarks(Canvas canvas) {
        // a progress bar (no gears) has no ticks: initTickValues needs at least 2
        if (tickMarkDrawable == null || tickCount < 2) return;

        // A pending tick-level or tick-value change is applied here. This may move progress to the
        // tick value before the marks are drawn.
        applyPendingTicks();

        CanvasUtils.prepareCanvas(canvas, 0);
        // Only bars with at least three ticks draw marks. Two ticks would sit at the track ends.
        if (tickCount - 1 > 1) {
            final int tickW = tickMarkDrawable.getIntrinsicWidth();
            final int tickH = tickMarkDrawable.getIntrinsicHeight();
            // A drawable without an intrinsic size reports -1. Its half-size then falls back to 1
            // px.
            final int halfW = tickW >= 0 ? tickW / 2 : 1;
            final int halfH = tickH >= 0 ? tickH / 2 : 1;
            final int cy = getHeight() / 2;
            tickMarkDrawable.setBounds(-halfW, cy - halfH, halfW, cy + halfH);
            // Spacing spreads the tick centres across the content width less one tick width.
            // Example: 320 px wide, 10 px padding each side, 6 px ticks and 5 ticks give 294 / 4 =
            // 73.5 px.
            final int drawableWidth = getWidth() - getPaddingLeft()
                    - getPaddingRight() - tickW;
            final float spacing = drawableWidth / (float) (tickCount - 1);
            int saveCount = canvas.save();
            // The canvas starts at the first tick centre. Each tick then advances by spacing,
            // except the last, so the translation always matches the index.
            canvas.translate(getPaddingStart() + halfW, 0);
            for (int i = 0; i < tickCount; i++) {
                // A tick hidden behind the progress is not drawn, but the canvas still advances so
                // later ticks stay in place.
                if (isTickBehindProgress(i)) {
                    if (i != tickCount - 1) {
                        canvas.translate(spacing, 0);
                    }
                } else if (highlightTickIndex != -1 && i == highlightTickIndex && highlightDrawable != null) {
                    highlightDrawable.setBounds(tickMarkDrawable.getBounds());
                    highlightDrawable.draw(canvas);
                    if (i != tickCount - 1) {
                        canvas.translate(spacing, 0);
                    }
                } else {
                    // While the track is stretching, the end tick on the stretched side is
                    // skipped. In RTL that is the last tick, in LTR the first. When stretch does
                    // not start from that side, marks are drawn only if forceTickMark is set.
                    if (isStretching) {
                        if (isLayoutRtl()) {
                            if (!stretchFromStart) {
                                if (forceTickMark) {
                                    if (i != 0) {
                                        tickMarkDrawable.draw(canvas);
                                    }
                                    if (i != tickCount - 1) {
                                        canvas.translate(spacing, 0);
                                    }
                                }
                                continue;
                            }
                            if (i == tickCount - 1) {
                                continue;
                            }
                        } else {
                            if (!stretchFromStart) {
                                if (i != tickCount - 1) {
                                    if (forceTickMark) {
                                        tickMarkDrawable.draw(canvas);
                                        canvas.translate(spacing, 0);
                                    }
                                }
                                continue;
                            }
                            if (i == 0) {
                                canvas.translate(spacing, 0);
                                continue;
                            }
                        }
                    }
                    if (i == tickCount - 1) {
                        tickMarkDrawable.draw(canvas);
                    } else {
                        tickMarkDrawable.draw(canvas);
                        canvas.translate(spacing, 0);
                    }
                }
            }

            canvas.restoreToCount(saveCount);
        }
    }

    private boolean isTickBehindProgress(int tickIndex) {
        // Ticks are only hidden under progress when progress is centred in the thumb and marks are
        // not forced.
        if (!progressInThumbCenter || forceTickMark) return false;
        if (tickCount <= 1) return false;
        // A tick is hidden when progress is strictly past it. Example: ticks 0, 50, 100 with
        // progress 60 hide the first two, and progress 50 hides only the first.
        return SeekbarUtils.isSixPlusOrOld(resourceContext)
                && getProgressInternal() > tickValues[tickIndex];
    }

    private void handleTouchProgress(MotionEvent event, boolean autoExpand, boolean stepping) {
        int xPos = Math.round(event.getX());
        Math.round(event.getY());
        // Progress under the finger, clamped to the range by xToProgress.
        float touchProgress = xToProgress(xPos);

        // Tap path: animate from the current progress to the tick nearest the finger, or to the
        // raw finger position when sticking is off.
        if (autoExpand && syncProgressOnDrag) {
            float currentProgress = getProgress();

            float from = currentProgress;
            // With changeImmediately and an animation still running, the new animation continues
            // from the old target, not from the partly animated progress.
            if (changeImmediately && animTargetProgress != -1f && progressAnimator.isRunning()) {
                from = animTargetProgress;
            }

            float snappedProgress = snapProgressToTick(Math.round(touchProgress));
            float target = stickEnabled ? snappedProgress : Math.round(touchProgress);
            animateProgressChange(from, target);
            return;
        }

        // After release (enableDelayedUpdate false) the current progress, not the finger position,
        // is snapped to its nearest tick and animated there.
        if (!enableDelayedUpdate) {
            float currentProgress = getProgress();
            float snappedProgress = snapProgressToTick(Math.round(currentProgress));
            float target = stickEnabled ? snappedProgress : Math.round(touchProgress);
            animateProgressChange(currentProgress, target);
        } else {
            // During a drag the snap is called only to update currentTick. The raw finger progress
            // then goes to setProgressSnapped, which decides about sticking.
            snapProgressToTick(Math.round(touchProgress));
            setProgressSnapped(Math.round(touchProgress), true, false, false, false);
        }
    }

    private int computeStepProgress(int usableWidth, int requestedProgress) {
        // Outside a drag the requested progress is used unchanged.
        if (!enableDelayedUpdate) return requestedProgress;
        int currentProgress = getProgress();
        // A request behind the current progress in the moving direction is refused, so progress
        // never runs against the drag direction.
        if (movingBackward ? (requestedProgress > currentProgress) : (requestedProgress < currentProgress)) {
            return currentProgress;
        }

        // Pixel width of one tick segment. This needs at least two tick values.
        int tickWidth = usableWidth / (tickValues.length - 1);
        // noTouchValue holds the last finger X. It is scaled by the usable-to-screen width ratio
        // and shifted by the start padding, with a floor of 0.
        float absoluteX = Math.max(
                (float) usableWidth / (float) DeviceUtils.getScreenWidth(resourceContext) * noTouchValue - (float) getPaddingStart(),
                0f);

        // Slow drags advance less while the finger is inside a tick segment
        float decay = (velocityTracker != null && Math.abs(velocityTracker.getXVelocity()) >= velocityThreshold)
                ? 1f
                : 9f / (absoluteX % tickWidth / tickWidth + 10f);

        // Example: a 30 px move on a 300 px track with range 100 gives 10 progress units. A decay
        // of 0.9 then truncates the step to 9.
        int stepAmount = (int) (pixelsToProgress(touchMoveDistance) * decay);

        // The step is measured from the current progress, not from the finger position, so slow
        // drags lag behind the finger.
        return movingBackward ? (currentProgress - stepAmount) : (currentProgress + stepAmount);
    }

    private float pixelsToProgress(float dx) {
        // Converts a pixel delta into progress units. Unlike xToProgress it adds no minimum,
        // because it measures a distance, not a position.
        return ((dx / ((float) (getWidth() - getPaddingLeft()) - (float) getPaddingRight()))
                + this.progressFractionOffset) * (float) (getMax() - getMinCompat());
    }

    private float xToProgress(float xPos) {
        int w = getWidth();
        int usableWidth = w - getPaddingLeft() - getPaddingRight();
        float pos;
        float offset = 0.0f;
        boolean relativeLayoutDirection = isLayoutRtl();

        // In RTL with toastRtlEnabled the axis is mirrored, so the right padding edge is 0 and the
        // left edge is the full range.
        if (relativeLayoutDirection && toastRtlEnabled) {
            if (xPos > w - getPaddingRight()) {
                pos = 0.0f;
            } else if (xPos < getPaddingLeft()) {
                pos = 1.0f;
            } else {
                pos = ((usableWidth - xPos + getPaddingLeft()) / (float) usableWidth) + this.progressFractionOffset;
                offset = this.progressOffset;
            }
        } else if (xPos < getPaddingLeft()) {
            pos = 0.0f;
        } else if (xPos > w - getPaddingRight()) {
            pos = 1.0f;
        } else {
            pos = ((xPos - getPaddingLeft()) / (float) usableWidth) + this.progressFractionOffset;
            offset = this.progressOffset;
        }
        // Example: width 320, padding 10 on each side, x 160, range 0 to 100: (160 - 10) / 300 =
        // 0.5, giving 50.
        return offset + ((((float) (getMax() - getMinCompat())) * pos) + getMinCompat());
    }

    private void animateProgressChange(float from, float to) {
        // Equal endpoints start nothing: no toast, no animation and no listener call.
        if (from != to) {
            setupProgressAnimator(from, to);
            showToast(Math.round(to), Math.round(from));
            if (this.progressAnimator != null) {
                // setupProgressAnimator has already swapped in the new listeners. This cancel
                // therefore fires the new cancel handler, which commits the new target at once.
                if (this.progressAnimator.isRunning() && this.changeImmediately) {
                    this.progressAnimator.cancel();
                }
                this.progressAnimator.start();
            }
        }
    }

    private void setupProgressAnimator(final float from, final float to) {
        // progressAnimator is reused, so the old listeners are removed before new ones are added.
        // Otherwise earlier targets would be committed too.
        this.animTargetProgress = to;
        this.progressAnimator.setFloatValues(new float[]{from, to});
        if (this.progressUpdateListener != null) {
            this.progressAnimator.removeUpdateListener(this.progressUpdateListener);
        }
        if (this.progressEndListener != null) {
            this.progressAnimator.removeListener(this.progressEndListener);
        }
        this.progressUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = ((Float) animation.getAnimatedValue()).floatValue();
                // With touch exploration on, only the drawable levels and the toast move during
                // the animation. The real progress is set when it ends.
                if (accessibilityManager2.isEnabled() && accessibilityManager2.isTouchExplorationEnabled()) {
                    updateProgressLayerLevel(16908301, animValue);
                } else {
                    applyProgressVisual(Math.round(animValue), false);
                }
                showToast(Math.round(to), Math.round(animValue));
            }
        };
        this.progressAnimator.addUpdateListener(this.progressUpdateListener);
        this.progressEndListener = new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                progressAnimating = true;
                // With changeImmediately, the listener receives the final value and stop-tracking
                // as soon as the animation starts.
                if (changeImmediately) {
                    notifyProgressListener(to, true);
                    stopDragging();
                }
            }

            public void onAnimationEnd(Animator animation) {
                // The final progress is committed through setProgressInternal. It notifies again
                // only when the start handler did not already do so.
                setProgressInternal(Math.round(to), true, false, true, true, !changeImmediately);
                if (!changeImmediately) stopDragging();
                // pendingStop is set by beginTouchDrag, so the toast of a finished drag hides once
                // the thumb settles.
                if (pendingStop) dismissPopupNow();
                pendingStop = false;
                progressAnimating = false;
            }

            public void onAnimationCancel(Animator animation) {
                setProgressInternal(Math.round(to), true, false, true, true, !changeImmediately);
                stopDragging();
                if (pendingStop) dismissPopupNow();
                pendingStop = false;
                progressAnimating = false;
            }

            public void onAnimationRepeat(Animator animation) {
            }
        };
        this.progressAnimator.addListener(progressEndListener);
    }

    private void updateProgressLayerLevel(int layerId, float accessibility) {
        // Drawable levels run from 0 to 10000. Example: a fraction of 0.25 sets level 2500 on the
        // matching layer, or on the whole drawable when no such layer exists.
        this.accessibilityFraction = accessibility;
        Drawable drawable = getCurrentDrawableCompat();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            Drawable layer = layerDrawable.findDrawableByLayerId(layerId);
            drawable = layer != null ? layer : layerDrawable;
        }
        float progressFraction = progressToFraction(accessibility);
        if (drawable != null) {
            drawable.setLevel((int) (progressFraction * 10000));
        } else {
            invalidate();
        }
        updateProgressDrawableLevel(layerId, progressFraction);
    }

    private void updateProgressDrawableLevel(int layerId, float accessibility) {
        boolean isThumb = layerId == android.R.id.progress;
        // Only progress-layer updates move the toast, and only when a thumb exists.
        if (isThumb && thumbDrawable != null) {
            positionToastView(getWidth(), thumbDrawable, accessibility, Integer.MIN_VALUE);
            invalidate();
        }
    }

    private boolean applyProgressVisual(int progress, boolean fromUser) {
        // The progress is set and the toast re-positioned against the thumb's current scale in one
        // step, for the per-frame animation updates.
        setProgressCompat(progress, fromUser);
        positionToastView(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }

    /**
     * A jump larger than tickSnapThreshold since the last vibration re-arms the same tick, so
     * returning to it vibrates again. tickHitRange is TICK_GAP_PX in progress units. Example: 15
     * px gap, 300 px width, range 100 gives 5. Before layout, with no usable width, it does
     * nothing.
     */
    private void updateTickHighlight(int currentProgress) {
        // The jump is measured from the last vibrating progress. An untouched lastTickProgress of
        // -1 never re-arms.
        if (Math.abs(currentProgress - lastTickProgress) > tickSnapThreshold && lastTickProgress != -1) {
            tickLevelChanged = true;
        }

        // Nearest tick to the current progress.
        int tickIndex = progressToTickIndex(Math.round(currentProgress));
        int availWidth = getWidth() - getPaddingEnd() - getPaddingStart();
        if (availWidth <= 0) {
            return;
        }
        tickHitRange = (getMax() - getMinCompat()) * TICK_GAP_PX / availWidth;

        // Vibrate only within tickHitRange of that tick, and only for a new tick or a re-armed
        // one. Recording the tick stops repeats while the finger stays near it.
        if (tickIndex != -1 && Math.abs(currentProgress - tickValues[tickIndex]) < tickHitRange && (lastTickLevel != tickIndex || tickLevelChanged)) {
            vibrateOnTick();
            lastTickLevel = tickIndex;
            tickLevelChanged = false;
            lastTickProgress = currentProgress;
        }
    }

    private void vibrateOnTick() {
        // Three gates: the widget flag, a system property that must be exactly "1", and the system
        // haptic setting, which counts as on when absent. A missing vibrator also stops it.
        if (!hapticEnabled) {
            return;
        }
        String lra = SeekbarUtils.getSystemProperty("persist.vivo.support.lra", "0");
        boolean lraSupported = "1".equals(lra);
        if (vibrator == null || !lraSupported || Settings.System.getInt(getContext().getContentResolver(), "haptic_feedback_enabled", 1) == 0) {
            return;
        }
        // The vibration method is looked up by reflection on the vibrator's runtime class. When it
        // is absent the exception is caught and only logged.
        Class<?> vibratorClass = vibrator.getClass();
        try {
            Method hideMethod = vibratorClass.getDeclaredMethod("vibratorPro", new Class[]{Integer.TYPE, Long.TYPE, Integer.TYPE});
            if (hideMethod != null) {
                hideMethod.invoke(vibrator, new Object[]{113, -1, -1});
                return;
            }

        } catch (Exception e) {
            LogUtils2.debug(VSEEKBAR_NS, "trigger vibrate error");
        }
    }

    @Override
    void startDragging() {
        // dragging is set before the listener is told, so code the listener triggers already sees
        // a drag in progress.
        dragging = true;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    @Override
    void stopDragging() {
        dragging = false;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    public void enableGearFeedback(boolean enabled) {
        this.hapticEnabled = enabled;
    }

    @Override
    protected void refreshStretchState() {
        // Stretch state is only refreshed when stretch-on-touch is enabled or the vigour style is
        // active.
        if (this.stretchOnTouchEnabled || this.vigourStyle) {
            super.refreshStretchState();
        }
    }

    private float getXVelocity() {
        // Absolute horizontal speed in px/s from the last computeCurrentVelocity(1000), or 0 when
        // no tracker exists.
        return this.velocityTracker != null ? Math.abs(this.velocityTracker.getXVelocity()) : 0.0f;
    }

    private void requestParentDisallowIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void initVelocityTracker() {
        // One tracker lives per gesture. It is obtained on ACTION_DOWN and recycled on release,
        // cancel or hand-off to the parent.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void setProgressFromTick(int progress, boolean fromUser) {
        // ProgressBar.setProgress(int, boolean) exists from API 24, so the flag is passed through
        // as the animate argument there. Older platforms drop it.
        if (Build.VERSION.SDK_INT >= 24) {
            this.setProgress(this.snapProgressToTick(progress), fromUser);
            return;
        }
        this.setProgress(this.snapProgressToTick(progress));
    }

    void notifyProgressListener(float currentProgress, boolean fromUser) {
        // Reports are de-duplicated by tick level: moves inside one tick do not call
        // onProgressChanged unless forceChangeCallback is set. The float progress is truncated to
        // int.
        if (this.onSeekBarChangeListener != null && (this.lastNotifiedLevel != this.currentTick || this.forceChangeCallback)) {
            this.lastNotifiedLevel = this.currentTick;
            this.onSeekBarChangeListener.onProgressChanged(this, (int) currentProgress, fromUser);
        }
    }

    private void showToast(int tickLevel, int progress) {
        // The toast only shows when enabled and there are tick descriptions to display.
        if (this.showToastEnabled && this.tickDescriptions != null && !this.tickDescriptions.isEmpty()) {
            if (progress < 0) {
                progress = this.getProgress();
            }
            int contentWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            // Example: progress 50 with range 100 across 300 px gives an offset of 150 px. A
            // negative progress means the current one.
            int toastOffset = (int) ((float) progress / (float) (this.getMax() - this.getMinCompat()) * contentWidth);
            if (!this.isToastShowing()) {
                this.showToastPopup(toastOffset, progress, tickLevel);
            } else {
                this.updateToastPopup(toastOffset, progress, tickLevel);
            }
        }
    }

    private void updateToastPopup(int offset, int value, final int tickLevel) {
        // A non-negative tick level argument takes priority over the progress as the value that
        // selects the toast text.
        this.setToastContent(tickLevel >= 0 ? tickLevel : value);
        final int[] location = new int[2];
        this.measureToastOffset(location, offset);
        // useHighlight is false when setToastContent found no text view, and the toast is then
        // dismissed.
        if (this.useHighlight) {
            if (this.isToastShowing()) {
                if (this.hasAnchorView()) {
                    this.layoutToastView(this.computeToastLocation(location));
                } else {
                    // Popup updates are posted so they run after the current pass. The runnable
                    // re-checks the popup because the host may have changed.
                    this.post(new Runnable() {
                        public void run() {
                            if (toastPopup == null) {
                                return;
                            }
                            toastPopup.update(VAbsSeekbarNewStyle.this, location[0], location[1], -1, -1);
                        }
                    });
                }
                // Every update pushes the auto-dismiss back by popupDelayMs.
                this.popupHandler.removeCallbacks(this.dismissTask);
                this.popupHandler.postDelayed(this.dismissTask, this.popupDelayMs);
            }
        } else {
            this.dismissPopup();
        }
    }

    private void showToastPopup(int offset, int value, final int tickLevel) {
        this.setToastContent(tickLevel >= 0 ? tickLevel : value);
        final int[] location = new int[2];
        this.measureToastOffset(location, offset);
        if (this.useHighlight) {
            // A toast is only shown while attached. A PopupWindow cannot show without a window
            // token.
            if (!this.isToastShowing() && this.isAttachedToWindow()) {
                if (this.hasAnchorView()) {
                    this.showPopupAtLocation(this.computeToastLocation(location));
                } else {
                    this.post(new Runnable() {
                        public void run() {

                            if (toastPopup != null) {
                                toastPopup.showAsDropDown(VAbsSeekbarNewStyle.this, location[0], location[1]);
                                if (toastContainerView != null) {
                                    Animation animationIn = AnimationUtils.loadAnimation(resourceContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
                                    toastContainerView.startAnimation(animationIn);
                                }
                            }
                        }
                    });
                }
            }
            this.popupHandler.removeCallbacks(this.dismissTask);
            this.popupHandler.postDelayed(this.dismissTask, this.popupDelayMs);
        } else {
            this.dismissPopup();
        }
    }

    private class PopupDismissTask implements Runnable {
        public void run() {
            if (hasAnchorView()) {
                // While the finger is down (enableDelayedUpdate) the timeout leaves the toast up.
                // The release path calls showToast again, which reposts this task.
                if (!enableDelayedUpdate) {
                    startPopupDismissAnimation();
                }
            } else if (toastPopup != null && toastPopup.isShowing() && !enableDelayedUpdate) {
                toastPopup.dismiss();
            }
        }

    }

    private void setToastContent(int progress) {
        // Reset first, so a missing text view leaves useHighlight false and callers dismiss the
        // toast.
        this.useHighlight = false;
        if (this.toastView != null) {
            int tickIndex = this.progressToTickIndex(progress);
            // A custom formatter receives both the progress and its nearest tick index. Otherwise
            // the label comes from tickDescriptions, and an index past the list keeps the previous
            // text.
            if (this.toastTextFormatter != null) {
                toastView.setText(this.toastTextFormatter.format(progress, tickIndex));
            } else {
                List<String> list = this.tickDescriptions;
                if (list != null && list.size() > tickIndex) {
                    String label = list.get(tickIndex);
                    this.toastView.setText(label);
                }
            }
            this.useHighlight = true;
        }
    }

    private int progressToTickIndex(int progress) {
        // Rounds to the nearest tick. Example: range 100 with 5 ticks gives an interval of 25, so
        // 37 yields 1.98, truncated to 1, and 38 yields 2.02, truncated to 2. Results are clamped
        // to 0 through tickCount - 1.
        float interval = (float) (getMax() - getMinCompat()) / (float) (this.tickCount - 1);
        int index = (int) ((float) (progress) / interval + 0.5f);
        if (index >= this.tickCount - 1) {
            return this.tickCount - 1;
        }
        if (index < 0) {
            return 0;
        }
        return index;
    }

    private int snapProgressToTick(int progress) {
        // Tick values are built on first use, or after a measure or tick-count change.
        if (tickValues == null || tickValuesDirty) {
            initTickValues();
        }
        int index = progressToTickIndex(progress);
        // Snapping also moves currentTick, which later drives listener de-duplication and the
        // toast text.
        if (index != this.currentTick) {
            this.currentTick = index;
        }
        return tickValues[index];
    }

    private void initTickValues() {
        int lastIndex = this.tickCount - 1;
        this.thumbWidthOrig = this.thumbDrawable != null ? this.thumbDrawable.getIntrinsicWidth() : 0;
        this.thumbIntrinsicHeight = this.thumbDrawable != null ? this.thumbDrawable.getIntrinsicHeight() : 0;
        int availWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float tickSpacingF = (float) availWidth / (float) lastIndex;
        // Tick values use integer division of the range. Example: 0 to 100 with 4 ticks gives a
        // step of 33 and the values 0, 33, 66, 99.
        this.tickSpacing = (int) (1.0f * tickSpacingF / 3.0f);
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int maxProgress = getMax() - getMinCompat();
        this.tickValues = new int[this.tickCount];
        this.tickValues[0] = getMinCompat();
        int fullRange = maxProgress / lastIndex;
        for (int i = 0; i < this.tickCount; i++) {
            this.tickValues[i] = (int) ((float) i * tickSpacingF * ((float) maxProgress / trackWidth));
            // Any pixel-derived value that differs from fullRange * i is replaced by it, so every
            // entry ends up fullRange * i.
            if (this.tickValues[i] != fullRange * i) {
                this.tickValues[i] = fullRange * i;
            }
        }
        this.tickValuesDirty = false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or untouchable bars consume nothing, so the parent receives the gesture.
        if (!this.isEnabled() || !this.touchable) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            // ACTION_DOWN. Touches outside the stretch range are refused. enableDelayedUpdate
            // marks the finger as down for the whole gesture.
            case 0:
                if (!isTouchInStretchRange(event)) return false;
                lastAnimTime = System.currentTimeMillis();
                enableDelayedUpdate = true;
                firstMoveStep = true;
                firstStretchReady = true;
                updateTouchBounds();
                // The parent may not intercept until movement shows whether the gesture is
                // horizontal.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                this.initVelocityTracker();
                int availableWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
                // dragThreshold and noTouchValue both hold the down X. Later moves measure slop
                // and step positions from them.
                this.dragThreshold = event.getX();
                this.touchDownY = event.getY();
                this.noTouchValue = event.getX();
                // A press within thumbSize of the thumb centre expands the thumb and shows the
                // toast immediately. In RTL the thumb position is mirrored from the right padding.
                if (this.isLayoutRtl() && this.toastRtlEnabled) {
                    if (Math.abs(this.dragThreshold - this.getPaddingRight() - availableWidth + this.thumbPosition) <= this.thumbSize) {
                        this.expandThumbAnimation();
                        this.showToast(-1, -1);
                    }
                } else if (Math.abs(this.dragThreshold - this.getPaddingLeft() - this.thumbPosition) <= this.thumbSize) {
                    this.expandThumbAnimation();
                    this.showToast(-1, -1);
                }
                break;
            // ACTION_UP. Sentinels and the finger-down flag are reset before any progress work, so
            // handleTouchProgress takes its release branch.
            case 1:
                this.touchDownX = -10000.0f;
                this.noTouchValue = -10000.0f;
                this.enableDelayedUpdate = false;
                this.getParent().requestDisallowInterceptTouchEvent(true);
                // A gesture already handed to the parent ends here without changing progress.
                if (this.tooFarIntercepted) {
                    this.tooFarIntercepted = false;
                    this.releaseVelocityTracker();
                    return false;
                }
                if (this.dragging) {
                    // After a drag, with sticking on, the current progress is animated to its
                    // nearest tick.
                    if (this.stickEnabled) {
                        this.handleTouchProgress(event, false, false);
                    }
                    this.dragging = false;
                    // While the release animation runs, stop-tracking is left to its end or cancel
                    // handler.
                    if (!this.progressAnimating) {
                        this.stopDragging();
                    }
                    this.setPressed(false);
                } else {
                    // A tap with no drag still reports start and stop tracking around the jump. It
                    // animates to the tapped tick unless a stretch is pending.
                    this.dragging = true;
                    this.startDragging();
                    this.handleTouchProgress(event, !pendingStretchRelease, false);
                    this.dragging = false;
                    if (!this.progressAnimating) {
                        this.stopDragging();
                    }
                }
                // The stretch is ended and the toast refreshed, which reposts its delayed
                // dismissal.
                this.finishStretch();
                this.showToast(-1, -1);
                this.invalidate();
                this.releaseVelocityTracker();
                break;
            // ACTION_MOVE. Velocity is computed per 1000 ms, so thresholds are in px/s.
            case 2:
                this.getParent().requestDisallowInterceptTouchEvent(true);
                this.velocityTracker.addMovement(event);
                this.velocityTracker.computeCurrentVelocity(1000);
                if (this.dragging) {
                    // Direction changes only when displacement and velocity agree and the move
                    // exceeds 1 px, so jitter keeps the previous direction.
                    if (this.touchDownX != -10000.0f) {
                        if (Math.abs(event.getX() - this.touchDownX) > 1.0f) {
                            if (this.isLayoutRtl() && this.toastRtlEnabled) {
                                this.movingBackward = event.getX() - this.touchDownX > 0.0f && this.velocityTracker.getXVelocity() > 0.0f;
                            } else {
                                this.movingBackward = event.getX() - this.touchDownX < 0.0f && this.velocityTracker.getXVelocity() < 0.0f;
                            }
                        }
                        // Distance since the previous move event, consumed by computeStepProgress
                        // as the step size.
                        this.touchMoveDistance = Math.abs(event.getX() - this.touchDownX);
                    }
                    this.touchDownX = event.getX();
                    this.noTouchValue = event.getX();
                    this.handleTouchProgress(event, false, true);
                    this.showToast(-1, -1);
                    this.handleTouchStretch(event);
                } else {
                    // dy holds the X coordinate here despite its name.
                    float dy = event.getX();
                    float fy = event.getY();
                    // The bar keeps the gesture while vertical drift stays within slop and above
                    // the top edge, or while a stretch is pending. Otherwise the parent takes the
                    // rest.
                    if ((Math.abs(fy - this.touchDownY) <= this.touchSlop3 && fy >= 0.0f) || pendingStretchRelease) {
                        if (!this.tooFarIntercepted && Math.abs(dy - this.dragThreshold) > this.touchSlop3) {
                            // The first move beyond slop jumps progress to the finger without
                            // animation. The next one starts the real drag through beginTouchDrag.
                            if (this.firstMoveStep) {
                                this.firstMoveStep = false;
                                int touchProgress = Math.round(this.xToProgress(dy));
                                this.setProgressSnapped(touchProgress, false, false, false, false);
                                this.showToast(-1, -1);
                                if (this.stretchOnTouchEnabled && this.vigourStyle) {
                                    this.prepareThumbExpand();
                                }
                            } else {
                                if (!pendingStretchRelease) {
                                    this.expandThumbAnimation();
                                }
                                if (this.isLayoutRtl() && this.toastRtlEnabled) {
                                    this.movingBackward = (dy > this.dragThreshold && this.velocityTracker.getXVelocity() > 0.0f);
                                } else {
                                    this.movingBackward = (dy < this.dragThreshold && this.velocityTracker.getXVelocity() < 0.0f);
                                }
                                this.touchMoveDistance = Math.abs(event.getX() - this.dragThreshold);
                                this.showToast(-1, -1);
                                this.beginTouchDrag(event);
                            }
                        }
                    } else {
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        this.tooFarIntercepted = true;
                        return false;
                    }
                }
                break;
            // ACTION_CANCEL is cleaned up like a release but moves no progress. pendingStop is
            // cleared so no late dismissal fires.
            case 3:
                this.touchDownX = -10000.0f;
                this.noTouchValue = -10000.0f;
                this.enableDelayedUpdate = false;
                this.getParent().requestDisallowInterceptTouchEvent(true);
                if (this.tooFarIntercepted) {
                    this.tooFarIntercepted = false;
                    this.releaseVelocityTracker();
                    return false;
                }
                if (this.dragging) {
                    this.dragging = false;
                    this.pendingStop = false;
                    if (!this.progressAnimating) {
                        this.stopDragging();
                    }
                    this.setPressed(false);
                }
                this.finishStretch();
                this.showToast(-1, -1);
                this.invalidate();
                this.releaseVelocityTracker();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void beginTouchDrag(final MotionEvent event) {
        this.setPressed(true);
        if (thumbDrawable != null) {
            // Only the thumb area is invalidated for the pressed state.
            this.invalidate(thumbDrawable.getBounds());
        }
        this.dragging = true;
        // pendingStop lets the end of the release animation dismiss the toast.
        this.pendingStop = true;
        this.touchDownX = event.getX();
        this.startDragging();
        this.handleTouchProgress(event, false, false);
        this.requestParentDisallowIntercept();
    }

    private void prepareThumbExpand() {
        // The track jumps to full height with no animation, and only for thumb-centred bars that
        // allow stretching.
        if (!this.progressInThumbCenter || this.disableStretch) {
            return;
        }
        this.pendingStretchRelease = true;
        this.trackHeight = this.maxHeight;
        this.thumbSize = this.trackHeight;
        this.onSizeUpdated(this.getWidth(), this.getHeight());
    }

    private void expandThumbAnimation() {
        if (!this.stretchOnTouchEnabled || !this.progressInThumbCenter || this.useCustomThumb || !this.vigourStyle) {
            return;
        }
        this.pendingStretchRelease = true;
        if (!disableStretch) {
            stretchValueAnimator.setInterpolator(animInterpolator);
            stretchValueAnimator.setDuration(animDistance);
            // The animator is started before its update listener is swapped, and the previous
            // listener is removed so only one resizes the track.
            stretchValueAnimator.start();
            if (stretchUpdateListener != null) {
                stretchValueAnimator.removeUpdateListener(stretchUpdateListener);
            }
            stretchUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((Float) animation.getAnimatedValue()).floatValue();
                    // Animated value 0 to 1 maps minHeight to maxHeight. Example: 4 and 24 with
                    // value 0.5 give a 14 px track.
                    trackHeight = (int) ((float) minHeight + (float) (maxHeight - minHeight) * value);
                    thumbSize = (int) ((float) stretchThumbDrawable.getIntrinsicHeight() + (float) (maxHeight - stretchThumbDrawable.getIntrinsicHeight()) * value);
                    onSizeUpdated(getWidth(), getHeight());
                }
            };
            stretchValueAnimator.addUpdateListener(stretchUpdateListener);
        }
    }

    @Override
    public void setTickProgress(int[] progresses) {
        GearSeekbarHelper.setTickProgress(this, progresses);
    }

    @Override
    public void setMinSlidingValue(int minSlidingValue) {
        GearSeekbarHelper.setMinSlidingValue(this, minSlidingValue);
    }

    @Override
    public void setCalculateMode(int calculateMode) {
        GearSeekbarHelper.setCalculateMode(this, calculateMode);
    }

    @Override
    public void setShowTickMark(boolean show) {
        GearSeekbarHelper.setShowTickMark(this, show);
    }

    @Override
    public boolean setProgressAnimated(int progress, boolean fromUser, boolean useAnimation) {
        // Public animated setter: snaps to ticks (sticky) and always notifies.
        return this.setProgressSnapped(progress, fromUser, useAnimation, true, false);
    }

    public boolean setProgressSnapped(int progress, boolean fromUser, boolean useAnimation, boolean sticky, boolean enableFlagsVererride) {
        return this.setProgressInternal(progress, fromUser, useAnimation, sticky, enableFlagsVererride, true);
    }

    public boolean setProgressInternal(int progress, boolean fromUser, boolean useAnimation, boolean sticky, boolean enableFlagsVererride, boolean notifyValueChanged) {

        // While the track stretches with the finger down, progress requests are swallowed but
        // still report success.
        if (this.isStretchEnabled() && this.isStretching && this.enableDelayedUpdate) {
            return true;
        }
        int usableWidth = getWidth() - getPaddingEnd() - getPaddingStart();
        if (usableWidth > 0) {
            // Example: range 100, tickSpacing 33, 300 px wide give a threshold of 11. Before
            // layout it falls back to one hundredth of the range.
            this.tickSnapThreshold = (this.getMax() - this.getMinCompat()) * this.tickSpacing / usableWidth;
        } else {
            this.tickSnapThreshold = (this.getMax() - this.getMinCompat()) / 100;
        }
        int steppedProgress = computeStepProgress(usableWidth, progress);
        // Look for a tick near the stepped progress in the moving direction; a fast fling skips sticking
        boolean reachedTick = false;
        boolean tooFast = false;
        for (int tickValue : tickValues) {
            if (Math.abs(steppedProgress - tickValue) >= tickSnapThreshold) {
                continue;
            }
            // A tick counts as reached when approached from the moving side: forward needs the
            // stepped progress at or below it, backward at or above it.
            if (movingBackward ? (steppedProgress >= tickValue) : (steppedProgress <= tickValue)) {
                reachedTick = true;
            }
            if (!reachedTick || !stickEnabled) {
                continue;
            }
            // A reached tick during a fast fling does not stick, so the loop stops with tooFast
            // set.
            if (!(getXVelocity() <= velocityThreshold)) {
                tooFast = true;
                break;
            }
            // Example: moving forward, tick 50, threshold 11, stepped 45, slow finger: progress
            // becomes 50.
            if (!sSnapDisabled && !isStretching) {
                progress = tickValue;
            }
            break;
        }
        boolean shouldStick = reachedTick && !tooFast;

        // When sticking, or when no finger is down, the final value is the request or the tick it
        // was replaced by, not the stepped value.
        if (shouldStick || !enableDelayedUpdate) {
            // During a slow drag the visible thumb glides from the stepped value to the tick in a
            // short snap animation.
            if (stickEnabled && shouldStick && enableDelayedUpdate && steppedProgress != progress && !isStretching && !ignoreTouch &&
                    getXVelocity() <= velocityThreshold) {
                animateProgressTo(steppedProgress, progress);
            }
            steppedProgress = progress;
        }


        // The sticky path snaps once more to the nearest tick value. Otherwise progress is set as
        // given.
        if (sticky && stickEnabled && !isStretching) {
            setProgressFromTick(steppedProgress, useAnimation);
        } else {
            setProgressCompat(steppedProgress, useAnimation);
        }


        // Tick haptics are skipped during a snap animation or stretch, and when sticking is off.
        if (!ignoreTouch && stickEnabled && !isStretching) {
            updateTickHighlight(steppedProgress);
        }

        positionToastView(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        invalidate();
        if (notifyValueChanged) {
            notifyProgressListener(steppedProgress, fromUser);
        }
        return true;
    }

    private void animateProgressTo(int snapValue, final int originalProgress) {
        // No snap animation runs towards 0 on a stretch-enabled bar.
        if (isStretchEnabled() && originalProgress == 0) return;
        float startSnap = snapValue;
        snapAnimator = ValueAnimator.ofFloat(startSnap, originalProgress);
        snapAnimator.setInterpolator(translateInterpolator);
        // A 50 ms glide. ignoreTouch is held for its length, which blocks nested snaps and tick
        // haptics.
        snapAnimator.setDuration(50);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = ((Float) animation.getAnimatedValue()).floatValue();
                applyProgressVisual(Math.round(animValue), false);
                showToast(Math.round(originalProgress), Math.round(animValue));

            }
        });
        snapAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                ignoreTouch = true;
            }

            public void onAnimationEnd(Animator animation) {
                ignoreTouch = false;
                // The end handler places the thumb exactly on the tick and checks haptics there.
                // Cancelling places it without a vibration.
                applyProgressVisual(Math.round(originalProgress), false);
                updateTickHighlight(Math.round(originalProgress));

            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
                ignoreTouch = false;
                applyProgressVisual(Math.round(originalProgress), false);
            }
        });
        if (snapAnimator.isRunning()) {
            snapAnimator.cancel();
        }
        snapAnimator.start();
    }

    @Override
    public void setToastListener(VProgressSeekbarCompat.ToastListener listener) {
        GearSeekbarHelper.setToastListener(this, listener);
    }

    @Override
    public void setToastListener(ProgressTextFormatter formatter) {
        this.toastTextFormatter = formatter;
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
    public void setKeyProgressIncrement(int stepSize) {
        GearSeekbarHelper.setKeyProgressIncrement(this, stepSize);
    }

    /**
     * Key codes are KeyEvent DPAD_LEFT (21), MINUS (69), DPAD_RIGHT (22), EQUALS (70) and PLUS
     * (81). Left and minus negate the step and fall through, and RTL flips it again. The step is
     * at least one tick interval, so the result snaps to the next tick. Example: ticks 0, 25, 50
     * at 25 with step 1 gives 50.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int mProgressIncrement;
        if (isEnabled()) {
            mProgressIncrement = tickCount > 1 ? Math.max(keyStepSize, (getMax() - getMinCompat()) / (tickCount - 1)) : keyStepSize;
            switch (keyCode) {
                case 21:
                case 69:
                    mProgressIncrement = -mProgressIncrement;
                case 22:
                case 70:
                case 81:
                    if (isLayoutRtl()) {
                        mProgressIncrement = -mProgressIncrement;
                    }
                    // setProgressSnapped reports success, so the key is consumed and the stretch
                    // state reinitialised.
                    if (this.setProgressSnapped(this.snapProgressToTick(this.getProgress() + mProgressIncrement), true, true, true, false)) {
                        this.onInitStretch();
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initProgressAnimator() {
        // Created without values; setupProgressAnimator supplies start and end for each use.
        progressAnimator = ValueAnimator.ofFloat();
        progressAnimator.setInterpolator(translateInterpolator);
        progressAnimator.setDuration(translateDuration);
    }

    public void initVigourTheme() {
        LogUtils2.debugWithCaller(VSEEKBAR_NS + " setupVigourTheme");
        maxHeight = resourceContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_maxHeight);
        trackHeight = resourceContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_minHeight);
        // The track starts at its minimum height, which expandThumbAnimation and
        // prepareThumbExpand later raise to maxHeight.
        minHeight = trackHeight;
        // ProgressBar.setMinHeight exists from API 29.
        if (Build.VERSION.SDK_INT >= 29) setMinHeight(minHeight);
        animInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_strengthen_interpolator_rom13_5);
        updateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_shrink_interpolator_rom13_5);
        translateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_translate_interpolar_rom14_0);
        animDistance = resourceContext.getResources().getInteger(R.integer.vigour_seekbar_shrengthen_time);
        animDuration = resourceContext.getResources().getInteger(R.integer.vigour_seekbar_shrink_time);
        translateDuration = resourceContext.getResources().getInteger(R.integer.torviria_seekbar_translate_time);

        stretchValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The thumb's intrinsic height is the resting thumbSize, so a thumb must be set before
        // this runs.
        thumbSize = thumbDrawable.getIntrinsicHeight();
        stretchValueAnimator.setInterpolator(animInterpolator);
        stretchValueAnimator.setDuration(animDistance);
        initProgressAnimator();
        updateLayerType();
    }

    /**
     * Horizontal padding is forced to 0, or to seekPaddingLeft on both sides when progress is
     * centred in the thumb. Height is at least defaultThumbSize plus the reserved minimum.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable seekBarDrawable = getCurrentDrawableCompat();
        int seekBarHeight = 0;
        if (!progressInThumbCenter) {
            setPadding(0, this.getPaddingTop(), 0, this.getPaddingBottom());
        } else {
            setPadding(seekPaddingLeft, this.getPaddingTop(), seekPaddingLeft, this.getPaddingBottom());
        }
        if (this.thumbDrawable == null) {
            seekBarHeight = 0;
        } else {
            seekBarHeight = this.thumbDrawable.getIntrinsicHeight();
        }
        if (seekBarHeight < defaultThumbSize + this.getMinReservedHeight()) {
            seekBarHeight = defaultThumbSize + this.getMinReservedHeight();
        }
        if (seekBarDrawable != null) {
            final int seekBarWidth = Math.max(this.getMinWidthCompat(), Math.min(this.getMaxWidthCompat(),
                    seekBarDrawable.getIntrinsicWidth()));
            seekBarHeight = Math.max(
                    seekBarHeight,
                    Math.max(this.getMinHeightCompat(),
                            Math.min(this.getMaxHeightCompat(),
                                    seekBarDrawable.getIntrinsicHeight())));
            setMeasuredDimension(
                    View.resolveSizeAndState(seekBarWidth + (this.getPaddingLeft() + this.getPaddingRight()), widthMeasureSpec, 0),
                    View.resolveSizeAndState(seekBarHeight + (this.getPaddingTop() + this.getPaddingBottom()), heightMeasureSpec, 0));
        } else {
            setMeasuredDimension(View.resolveSizeAndState(this.getPaddingLeft() + this.getPaddingRight(), widthMeasureSpec, 0),
                    View.resolveSizeAndState(this.getPaddingTop() + this.getPaddingBottom(), heightMeasureSpec, 0));

        }
        // Every measure marks tick values stale, because the width they depend on may change.
        tickValuesDirty = true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A hidden bar drops its toast at once rather than waiting for the delayed task.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            this.dismissPopupNow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus hides the toast so it does not stay over another window.
        if (!hasWindowFocus) {
            this.dismissPopupNow();
        }
    }

    @Override
    public void setTickMarkColors(int deselectColor, int selectColor) {
        // The tick mark is only rebuilt when one exists. -1 selects the default tick colour.
        if (tickMarkDrawable == null) return;
        int tickColor = selectColor == -1 ? ColorCompatUtils.getColor(resourceContext, R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5) : selectColor;
        tickMarkDrawable = SeekbarUtils.createRoundedShape(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
                getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), tickColor, false, 0f);
        setTickMark(tickMarkDrawable);
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean isAllow) {
        LogUtils2.debug(VSEEKBAR_NS, " setAllowRefreshColorWhenAttach allow:" + isAllow);
        this.refreshColorOnAttach = isAllow;
    }

    @Override
    public int getCurrentTickLevel() {
        return currentTick;
    }

    @Override
    public void setCurrentTickLevel(int currentLevel, boolean animation) {
        setCurrentTickLevel(currentLevel);

        if (animation && onSeekBarChangeListener != null) {
            // The listener receives the tick's progress value, with fromUser false, whenever
            // animation is requested.
            int progress = (tickValues != null && currentTick >= 0 && currentTick < tickValues.length) ? tickValues[currentTick] : getProgress();
            onSeekBarChangeListener.onProgressChanged(this, progress, false);
        }
    }

    @Override
    public void setToastColor(@ColorInt int toastColor) {
        this.useSystemToastColor = true;
        this.toastColor = toastColor;
        boolean systemColorEnabled = VThemeIconUtils.isSystemColorEnabled();
        int systemColorMode = VThemeIconUtils.getSystemColorMode();

        // The colour is stored either way, but applied now only when the system colour does not
        // override it.
        if (!followSystemColor || !systemColorEnabled || systemColorMode == -1) {
            applyToastBackground(toastColor, false);
        }

    }

    @Override
    public void setToastListener(GearToastListener listener) {
        GearSeekbarHelper.setToastListener(this, listener);
    }

    @Override
    public void setToastTextColor(@ColorInt int color) {
        // -1 leaves the current text colour unchanged.
        if (this.toastView != null && color != -1) {
            this.toastView.setTextColor(color);
        }
    }

    @Override
    public void setTickMarkColor(int color) {
        this.setTickMarkColorInternal(color, -1);
    }

    public void setTickMarkColorInternal(int color, int index) {
        // -1 is a no-op. Otherwise a tinted copy of the tick mark is made.
        if (color != -1) {
            this.tickMarkColor = color;
            this.highlightTickIndex = index;
            if (this.tickMarkDrawable != null) {
                // newDrawable plus mutate gives the tint its own state, so the original tick mark
                // is not recoloured.
                Drawable newDrawable = this.tickMarkDrawable.getConstantState().newDrawable();
                this.highlightDrawable = ViewUtils.tintDrawable(newDrawable.mutate(), ColorStateList.valueOf(this.tickMarkColor), PorterDuff.Mode.SRC_IN);
            }
            // With a specific index the tint is drawn at that tick only. With -1 the tinted copy
            // replaces the tick mark for every tick.
            if (highlightTickIndex != -1) {
                return;
            }
            if (this.tickMarkColor != -1) {
                this.tickMarkDrawable = this.highlightDrawable;
            }
        }
    }

    public void setForceShowTickMark(boolean force) {
        // Redraws only on an actual change.
        if (forceTickMark == force) {
            return;
        }
        forceTickMark = force;
        invalidate();
    }

    @Override
    public void setNeedMinSlidingValue(boolean need) {
        GearSeekbarHelper.setNeedMinSlidingValue(this, need);
    }

    @Override
    public void setProgressChangeImmediately(boolean immediately) {
        changeImmediately = immediately;
    }

    @Override
    public void setEnableHighlightProgress(boolean enable) {
        this.highlightEnabled = enable;
    }

    @Override
    public void setEnableStick(boolean enable) {
        this.stickEnabled = enable;
    }

    @Override
    public void setCurrentTickLevel(int level) {
        // Single-tick bars have no levels. Other values are clamped to 0 through tickCount - 1.
        if (tickCount <= 1) {
            return;
        }
        if (level >= tickCount - 1) {
            level = tickCount - 1;
        } else if (level < 0) {
            level = 0;
        }
        // Selecting a level resets the haptic memory and defers the progress change to the next
        // draw through tickLevelDirty.
        if (this.currentTick != level || lastTickLevel == -1) {
            this.currentTick = level;
            lastTickLevel = level;
            tickLevelChanged = false;
            lastTickProgress = -1;
            tickLevelDirty = true;
            invalidate();
        }
    }

    private void applyPendingTicks() {
        // Runs from drawGearTickMarks, so level changes take effect on the next frame.
        if (!tickLevelDirty && !tickValuesDirty) {
            return;
        }
        if (tickValues == null || tickValuesDirty) {
            initTickValues();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            // Progress moves to the selected tick's value on API 24 and later. Listeners are only
            // told when forceChangeCallback is set.
            setProgressInternal(tickValues[currentTick], false, false, true, false, forceChangeCallback);
        }
        tickLevelDirty = false;
    }

    @Override
    public void setTickCount(int count) {
        // Tick values are rebuilt at once, and the accessibility delegate is set up again for the
        // new count.
        this.tickCount = count;
        this.tickValuesDirty = true;
        initTickValues();
        setupAccessibilityDelegate();
    }

    public void setVelocityThreshold(int velocity) {
        this.velocityThreshold = velocity;
    }

    @Override
    public void setCustomLogicListener(CustomLogicListener listener) {
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Invalidation requests from the thumb or tick mark are accepted as belonging to this
        // view.
        return who == this.thumbDrawable || who == this.tickMarkDrawable || super.verifyDrawable(who);
    }

    @Override
    public void setAnimDistance(int distance) {
        GearSeekbarHelper.setAnimDistance(this, distance);
    }

    @Override
    protected boolean isShowProgress() {
        return true;
    }
}
