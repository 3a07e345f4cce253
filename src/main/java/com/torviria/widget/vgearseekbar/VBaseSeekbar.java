package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DrawDebugUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.SmoothCornerUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Most state is protected fields that subclasses read and write directly; the flags
 * useCustomThumb, useThemeThumbColor, useCustomProgressColor and useUserProgressDrawable record
 * which colour source the caller chose last, and every theme refresh checks them before it falls
 * back to theme colours.
 */
public abstract class VBaseSeekbar extends IUniqueSeekbar implements GearSeekbarView {
    private static final String LOG_TAG = "VBaseSeekbar";
    protected TextView toastView;
    protected Drawable thumbDrawable;
    protected Drawable tickMarkDrawable;
    /**
     * Rounded bitmap filled with the fill paint; drawLeftStretch uses it as a DST_IN mask, and
     * createStretchBitmap recycles the previous one before it makes a new one.
     */
    protected Bitmap clipBitmap;
    /**
     * Subtracted from the left padding when thumb bounds are mapped to view coordinates for the
     * hotspot and for gesture exclusion; with stretch off, drawLeftStretch also adds it to the
     * mask width.
     */
    protected int thumbOffset;
    /**
     * Current thumb diameter in pixels, interpolated during stretch and recovery; where it is 0,
     * positionToastView and drawThumb fall back to the drawable's intrinsic size.
     */
    protected int thumbSize;
    /**
     * Average of minHeight and maxHeight, recomputed by updateClipBitmap each time it builds the
     * clip bitmap.
     */
    protected int midHeight;
    protected int thumbIntrinsicWidth;
    /**
     * Height of the clip bitmap built by updateClipBitmap, halfway between midHeight and
     * maxHeight.
     */
    protected int clipBitmapHeight;
    /**
     * Gap between the default thumb diameter and SeekbarUtils.thumbInnerDiameter, halved in
     * initThumbDrawable; it is passed to the stretch thumb as its stroke size.
     */
    protected int thumbInset;
    protected int thumbWidthOrig;
    protected int thumbIntrinsicHeight;
    protected Drawable progressDrawable;
    protected Drawable smallThumbDrawable;
    protected String broadcastComponentName;
    /**
     * Spring that relaxes an active stretch; cancelStretchAnimation stops it when a new drag
     * begins.
     */
    protected dynamics.SpringAnimation stretchAnimator;
    protected Drawable mediumThumbDrawable;
    /**
     * Screen x of the track's end edge (view x + width - end padding), set by updateTouchBounds;
     * it serves as the stretch reference when no down x was captured.
     */
    protected float endTouchX;
    protected float stretchProgress;
    protected Drawable defaultThumbDrawable;
    /**
     * Screen x of the track's start edge (view x + start padding), the start-side counterpart of
     * endTouchX.
     */
    protected float startTouchX;
    protected OnSeekbarChangeListener onSeekBarChangeListener;
    /**
     * Raw screen x captured by updateDownX when a touch begins with the progress already at min or
     * max; 0 means no such point, and handleTouchStretch then measures from startTouchX or
     * endTouchX.
     */
    protected float downRawX;
    protected float rawTouchX;
    /**
     * When set, setEnabled posts a refresh 100 ms later: finishStretch when disabling,
     * onSizeUpdated when enabling.
     */
    protected boolean delayRefreshOnEnabled;
    @ColorInt
    protected int thumbColor;
    /**
     * Fill height captured when startRecoverAnimation begins; each frame interpolates from it
     * toward minHeight.
     */
    protected int animStartTrackHeight;
    /**
     * Lazily created by initThumbDrawable; setThumbColorOnlyInternal installs it as the thumb
     * whenever stretch is enabled.
     */
    protected SeekbarThumbDrawable stretchThumbDrawable;
    /**
     * Thumb size captured when startRecoverAnimation begins; frames interpolate from it toward the
     * default thumb's intrinsic height.
     */
    protected int animStartThumbSize;
    /**
     * Height of the progress fill that drawTrack paints; it differs from currentTrackHeight, which
     * sizes the background track and progress layer 0.
     */
    protected int trackHeight;
    /**
     * Last fill colour given to setTrackColors, kept so subclasses can read it in
     * onProgressColorChanged.
     */
    protected int progressPaintColor;
    protected int currentThumbColor;
    /**
     * Cached progress LayerDrawable whose layer 0 height setTrackHeight changes;
     * onConfigurationChanged clears it so the next call takes it from the current progress
     * drawable.
     */
    private LayerDrawable layerDrawable;
    @ColorInt
    protected int thumbColorSecondary;
    protected Drawable customThumb;
    /**
     * Value holder the stretch spring drives; startStretchAnimation resets it to 0 before each
     * run, and the update listener reads it as the fraction of the stretch already released.
     */
    private dynamics.ValueHolder animationHelper;
    protected Drawable userProgressDrawable;
    protected PathInterpolator stretchInterpolator;
    protected int stretchDuration;
    protected ValueAnimator stretchValueAnimator;
    protected int toastColor;
    protected ValueAnimator updateAnimator;
    /**
     * Thumb that goes with the global theme; when it is present with useGlobalTheme, the
     * constructor sets disableStretch and applyThumbColors installs it unchanged.
     */
    protected StateListDrawable stateListThumb;
    protected PathInterpolator updateInterpolator;
    /**
     * Progress drawable that goes with the global theme; the colour routines reuse it in place of
     * a generated drawable when useGlobalTheme is on.
     */
    protected LayerDrawable layerProgressDrawable;
    /**
     * Optional views beside the track; setStretchOffsets moves them by 0.55 of the stretch, and
     * their presence selects which maximum stretch distance applies.
     */
    private View startStretchView;
    private View endStretchView;
    /**
     * Minimum size of the thumb's gesture-exclusion rectangle, capped at the view height in
     * updateSystemGestureExclusion.
     */
    protected int exclusionHeight;
    /**
     * Rectangles the caller asked to exclude; they are kept apart from mergedExclusionRects, so
     * adding the thumb rectangle never writes into the caller's list or into the immutable empty
     * default.
     */
    protected List<Rect> exclusionRects = Collections.EMPTY_LIST;
    protected final List<Rect> mergedExclusionRects = new ArrayList<>();
    /**
     * Reused scratch rect for the thumb's exclusion bounds, so no Rect is allocated per layout
     * pass.
     */
    protected final Rect drawableBoundsRect = new Rect();
    protected int progressOffset;
    protected int realMin;
    protected int maxOffset;
    /**
     * Magnitude of a negative minimum passed to setMin; setMax adds it to the maximum so the
     * superclass range stays non-negative.
     */
    protected int negativeMinOffset;
    /**
     * When true, setEnabled(false) fades the view to alpha 0.3, and generated progress drawables
     * receive the flag.
     */
    protected boolean useDisableAlpha;
    /**
     * When false, dispatchTouchEvent asks the parent not to intercept between ACTION_DOWN and
     * ACTION_UP.
     */
    protected boolean allowDispatchTouch;
    protected boolean touchable;
    /**
     * Thumb's left position along the track in pixels, computed by positionToastView from the
     * progress fraction.
     */
    protected int thumbPosition;
    @ColorInt
    protected int colorStart;
    @ColorInt
    protected int colorEnd;
    @ColorInt
    protected int colorCenter;
    protected boolean useThemeThumbColor;
    protected boolean useCustomThumb;
    protected boolean useCustomProgressColor;
    protected boolean useUserProgressDrawable;
    /**
     * Passed to VThemeIconUtils.applySystemColor; setFollowSystemColor reapplies colours only when
     * it actually changes.
     */
    protected boolean isFollowSystemColor;
    protected boolean useSystemToastColor;
    @ColorInt
    protected int thumbInnerColor;
    @ColorInt
    protected int thumbColorPrimary;
    protected int maxHeight;
    protected int minHeight;
    protected FrameLayout toastContainer;
    protected ViewGroup anchorGroup;
    protected PopupWindow toastPopup;
    protected FrameLayout toastFrame;
    protected boolean isToastShown;
    protected boolean showToastEnabled;
    /**
     * In continuous mode getProgressLevelDrawable builds a gradient drawable from colours instead
     * of the fixed level drawable.
     */
    protected boolean continuousMode;
    protected boolean compatible;
    protected boolean forceChangeCallback;
    /**
     * Lets clampToastX and drawLeftStretch use their mirrored geometry under right-to-left layout.
     */
    protected boolean toastRtlEnabled;
    /**
     * Extra pixels the toast may extend past the seekbar's left edge; a value of 0 or less turns
     * that clamp off in clampToastX.
     */
    protected int toastLeftOverSeekbar;
    /**
     * Same limit for the right edge; -1 by default, which turns the clamp off.
     */
    protected int toastRightOverSeekbar;
    protected StringBuilder descriptionBuilder;
    protected boolean allowStretch;
    /**
     * True while a drag holds the progress at a boundary and moves beyond it; cleared when the
     * relax spring ends or a drag returns inside the range.
     */
    protected boolean isStretching;
    /**
     * Guards startStretchAnimation against starting a second spring while one runs; the update
     * listener applies frames only while this and isStretching are both true.
     */
    protected boolean isAnimatingStretch;
    protected boolean vigourStyle;
    /**
     * Stretch distances stored by setStretchOffsets, each capped at getCurrentMaxStretchDistance;
     * drawTrack extends the background left and right by them.
     */
    protected int leftStretchOffset;
    protected int rightStretchOffset;
    /**
     * True when the stretch is on the minimum side: at the start in left-to-right layout, and at
     * the end in right-to-left layout, where the end holds the minimum.
     */
    protected boolean stretchFromStart;
    /**
     * Starts at -10000 as an out-of-range marker; it is not read in this class.
     */
    protected float lastRawX;
    protected boolean pendingStretchRelease;
    /**
     * Duration in ms of the recovery animator built by startRecoverAnimation; it is read only when
     * that animator is first created.
     */
    protected long animDuration;
    /**
     * Finger distance past the boundary reference, in pixels; 0 when the finger moved back toward
     * the track.
     */
    protected int stretchDeltaX;
    protected boolean useAllCallbackAccessibility;
    protected boolean progressInThumbCenter;
    protected boolean roundCorners;
    /**
     * One-shot marker: when set, the next updateDownX call records or clears downRawX and then
     * clears it.
     */
    protected boolean atBoundaryTouch;
    /**
     * Sizes at which the current stretch began, -1 until recorded; applyStretchMotion interpolates
     * from them toward the stretch heights.
     */
    protected int stretchStartTrackHeight;
    protected int stretchStartThumbSize;
    /**
     * Lets cancelStretchAnimation record the start sizes only once while the stretch animator is
     * being cancelled.
     */
    protected boolean needRecordStretchStart;
    protected long lastUpdateTime;
    /**
     * Stretch resistance at zero stretch: 0.07 in overseas builds and 0.08 otherwise, falling
     * toward stretchRateEnd (0.02 or 0.03) as the stretch nears its maximum.
     */
    private final float stretchRateStart;
    private final float stretchRateEnd;
    protected float stretchRate;
    protected boolean hasStartStretchView;
    protected boolean hasEndStretchView;
    /**
     * Fixed at 0.55, the same factor setStretchOffsets applies to the side views.
     */
    private final float stretchViewTranslationRate;
    protected boolean ignoreTouch;
    /**
     * Path, radii and rect reused by drawTrack on every frame so drawing allocates nothing.
     */
    private final Path clipPath;
    /**
     * Eight floats in Path.addRoundRect order: x and y radii for the top-left, top-right,
     * bottom-right and bottom-left corners.
     */
    private final float[] cornerRadii;
    private final RectF clipRect;
    /**
     * Context given to the constructor; resourceContext is the one mapped for the ROM version
     * (with the global-theme XML when that theme applies), and most colours and dimensions are
     * read from it.
     */
    protected Context originContext;
    protected boolean useGlobalTheme;
    protected Context resourceContext;
    protected boolean needRadius;
    protected boolean enableBgCorner;
    /**
     * Track height bounds read from the constructor context; setMaxHeight and setMinHeight
     * overwrite them only while stretch is enabled.
     */
    protected int maxTrackHeight;
    protected int minTrackHeight;
    /**
     * Target heights a stretch grows toward: applyStretchMotion uses rightStretchHeight for the
     * fill and thumb, and leftStretchHeight for the background on the minimum side.
     */
    protected final int rightStretchHeight;
    protected final int leftStretchHeight;
    /**
     * Stretch limits: maxStretchDistance on a side with a stretch view, maxStretchNoIcon on a side
     * without one.
     */
    protected int maxStretchDistance;
    protected int maxStretchNoIcon;
    private int toastRightMargin;
    private int toastLeftMargin;
    /**
     * Vertical gap between toast and track; measureToastOffset puts the toast this far plus its
     * own height above the seekbar.
     */
    protected int toastMarginToSeekbar;
    protected final int maxStretchDiffHeight;
    protected final int minStretchDiffHeight;
    protected int defaultThumbSize;
    protected int seekPaddingLeft;
    protected final int effectMinPadding;
    protected boolean followRadius;
    protected AccessibilityManager accessibilityManager;
    protected Paint fillPaint;
    protected Paint trackPaint;
    /**
     * Turns stretch off (see isStretchEnabled); the constructor sets it when a global-theme
     * state-list thumb exists.
     */
    protected boolean disableStretch;
    /**
     * Height of the background track and of progress layer 0; drawTrack centres the background
     * rect on it.
     */
    protected int currentTrackHeight;

    /**
     * Delegates with defStyleAttr 0; every constructor ends in the four-argument one.
     */
    public VBaseSeekbar(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    /**
     * Uses >= so a progress above the max still counts as at the maximum.
     */
    private boolean isProgressAtMax() {
        int maxProgress = getMax();
        return getProgress() >= maxProgress;
    }

    /**
     * Before API 26 ProgressBar has no getMin, so the minimum is taken as 0.
     */
    private boolean isProgressAtMin() {
        int minProgress = Build.VERSION.SDK_INT >= 26 ? getMin() : 0;
        return getProgress() <= minProgress;
    }

    /**
     * Logical end: in right-to-left layout the minimum sits at the end, so the check flips.
     */
    private boolean isAtEnd() {
        if (isLayoutRtl()) {
            return isProgressAtMin();
        }
        return isProgressAtMax();
    }

    /**
     * Mirror of isAtEnd: the start holds the maximum under right-to-left layout.
     */
    private boolean isAtStart() {
        if (isLayoutRtl()) {
            return isProgressAtMax();
        }
        return isProgressAtMin();
    }

    /**
     * Rounds an odd height up to the next even value without passing maxValue: (5, 8) gives 6, (7,
     * 8) gives 8, and (9, 8) gives 8.
     */
    private int roundToEvenWithin(int value, int maxValue) {
        if (value == maxValue) {
            return maxValue;
        }
        return value % 2 == 0 ? value : Math.min(value + 1, maxValue);
    }

    /**
     * Returns 0 unless a stretch is active, so computeStretchDistance's final min() yields 0
     * outside a stretch; otherwise the limit depends on whether the stretching side has a stretch
     * view.
     */
    private int getMaxStretchDistance() {
        if (!this.isStretching) {
            return 0;
        }
        if (this.stretchFromStart) {
            return this.hasStartStretchView ? this.maxStretchDistance : this.maxStretchNoIcon;
        }
        return this.hasEndStretchView ? this.maxStretchDistance : this.maxStretchNoIcon;
    }

    /**
     * Turns off the parent's padding and child clipping, so the track stretched past this view's
     * bounds and the larger thumb stay visible.
     */
    private void disableParentClip() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.setClipToPadding(false);
            group.setClipChildren(false);
        }
    }

    /**
     * Fallback theme colours outside overseas builds; the progress source goes by priority: caller
     * colours, then the caller's drawable, then the global-theme drawable, then the main theme
     * colour. With none of these and a main theme colour of 0, the progress drawable is left as it
     * is.
     */
    private void applyDefaultColors() {
        LogUtils2.debug(LOG_TAG, "setSeekbarViewDefaultColor:" + this.useGlobalTheme + ",isSetProgressColor:" + this.useCustomProgressColor + ",isProgressDrawableFromUser:" + this.useUserProgressDrawable + ",mUserProgressDrawable:" + this.userProgressDrawable);
        if (this.useCustomProgressColor) {
            setProgressDrawableInternal(SeekbarUtils.createProgressDrawable(this.resourceContext, this.colorStart, this.colorEnd, this.colorCenter, this.minHeight, this.enableBgCorner, this.useDisableAlpha));
        } else if (this.useUserProgressDrawable && this.userProgressDrawable != null) {
            setProgressDrawableInternal(this.userProgressDrawable);
        } else if (this.useGlobalTheme && this.layerProgressDrawable != null) {
            setProgressDrawableInternal(this.layerProgressDrawable);
        } else {
            int mainThemeColor = VThemeIconUtils.getMainThemeColor(this.resourceContext);
            if (mainThemeColor != 0) {
                LogUtils2.debug(LOG_TAG, "setSeekbarViewDefaultColor:mainThemeColor:" + Integer.toHexString(mainThemeColor));
                // When progress is hidden, the fill and secondary colours go in as 0, so only the
                // background colour shows.
                setProgressDrawableInternal(SeekbarUtils.createProgressDrawable(this.resourceContext, this.resourceContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), this.isShowProgress() ? mainThemeColor : 0, this.isShowProgress() ? ColorCompatUtils.getColor(this.resourceContext, R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5) : 0, this.minHeight, this.enableBgCorner, this.useDisableAlpha));
                // Keeps the fill and track paints in step with the new drawable for drawTrack.
                setTrackColors(mainThemeColor, this.resourceContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5));
            }
        }
        // Thumb priority: theme colours set by the caller, then the caller's thumb drawable, then
        // the main theme colour; nothing changes when that colour is 0.
        if (this.useThemeThumbColor) {
            applyThumbColors(this.thumbColor, this.thumbInnerColor);
        } else if (this.useCustomThumb && this.customThumb != null) {
            setThumbInternal(this.customThumb);
        } else {
            int mainThemeColor = VThemeIconUtils.getMainThemeColor(this.resourceContext);
            if (mainThemeColor != 0) {
                setThumbColorOnly(mainThemeColor);
            }
        }
        // The toast uses the stored toast colour when useSystemToastColor is set; otherwise the
        // main theme colour, or the resource colour when that is 0.
        if (this.useSystemToastColor) {
            applyToastBackground(this.toastColor, false);
        } else {
            int mainThemeColor = VThemeIconUtils.getMainThemeColor(this.resourceContext);
            applyToastBackground(mainThemeColor != 0 ? mainThemeColor : this.resourceContext.getResources().getColor(R.color.torviria_vseekbar_toast_color_rom14_0), false);
        }
        // Both tick colours use the same resource id, the inactive one resolved through
        // originContext and the active one through resourceContext, so they differ only where the
        // two contexts resolve it differently.
        setTickMarkColors(ColorCompatUtils.getColor(this.originContext, R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5), ColorCompatUtils.getColor(this.resourceContext, R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5));
    }

    /**
     * Day-mode dynamic colours; the first branch sets only the progress and thumb, returning
     * before the toast and tick marks are touched.
     */
    private void applyDynamicColor() {
        LogUtils2.debug(LOG_TAG, " setDynamicColor");
        if (!SeekbarUtils.isOverseasVos6(this.resourceContext) && this.compatible) {
            int fillColor = VThemeIconUtils.getThemeColor(this.resourceContext, VThemeIconUtils.COLOR_GROUP_PRIMARY, VThemeIconUtils.SHADE_DAY_PRIMARY);
            applyThemeColors(this.colorStart, fillColor);
            // Inner colour -1 asks setThumbColorOnlyInternal to use the resource inner colour when
            // stretch is enabled.
            applyThumbColors(fillColor, -1);
            return;
        }
        // Chooses the day or night shade for the fill and background even though this is the day
        // routine, so a night configuration still gets night shades here.
        int trackColor = VThemeIconUtils.SHADE_DAY_PRIMARY;
        int dualTrackColor = VThemeIconUtils.SHADE_DAY_BACKGROUND;
        if (VThemeIconUtils.isNightMode(this.resourceContext)) {
            trackColor = VThemeIconUtils.SHADE_NIGHT_PRIMARY;
            dualTrackColor = VThemeIconUtils.SHADE_NIGHT_BACKGROUND;
        }
        int fillColor = VThemeIconUtils.getThemeColor(this.resourceContext, VThemeIconUtils.COLOR_GROUP_PRIMARY, trackColor);
        int backgroundColor = VThemeIconUtils.getThemeColor(this.resourceContext, VThemeIconUtils.COLOR_GROUP_SECONDARY, dualTrackColor);
        int highlightColor = VThemeIconUtils.getThemeColor(this.resourceContext, VThemeIconUtils.COLOR_GROUP_PRIMARY, VThemeIconUtils.SHADE_DAY_HIGHLIGHT);
        int tickActiveColor = VThemeIconUtils.getThemeColor(this.resourceContext, VThemeIconUtils.COLOR_GROUP_SECONDARY, VThemeIconUtils.SHADE_DAY_BACKGROUND);
        // Inactive ticks are the active colour at 25% alpha.
        int tickInactiveColor = ViewUtils.getColorWithAlpha(tickActiveColor, 0.25F);
        if (this.useCustomProgressColor) {
            applyThemeColors(this.colorStart, this.colorEnd);
        } else {
            // Track background is the secondary theme colour at 10% alpha, with the primary colour
            // as fill.
            applyThemeColors(ViewUtils.getColorWithAlpha(backgroundColor, 0.1F), fillColor);
        }
        // A toast text colour other than -1 overrides the automatic black or white choice in
        // applyToastStyle.
        applyToastStyle(fillColor, highlightColor, false);
        setTickMarkColors(tickInactiveColor, tickActiveColor);
        if (this.useThemeThumbColor) {
            applyThumbColors(this.thumbColor, this.thumbInnerColor);
            return;
        }
        setThumbColorOnly(fillColor);
    }

    /**
     * Night version of applyDynamicColor: the track background is at 20% alpha, inactive ticks are
     * the background at 35%, and active ticks are the highlight at 40%.
     */
    private void applyDynamicColorNightMode() {
        LogUtils2.debug(LOG_TAG, " setDynamicColorNightMode");
        if (!SeekbarUtils.isOverseasVos6(this.resourceContext) && this.compatible) {
            int fillColor = VThemeIconUtils.getThemeColor(this.resourceContext, VThemeIconUtils.COLOR_GROUP_PRIMARY, VThemeIconUtils.SHADE_NIGHT_PRIMARY);
            applyThemeColors(this.colorStart, fillColor);
            applyThumbColors(fillColor, -1);
            return;
        }
        int fillColor = VThemeIconUtils.getThemeColor(this.resourceContext, VThemeIconUtils.COLOR_GROUP_PRIMARY, VThemeIconUtils.SHADE_NIGHT_PRIMARY);
        int backgroundColor = VThemeIconUtils.getThemeColor(this.resourceContext, VThemeIconUtils.COLOR_GROUP_SECONDARY, VThemeIconUtils.SHADE_NIGHT_BACKGROUND);
        int highlightColor = VThemeIconUtils.getThemeColor(this.resourceContext, VThemeIconUtils.COLOR_GROUP_PRIMARY, VThemeIconUtils.SHADE_NIGHT_HIGHLIGHT);
        int tickInactiveColor = ViewUtils.getColorWithAlpha(backgroundColor, 0.35F);
        int tickActiveColor = ViewUtils.getColorWithAlpha(VThemeIconUtils.getThemeColor(this.resourceContext, VThemeIconUtils.COLOR_GROUP_PRIMARY, VThemeIconUtils.SHADE_NIGHT_HIGHLIGHT), 0.4F);
        if (this.useCustomProgressColor) {
            applyThemeColors(this.colorStart, this.colorEnd);
        } else {
            applyThemeColors(ViewUtils.getColorWithAlpha(backgroundColor, 0.2F), fillColor);
        }
        applyToastStyle(fillColor, highlightColor, false);
        setTickMarkColors(tickInactiveColor, tickActiveColor);
        if (this.useThemeThumbColor) {
            applyThumbColors(this.thumbColor, this.thumbInnerColor);
            return;
        }
        setThumbColorOnly(fillColor);
    }

    /**
     * Overseas colour path; progress drawables here are built with createOverseasProgressDrawable
     * and needRadius in place of enableBgCorner.
     */
    private void applySystemColors() {
        int systemColor = VThemeIconUtils.getMainThemeColor(this.resourceContext);
        if (this.useCustomProgressColor) {
            setTrackColors(this.colorEnd, this.colorStart);
            this.progressDrawable = SeekbarUtils.createOverseasProgressDrawable(this.resourceContext, this.colorStart, this.colorEnd, this.colorCenter, this.minHeight, this.needRadius);
            setProgressDrawableInternal(this.progressDrawable);
        } else if (this.useUserProgressDrawable && this.userProgressDrawable != null) {
            setProgressDrawableInternal(this.userProgressDrawable);
        } else if (systemColor != 0) {
            // Compatible overseas devices that are not the Vos6 variant get a different background
            // colour resource for the track.
            boolean needDealColor = SeekbarUtils.isOverseas && !SeekbarUtils.isOverseasVos6(this.resourceContext) && this.compatible;
            int bgColor = this.resourceContext.getResources().getColor(R.color.torviria_seekbar_progress_background_color_vos6_0);
            int progressColor = this.resourceContext.getResources().getColor(R.color.torviria_seekbar_background_color_vos_5);
            setTrackColors(systemColor, needDealColor ? progressColor : bgColor);
            // As in applyDefaultColors, the fill and secondary colours are 0 when progress is
            // hidden.
            this.progressDrawable = SeekbarUtils.createOverseasProgressDrawable(this.resourceContext, needDealColor ? progressColor : bgColor, this.isShowProgress() ? systemColor : 0, this.isShowProgress() ? this.resourceContext.getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0) : 0, this.minHeight, this.needRadius);
            setProgressDrawableInternal(this.progressDrawable);
        }
        if (this.useThemeThumbColor) {
            applyThumbColors(this.thumbColor, this.thumbInnerColor);
        } else if (this.useCustomThumb && this.customThumb != null) {
            setThumbInternal(this.customThumb);
        } else if (systemColor != 0) {
            applyThumbColors(systemColor, -1);
        }
        // With no stored toast colour and a system colour of 0, the toast keeps its current
        // background.
        if (this.useSystemToastColor) {
            applyToastBackground(this.toastColor, false);
        } else if (systemColor != 0) {
            applyToastBackground(systemColor, false);
        }
        setTickMarkColors(ColorCompatUtils.getColor(this.resourceContext, R.color.torviria_seekbar_color_seekbar_tick_mark_vos5_0), ColorCompatUtils.getColor(this.resourceContext, R.color.torviria_seekbar_color_seekbar_tick_mark_vos5_0));
    }

    /**
     * Linear interpolation of fill height and thumb size by progressRatio; a pair is skipped if
     * either end is not positive, which covers the -1 unset markers. Example: ratio 0.5 from 4 to
     * 2 gives 3.
     */
    private void interpolateSizes(float progressRatio, int startTrackHeight, int endTrackHeight, int startThumbSize, int endThumbSize) {
        if (startTrackHeight > 0 && endTrackHeight > 0) {
            this.trackHeight = (int) (startTrackHeight + (endTrackHeight - startTrackHeight) * progressRatio);
        }
        if (startThumbSize > 0 && endThumbSize > 0) {
            this.thumbSize = (int) (startThumbSize + progressRatio * (endThumbSize - startThumbSize));
        }
    }

    /**
     * Within themeColors, index 2 supplies the thumb, fill and toast colour and index 9 the
     * tick-mark colour.
     */
    private void setSeekbarSystemColorByDayModeRom14(int[] themeColors) {
        LogUtils2.debug(LOG_TAG, "setSeekbarSystemColorByDayModeRom14");
        if (this.useThemeThumbColor) {
            applyThumbColors(this.thumbColor, this.thumbInnerColor);
        } else {
            setThumbColorOnly(themeColors[2]);
        }
        if (this.useCustomProgressColor) {
            applyThemeColors(this.colorStart, this.colorEnd);
        } else {
            applyThemeColors(this.resourceContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), themeColors[2]);
        }
        applyToastBackground(themeColors[2], false);
        Resources resources = getResources();
        int gearWidth = R.dimen.seekbar_gear_width;
        // The gear width dimension serves as both width and height, so the tick mark is square.
        this.tickMarkDrawable = SeekbarUtils.createTickMarkDrawable(resources.getDimensionPixelSize(gearWidth), getResources().getDimensionPixelSize(gearWidth), themeColors[9], false, 0.0F);
        setTickMark(this.tickMarkDrawable);
    }

    private void setSeekbarSystemColorNightModeRom14(int[] themeColors) {
        LogUtils2.debug(LOG_TAG, "setSeekbarSystemColorNightModeRom14");
        // The night colour is derived from index 2, and isLightColor on the whole array picks dark
        // or light toast text.
        int nightColor = VThemeIconUtils.getNightModeColor(themeColors[2]);
        if (this.useThemeThumbColor) {
            applyThumbColors(this.thumbColor, this.thumbInnerColor);
        } else {
            setThumbColorOnly(nightColor);
        }
        if (this.useCustomProgressColor) {
            applyThemeColors(this.colorStart, this.colorEnd);
        } else {
            applyThemeColors(this.resourceContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), nightColor);
        }
        applyToastBackground(nightColor, VThemeIconUtils.isLightColor(themeColors));
        Resources resources = getResources();
        int gearWidth = R.dimen.seekbar_gear_width;
        this.tickMarkDrawable = SeekbarUtils.createTickMarkDrawable(resources.getDimensionPixelSize(gearWidth), getResources().getDimensionPixelSize(gearWidth), themeColors[9], false, 0.0F);
        setTickMark(this.tickMarkDrawable);
    }

    /**
     * Uses only the system primary colour and returns with nothing changed when it is -1; the
     * progress background comes from the fixed resource colour.
     */
    private void setSeekbarSystemColorRom13AndLess(float colorAlpha) {
        int systemColor = VThemeIconUtils.getSystemPrimaryColor();
        if (systemColor == -1) {
            return;
        }
        setThumbColorOnly(systemColor);
        applyThemeColors(this.resourceContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), systemColor);
        applyToastBackground(systemColor, false);
    }

    /**
     * Fills the radii array so only the two left corners are rounded (top-left by startRadius,
     * bottom-left by endRadius) and both right corners stay square.
     */
    private void setCornerRadii(float startRadius, float endRadius) {
        float[] corners = this.cornerRadii;
        corners[1] = startRadius;
        corners[0] = startRadius;
        corners[3] = 0.0F;
        corners[2] = 0.0F;
        corners[5] = 0.0F;
        corners[4] = 0.0F;
        corners[7] = endRadius;
        corners[6] = endRadius;
    }

    private void applyDefaultColorsByMode() {
        // Overseas builds use applySystemColors; all others use applyDefaultColors.
        if (SeekbarUtils.isOverseas) {
            applySystemColors();
            return;
        }
        applyDefaultColors();
    }

    public void enableGearFeedback(boolean enable) {
        GearSeekbarHelper.enableGearFeedback(this, enable);
    }

    /**
     * Despite the name, positions the thumb drawable, not the toast. The x is the progress
     * fraction times the usable width (plus stretch, minus thumbSize when progress is not
     * thumb-centred), rounded: width 300 with 20 px padding on each side and scale 0.5 gives 130.
     * A top of Integer.MIN_VALUE keeps the thumb's current vertical bounds.
     */
    protected void positionToastView(int width, Drawable thumb, float scale, int top) {
        if (thumb == null) {
            return;
        }
        int thumbHeight = this.thumbSize;
        if (thumbHeight == 0) {
            thumbHeight = thumb.getIntrinsicHeight();
        }
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        this.thumbPosition = (int) (scale * (width - getPaddingLeft() - getPaddingRight() + getStretchWidth() + (!this.progressInThumbCenter ? -this.thumbSize : 0)) + 0.5F);
        int bottom;
        if (top == Integer.MIN_VALUE) {
            Rect bounds = thumb.getBounds();
            top = bounds.top;
            bottom = bounds.bottom;
        } else {
            bottom = top + thumbHeight;
        }
        int left = this.thumbPosition - this.leftStretchOffset;
        int right = thumbHeight + left;
        Drawable background = getBackground();
        // The background hotspot follows the thumb in view coordinates, so padding and thumbOffset
        // are added back.
        if (background != null) {
            int offsetX = getPaddingLeft() - this.thumbOffset;
            int offsetY = getPaddingTop();
            background.setHotspotBounds(left + offsetX, top + offsetY, offsetX + right, offsetY + bottom);
        }
        // The stretch thumb spans the full view height, so it can draw its own vertically centred
        // circle at any thumbSize.
        if (isStretchEnabled() && this.thumbDrawable instanceof SeekbarThumbDrawable) {
            thumb.setBounds(left, 0, right, getHeight());
        } else {
            thumb.setBounds(left, top, right, bottom);
        }
        invalidate();
        // The thumb moved, so its gesture-exclusion rectangle must move with it.
        updateSystemGestureExclusion();
    }

    /**
     * Stops any running relax animation so a new drag starts from the sizes on screen, and records
     * those sizes as the base that applyStretchMotion interpolates from.
     */
    protected void cancelStretchAnimation() {
        dynamics.SpringAnimation animation = this.stretchAnimator;
        if (animation != null && animation.isRunning()) {
            this.stretchAnimator.cancel();
        }
        if (this.isStretching) {
            ValueAnimator animator = this.stretchValueAnimator;
            if (animator != null && animator.isRunning()) {
                this.stretchValueAnimator.cancel();
                // Records the sizes only the first time the stretch animator is cancelled during a
                // stretch; needRecordStretchStart is not reset in this class.
                if (this.needRecordStretchStart) {
                    this.stretchStartTrackHeight = this.trackHeight;
                    this.stretchStartThumbSize = this.thumbSize;
                    this.needRecordStretchStart = false;
                }
            }
        }
        // Outside a stretch, the base sizes always follow the current ones.
        if (!this.isStretching) {
            this.stretchStartTrackHeight = this.trackHeight;
            this.stretchStartThumbSize = this.thumbSize;
        }
    }

    public void setThumbColors(@ColorInt int newThumbValue, @ColorInt int colorSecondary) {
        setThumbColors(newThumbValue, colorSecondary, -1);
    }

    /**
     * Turns finger travel past a boundary into a stretch distance. The resistance moves from
     * stretchRateStart toward stretchRateEnd as the current stretch fills maxOffset. Example with
     * maxOffset 100, no stretch yet and rate 0.08: a 100 px drag gives 100 × (1 − 100^(−0.08)) ≈
     * 30. A negative delta yields 0, and the result is capped by getMaxStretchDistance, which is 0
     * outside a stretch.
     */
    protected int computeStretchDistance(int stretchDelta) {
        if (!isStretchEnabled()) {
            return 0;
        }
        int maxOffset = getCurrentMaxStretchDistance() + SeekbarUtils.stretchDistanceOffset;
        float rawRate = getStretchWidth();
        float maxOffsetValue = maxOffset;
        this.stretchRate = this.stretchRateStart + rawRate / maxOffsetValue * (this.stretchRateEnd - this.stretchRateStart);
        float scaledDelta = -Math.max(0.0F, stretchDelta * this.stretchRate);
        // damped stretch: approaches maxOffset as the drag distance grows
        return Math.min((int) (maxOffset * (1.0 - Math.pow(100.0, scaledDelta / maxOffsetValue))), getMaxStretchDistance());
    }

    /**
     * Marks the thumb as theme-coloured and not custom, so later theme refreshes reapply these
     * colours instead of theme defaults; onSizeUpdated then resizes the new drawable.
     */
    public void setThumbColors(@ColorInt int newThumbValue, @ColorInt int colorSecondary, @ColorInt int innerColor) {
        this.useCustomThumb = false;
        this.useThemeThumbColor = true;
        this.thumbColorPrimary = newThumbValue;
        this.thumbColor = newThumbValue;
        this.thumbColorSecondary = colorSecondary;
        this.thumbInnerColor = innerColor;
        applyThumbColors(newThumbValue, innerColor);
        onSizeUpdated(getWidth(), getHeight());
    }

    /**
     * Maps progress to 0..1 over [min, max]: min 0, max 200 and progress 50 give 0.25. An empty or
     * inverted range returns 0 and avoids dividing by zero.
     */
    protected float progressToFraction(float progressValue) {
        int minValue = getMinCompat();
        int rangeValue = getMax() - minValue;
        if (rangeValue > 0) {
            return (progressValue - minValue) / rangeValue;
        }
        return 0.0F;
    }

    /**
     * Clips the view to a rounded rectangle recomputed from its current size, so the outline stays
     * right after the view resizes.
     */
    protected void setViewRoundedOutline(View view, float radius) {
        if (view != null) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View outlineView, Outline outline) {
                    SmoothCornerUtils.setRoundRectOutline(outline, 0, 0, outlineView.getWidth(), outlineView.getHeight(), radius, outlineView);
                }
            });
            view.setClipToOutline(true);
        }
    }

    /**
     * In continuous mode the colours go to SeekbarUtils in first, third, second order; otherwise a
     * fixed level drawable is rounded with radius minHeight / 2.
     */
    public Drawable getProgressLevelDrawable(int firstColor, int secondColor, int thirdColor) {
        if (this.continuousMode) {
            return SeekbarUtils.createContinuousProgressDrawable(this.resourceContext, firstColor, thirdColor, secondColor);
        }
        return SeekbarUtils.createRoundedDrawable(this.resourceContext, getResources().getDrawable(R.drawable.torviria_seekbar_level_horizontal_light_vos5_0), this.minHeight / 2);
    }

    /**
     * Starts the spring that relaxes an active stretch, capturing the current stretch width and
     * sizes. The listener treats the holder value as the released fraction: at 0 the stretch is
     * its captured width, and at 1 the offsets are 0, the fill is minTrackHeight and the thumb is
     * defaultThumbSize.
     */
    protected void startStretchAnimation() {
        if (this.isStretching && !this.isAnimatingStretch) {
            if (this.animationHelper == null) {
                this.animationHelper = new dynamics.ValueHolder();
            }
            this.animationHelper.setValue(0.0F);
            int initialStretch = getStretchWidth();
            this.stretchStartTrackHeight = this.trackHeight;
            this.stretchStartThumbSize = this.thumbSize;
            int initialTrack = this.currentTrackHeight;
            this.isAnimatingStretch = true;
            // Spring built with stiffness-like parameters 1.0 and 0.6, zero start velocity and a
            // 0.01 minimum visible change.
            dynamics.SpringAnimation animation = new dynamics.SpringAnimation(this.animationHelper).setSpring(null, 1.0F, 0.6F, 0.0F).setMinimumVisibleChange(null, 0.01F).setStartVelocity(0.0F).addUpdateListener(null, new dynamics.BaseAnimation.OnUpdateListener() {
                @Override
                public void onUpdate(dynamics.BaseAnimation anim, float value, float velocity) {
                    VBaseSeekbar seekbar = VBaseSeekbar.this;
                    // Frames arriving after the stretch flags were cleared are ignored.
                    if (seekbar.isStretching && seekbar.isAnimatingStretch) {
                        int currentStretch = (int) (initialStretch * (1.0F - value));
                        if (seekbar.stretchFromStart) {
                            // On the minimum side the background height also eases from its
                            // captured value back to minTrackHeight; the maximum side leaves
                            // currentTrackHeight unchanged.
                            seekbar.interpolateSizes(value, seekbar.stretchStartTrackHeight, seekbar.minTrackHeight, seekbar.stretchStartThumbSize, seekbar.defaultThumbSize);
                            seekbar.setTrackHeight(seekbar.currentTrackHeight = (int) (initialTrack + (seekbar.minTrackHeight - initialTrack) * value));
                            // The shrinking stretch goes to the first or second offset argument
                            // according to layout direction; setStretchOffsets then swaps them
                            // again for right-to-left layout.
                            seekbar.setStretchOffsets(seekbar.isLayoutRtl() ? 0 : currentStretch, !seekbar.isLayoutRtl() ? 0 : currentStretch);
                            return;
                        }
                        seekbar.interpolateSizes(value, seekbar.stretchStartTrackHeight, seekbar.minTrackHeight, seekbar.stretchStartThumbSize, seekbar.defaultThumbSize);
                        seekbar.setStretchOffsets(seekbar.isLayoutRtl() ? currentStretch : 0, seekbar.isLayoutRtl() ? 0 : currentStretch);
                    }
                }
            }).addEndListener(null, new dynamics.BaseAnimation.OnEndListener() {
                @Override
                public void onEnd(dynamics.BaseAnimation anim, boolean canceled, float value, float velocity) {
                    VBaseSeekbar seekbar = VBaseSeekbar.this;
                    // Both flags are cleared whether the spring finished or was cancelled, so a
                    // new stretch can start.
                    seekbar.isAnimatingStretch = false;
                    seekbar.isStretching = false;
                }
            });
            this.stretchAnimator = animation;
            if (animation != null) {
                animation.start();
            }
        }
    }

    /**
     * Returns the toast offset relative to the anchor or toast container, as its x and y.
     * verticalCenter shifts by half the difference between view height and maxHeight; with an
     * anchor group the anchor's start padding is subtracted and the seekbar's added.
     */
    protected int[] computeToastLocation(int[] baseOffset) {
        int[] anchorLocation = new int[2];
        int[] seekbarLocation = new int[2];
        int[] toastOffset = new int[2];
        int verticalCenter = (getHeight() - this.maxHeight) / 2;
        View anchor = this.anchorGroup;
        if (anchor != null) {
            anchor.getLocationOnScreen(anchorLocation);
            getLocationOnScreen(seekbarLocation);
            toastOffset[0] = seekbarLocation[0] - anchorLocation[0] - this.anchorGroup.getPaddingStart() + getPaddingStart() + baseOffset[0];
            toastOffset[1] = seekbarLocation[1] - anchorLocation[1] + baseOffset[1] + verticalCenter;
            return toastOffset;
        }
        // Without an anchor group, toastContainer must be set, because its screen position is read
        // here.
        this.toastContainer.getLocationOnScreen(anchorLocation);
        getLocationOnScreen(seekbarLocation);
        if (isLayoutRtl()) {
            // In right-to-left layout x is measured from the screen's right edge to the seekbar's
            // padded end.
            toastOffset[0] = DeviceUtils.getScreenWidth(this.resourceContext) - (seekbarLocation[0] + getWidth() - getPaddingStart()) + baseOffset[0] - anchorLocation[0];
        } else {
            toastOffset[0] = baseOffset[0] + seekbarLocation[0] + getPaddingStart() - anchorLocation[0];
        }
        toastOffset[1] = seekbarLocation[1] + verticalCenter + baseOffset[1];
        return toastOffset;
    }

    /**
     * Runs the recovery animation, except in global-theme mode with a state-list thumb, and in
     * overseas builds unless the device is Vos6 or the view is not compatible.
     */
    protected void refreshStretchState() {
        if (SeekbarUtils.isOverseas) {
            if (!isOverseasOrIncompatible()) {
                return;
            }
            startRecoverAnimation();
            return;
        }
        if (this.useGlobalTheme && this.stateListThumb != null) {
            return;
        }
        startRecoverAnimation();
    }

    /**
     * Grows the rect about its centre to at least minSize on each axis, with an odd extra pixel
     * going to the top or left: height 10 and minSize 15 give top −3 and bottom +2.
     */
    public void expandRectToMinSize(Rect rect, int minSize) {
        int verticalDelta = minSize - rect.height();
        if (verticalDelta > 0) {
            rect.top -= (verticalDelta + 1) / 2;
            rect.bottom += verticalDelta / 2;
        }
        int horizontalDelta = minSize - rect.width();
        if (horizontalDelta > 0) {
            rect.left -= (horizontalDelta + 1) / 2;
            rect.right += horizontalDelta / 2;
        }
    }

    /**
     * End of a drag: relaxes an active stretch with the spring, otherwise resizes the thumb and
     * track back to rest.
     */
    protected void finishStretch() {
        this.pendingStretchRelease = false;
        if (isStretchEnabled() && this.isStretching) {
            startStretchAnimation();
            return;
        }
        refreshStretchState();
    }

    /**
     * Clamps the toast's x in this order: within the anchor margins, then within the allowed
     * overshoot past the seekbar edges (mirrored in right-to-left layout), then within the left
     * margin and the right edge of the anchor or screen. Example: screen 1080, toast 100 wide,
     * right margin 16 and target 1000 give 1080 − 100 − 16 = 964.
     */
    protected int clampToastX(int targetX) {
        int toastWidth = this.toastFrame.getWidth();
        View anchor = this.anchorGroup;
        if (anchor != null) {
            int maxX = anchor.getWidth() - this.anchorGroup.getPaddingStart();
            if (targetX <= this.toastLeftMargin) {
                return this.toastLeftMargin;
            }
            // Uses the anchor width minus its start padding as the right limit, while the later
            // fallback uses the anchor's measured width.
            if (targetX + toastWidth + this.toastRightMargin >= maxX) {
                return maxX - toastWidth - this.toastRightMargin;
            }
        }
        if (isLayoutRtl() && this.toastRtlEnabled) {
            if (this.toastRightOverSeekbar > 0 && targetX + toastWidth > DeviceUtils.getScreenWidth(this.resourceContext) - getLocationOnScreen()[0] + this.toastRightOverSeekbar) {
                return DeviceUtils.getScreenWidth(this.resourceContext) - getLocationOnScreen()[0] + this.toastRightOverSeekbar - toastWidth;
            }
            if (this.toastLeftOverSeekbar > 0 && targetX < DeviceUtils.getScreenWidth(this.resourceContext) - (getLocationOnScreen()[0] + getWidth() + this.toastLeftOverSeekbar)) {
                return DeviceUtils.getScreenWidth(this.resourceContext) - (getLocationOnScreen()[0] + getWidth() + this.toastLeftOverSeekbar);
            }
        } else {
            if (this.toastLeftOverSeekbar > 0 && targetX < getLocationOnScreen()[0] - this.toastLeftOverSeekbar) {
                return getLocationOnScreen()[0] - this.toastLeftOverSeekbar;
            }
            if (this.toastRightOverSeekbar > 0 && targetX + toastWidth > getLocationOnScreen()[0] + getWidth() + this.toastRightOverSeekbar) {
                return getLocationOnScreen()[0] + getWidth() + this.toastRightOverSeekbar - toastWidth;
            }
        }
        if (targetX <= this.toastLeftMargin) {
            return this.toastLeftMargin;
        }
        if (this.anchorGroup != null) {
            if (targetX + toastWidth + this.toastRightMargin < this.anchorGroup.getMeasuredWidth()) {
                return targetX;
            }
            return this.anchorGroup.getMeasuredWidth() - toastWidth - this.toastRightMargin;
        }
        if (targetX + toastWidth + this.toastRightMargin < DeviceUtils.getScreenWidth(this.resourceContext)) {
            return targetX;
        }
        return DeviceUtils.getScreenWidth(this.resourceContext) - toastWidth - this.toastRightMargin;
    }

    /**
     * Turns the current stretch into sizes: direction −1 means no stretch, 0 the maximum side and
     * 1 the minimum side, and stretchRatio is the stretch width over the side's limit.
     */
    protected void applyStretchMotion(MotionEvent event) {
        if (!isStretchEnabled() || event == null) {
            return;
        }
        cancelStretchAnimation();
        int direction = this.isStretching ? this.stretchFromStart ? 1 : 0 : -1;
        int distance = getMaxStretchDistance();
        float stretchRatio = distance == 0 ? 0.0F : (float) getStretchWidth() / distance;
        if (direction == 0) {
            // Maximum side: the fill and thumb grow from the recorded start sizes toward
            // rightStretchHeight. Example: start 4, target 10 and ratio 0.5 give 7, which rounds
            // up to 8 if maxTrackHeight allows.
            int startTrack = this.stretchStartTrackHeight;
            int stretchHeight = this.rightStretchHeight;
            int newTrackHeight = this.trackHeight = (int) (startTrack + (stretchHeight - startTrack) * stretchRatio);
            int startThumb = this.stretchStartThumbSize;
            this.thumbSize = (int) (startThumb + stretchRatio * (stretchHeight - startThumb));
            int evenHeight = roundToEvenWithin(newTrackHeight, this.maxTrackHeight);
            this.trackHeight = evenHeight;
            // The thumb is never smaller than the fill.
            if (this.thumbSize <= evenHeight) {
                this.thumbSize = evenHeight;
            }
            // The background track stays at its resting height on the maximum side.
            setTrackHeight(this.minTrackHeight);
        } else if (direction == 1) {
            // Minimum side: the fill is held at maxTrackHeight while the background grows from
            // minTrackHeight toward leftStretchHeight.
            this.trackHeight = this.maxTrackHeight;
            int minHeightValue = this.minTrackHeight;
            int newHeight = this.currentTrackHeight = (int) (minHeightValue + (this.leftStretchHeight - minHeightValue) * stretchRatio);
            int startThumb = this.stretchStartThumbSize;
            // The -1 unset marker (or 0) leaves the thumb size as it is.
            if (startThumb > 0) {
                this.thumbSize = (int) (startThumb + stretchRatio * (this.rightStretchHeight - startThumb));
            }
            setTrackHeight(newHeight);
        } else {
            // Outside a stretch the thumb collapses to the fill height, maxTrackHeight, and the
            // background goes back to minTrackHeight.
            this.thumbSize = this.trackHeight = this.maxTrackHeight;
            setTrackHeight(this.minTrackHeight);
        }
        onSizeUpdated(getWidth(), getHeight());
    }

    /**
     * Each of the three attributes defaults to true when it is absent from the layout or style.
     */
    protected void initAttrs(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(set, R.styleable.SeekBar, defStyleAttr, defStyleRes);
        this.compatible = array.getBoolean(R.styleable.SeekBar_isCompatible, true);
        this.progressInThumbCenter = array.getBoolean(R.styleable.SeekBar_isProgressInThumbCenter, true);
        this.allowStretch = array.getBoolean(R.styleable.SeekBar_isAllowStretch, true);
        array.recycle();
    }

    /**
     * Per-move stretch logic. At a boundary, with the finger past the reference (downRawX if it
     * was captured, else the track edge), it starts or updates a stretch; otherwise it clears it.
     * A stretch delta becomes 0 if the finger moved back past the down point.
     */
    protected void handleTouchStretch(MotionEvent event) {
        if (!isStretchEnabled() || event == null || this.ignoreTouch) {
            return;
        }
        updateDownX(event);
        this.rawTouchX = event.getRawX();
        if (isAtEnd() && this.rawTouchX > (this.downRawX == 0.0F ? this.endTouchX : this.downRawX)) {
            this.isStretching = true;
            this.stretchFromStart = isLayoutRtl();
            if (this.downRawX != 0.0F) {
                this.stretchDeltaX = (int) Math.abs(this.downRawX - this.rawTouchX);
                if (this.downRawX >= this.rawTouchX) {
                    this.stretchDeltaX = 0;
                }
            } else {
                this.stretchDeltaX = (int) Math.abs(this.endTouchX - this.rawTouchX);
            }
            // The maximum side stretches through the second argument and the minimum side through
            // the first; setStretchOffsets applies the right-to-left swap.
            setStretchOffsets(0, computeStretchDistance(this.stretchDeltaX));
        } else if (isAtStart() && this.rawTouchX < (this.downRawX == 0.0F ? this.startTouchX : this.downRawX)) {
            this.isStretching = true;
            this.stretchFromStart = !isLayoutRtl();
            if (this.downRawX != 0.0F) {
                this.stretchDeltaX = (int) Math.abs(this.downRawX - this.rawTouchX);
                if (this.downRawX <= this.rawTouchX) {
                    this.stretchDeltaX = 0;
                }
            } else {
                this.stretchDeltaX = (int) Math.abs(this.startTouchX - this.rawTouchX);
            }
            setStretchOffsets(computeStretchDistance(this.stretchDeltaX), 0);
        } else {
            this.isStretching = false;
            this.stretchDeltaX = 0;
            // A drag that is back inside the range arms atBoundaryTouch and calls updateDownX,
            // which clears downRawX, so the next boundary crossing measures from the track edge
            // again.
            if (getProgress() > getMinCompat() && getProgress() < getMax()) {
                this.atBoundaryTouch = true;
                updateDownX(event);
            }
            setStretchOffsets(this.stretchDeltaX, this.stretchDeltaX);
        }
        applyStretchMotion(event);
    }

    /**
     * Call at the start of a gesture: it records the track edges in screen coordinates and arms
     * atBoundaryTouch when the progress already sits at min or max, so the next updateDownX
     * captures the down x.
     */
    protected void updateTouchBounds() {
        if (this.ignoreTouch) {
            return;
        }
        this.startTouchX = getLocationOnScreen()[0] + getPaddingStart();
        this.endTouchX = getLocationOnScreen()[0] + getWidth() - getPaddingEnd();
        this.atBoundaryTouch = getProgress() == getMinCompat() || getProgress() == getMax();
    }

    /**
     * Writes into baseOffset a position centred on thumbCenterX and above the track by the margin
     * plus the toast's height. Example: toast 80 wide at centre 150 gives x 110.
     */
    protected void measureToastOffset(int[] baseOffset, int thumbCenterX) {
        View frame = this.toastFrame;
        if (frame == null) {
            return;
        }
        // An unmeasured frame is measured with unspecified specs (0, 0) so its natural size is
        // known before it is first laid out.
        if (frame.getMeasuredWidth() == 0 || this.toastFrame.getMeasuredHeight() == 0) {
            this.toastFrame.measure(0, 0);
        }
        baseOffset[1] = -this.toastMarginToSeekbar - this.toastFrame.getMeasuredHeight();
        baseOffset[0] = thumbCenterX - this.toastFrame.getMeasuredWidth() / 2;
    }

    /**
     * One-shot: after atBoundaryTouch is armed, records the raw x if the progress is at a
     * boundary, or clears it to 0 if it is inside the range.
     */
    protected void updateDownX(MotionEvent event) {
        if (!this.atBoundaryTouch) {
            return;
        }
        this.atBoundaryTouch = false;
        if (getProgress() > getMinCompat() && getProgress() < getMax()) {
            this.downRawX = 0.0F;
            return;
        }
        this.downRawX = event.getRawX();
    }

    /**
     * Called by setTrackColors after the fill colour changes; empty here.
     */
    protected void onProgressColorChanged() {
    }

    /**
     * Creates the stretch thumb once, sized to defaultThumbSize with the inset ring; it does
     * nothing if stretch is disabled or the thumb already exists.
     */
    protected void initThumbDrawable() {
        if (isStretchEnabled() && this.stretchThumbDrawable == null) {
            int size = this.defaultThumbSize;
            this.thumbInset = (size - SeekbarUtils.thumbInnerDiameter) / 2;
            this.thumbSize = size;
            this.stretchThumbDrawable = new SeekbarThumbDrawable(this.resourceContext);
            this.stretchThumbDrawable.setStrokeSizes(this.defaultThumbSize, this.thumbInset);
        }
    }

    /**
     * Publishes gesture-exclusion rects on API 29 and later: the thumb rect, moved into view
     * coordinates and grown to the exclusion height, then the caller's rects. Without a thumb only
     * the caller's rects are sent.
     */
    protected void updateSystemGestureExclusion() {
        Drawable thumb = this.thumbDrawable;
        if (thumb == null) {
            if (Build.VERSION.SDK_INT >= 29) {
                super.setSystemGestureExclusionRects(this.exclusionRects);
            }
        } else {
            this.mergedExclusionRects.clear();
            thumb.copyBounds(this.drawableBoundsRect);
            // Thumb bounds are relative to the padded, thumbOffset-shifted drawing origin, so they
            // are moved back into view coordinates.
            this.drawableBoundsRect.offset(getPaddingStart() - this.thumbOffset, getPaddingTop());
            expandRectToMinSize(this.drawableBoundsRect, Math.min(getHeight(), this.exclusionHeight));
            this.mergedExclusionRects.add(this.drawableBoundsRect);
            this.mergedExclusionRects.addAll(this.exclusionRects);
            if (Build.VERSION.SDK_INT >= 29) {
                super.setSystemGestureExclusionRects(this.mergedExclusionRects);
            }
        }
    }

    protected void onAnchorChanged() {
    }

    /**
     * First argument is the fill colour and second the background; applyThemeColors takes its
     * colours in the opposite order and swaps them. Either paint may still be null during
     * construction.
     */
    protected void setTrackColors(int progressColor, int backgroundColor) {
        Paint paint = this.fillPaint;
        if (paint != null) {
            paint.setColor(progressColor);
            this.progressPaintColor = progressColor;
            onProgressColorChanged();
        }
        Paint backgroundPaint = this.trackPaint;
        if (backgroundPaint != null) {
            backgroundPaint.setColor(backgroundColor);
        }
    }

    /**
     * Here it only refreshes the thumb; width and height are not used at this level.
     */
    protected void onSizeUpdated(int width, int height) {
        updateThumbState();
    }

    /**
     * Stretch needs all of these: device support, the caller's allowance, the vigour style,
     * progress centred in the thumb, no custom thumb, and no global-theme state-list thumb.
     */
    protected boolean isStretchEnabled() {
        return SeekbarUtils.isSupportStretch(this.resourceContext) && this.allowStretch && this.vigourStyle && this.progressInThumbCenter && !this.useCustomThumb && !this.disableStretch;
    }

    /**
     * The accepted touch area reaches half a thumb past the padding on each side that has a
     * stretch view; with no stretch views every x is accepted.
     */
    protected boolean isTouchInStretchRange(MotionEvent event) {
        int halfThumb = this.thumbSize / 2;
        int leftBound = getPaddingStart() - halfThumb;
        int rightBound = getWidth() - getPaddingEnd() + halfThumb;
        if (this.hasStartStretchView && this.hasEndStretchView) {
            return event.getX() >= leftBound && event.getX() <= rightBound;
        }
        if (this.hasStartStretchView) {
            return event.getX() >= leftBound;
        }
        if (this.hasEndStretchView) {
            return event.getX() <= rightBound;
        }
        return true;
    }

    protected boolean isOverseasOrIncompatible() {
        return SeekbarUtils.isOverseasVos6(this.resourceContext) || !this.compatible;
    }

    /**
     * Covers both toast forms: a shown popup, or a visible frame inside a container or anchor.
     */
    protected boolean isToastShowing() {
        return (this.toastPopup != null && this.toastPopup.isShowing()) || ((this.toastContainer != null || this.anchorGroup != null) && this.toastFrame.getVisibility() == VISIBLE);
    }

    /**
     * At this level returns true, so drawStretch uses drawTrack and updateLayerType picks no
     * layer; the clip-bitmap paths run only where this returns false.
     */
    protected boolean isDrawTrackDirectly() {
        return true;
    }

    protected boolean hasAnchorView() {
        return this.toastContainer != null || this.anchorGroup != null;
    }

    protected boolean needsSoftwareLayer() {
        return (SeekbarUtils.isOverseas && !SeekbarUtils.isOverseasVos6(this.resourceContext) && !this.compatible) || this.disableStretch || !this.vigourStyle;
    }

    /**
     * Replaces clipBitmap with a new rounded mask, recycling the old bitmap first, so no caller
     * may keep the previous reference.
     */
    protected Bitmap createStretchBitmap(int width, int height) {
        if (this.fillPaint == null) {
            return null;
        }
        Bitmap oldBitmap = this.clipBitmap;
        if (oldBitmap != null) {
            oldBitmap.recycle();
        }
        this.clipBitmap = Bitmap.createBitmap(this.resourceContext.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(this.clipBitmap);
        CanvasUtils.setCanvasMode(bitmapCanvas, 0);
        boolean round = this.roundCorners;
        // Corners are fully rounded (radius height / 2) when roundCorners is set, otherwise
        // square.
        bitmapCanvas.drawRoundRect(0.0F, 0.0F, width, height, round ? height / 2 : 0.0F, round ? height / 2 : 0.0F, this.fillPaint);
        return this.clipBitmap;
    }

    /**
     * Same drawing as createStretchBitmap, but it returns a new bitmap and leaves clipBitmap
     * alone.
     */
    protected Bitmap createClipBitmap(int width, int height) {
        if (this.fillPaint == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(this.resourceContext.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        CanvasUtils.setCanvasMode(bitmapCanvas, 0);
        boolean round = this.roundCorners;
        bitmapCanvas.drawRoundRect(0.0F, 0.0F, width, height, round ? height / 2 : 0.0F, round ? height / 2 : 0.0F, this.fillPaint);
        return bitmap;
    }

    /**
     * Hook with no behaviour at this level.
     */
    void onInitStretch() {
    }

    /**
     * With allowDispatchTouch false, stops scrolling parents from stealing the gesture from
     * ACTION_DOWN until ACTION_UP.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!this.allowDispatchTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Drawable thumb = this.thumbDrawable;
        if (thumb != null) {
            thumb.setHotspot(x, y);
        }
    }

    /**
     * Pushes the view's state to a stateful thumb and tick mark, redrawing only the ones that
     * report a change.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable thumb = this.thumbDrawable;
        if (thumb != null && thumb.isStateful() && thumb.setState(getDrawableState())) {
            invalidateDrawable(thumb);
        }
        Drawable tickMark = this.tickMarkDrawable;
        if (tickMark != null && tickMark.isStateful() && tickMark.setState(getDrawableState())) {
            invalidateDrawable(tickMark);
        }
    }

    /**
     * Posts the announcement so it runs after the current event or layout pass; empty text is
     * dropped.
     */
    protected void announceText(String text) {
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                VBaseSeekbar.this.announceForAccessibility(text);
            }
        });
    }

    /**
     * Rebuilds the clip bitmap for the usable width. Example: minHeight 2 and maxHeight 10 give
     * midHeight 6 and a bitmap height of (6 + 10) / 2 = 8.
     */
    protected void updateClipBitmap() {
        int usableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (usableWidth > 0 && this.trackHeight > 0) {
            int maxHeightValue = this.maxHeight;
            int bitmapHeight = ((this.midHeight = (this.minHeight + maxHeightValue) / 2) + maxHeightValue) / 2;
            this.clipBitmapHeight = bitmapHeight;
            if (bitmapHeight > 0) {
                this.clipBitmap = createClipBitmap(usableWidth, bitmapHeight);
            }
        }
    }

    /**
     * Applies the clamped x as the start margin and the y as the top margin, which assumes the
     * toast frame sits in a parent using margin layout params.
     */
    protected void layoutToastView(int[] offset) {
        int toastMarginStart = clampToastX(offset[0]);
        ViewGroup.MarginLayoutParams toastLayoutParams = (ViewGroup.MarginLayoutParams) this.toastFrame.getLayoutParams();
        if (toastLayoutParams != null) {
            toastLayoutParams.setMarginStart(toastMarginStart);
            toastLayoutParams.topMargin = offset[1];
            this.toastFrame.setLayoutParams(toastLayoutParams);
        }
    }

    /**
     * getCurrentDrawable exists from API 29; before that the progress drawable's current state
     * drawable is used, and null passes through.
     */
    protected Drawable getCurrentDrawableCompat() {
        if (Build.VERSION.SDK_INT >= 29) {
            return getCurrentDrawable();
        }
        if (getProgressDrawable() != null) {
            return getProgressDrawable().getCurrent();
        }
        return getProgressDrawable();
    }

    /**
     * Limit for the side currently stretching; it caps both offsets in setStretchOffsets and sizes
     * maxOffset in computeStretchDistance.
     */
    protected int getCurrentMaxStretchDistance() {
        if (!this.isStretching) {
            return 0;
        }
        if (this.stretchFromStart) {
            return this.hasStartStretchView ? this.maxStretchDistance : this.maxStretchNoIcon;
        }
        return this.hasEndStretchView ? this.maxStretchDistance : this.maxStretchNoIcon;
    }

    public int getCurrentTickLevel() {
        return GearSeekbarHelper.getCurrentTickLevel(this);
    }

    /**
     * In either layout direction, returns 0.93 while stretching on the minimum side and 1.0
     * otherwise.
     */
    protected float getDistanceRate() {
        if (this.isStretching && (isLayoutRtl() && this.stretchFromStart || !isLayoutRtl() && this.stretchFromStart)) {
            return 0.93F;
        }
        return 1.0F;
    }

    public int getKeyProgressIncrement() {
        return GearSeekbarHelper.getKeyProgressIncrement(this);
    }

    /**
     * Before API 29 the height getters do not exist, so fixed 4 dp and 2 dp are used.
     */
    protected int getMaxHeightCompat() {
        return Build.VERSION.SDK_INT >= 29 ? getMaxHeight() : ColorCompatUtils.dp2Px(4);
    }

    /**
     * Before API 29 the width getters do not exist, so the current width stands in.
     */
    protected int getMaxWidthCompat() {
        return Build.VERSION.SDK_INT >= 29 ? getMaxWidth() : getWidth();
    }

    protected int getMinCompat() {
        return Build.VERSION.SDK_INT >= 26 ? getMin() : 0;
    }

    protected int getMinHeightCompat() {
        return Build.VERSION.SDK_INT >= 29 ? getMinHeight() : ColorCompatUtils.dp2Px(2);
    }

    protected int getMinReservedHeight() {
        return isDrawTrackDirectly() ? SeekbarUtils.minReservedHeight : SeekbarUtils.minReservedHeightClip;
    }

    protected int getMinReservedWidth() {
        return isDrawTrackDirectly() ? SeekbarUtils.minReservedWidth : SeekbarUtils.minReservedWidthClip;
    }

    protected int getMinWidthCompat() {
        return Build.VERSION.SDK_INT >= 29 ? getMinWidth() : getWidth();
    }

    /**
     * Reads the superclass progress, skipping any getProgress override in this hierarchy.
     */
    protected synchronized int getProgressInternal() {
        return super.getProgress();
    }

    protected int getRealMin() {
        return this.realMin;
    }

    protected float getScale() {
        return progressToFraction(getProgress());
    }

    /**
     * Returns the magnitude of the negative minimum given to setMin, or 0.
     */
    public int getSetMinValue() {
        return this.negativeMinOffset;
    }

    /**
     * Total stretch of both sides; 0 whenever stretch is disabled.
     */
    protected int getStretchWidth() {
        if (!isStretchEnabled()) {
            return 0;
        }
        return this.rightStretchOffset + this.leftStretchOffset;
    }

    public Drawable getThumb() {
        return this.thumbDrawable;
    }

    /**
     * Radius of the thumb's inner circle, interpolated from the inner start size by a ratio. With
     * progress shown the ratio is 0 at defaultThumbSize and rises to 1 as the thumb shrinks to
     * maxTrackHeight. Without progress it is 0 at defaultThumbSize and 1 after growing by the
     * incremental dimension.
     */
    protected int getThumbInnerRadius() {
        int innerStartSize = ColorCompatUtils.getDimensionPixelSize(this.resourceContext, R.dimen.seekbar_thumb_inner_start_size_rom15_0);
        int innerEndSize;
        float ratio;
        if (!isShowProgress()) {
            int sizeDiff = this.defaultThumbSize - innerStartSize;
            int increment = ColorCompatUtils.getDimensionPixelSize(this.resourceContext, R.dimen.torviria_seekbar_incremental);
            int thumbSizeValue = this.defaultThumbSize;
            innerEndSize = thumbSizeValue + increment - sizeDiff * (thumbSizeValue + increment) / thumbSizeValue;
            ratio = (float) (this.thumbSize - thumbSizeValue) / increment;
        } else {
            int currentThumb = this.thumbSize;
            int maxHeightValue = this.maxTrackHeight;
            float currentRatio = (float) (currentThumb - maxHeightValue) / (this.defaultThumbSize - maxHeightValue);
            innerEndSize = ColorCompatUtils.getDimensionPixelSize(this.resourceContext, R.dimen.seekbar_thumb_inner_end_size_rom15_0);
            // The ratio is kept at 0 or above, so a thumb larger than the default does not move
            // past the start size.
            ratio = Math.max(1.0F - currentRatio, 0.0F);
        }
        return (int) ((innerStartSize + ratio * (innerEndSize - innerStartSize)) / 2.0F);
    }

    public int getThumbOffset() {
        return this.thumbOffset;
    }

    public int getTickCount() {
        return GearSeekbarHelper.getTickCount(this);
    }

    public Drawable getTickMark() {
        return this.tickMarkDrawable;
    }

    /**
     * Colours the stretch thumb when stretch is enabled and returns true; false tells the caller
     * to install a normal drawable instead. Inner colour -1 becomes the resource thumb colour.
     */
    protected boolean setThumbColorOnlyInternal(@ColorInt int newThumbValue, @ColorInt int innerColor) {
        if (isStretchEnabled()) {
            if (innerColor == -1) {
                innerColor = ColorCompatUtils.getColor(this.resourceContext, R.color.torviria_seekbar_thumb_color_rom13_5);
            }
            int halfThumb = this.thumbSize / 2;
            Drawable currentThumb = this.thumbDrawable;
            if (currentThumb instanceof SeekbarThumbDrawable) {
                ((SeekbarThumbDrawable) currentThumb).updateAppearance(newThumbValue, innerColor, halfThumb, getThumbInnerRadius());
                return true;
            }
            // Builds the stretch thumb on demand; initThumbDrawable may leave it null, and then
            // false is returned.
            if (this.stretchThumbDrawable == null) {
                initThumbDrawable();
            }
            SeekbarThumbDrawable stretchDrawable = this.stretchThumbDrawable;
            if (stretchDrawable == null) {
                return false;
            }
            stretchDrawable.updateAppearance(newThumbValue, innerColor, halfThumb, getThumbInnerRadius());
            setThumbInternal(this.stretchThumbDrawable);
            return true;
        }
        return false;
    }

    /**
     * Indeterminate or disabled seekbars do not take input.
     */
    boolean isInteractable() {
        return !isIndeterminate() && isEnabled();
    }

    /**
     * Right-to-left if either the view's layout direction or the resource configuration says so (1
     * is View.LAYOUT_DIRECTION_RTL).
     */
    @Override
    public boolean isLayoutRtl() {
        if (getLayoutDirection() != 1) {
            Context context = this.resourceContext;
            if (context == null || context.getResources().getConfiguration().getLayoutDirection() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the height of layer 0 of the progress LayerDrawable, caching that drawable on first
     * use; it does nothing when stretch is disabled or the progress drawable is not layered.
     */
    protected void setTrackHeight(int targetHeight) {
        if (isStretchEnabled()) {
            this.currentTrackHeight = targetHeight;
            LayerDrawable layer = this.layerDrawable;
            if (layer != null) {
                layer.setLayerHeight(0, targetHeight);
                return;
            }
            Drawable currentProgressDrawable = getProgressDrawable();
            if (currentProgressDrawable instanceof LayerDrawable) {
                this.layerDrawable = (LayerDrawable) currentProgressDrawable;
                this.layerDrawable.setLayerHeight(0, this.currentTrackHeight);
            }
        }
    }

    /**
     * Hands VThemeIconUtils.applySystemColor one callback per theme variant, each routed to the
     * matching colour routine; it runs at construction, on configuration change and when
     * compatibility, continuous mode or system-colour following changes.
     */
    protected void applyColorsFromSystem() {
        VThemeIconUtils.applySystemColor(getContext(), this.isFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                VBaseSeekbar.this.applyDynamicColor();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                VBaseSeekbar.this.applyDynamicColorNightMode();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] themeColors) {
                VBaseSeekbar.this.setSeekbarSystemColorByDayModeRom14(themeColors);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] themeColors) {
                VBaseSeekbar.this.setSeekbarSystemColorNightModeRom14(themeColors);
            }

            @Override
            public void setSystemColorRom13AndLess(float colorAlpha) {
                VBaseSeekbar.this.setSeekbarSystemColorRom13AndLess(colorAlpha);
            }

            @Override
            public void setViewDefaultColor() {
                VBaseSeekbar.this.applyDefaultColorsByMode();
            }
        });
    }

    /**
     * Skips running state animations on the thumb and tick mark, like the superclass does for its
     * own drawables.
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable thumb = this.thumbDrawable;
        if (thumb != null) {
            thumb.jumpToCurrentState();
        }
        Drawable tickMark = this.tickMarkDrawable;
        if (tickMark != null) {
            tickMark.jumpToCurrentState();
        }
    }

    /**
     * Takes the background first and the fill second. The secondary colour is the fill at 30%
     * alpha in overseas builds and 46% otherwise, and when progress is hidden the generated
     * drawable has no fill.
     */
    protected void applyThemeColors(int trackColor, int fillColor) {
        setTrackColors(fillColor, trackColor);
        if (SeekbarUtils.isOverseas) {
            this.progressDrawable = SeekbarUtils.createOverseasProgressDrawable(this.resourceContext, trackColor, fillColor, SeekbarUtils.getColorWithAlpha(fillColor, 0.3F), this.minHeight, this.needRadius);
            setProgressDrawableInternal(this.progressDrawable);
        } else if (this.useGlobalTheme && this.layerProgressDrawable != null) {
            setProgressDrawableInternal(this.layerProgressDrawable);
        } else {
            this.progressDrawable = SeekbarUtils.createProgressDrawable(this.resourceContext, trackColor, isShowProgress() ? fillColor : 0, isShowProgress() ? SeekbarUtils.getColorWithAlpha(fillColor, 0.46F) : 0, this.minHeight, this.enableBgCorner || this.needRadius, this.useDisableAlpha);
            setProgressDrawableInternal(this.progressDrawable);
        }
        // Invalidates only the area of the generated progress drawable.
        invalidate(this.progressDrawable.getBounds());
    }

    public void setCurrentTickLevel(int level, boolean animate) {
        GearSeekbarHelper.setCurrentTickLevel(this, level, animate);
    }

    /**
     * Passes the outer radius (half of thumbSize) and the inner radius to the stretch thumb.
     */
    protected void updateThumbCircle() {
        if (isStretchEnabled()) {
            Drawable currentThumb = this.thumbDrawable;
            if (currentThumb instanceof SeekbarThumbDrawable) {
                ((SeekbarThumbDrawable) currentThumb).setStrokeSizes(this.thumbSize / 2, getThumbInnerRadius());
            }
        }
    }

    /**
     * The anchor becomes the root view or the parent of anchorView. Only if none is found, and no
     * earlier anchor is set, does anchorView itself become the anchor, using the in-anchor toast
     * margins.
     */
    public void setAnchorView(ViewGroup anchorView, boolean useRootView) {
        if (useRootView) {
            if (anchorView.getRootView() instanceof ViewGroup) {
                this.anchorGroup = (ViewGroup) anchorView.getRootView();
            }
        } else if (anchorView.getParent() instanceof ViewGroup) {
            this.anchorGroup = (ViewGroup) anchorView.getParent();
        }
        if (this.anchorGroup == null) {
            this.anchorGroup = anchorView;
            this.toastLeftMargin = this.toastRightMargin = ColorCompatUtils.getDimensionPixelSize(this.resourceContext, R.dimen.seekbar_toast_margin_screen_in_anchor);
        }
        onAnchorChanged();
    }

    protected void setThumbColorOnly(@ColorInt int newThumbValue) {
        applyThumbColors(newThumbValue, -1);
    }

    /**
     * Builds the thumb for a colour. A custom thumb is tinted with SRC_IN; a global-theme
     * state-list thumb is installed unchanged (non-overseas only); otherwise default, small and
     * medium drawables are built, and the stretch thumb wins when stretch is enabled.
     */
    protected void applyThumbColors(@ColorInt int newThumbValue, @ColorInt int innerColor) {
        this.currentThumbColor = newThumbValue;
        LogUtils2.debug(LOG_TAG, " changeThumbColor isApplyGlobalTheme :" + this.useGlobalTheme + " isOverSeas:" + SeekbarUtils.isOverseas + " VSeekbarUtil.isOverseasVos6(mContext):" + SeekbarUtils.isOverseasVos6(this.resourceContext) + " isCompatible:" + this.compatible);
        if (SeekbarUtils.isOverseas) {
            if (this.useCustomThumb && this.customThumb != null) {
                this.customThumb.setColorFilter(newThumbValue, PorterDuff.Mode.SRC_IN);
                setThumbInternal(this.customThumb);
                return;
            }
            this.defaultThumbDrawable = SeekbarUtils.createOverseasThumbDrawable(this.resourceContext, newThumbValue, innerColor, this.compatible);
            // Inside the overseas branch isOverseas is already true, so size variants are built
            // only for incompatible views or Vos6 devices.
            if (!this.compatible || !SeekbarUtils.isOverseas || SeekbarUtils.isOverseasVos6(this.resourceContext)) {
                this.smallThumbDrawable = SeekbarUtils.createSmallThumbDrawable(this.resourceContext, newThumbValue, innerColor);
                this.mediumThumbDrawable = SeekbarUtils.createMediumThumbDrawable(this.resourceContext, newThumbValue, innerColor);
            }
            if (!setThumbColorOnlyInternal(newThumbValue, innerColor) && this.defaultThumbDrawable != null) {
                setThumbInternal(this.defaultThumbDrawable);
            }
        } else {
            if (this.useCustomThumb && this.customThumb != null) {
                this.customThumb.setColorFilter(newThumbValue, PorterDuff.Mode.SRC_IN);
                setThumbInternal(this.customThumb);
                return;
            }
            if (this.useGlobalTheme && this.stateListThumb != null) {
                setThumbInternal(this.stateListThumb);
                return;
            }
            this.defaultThumbDrawable = SeekbarUtils.createThumbDrawable(this.resourceContext, newThumbValue, innerColor);
            this.smallThumbDrawable = SeekbarUtils.createSmallThumbDrawable(this.resourceContext, newThumbValue, innerColor);
            this.mediumThumbDrawable = SeekbarUtils.createMediumThumbDrawable(this.resourceContext, newThumbValue, innerColor);
            if (!setThumbColorOnlyInternal(newThumbValue, innerColor)) {
                setThumbInternal(this.defaultThumbDrawable);
            }
        }
    }

    /**
     * With the stretch thumb, only resizes its circles. Otherwise, when progress is shown, it
     * picks one of three drawables by thumb size, using steps of a third of (defaultThumbSize −
     * maxTrackHeight). Example: 24 and 6 give a step of 6, so sizes 19–24 take the default
     * drawable, 13–18 the medium one and smaller the small one.
     */
    protected void updateThumbState() {
        if (isStretchEnabled() && this.thumbDrawable instanceof SeekbarThumbDrawable) {
            updateThumbCircle();
            return;
        }
        if (isShowProgress() && !this.useCustomThumb && this.smallThumbDrawable != null && this.defaultThumbDrawable != null && this.mediumThumbDrawable != null && !isStretchEnabled() && this.vigourStyle) {
            // pick the thumb drawable by which third of the size range the thumb is in
            int step = Math.abs((this.defaultThumbSize - this.maxTrackHeight) / 3);
            int currentSize = this.thumbSize;
            int maxSize = this.defaultThumbSize;
            if (currentSize <= maxSize && currentSize > maxSize - step) {
                this.thumbDrawable = this.defaultThumbDrawable;
                return;
            }
            if (currentSize <= maxSize - step && currentSize > maxSize - step * 2) {
                this.thumbDrawable = this.mediumThumbDrawable;
                return;
            }
            this.thumbDrawable = this.smallThumbDrawable;
        }
    }

    /**
     * Reloads maxHeight, minHeight and trackHeight from resources on attach, replacing values set
     * earlier through setMaxHeight or setMinHeight.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = this.resourceContext;
        if (context == null) {
            return;
        }
        this.maxHeight = context.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_maxHeight);
        this.minHeight = this.trackHeight = this.resourceContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_minHeight);
        onSizeUpdated(getWidth(), getHeight());
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Drops the cached layer, since applyColorsFromSystem may install a different progress
        // drawable.
        this.layerDrawable = null;
        applyColorsFromSystem();
        onSizeUpdated(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        onSizeUpdated(width, height);
        // Rebuilds the clip bitmap for the new width.
        updateClipBitmap();
    }

    public void setTickMarkColors(int inactiveColor, int activeColor) {
        GearSeekbarHelper.setTickMarkColors(this, inactiveColor, activeColor);
    }

    /**
     * Moves the background ripple hotspot only in overseas builds where hotspots are not disabled.
     */
    protected void updateHotspot(float x, float y) {
        if (SeekbarUtils.isOverseas && !SeekbarUtils.isHotspotDisabled(this.resourceContext)) {
            Drawable background = getBackground();
            if (background != null) {
                background.setHotspot(x, y);
            }
        }
    }

    /**
     * Background colour goes on a square GradientDrawable; the visible rounding comes from the
     * frame outline set in updateToastRadius. Text colour -1 means black on light colours and
     * white otherwise.
     */
    protected void applyToastStyle(int backgroundColor, int textColor, boolean isLightColor) {
        if (this.toastView != null) {
            GradientDrawable toastBackground = new GradientDrawable();
            toastBackground.setShape(GradientDrawable.RECTANGLE);
            toastBackground.setCornerRadius(ColorCompatUtils.dp2Px(0));
            toastBackground.setColor(backgroundColor);
            this.toastView.setBackground(toastBackground);
            if (textColor != -1) {
                this.toastView.setTextColor(textColor);
            } else if (isLightColor) {
                this.toastView.setTextColor(Color.parseColor("#000000"));
            } else {
                this.toastView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        updateToastRadius();
    }

    /**
     * A software layer is needed only on the bitmap-mask path, where drawLeftStretch composites
     * with DST_IN.
     */
    protected void updateLayerType() {
        if (!isDrawTrackDirectly() && needsSoftwareLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            return;
        }
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    protected void applyToastBackground(int backgroundColor, boolean isLightColor) {
        applyToastStyle(backgroundColor, -1, isLightColor);
    }

    /**
     * All three colours at -1 restores the global-theme drawable (if any) and leaves the flags
     * alone. Any other set is stored as caller colours, which theme refreshes then keep using. The
     * paints are updated in both cases.
     */
    public void setProgressColors(@ColorInt int startColor, @ColorInt int endColor, @ColorInt int centerColor) {
        setTrackColors(endColor, startColor);
        if (startColor == -1 && endColor == -1 && centerColor == -1) {
            if (this.useGlobalTheme) {
                LayerDrawable globalDrawable = this.layerProgressDrawable;
                if (globalDrawable != null) {
                    setProgressDrawableInternal(globalDrawable);
                }
            }
            return;
        }
        this.useUserProgressDrawable = false;
        this.useCustomProgressColor = true;
        this.colorStart = startColor;
        this.colorEnd = endColor;
        this.colorCenter = centerColor;
        setTrackColors(endColor, startColor);
        if (SeekbarUtils.isOverseas) {
            this.progressDrawable = SeekbarUtils.createOverseasProgressDrawable(this.resourceContext, startColor, endColor, centerColor, this.minHeight, this.needRadius);
            setProgressDrawableInternal(this.progressDrawable);
        } else {
            setProgressDrawableInternal(SeekbarUtils.createProgressDrawable(this.resourceContext, startColor, endColor, centerColor, this.minHeight, this.enableBgCorner, this.useDisableAlpha));
        }
        onSizeUpdated(getWidth(), getHeight());
    }

    public void setAllowDispatchTouchEvent(boolean allow) {
        LogUtils2.debug(LOG_TAG, "setAllowDispatchTouchEvent allow:" + allow);
        this.allowDispatchTouch = allow;
    }

    public void setAllowRefreshColorWhenAttach(boolean allow) {
        GearSeekbarHelper.setAllowRefreshColorWhenAttach(this, allow);
    }

    /**
     * Turning stretch off swaps the default thumb back in so the stretch thumb is not left in
     * place; a custom thumb is kept.
     */
    public void setAllowStretch(boolean allow) {
        if (!allow && this.allowStretch && !this.useCustomThumb) {
            setThumbInternal(this.defaultThumbDrawable);
        }
        if (this.allowStretch == allow) {
            return;
        }
        this.allowStretch = allow;
    }

    public void setAnimDistance(int animDistance) {
        GearSeekbarHelper.setAnimDistance(this, animDistance);
    }

    public void setBroadcastComponentName(String broadcastComponentName) {
        this.broadcastComponentName = broadcastComponentName;
    }

    public void setCalculateMode(int calculateMode) {
        GearSeekbarHelper.setCalculateMode(this, calculateMode);
    }

    public void setCompatible(boolean compatible) {
        this.compatible = compatible;
        applyColorsFromSystem();
    }

    public void setContinuous(boolean continuous) {
        this.continuousMode = continuous;
        applyColorsFromSystem();
    }

    public void setCurrentTickLevel(int level) {
        GearSeekbarHelper.setCurrentTickLevel(this, level);
    }

    public void setCustomAnchor(ViewGroup anchorView) {
        setAnchorView(anchorView, false);
    }

    public void setCustomLogicListener(CustomLogicListener listener) {
        GearSeekbarHelper.setCustomLogicListener(this, listener);
    }

    public void setEnableBackgroundCorner(boolean enable) {
        this.enableBgCorner = enable;
    }

    public void setEnableHighlightProgress(boolean enableHighlight) {
        GearSeekbarHelper.setEnableHighlightProgress(this, enableHighlight);
    }

    public void setEnableStick(boolean enableStick) {
        GearSeekbarHelper.setEnableStick(this, enableStick);
    }

    /**
     * Alpha is set before super.setEnabled; the optional delayed refresh lets a stretch that was
     * in progress relax after disabling.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled && this.useDisableAlpha) {
            setAlpha(0.3F);
        } else {
            setAlpha(1.0F);
        }
        super.setEnabled(enabled);
        if (this.delayRefreshOnEnabled) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!enabled) {
                        VBaseSeekbar.this.finishStretch();
                        return;
                    }
                    VBaseSeekbar seekbar = VBaseSeekbar.this;
                    seekbar.onSizeUpdated(seekbar.getWidth(), seekbar.getHeight());
                }
            }, 100L);
        }
    }

    /**
     * Null is ignored, so once set, a stretch view cannot be cleared through this method.
     */
    public void setEndStretchView(View view) {
        if (view == null) {
            return;
        }
        this.endStretchView = view;
        this.hasEndStretchView = true;
    }

    public void setFollowRadius(boolean follow) {
        this.followRadius = follow;
        updateToastRadius();
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        LogUtils2.debug(LOG_TAG, "setFollowSystemColor enable:" + followSystemColor);
        // Same value is ignored, so colours are not reapplied needlessly.
        if (this.isFollowSystemColor == followSystemColor) {
            return;
        }
        this.isFollowSystemColor = followSystemColor;
        applyColorsFromSystem();
    }

    public void setFollowSystemTalkback(boolean isFollow) {
        GearSeekbarHelper.setFollowSystemTalkback(this, isFollow);
    }

    public void setForceSeekbarChangeCallback(boolean isForce) {
        this.forceChangeCallback = isForce;
    }

    public void setKeyProgressIncrement(int keyProgressIncrement) {
        GearSeekbarHelper.setKeyProgressIncrement(this, keyProgressIncrement);
    }

    /**
     * Adds the negative-minimum offset so the superclass range covers it: setMin(-20) then
     * setMax(100) stores 120. setMin must come first, since the offset is read when setMax runs.
     */
    @Override
    public synchronized void setMax(int max) {
        super.setMax(max + this.negativeMinOffset);
    }

    @Override
    public void setMaxHeight(int height) {
        this.maxHeight = height;
        if (isStretchEnabled()) {
            this.maxTrackHeight = height;
        }
    }

    /**
     * A negative minimum is stored as an offset and the superclass minimum becomes 0. A positive
     * minimum also becomes the secondary progress: setMin(10) sets both to 10.
     */
    @Override
    public synchronized void setMin(int min) {
        // negative minimums are stored as an offset added to max
        if (min < 0) {
            this.negativeMinOffset = Math.abs(min);
            min = 0;
        } else {
            this.negativeMinOffset = 0;
        }
        super.setMin(min);
        if (min > 0) {
            setSecondaryProgress(min);
        }
    }

    @Override
    public void setMinHeight(int height) {
        this.minHeight = height;
        this.trackHeight = height;
        if (isStretchEnabled()) {
            this.minTrackHeight = height;
            this.currentTrackHeight = height;
        }
    }

    public void setMinSlidingValue(int minSlidingValue) {
        GearSeekbarHelper.setMinSlidingValue(this, minSlidingValue);
    }

    public void setNeedMinSlidingValue(boolean needMinSlidingValue) {
        GearSeekbarHelper.setNeedMinSlidingValue(this, needMinSlidingValue);
    }

    public void setNeedRadius(boolean needRadius) {
        this.needRadius = needRadius;
    }

    public void setProgressChangeImmediately(boolean immediately) {
        GearSeekbarHelper.setProgressChangeImmediately(this, immediately);
    }

    /**
     * Public path: marks the drawable as the caller's so theme refreshes reuse it;
     * setProgressDrawableInternal swaps the drawable without changing any flags.
     */
    @Override
    public void setProgressDrawable(Drawable progressDrawable) {
        this.useCustomProgressColor = false;
        this.useUserProgressDrawable = true;
        this.userProgressDrawable = progressDrawable;
        setProgressDrawableInternal(progressDrawable);
    }

    protected void setProgressDrawableInternal(Drawable drawable) {
        super.setProgressDrawable(drawable);
    }

    public void setProgressInThumbCenter(boolean inCenter) {
        this.progressInThumbCenter = inCenter;
    }

    public void setShowTickMark(boolean show) {
        GearSeekbarHelper.setShowTickMark(this, show);
    }

    public void setStartStretchView(View view) {
        if (view == null) {
            return;
        }
        this.startStretchView = view;
        this.hasStartStretchView = true;
    }

    /**
     * computeStretchDistance overwrites this rate on its next call.
     */
    public void setStretchRate(float rate) {
        this.stretchRate = rate;
    }

    /**
     * Keeps the caller's list and re-merges it with the thumb rect each time the thumb moves.
     */
    @Override
    public void setSystemGestureExclusionRects(@NonNull List<Rect> rects) {
        this.exclusionRects = rects;
        updateSystemGestureExclusion();
    }

    /**
     * A custom thumb turns stretch off through isStretchEnabled, and thumbSize takes the
     * drawable's intrinsic height (0 for null).
     */
    public void setThumb(Drawable thumb) {
        this.useThemeThumbColor = false;
        this.useCustomThumb = true;
        this.customThumb = thumb;
        this.thumbWidthOrig = thumb == null ? 0 : thumb.getIntrinsicWidth();
        this.thumbIntrinsicWidth = this.thumbWidthOrig;
        this.thumbIntrinsicHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        this.thumbSize = this.thumbIntrinsicHeight;
        setThumbInternal(thumb);
    }

    public void setThumbColor(@ColorInt int newThumbValue) {
        setThumbColors(newThumbValue, -1);
    }

    /**
     * Moves the drawable callback to the new thumb, requests layout only when the intrinsic size
     * changed, syncs state and resizes through onSizeUpdated.
     */
    public void setThumbInternal(Drawable thumbDrawable) {
        Drawable oldDrawable = this.thumbDrawable;
        boolean needsInit = false;
        if (oldDrawable != null && thumbDrawable != oldDrawable) {
            oldDrawable.setCallback(null);
            needsInit = true;
        }
        if (thumbDrawable != null) {
            thumbDrawable.setCallback(this);
            if (canResolveLayoutDirection()) {
                thumbDrawable.setLayoutDirection(getLayoutDirection());
            }
            // this.thumbDrawable still holds the old thumb here, since it is replaced only below.
            if (needsInit && (thumbDrawable.getIntrinsicWidth() != this.thumbDrawable.getIntrinsicWidth() || thumbDrawable.getIntrinsicHeight() != this.thumbDrawable.getIntrinsicHeight())) {
                requestLayout();
            }
        }
        this.thumbDrawable = thumbDrawable;
        invalidate();
        if (needsInit && thumbDrawable != null && thumbDrawable.isStateful()) {
            thumbDrawable.setState(getDrawableState());
        }
        onSizeUpdated(getWidth(), getHeight());
    }

    /**
     * Only stores the offset and redraws; thumb bounds catch up at the next positionToastView
     * call.
     */
    public void setThumbOffset(int offset) {
        this.thumbOffset = offset;
        invalidate();
    }

    public void setTickContentDes(List<String> list) {
        GearSeekbarHelper.setTickContentDes(this, list);
    }

    public void setTickCount(int count) {
        GearSeekbarHelper.setTickCount(this, count);
    }

    /**
     * Moves the callback from the old tick mark to the new one and gives it the view's direction
     * and state.
     */
    public void setTickMark(Drawable tickMark) {
        if (this.tickMarkDrawable != null) {
            this.tickMarkDrawable.setCallback(null);
        }
        this.tickMarkDrawable = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(this);
            tickMark.setLayoutDirection(getLayoutDirection());
            if (tickMark.isStateful()) {
                tickMark.setState(getDrawableState());
            }
        }
        invalidate();
    }

    public void setTickMarkColor(int tickMarkColor) {
        GearSeekbarHelper.setTickMarkColor(this, tickMarkColor);
    }

    public void setTickProgress(int[] tickProgress) {
        GearSeekbarHelper.setTickProgress(this, tickProgress);
    }

    public void setToastColor(@ColorInt int newColor) {
        GearSeekbarHelper.setToastColor(this, newColor);
    }

    public void setToastLeftOverSeekbar(int toastLeftOverSeekbar) {
        this.toastLeftOverSeekbar = toastLeftOverSeekbar;
    }

    public void setToastLeftPadding(int leftPadding) {
        this.toastLeftMargin = leftPadding;
    }

    public void setToastListener(ToastListener listener) {
        GearSeekbarHelper.setToastListener(this, listener);
    }

    /**
     * Applies a minimum toast width only while the toast text view and its paint exist.
     */
    public void setToastMinWidth(int minWidth) {
        TextView view = this.toastView;
        if (view != null && view.getPaint() != null) {
            TextView textView = this.toastView;
            if (textView != null) {
                ViewUtils.setMinWidth(textView, minWidth);
            }
        }
    }

    /**
     * Minimum width is the measured text width plus the toast's start and end padding, so that
     * text fits without resizing.
     */
    public void setToastMinWidthFormString(String text) {
        if (this.toastView != null && text != null && !text.isEmpty()) {
            Paint paint = this.toastView.getPaint();
            if (paint != null) {
                int minWidthValue = (int) (paint.measureText(text) + this.toastView.getPaddingStart() + this.toastView.getPaddingEnd());
                TextView textView = this.toastView;
                if (textView != null) {
                    ViewUtils.setMinWidth(textView, minWidthValue);
                }
            }
        }
    }

    /**
     * Radius levels 0, 2 and 3 give 3, 11 and 15 dp; any other level, including the 1 used by
     * updateToastRadius, gives 9 dp in overseas builds and 8 dp otherwise.
     */
    public void setToastRadius(int radius) {
        if (this.toastView != null && this.toastFrame != null) {
            switch (radius) {
                case 0:
                    setViewRoundedOutline(this.toastFrame, ColorCompatUtils.dp2Px(3));
                    return;
                case 2:
                    setViewRoundedOutline(this.toastFrame, ColorCompatUtils.dp2Px(11));
                    return;
                case 3:
                    setViewRoundedOutline(this.toastFrame, ColorCompatUtils.dp2Px(15));
                    return;
                default:
                    setViewRoundedOutline(this.toastFrame, ColorCompatUtils.dp2Px(SeekbarUtils.isOverseas ? 9 : 8));
            }
        }
    }

    public void setToastRightOverSeekbar(int toastRightOverSeekbar) {
        this.toastRightOverSeekbar = toastRightOverSeekbar;
    }

    public void setToastRightPadding(int rightPadding) {
        this.toastRightMargin = rightPadding;
    }

    public void setToastTextColor(@ColorInt int textColor) {
        GearSeekbarHelper.setToastTextColor(this, textColor);
    }

    public void setTouchable(boolean touchable) {
        LogUtils2.debugWithCaller(LOG_TAG + " setTouchable touchable:" + touchable);
        this.touchable = touchable;
    }

    public void setUseAllCallbackForAccessibility(boolean useAll) {
        LogUtils2.debug(LOG_TAG, " setUseAllCallbackForAccessibility:" + useAll);
        this.useAllCallbackAccessibility = useAll;
    }

    public void setUseDisableAlpha(boolean useDisableAlpha) {
        this.useDisableAlpha = useDisableAlpha;
    }

    public void setVigourStyle(boolean vigourStyle) {
        this.vigourStyle = vigourStyle;
    }

    /**
     * Follows the system radius level only when following is on and the device does not fix the
     * radius.
     */
    protected void updateToastRadius() {
        if (this.followRadius && !SeekbarUtils.isRadiusFixed(this.resourceContext)) {
            setToastRadius(VThemeIconUtils.getSystemRadiusLevel());
            return;
        }
        setToastRadius(1);
    }

    /**
     * The animated overload exists from API 24; earlier versions set the progress without
     * animation.
     */
    protected void setProgressCompat(int progress, boolean animate) {
        if (Build.VERSION.SDK_INT >= 24) {
            setProgress(progress, animate);
            return;
        }
        setProgress(progress);
    }

    /**
     * Eases the fill back to minHeight and the thumb to the default thumb's intrinsic height over
     * animDuration, reusing one animator; defaultThumbDrawable must be set, since every frame
     * reads it.
     */
    protected void startRecoverAnimation() {
        if (this.useCustomThumb) {
            return;
        }
        ValueAnimator animator = this.stretchValueAnimator;
        if (animator != null && animator.isRunning()) {
            this.stretchValueAnimator.cancel();
        }
        if (this.updateAnimator == null) {
            this.updateAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            this.updateAnimator.setInterpolator(this.updateInterpolator);
            this.updateAnimator.setDuration(this.animDuration);
        }
        this.animStartTrackHeight = this.trackHeight;
        this.animStartThumbSize = this.thumbSize;
        this.updateAnimator.start();
        // Earlier listeners are removed so only one frame handler drives the sizes.
        this.updateAnimator.removeAllUpdateListeners();
        this.updateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                VBaseSeekbar seekbar = VBaseSeekbar.this;
                int startTrack = seekbar.animStartTrackHeight;
                seekbar.trackHeight = (int) (startTrack + (seekbar.minHeight - startTrack) * value);
                float startThumb = seekbar.animStartThumbSize;
                int targetThumb = seekbar.defaultThumbDrawable.getIntrinsicHeight();
                seekbar.thumbSize = (int) (startThumb + value * (targetThumb - seekbar.animStartThumbSize));
                seekbar.onSizeUpdated(seekbar.getWidth(), seekbar.getHeight());
            }
        });
    }

    public boolean setProgressWithFlags(int progress, boolean fromUser, boolean withAnimation) {
        return GearSeekbarHelper.setProgressWithFlags(this, progress, fromUser, withAnimation);
    }

    /**
     * Draws the track with drawTrack, or through the mask on the software-layer path.
     */
    protected void drawStretch(Canvas canvas) {
        if (this.fillPaint == null) {
            return;
        }
        if (!isDrawTrackDirectly() && needsSoftwareLayer()) {
            drawLeftStretch(canvas);
            return;
        }
        drawTrack(canvas);
    }

    public boolean setProgressWithFlags(int progress, boolean fromUser, boolean withAnimation, boolean forceWhenMin) {
        return GearSeekbarHelper.setProgressWithFlags(this, progress, fromUser, withAnimation, forceWhenMin);
    }

    /**
     * Masks what is already drawn with the rounded fill bitmap (DST_IN keeps pixels only where the
     * mask is opaque). It runs only while the fill is taller than minHeight, with a width covering
     * the track, half a thumb (or thumbOffset) and the stretch.
     */
    protected void drawLeftStretch(Canvas canvas) {
        int drawWidth = getWidth() - getPaddingLeft() - getPaddingRight() + (isStretchEnabled() ? this.thumbSize / 2 : this.thumbOffset) + getStretchWidth();
        int minHeightValue = this.minHeight;
        if (minHeightValue > 0) {
            int trackHeightValue = this.trackHeight;
            if (trackHeightValue > minHeightValue && drawWidth > 0 && (this.clipBitmap = createStretchBitmap(drawWidth, trackHeightValue)) != null) {
                int offsetY = (getHeight() - this.trackHeight) / 2;
                if (getCurrentDrawableCompat() != null) {
                    offsetY = getCurrentDrawableCompat().getBounds().top;
                }
                // Flags 3 add anti-aliasing and bitmap filtering (1 and 2) to this canvas's draws.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                // reset() returns fillPaint to defaults, including its colour, before it is reused
                // as the mask paint.
                this.fillPaint.reset();
                this.fillPaint.setAntiAlias(true);
                this.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                if (isLayoutRtl() && this.toastRtlEnabled) {
                    canvas.drawBitmap(this.clipBitmap, getPaddingStart() - (isStretchEnabled() ? getStretchWidth() + this.thumbSize / 2 : this.thumbOffset), offsetY, this.fillPaint);
                } else {
                    canvas.drawBitmap(this.clipBitmap, getPaddingLeft(), offsetY, this.fillPaint);
                }
                this.fillPaint.setXfermode(null);
            }
        }
    }

    /**
     * Draws the background from −leftStretchOffset to the track end plus rightStretchOffset, then,
     * when progress is shown, the fill up to the progress point plus rightStretchOffset. Example:
     * track 260 wide at scale 0.5 gives a 130 px fill. A fill no wider than half a thumb is
     * skipped, since the thumb covers it.
     */
    protected void drawTrack(Canvas canvas) {
        if (this.fillPaint != null) {
            CanvasUtils.setCanvasMode(canvas, 0);
            int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int checkpoint = canvas.save();
            float trackCornerRadius = this.roundCorners ? this.currentTrackHeight / 2.0F : 0.0F;
            int lineY = (getHeight() - this.currentTrackHeight) / 2;
            canvas.translate(getPaddingStart(), lineY);
            canvas.drawRoundRect(-this.leftStretchOffset, 0.0F, this.rightStretchOffset + trackWidth, this.currentTrackHeight, trackCornerRadius, trackCornerRadius, this.trackPaint);
            canvas.restoreToCount(checkpoint);
            if (isShowProgress()) {
                int checkpoint2 = canvas.save();
                float progressCornerRadius = this.roundCorners ? this.trackHeight / 2.0F : 0.0F;
                float translateY = (getHeight() - this.trackHeight) / 2.0F;
                canvas.translate(getPaddingStart(), translateY);
                float progressWidth = trackWidth * getScale() + this.rightStretchOffset;
                if (progressWidth > this.thumbSize / 2.0F) {
                    this.clipPath.reset();
                    this.clipRect.set(-this.leftStretchOffset, 0.0F, progressWidth, this.trackHeight);
                    setCornerRadii(progressCornerRadius, progressCornerRadius);
                    this.clipPath.addRoundRect(this.clipRect, this.cornerRadii, Path.Direction.CW);
                    canvas.drawPath(this.clipPath, this.fillPaint);
                }
                canvas.restoreToCount(checkpoint2);
            }
        }
    }

    /**
     * Posted because the parent may not be set while the constructor runs.
     */
    protected void postDisableParentClip() {
        post(new Runnable() {
            @Override
            public void run() {
                VBaseSeekbar.this.disableParentClip();
            }
        });
    }

    /**
     * Thumb bounds are relative to the padded origin; when progress is thumb-centred the origin
     * moves left by half a thumb so the thumb's centre sits on the progress point.
     */
    protected void drawThumb(Canvas canvas) {
        if (this.thumbDrawable != null) {
            int checkpoint = canvas.save();
            float halfThumb = this.thumbSize / 2.0F;
            float thumbPadding = halfThumb == 0.0F ? this.thumbDrawable.getIntrinsicWidth() / 2 : halfThumb;
            float left = this.progressInThumbCenter ? thumbPadding : 0.0F;
            canvas.translate(getPaddingStart() - left, getPaddingTop());
            this.thumbDrawable.draw(canvas);
            canvas.restoreToCount(checkpoint);
        }
    }

    public void enableGearMode(boolean enable) {
        GearSeekbarHelper.enableGearMode(this, enable);
    }

    /**
     * Arguments are swapped under right-to-left layout, and each is capped at the current side's
     * limit. Only one side view moves, by 0.55 of the stretch, and its sign follows the layout
     * direction.
     */
    protected void setStretchOffsets(int leftOffset, int rightOffset) {
        this.leftStretchOffset = Math.min(isLayoutRtl() ? rightOffset : leftOffset, getCurrentMaxStretchDistance());
        this.rightStretchOffset = Math.min(!isLayoutRtl() ? rightOffset : leftOffset, getCurrentMaxStretchDistance());
        View startView;
        if (this.stretchFromStart && (startView = this.startStretchView) != null) {
            startView.setTranslationX((isLayoutRtl() ? this.leftStretchOffset : -this.leftStretchOffset) * 0.55F);
        } else {
            View endView = this.endStretchView;
            if (endView != null) {
                endView.setTranslationX((isLayoutRtl() ? -this.rightStretchOffset : this.rightStretchOffset) * 0.55F);
            }
        }
        onSizeUpdated(getWidth(), getHeight());
    }

    public VBaseSeekbar(Context context, AttributeSet set, int defStyleAttr) {
        this(context, set, defStyleAttr, 0);
    }

    /**
     * Kept for source compatibility; it does nothing.
     */
    @Deprecated
    public void setOnSeekBarChangeListener(CustomLogicListener listener) {
    }

    public void setToastListener(ProgressTextFormatter formatter) {
        GearSeekbarHelper.setToastListener(this, formatter);
    }

    /**
     * Setup order matters: resourceContext is chosen before it is used to read resources;
     * attributes are read before initViews; disableStretch reads stateListThumb after initViews;
     * the stretch thumb exists before colours are applied.
     */
    public VBaseSeekbar(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        super(context, set, defStyleAttr, defStyleRes);
        this.progressOffset = 0;
        this.realMin = 0;
        this.maxOffset = 0;
        this.negativeMinOffset = 0;
        this.useDisableAlpha = true;
        this.allowDispatchTouch = false;
        this.touchable = true;
        this.thumbPosition = 0;
        this.colorStart = -1;
        this.colorEnd = -1;
        this.colorCenter = -1;
        this.useThemeThumbColor = false;
        this.useCustomThumb = false;
        this.useCustomProgressColor = false;
        this.useUserProgressDrawable = false;
        this.isFollowSystemColor = VThemeIconUtils.isFollowSystemColorDefault();
        this.useSystemToastColor = false;
        this.thumbInnerColor = -1;
        this.thumbColorPrimary = -1;
        this.maxHeight = -1;
        this.minHeight = -1;
        this.toastContainer = null;
        this.anchorGroup = null;
        this.toastPopup = null;
        this.toastFrame = null;
        this.isToastShown = false;
        this.showToastEnabled = false;
        this.continuousMode = false;
        this.compatible = true;
        this.forceChangeCallback = false;
        this.toastRtlEnabled = true;
        this.toastLeftOverSeekbar = -1;
        this.toastRightOverSeekbar = -1;
        this.descriptionBuilder = new StringBuilder();
        this.allowStretch = true;
        this.isStretching = false;
        this.isAnimatingStretch = false;
        this.vigourStyle = true;
        this.leftStretchOffset = 0;
        this.rightStretchOffset = 0;
        this.stretchFromStart = false;
        this.lastRawX = -10000.0F;
        this.pendingStretchRelease = false;
        this.animDuration = 200L;
        this.stretchDeltaX = 0;
        this.useAllCallbackAccessibility = true;
        this.progressInThumbCenter = true;
        this.roundCorners = true;
        this.atBoundaryTouch = false;
        this.stretchStartTrackHeight = -1;
        this.stretchStartThumbSize = -1;
        this.needRecordStretchStart = true;
        this.lastUpdateTime = 0L;
        boolean overseas = SeekbarUtils.isOverseas;
        this.stretchRateStart = overseas ? 0.07F : 0.08F;
        this.stretchRateEnd = overseas ? 0.02F : 0.03F;
        this.stretchRate = this.stretchRateStart;
        this.hasStartStretchView = false;
        this.hasEndStretchView = false;
        this.stretchViewTranslationRate = 0.55F;
        this.ignoreTouch = false;
        this.clipPath = new Path();
        this.cornerRadii = new float[8];
        this.clipRect = new RectF();
        this.originContext = context;
        // With the global theme the resource context also loads the global theme colour XML.
        if (!(this.useGlobalTheme = GlobalThemeUtils.shouldApplyGlobalTheme(context))) {
            this.resourceContext = ResMapManager.byRomVer(context);
        } else {
            this.resourceContext = ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.global_theme_color);
        }
        this.enableBgCorner = this.needRadius = SeekbarUtils.isNeedRadius(context);
        this.maxTrackHeight = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.vigour_seekbar_maxHeight);
        this.minTrackHeight = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.vigour_seekbar_minHeight);
        this.rightStretchHeight = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seekbar_right_stretching_height);
        this.leftStretchHeight = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seekbar_left_stretching_height);
        this.maxStretchDistance = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seekbar_max_stretch_distance);
        this.maxStretchNoIcon = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seekbar_max_stretch_distance_no_icon);
        this.toastLeftMargin = this.toastRightMargin = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seekbar_toast_margin_screen);
        this.toastMarginToSeekbar = ColorCompatUtils.getDimensionPixelSize(this.resourceContext, R.dimen.v_seekbar_margin_toast);
        this.maxStretchDiffHeight = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seekbar_max_stretch_diff_height);
        this.minStretchDiffHeight = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seekbar_min_stretch_diff_height);
        this.defaultThumbSize = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seekbar_thumb_size);
        this.seekPaddingLeft = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seek_bar_padding_left);
        this.effectMinPadding = ColorCompatUtils.getDimensionPixelSize(this.resourceContext, R.dimen.seekbar_effect_min_padding);
        this.followRadius = VThemeIconUtils.isFollowRadiusDefault();
        if (context != null) {
            // "accessibility" is the Context.ACCESSIBILITY_SERVICE name.
            this.accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        }
        CanvasUtils.setViewMode(this, 0);
        initAttrs(context, set, defStyleAttr, defStyleRes);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.fillPaint = new Paint(1);
        this.trackPaint = new Paint(1);
        initViews();
        this.disableStretch = this.useGlobalTheme && this.stateListThumb != null;
        initThumbDrawable();
        applyColorsFromSystem();
        DrawDebugUtils.setComponentVersion(this, "6.0.1.3");
        // Compatible overseas views that are not Vos6 start with a background half the minimum
        // track height.
        this.currentTrackHeight = this.compatible && SeekbarUtils.isOverseas && !SeekbarUtils.isOverseasVos6(this.resourceContext) ? this.minTrackHeight / 2 : this.minTrackHeight;
        postDisableParentClip();
    }

    public void setOnSeekBarChangeListener(OnSeekbarChangeListener listener) {
        this.onSeekBarChangeListener = listener;
    }

    public void setToastListener(VProgressSeekbarCompat.ToastListener listener) {
        GearSeekbarHelper.setToastListener(this, listener);
    }

    /**
     * Called from the base constructor, before the subclass's field initializers have run, so an
     * override must not rely on its own initialized fields.
     */
    protected abstract void initViews();

    /**
     * Also reached during construction through applyColorsFromSystem, with the same limits as
     * initViews.
     */
    protected abstract boolean isShowProgress();

    /**
     * No-op at this level.
     */
    public void setSeekBarTalkCallback(TalkbackCallback callback) {
    }

    public void setTalkbackCallback(TalkbackCallback callback) {
    }

    /** Fields shared by the seekbar styles (set and read by the subclasses). */
    /** The inflated toast layout (root of toastView) of the styles that inflate their own toast. */
    protected View toastContainerView;
    /** The x the thumb is drawn at when not touched; -10000 while unset. */
    protected float noTouchValue = -10000.0F;
    /** Minimum mode: 2 shows progress shifted by the negative minimum. */
    protected int minOffset;
    /** True while a finger is down: delayed toast updates and dismissals are skipped. */
    protected boolean enableDelayedUpdate;
    /** Whether the toast (highlight) follows the thumb. */
    protected boolean useHighlight;
    /** The x of the down event, to measure a drag against the touch slop. */
    protected float dragThreshold;
    /** Whether the toast anchor was set by the caller. */
    protected boolean hasCustomAnchor;
    /** Duration of the stretch animation, ms. */
    protected int animDistance;
    protected PathInterpolator animInterpolator;
    protected boolean useNeedRadius;
    /** A parent took the vertical scroll: the drag is not the seekbar's. */
    protected boolean scrollIntercepted;
    protected float thumbFraction;
    /**
     * Starts at 1; not read in this class.
     */
    protected int keyStepSize = 1;
    protected boolean touchDown;
    protected boolean followSystemColor;
    protected long lastAnimTime;
    protected boolean firstStretchReady;
    protected float touchDownY;
    protected float downY;
    protected boolean isIncreaseTouchTarget;
    protected boolean showTickMark;

    /** Whether this style draws the thumb with a secondary colour; styles that do override it. */
    protected boolean hasSecondaryColor() {
        return false;
    }

    /** Sets the progress as a user or key change would; the styles override it with their steps. */
    public boolean setProgressAnimated(int progress, boolean fromUser, boolean withAnimation) {
        return setProgressWithFlags(progress, fromUser, withAnimation);
    }

    /** Sets the progress without telling the change listener. */
    public void setProgressSilently(int progress, boolean animate) {
        setProgress(progress, animate);
    }

    /** Whether accessibility services see the seekbar. */
    public void setAccessibilityEnabled(boolean enabled) {
        setImportantForAccessibility(enabled ? IMPORTANT_FOR_ACCESSIBILITY_AUTO : IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /** Whether TalkBack can focus the seekbar. */
    public void setTalkbackFocusable(boolean focusable) {
        setFocusable(focusable);
    }

    /** Added to the touch fraction so a drag that starts on the thumb does not jump it to the finger. */
    protected float touchProgressOffset;

    /** The container (VSeekbarCompat and the like) that wraps this seekbar; listeners are told about it. */
    private SeekbarCompatible container;

    /**
     * Stores the wrapping container; this class only keeps and returns it.
     */
    public void setContainer(SeekbarCompatible container) {
        this.container = container;
    }

    public SeekbarCompatible getContainer() {
        return this.container;
    }

    /** Caller colours: the progress fill, the thumb, and the track behind them. */
    public void applyCustomColors(@ColorInt int fillColor, @ColorInt int thumbColor, @ColorInt int bgColor) {
        setThumbColors(thumbColor, thumbColor);
        applyThemeColors(bgColor, fillColor);
    }

    public void setToastListener(GearToastListener listener) {
        GearSeekbarHelper.setToastListener(this, listener);
    }

    public void setToastListener(SeekToastListener listener) {
        GearSeekbarHelper.setToastListener(this, listener);
    }
}
