/*
 * Draws a title and subtitle that move and shrink between an expanded area of this layout and the
 * title area of a VToolbar child as the enclosing VAppBarLayout scrolls. Measuring looks up the
 * toolbar once, adds a placeholder view the size of the toolbar, and grows the height for the top
 * inset or a multi-line title. Layout then computes the expanded and collapsed text bounds for
 * CollapsingTextHelper from that placeholder and the toolbar's title views. ScrollOffsetListener
 * turns each app bar offset into child offsets, an expansion fraction, toolbar and menu movement
 * and scrim visibility. The toolbar reports title changes through VToolBarTitleCallBack, and each
 * report copies its title styling here and hides the toolbar's own title views.
 */
package com.torviria.widget.vcoordinatorlayout;

import com.torviria.core.R;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolBarTitleCallBack;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.math.MathUtils;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.widget.toolbar.ToolbarMenuHelper;
import com.torviria.widget.toolbar.ToolbarPaddingHelper;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.resources.DescendantRectUtils;
import com.torviria.widget.vcoordinatorlayout.resources.InterpolatorHolder;
import com.torviria.widget.vcoordinatorlayout.resources.ScrimColorHelper;
import com.torviria.widget.vcoordinatorlayout.resources.ViewOffsetHelper;

import collapsingtext.CollapsingTextHelper;
import coreutils.DensityUtils;
import coreutils.Logger;
import coreutils.ResourceUtils;
import coreutils.RtlUtils;
import coreutils.StringUtils;
import coreutils.ViewUtils;

@SuppressLint("RestrictedApi")
public class VCollapsingToolbarLayout extends FrameLayout implements VToolBarTitleCallBack {
    /**
     * Passed as defStyleRes when reading attributes, so its values apply when neither the XML nor
     * the theme attribute sets them.
     */
    private static final int defaultStyleRes = R.style.Torviria_VCoordinatorLayout_VCollapsingToolbarLayout;

    /**
     * Fade-mode text alpha at full collapse, as a fraction; it is a mutable static, so it is
     * shared by every instance.
     */
    private static int minTextAlpha = 0;

    /**
     * Fade-mode text alpha at full expansion; onOffsetChanged interpolates linearly from this
     * value down to minTextAlpha.
     */
    private static int maxTextAlpha = 1;
    /**
     * Set in updateTextBounds from whether the placeholder view is attached and visible; draw
     * paints the collapsing text only while it is true.
     */
    private boolean dummyViewVisible;
    /**
     * Integer.MAX_VALUE means the attribute was not set, and setupMenuOffset then replaces it with
     * a value measured from the menu view.
     */
    private int actionMenuOffsetMax;
    private int actionMenuOffsetMin;
    /**
     * Screen density, passed to TitleMarginUtils to compute the default expanded title margins.
     */
    private float density;
    /**
     * RTL state read once at construction and used by computeBounds; updateTextBounds reads the
     * RTL state again on every call.
     */
    private boolean rtl;
    final CollapsingTextHelper collapsingTextHelper;
    final ScrimColorHelper scrimColorHelper;
    /**
     * Painted behind the toolbar at scrimAlpha, from drawChild when a toolbar exists and from draw
     * otherwise.
     */
    private Drawable contentScrim;
    Drawable statusBarScrim;
    /**
     * Placeholder child given the toolbar's layout width and height; its rectangle inside this
     * layout is the reference for every text bound.
     */
    private View dummyView;
    /**
     * Current scrim alpha in the 0 to 255 range, applied to both scrims at draw time.
     */
    private int scrimAlpha;
    /**
     * Last requested scrim state, compared in setScrimsShownAnimated so a repeated request starts
     * no new animation.
     */
    private boolean scrimsShown;
    private boolean collapseEnabled;
    /**
     * ensureToolbar searches only while this is true and clears it after one search; nothing in
     * this class sets it back, so the lookup runs once.
     */
    private boolean toolbarLookupPending = true;
    /**
     * Integer.MAX_VALUE in the four margin fields means no explicit margin; updateExpandedBounds
     * then falls back to toolbar padding or the toolbar title rectangle.
     */
    private int expandedMarginStart = Integer.MAX_VALUE;
    private int expandedMarginTop = Integer.MAX_VALUE;
    private int expandedMarginEnd = Integer.MAX_VALUE;
    private int expandedMarginBottom = Integer.MAX_VALUE;
    /**
     * When true, onMeasure adds the system top inset to the height even when the height spec is
     * not UNSPECIFIED.
     */
    private boolean forceApplyTopInset;
    private boolean extraMultilineHeightEnabled;
    /**
     * Top inset added to the measured height in onMeasure; getScrimVisibleHeightTrigger adds it to
     * an explicit trigger.
     */
    private int insetTop = 0;
    /**
     * Extra height, in pixels, added for title lines beyond the first; it also raises an explicit
     * scrim trigger by the same amount.
     */
    private int extraMultilineOffset = 0;
    private long scrimAnimationDuration;
    /**
     * A negative value means no explicit trigger, so getScrimVisibleHeightTrigger computes one
     * from the minimum height or the view height.
     */
    private int scrimVisibleHeightTrigger = -1;
    /**
     * Mode 1 is fade mode: the scrim stops at the toolbar bottom, lift on scroll is turned off and
     * the text alpha follows the scroll.
     */
    private int textCollapseMode = 0;
    /**
     * True when this layout declares android:background; a toolbar background is then never
     * forwarded by callbackUpdateVToolbarBackground.
     */
    private boolean hasToolbarBackground;
    private int expandedTextAppearance;
    /**
     * Single-line expanded size; updateTitleText switches to expandedTextSize2Lines when a title
     * measured at this size takes two or more lines.
     */
    private float expandedTextSize;
    private float expandedTextSize2Lines;
    /**
     * Disables copying of toolbar titles, styling and backgrounds when false.
     */
    private boolean needUpdateFromToolbar = true;

    /**
     * computeBounds writes into computedBounds and returns that same object, so each call
     * overwrites the rectangle a previous caller received.
     */
    public Rect computedBounds = new Rect();
    /**
     * Scratch rectangles for computeBounds, holding the toolbar, title view and menu layout
     * positions inside the toolbar.
     */
    public Rect toolbarBounds = new Rect();
    public Rect titleBounds = new Rect();
    public Rect menuBounds = new Rect();
    /**
     * Last title whose line count was measured, so updateTitleText measures the same text only
     * once.
     */
    private String lastTitle = null;

    /**
     * Toolbar whose title this layout draws, found by id or as the first VToolbar child; null
     * until ensureToolbar finds one.
     */
    @Nullable
    private VToolbar toolbar;
    /**
     * Action menu view fetched once from the toolbar in setupMenuOffset and kept afterwards.
     */
    private VActionMenuViewInternal menuView;
    /**
     * Resource id of the toolbar to find; -1 means search the direct children for a VToolbar.
     */
    private int toolbarId;
    /**
     * Direct child of this layout that contains the toolbar found by id; it is the toolbar itself
     * when the toolbar is a direct child.
     */
    @Nullable
    private View toolbarContainer;
    /**
     * App bar that last reported an offset; the toolbar title layout listener uses it to request a
     * relayout and refresh its scroll range.
     */
    private VAppBarLayout appBarLayout;
    /**
     * Last app bar offset; the visible height is getHeight() plus this value, and draw shifts the
     * status bar scrim by its negation.
     */
    private int currentOffset;
    /**
     * Insets kept only when this view fits system windows, otherwise null; measure, layout, draw
     * and the scroll listener read the top inset from it.
     */
    @Nullable
    WindowInsetsCompat lastInsets;
    /**
     * Created on the first attach and reused, so a later detach removes the same listener instance
     * that was added.
     */
    private VAppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Created on the first animated scrim change and reused; a running animation is cancelled
     * before a new one starts.
     */
    private ValueAnimator scrimAnimator;

    /**
     * Passes 0 for defStyleAttr, so only defaultStyleRes and the XML supply attribute values.
     */
    public VCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCollapsingToolbarLayout(@NonNull Context context,
                                    @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Context context1 = getContext();
        rtl = RtlUtils.isRtl(context1);
        density = DensityUtils.getDensity(context1);
        // Both helpers are created before attribute reading because the setters called below
        // forward to them.
        collapsingTextHelper = new CollapsingTextHelper(this);
        scrimColorHelper = new ScrimColorHelper(context1);

        // Obtain the styled attributes
        final TypedArray a = context1.obtainStyledAttributes(
                attrs, R.styleable.VCollapsingToolbarLayout, defStyleAttr, defaultStyleRes);

        // Defaults to start and bottom, so the expanded title sits at the lower start corner of
        // its bounds.
        collapsingTextHelper.setExpandedTextGravity(a.getInt(R.styleable.VCollapsingToolbarLayout_vexpandedTextGravity, GravityCompat.START | Gravity.BOTTOM));
        // 收起后标题垂直居中显示
        collapsingTextHelper.setCollapsedTextGravity(a.getInt(R.styleable.VCollapsingToolbarLayout_vcollapsedTextGravity, GravityCompat.START | Gravity.CENTER_VERTICAL));

        // Top, start and end margins first come from TitleMarginUtils; the bottom margin stays
        // Integer.MAX_VALUE unless an attribute sets it.
        expandedMarginTop = TitleMarginUtils.getTitleMarginTop(density, context1);
        int[] m = TitleMarginUtils.getTitleMarginStartEnd(density, context1) ;
        expandedMarginStart = m[0];
        expandedMarginEnd = m[1];

        // The general margin replaces all four sides first, and the per-side attributes below then
        // override it, so a per-side value wins.
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMargin)) {
            final int margin =
                    a.getDimensionPixelSize(
                            R.styleable.VCollapsingToolbarLayout_vexpandedTitleMargin, Integer.MAX_VALUE);
            expandedMarginBottom = margin;
            expandedMarginEnd = margin;
            expandedMarginTop = margin;
            expandedMarginStart = margin;
        }

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginStart)) {
            expandedMarginStart =
                    a.getDimensionPixelSize(
                            R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginStart, Integer.MAX_VALUE);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginEnd)) {
            expandedMarginEnd =
                    a.getDimensionPixelSize(
                            R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginEnd, Integer.MAX_VALUE);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginTop)) {
            expandedMarginTop =
                    a.getDimensionPixelSize(
                            R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginTop, Integer.MAX_VALUE);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginBottom)) {
            expandedMarginBottom =
                    a.getDimensionPixelSize(
                            R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginBottom, Integer.MAX_VALUE);
        }

        // When false, no placeholder view is added, no text is drawn and getTitle returns null.
        collapseEnabled = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vcollapseTextEnabled, true);

        // expand 标题属性
        expandedTextAppearance = a.getResourceId(
                R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextAppearance, R.style.Torviria_VCoordinatorLayout_ExpandedTitle);
        // The text appearance sets the expanded size first; an explicit size attribute then
        // overrides it, and the two-line size falls back to the resulting single-line size.
        collapsingTextHelper.setExpandedTextAppearance(expandedTextAppearance);
        expandedTextSize = collapsingTextHelper.getExpandedTextSize();
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize)) {
            expandedTextSize = a.getDimension(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize, expandedTextSize);
        }
        expandedTextSize2Lines = a.getDimension(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize_2Lines, expandedTextSize);

        // collapse 标题属性
        collapsingTextHelper.setCollapsedTextAppearance(a.getResourceId(
                R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextAppearance, R.style.Torviria_VCoordinatorLayout_CollapsedTitle));

        // Colors are set only when the attribute is present; otherwise the colors from the text
        // appearance stay in effect.
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextColor)) {
            collapsingTextHelper.setExpandedTextColor(
                    ResourceUtils.getColorStateList(context1,
                            a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextColor, 0)));
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextColor)) {
            collapsingTextHelper.setCollapsedTextColor(
                    ResourceUtils.getColorStateList(context1,
                            a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextColor, 0)));
        }

        // Applied only when set, so the helper keeps its own line limit otherwise.
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vtitleMaxLines)) {
            collapsingTextHelper.setMaxLines(a.getInt(R.styleable.VCollapsingToolbarLayout_vtitleMaxLines, 1));
        }

        // expand 副标题属性
        collapsingTextHelper.setExpandedSubtitleTextAppearance(a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextAppearance, R.style.Torviria_VCoordinatorLayout_ExpandedSubTitle));
        // collapse 副标题属性
        collapsingTextHelper.setCollapsedSubtitleTextAppearance(a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextAppearance, R.style.Torviria_VCoordinatorLayout_CollapsedSubTitle));

        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextColor)) {
            collapsingTextHelper.setExpandedSubtitleTextColor(
                    ResourceUtils.getColorStateList(context1,
                            a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextColor, 0)));
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextColor)) {
            collapsingTextHelper.setCollapsedSubtitleTextColor(
                    ResourceUtils.getColorStateList(context1,
                            a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextColor, 0)));
        }

        // 副标题间距属性
        collapsingTextHelper.setCollapsedSubtitleMarginTop(a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleMarginTop, 0));
        // Both subtitle top margins default to 0 pixels.
        collapsingTextHelper.setExpandedSubtitleMarginTop(a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleMarginTop, 0));

        // 副标题布局属性
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vsubtitleMaxLines)) {
            // Applied only when set, so the helper keeps its own subtitle line limit otherwise.
            collapsingTextHelper.setSubtitleMaxLines(a.getInt(R.styleable.VCollapsingToolbarLayout_vsubtitleMaxLines, 1));
        }

        // 标题副标题
        setTitle(a.getText(R.styleable.VCollapsingToolbarLayout_vtitle));
        // The toolbar is still null here, so setTitle skips the line-count check and only stores
        // the text and content description.
        setSubtitle(a.getText(R.styleable.VCollapsingToolbarLayout_vsubtitle));

        // -1 when absent, which selects the computed default trigger.
        scrimVisibleHeightTrigger =
                a.getDimensionPixelSize(
                        R.styleable.VCollapsingToolbarLayout_vscrimVisibleHeightTrigger, -1);

        // Default size and position interpolators are installed first so the optional attribute
        // can replace only the position one.
        collapsingTextHelper.setTextSizeInterpolator(InterpolatorHolder.TEXT_SIZE_INTERPOLATOR);
        collapsingTextHelper.setPositionInterpolator(InterpolatorHolder.POSITION_INTERPOLATOR);
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vtextPositionInterpolator)) {
            collapsingTextHelper.setPositionInterpolator(
                    AnimationUtils.loadInterpolator(context1,
                            a.getResourceId(R.styleable.VCollapsingToolbarLayout_vtextPositionInterpolator, 0)));
        }

        // Default is DEFAULT_SCRIM_ANIMATION_DURATION, 600 ms.
        scrimAnimationDuration =
                (long)
                        a.getInt(
                                R.styleable.VCollapsingToolbarLayout_vscrimAnimationDuration,
                                DEFAULT_SCRIM_ANIMATION_DURATION);

        // Scrims are set before the collapse mode, so fade mode adds its default scrim color only
        // when no content scrim was given.
        setContentScrim(a.getDrawable(R.styleable.VCollapsingToolbarLayout_vcontentScrim));
        setStatusBarScrim(a.getDrawable(R.styleable.VCollapsingToolbarLayout_vstatusBarScrim));

        // There is no parent yet during construction, so lift on scroll is adjusted later in
        // onAttachedToWindow.
        setTextCollapseMode(a.getInt(R.styleable.VCollapsingToolbarLayout_vtextCollapseMode, 0));

        toolbarId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vtoolbarId, -1);
        forceApplyTopInset = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vforceApplySystemWindowInsetTop, false);

        // Lets onMeasure add height for a title that wraps to several lines.
        extraMultilineHeightEnabled = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vextraMultilineHeightEnabled, false);

        // 1.判断是否跟随Toolbar刷新，标志位
        needUpdateFromToolbar = a.getBoolean(R.styleable.VCollapsingToolbarLayout_isNeedUpdateFromToolbar, true);
        // 2.判断VCollapsingToolbarLayout是否满足跟随VToolbar刷新问题
        hasToolbarBackground = a.hasValue(R.styleable.VCollapsingToolbarLayout_android_background);

        // Both menu offsets default to Integer.MAX_VALUE so setupMenuOffset can tell that they
        // were not set.
        actionMenuOffsetMax = a.getDimensionPixelSize(
                R.styleable.VCollapsingToolbarLayout_vToolbarActionmenuviewExpandedOffsetMax, Integer.MAX_VALUE);
        actionMenuOffsetMin = a.getDimensionPixelSize(
                R.styleable.VCollapsingToolbarLayout_vToolbarActionmenuviewExpandedOffsetMin, Integer.MAX_VALUE);
        // The TypedArray must not be read after recycle, so every attribute above is read first.
        a.recycle();

        // Without this, a layout with no background may have its draw pass skipped, and the
        // overridden draw would never paint the text or scrims.
        setWillNotDraw(false);

        // Window insets go through onApplyInsets, which stores them and consumes the system window
        // insets.
        ViewCompat.setOnApplyWindowInsetsListener(
                this,
                new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(
                            @NonNull View v, @NonNull WindowInsetsCompat insets) {
                        return onApplyInsets(insets);
                    }
                });
    }

    private boolean isFadeMode() {
        return textCollapseMode == 1;
    }

    /**
     * When a container other than this layout exists, only the container matches; otherwise only
     * the toolbar matches, so the content scrim is painted just before that one child.
     */
    private boolean isToolbarOrContainer(View view) {
        final View container = toolbarContainer;
        return container != null && container != this ? view == container : view == toolbar;
    }

    /**
     * Schedules a redraw for the next animation frame, and can be called from a non-UI thread.
     */
    public static void invalidateView(View view) {
        view.postInvalidateOnAnimation();
    }

    /**
     * Picks the expanded text size from the title's line count at the single-line size, e.g. two
     * lines switches to expandedTextSize2Lines. It returns before recording lastTitle when there
     * is no toolbar or the expanded bounds have no width yet, so the measurement is retried on a
     * later call.
     */
    private void updateTitleText(CharSequence title) {
        if(toolbar == null) return;
        if(!StringUtils.isEmpty("" + title)) {
            if(lastTitle == null || !lastTitle.equals("" + title)) {
                Rect rect = collapsingTextHelper.getExpandedBounds();
                if(rect == null || rect.width() <= 0) return;
                lastTitle = "" + title;
                int lines = collapsingTextHelper.measureLineCount(title, expandedTextSize);
                collapsingTextHelper.setExpandedTextSize(lines >= 2 ? expandedTextSize2Lines : expandedTextSize);
            }

        }
    }

    /**
     * Copies the toolbar's title and subtitle text, typeface, size and colors into the helper. In
     * edit mode the center title is used and the subtitle view is ignored. Styling is copied only
     * when the text is non-empty, and one toolbar color list feeds both the collapsed and the
     * expanded color. Finally all three toolbar title views are made INVISIBLE so only this layout
     * draws the title.
     */
    private void syncWithToolbar() {
        if(! needUpdateFromToolbar) return;
        CharSequence title = null;
        TextView titleText = null;
        TextView subTitleText = null;
        if(toolbar == null) return;
        boolean editMode = toolbar.isEditMode();
        if(editMode){
            titleText = toolbar.getCenterTitleView();
        } else {
            titleText = toolbar.getTitleTextView();
            subTitleText = toolbar.getSubtitleTextView();
        }
        // 标题
        title = titleText == null ? null : titleText.getText();
        setTitle(title);
        if(!StringUtils.isEmpty("" + title)) {
            collapsingTextHelper.setCollapsedTypeface(titleText.getTypeface());
            collapsingTextHelper.setCollapsedTextSize(titleText.getTextSize());
            collapsingTextHelper.setCollapsedTextColor(titleText.getTextColors());
            collapsingTextHelper.setExpandedTextColor(titleText.getTextColors());
        }
        // 副标题
        title = subTitleText == null ? null : subTitleText.getText();
        setSubtitle(title);
        if(!StringUtils.isEmpty("" + title)) {
            collapsingTextHelper.setCollapsedSubtitleTypeface(subTitleText.getTypeface());
            collapsingTextHelper.setCollapsedSubtitleTextSize(subTitleText.getTextSize());
            collapsingTextHelper.setCollapsedSubtitleTextColor(subTitleText.getTextColors());
            collapsingTextHelper.setExpandedSubtitleTextColor(subTitleText.getTextColors());
        }

        // INVISIBLE rather than GONE keeps the views laid out, so computeBounds can still read
        // their positions.
        ViewUtils.setVisibility(toolbar.getTitleTextView(), View.INVISIBLE);
        ViewUtils.setVisibility(toolbar.getSubtitleTextView(), View.INVISIBLE);
        ViewUtils.setVisibility(toolbar.getCenterTitleView(), View.INVISIBLE);
    }

    /**
     * 布局正常模式标题区域
     */
    private void layoutExpandedBounds(boolean isRtl, Rect toolbarRect, Rect parentRect) {
        // Sets the helper's collapsed title bounds from the placeholder rectangle shrunk by
        // toolbarRect's insets and shifted down by the offset range. Example: placeholder
        // (0,0,1080,168), insets left 48 top 20 right 120 bottom 30, offset range 300 give
        // (48,320,960,438).
        int subH = 0;
        // The offset range is measured from the container when one exists, otherwise from the
        // toolbar.
        final View container = toolbarContainer;
        if (container != null) {
            subH = getOffsetRange(container);
        } else {
            subH = getOffsetRange(toolbar);
        }
        int l = toolbarRect.left;
        int t = toolbarRect.top;
        int r = toolbarRect.right;
        int b = toolbarRect.bottom;
        int left = parentRect.left;
        int top = parentRect.top;
        int right = parentRect.right;
        int bottom = parentRect.bottom;

        int x1 = left + l;
        int y1 = top + subH + t;
        int x2 = right - r;
        int y2 = bottom + subH - b;
        Rect expandedBounds =  new Rect();//暂时存放计算后的bounds坐标
        expandedBounds.set(x1, y1, x2, y2);
        collapsingTextHelper.setCollapsedBounds(expandedBounds);
    }

    /**
     * 布局收起模式标题
     */
    private void layoutCollapsedBounds(boolean isRtl, Rect toolbarRect, Rect parentRect) {
        // Sets the collapsed subtitle bounds the same way as the title bounds, but in RTL it swaps
        // the left and right insets, so a 40 left and 100 right inset on a width of 1080 gives x
        // from 100 to 1040.
        int subH = 0;
        final View container = toolbarContainer;
        if (container != null) {
            subH = getOffsetRange(container);
        } else {
            subH = getOffsetRange(toolbar);
        }
        int newL = isRtl ? toolbarRect.right : toolbarRect.left;
        int newR = isRtl ? toolbarRect.left : toolbarRect.right;
        int top = toolbarRect.top;
        int bottom = toolbarRect.bottom;
        int left = parentRect.left;
        int vtop = parentRect.top;
        int right = parentRect.right;
        int vbottom = parentRect.bottom;

        int x1 = left + newL;
        int y1 = vtop + subH + top;
        int x2 = right - newR;
        int y2 = vbottom + subH - bottom;
        collapsingTextHelper.setCollapsedSubtitleBounds(x1, y1, x2, y2);
    }

    /**
     * Updates the content description from the current title.
     */
    private void updateContentDescription() {
        setContentDescription(getTitle());
    }

    private void setScrimBounds(Drawable drawable, int width, int height) {
        // Sizes the scrim against the toolbar, which may be null; the bounds then use the full
        // height.
        setScrimBoundsFor(drawable, toolbar, width, height);
    }

    private void setScrimBoundsFor(Drawable scrimDrawable, View scrimView, int width, int height) {
        // In fade mode with a view and collapsing enabled, the scrim ends at that view's bottom,
        // e.g. (0,0,1080,168) for a toolbar ending at 168; otherwise it covers the whole height.
        int scrimBottom = isFadeMode() && scrimView != null && collapseEnabled ? scrimView.getBottom() : height;
        scrimDrawable.setBounds(0, 0, width, scrimBottom);
    }

    private void updateDummyView() {
        // With collapsing disabled, the placeholder is removed from its parent so it no longer
        // takes layout space.
        if(!collapseEnabled && dummyView != null) {
            final ViewParent parent = dummyView.getParent();
            if(parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(dummyView);
            }
            return ;
        }
        if (!collapseEnabled || toolbar == null) {
            return;
        }
        // The view is looked up by id first, so a placeholder already present in the hierarchy is
        // reused instead of duplicated.
        if(dummyView == null) {
            dummyView = findViewById(R.id.torviria_vcoordinatorlayout_dummyview_rom14_0);
        }
        if(dummyView == null){
            dummyView = new View(getContext());
            dummyView.setId(R.id.torviria_vcoordinatorlayout_dummyview_rom14_0);
        }
        // These are the raw layout-param values, so MATCH_PARENT or WRAP_CONTENT are passed on as
        // they are, not resolved to pixels.
        int[] size = getLayoutSize(toolbar);
        if(dummyView.getParent() == null)
            addView(dummyView,size[0],size[1]);
        // Applied on every call so the placeholder follows later toolbar size changes, not only on
        // first insertion.
        ViewUtils.setLayoutSize(dummyView, size[0], size[1]);
    }

    /**
     * 布局自定义模式标题区域
     */
    private void updateExpandedBounds(boolean isRtl, Rect bounds, Rect toolbarRect, Rect parentRect) {

        // Sets the helper's expanded bounds. Horizontal edges use the width of this layout's
        // rectangle, and explicit margins fall back to the toolbar's title padding. Example: width
        // 1080, start 48, end 24 in LTR gives left 48 and right 1056; RTL gives left 24 and right
        // 1032.
        Rect expandedBounds =  new Rect();//暂时存放计算后的bounds坐标
        int[] padding = ToolbarPaddingHelper.getTitlePadding(toolbar);

        int start = expandedMarginStart == Integer.MAX_VALUE ? padding[0] : expandedMarginStart;
        int end = expandedMarginEnd == Integer.MAX_VALUE ? padding[1] : expandedMarginEnd;

        final int l = (isRtl ? end : start);
        final int r = bounds.width() - (!isRtl ? end : start);
        // Top is the placeholder top plus the top margin, or plus the title's top inset when no
        // margin is set; bottom is the layout height minus the bottom margin or the title's bottom
        // inset.
        final int t = (expandedMarginTop != Integer.MAX_VALUE
                ? parentRect.top + expandedMarginTop
                : parentRect.top + toolbarRect.top);
        final int b = expandedMarginBottom != Integer.MAX_VALUE
                ? bounds.height() - expandedMarginBottom
                : bounds.height() - toolbarRect.bottom;
        expandedBounds.set(l, t, r, b);
        collapsingTextHelper.setExpandedBounds(expandedBounds);
    }

    /**
    *是否展示bg
     */
    final void updateScrimsShown() {
        // Nothing happens without a scrim. Otherwise scrims show once the visible height drops
        // below the trigger: height 600 and offset -450 leave 150, which is below a trigger of
        // 408.
        if (contentScrim != null || statusBarScrim != null) {
            final boolean visible = getHeight() + currentOffset < getScrimVisibleHeightTrigger();;
            setScrimsShown(visible);
        }
    }

    private void updateTextBounds(Rect parentRect, boolean readyCalculate) {
        // Returns early without a placeholder or with collapsing off, so dummyViewVisible keeps
        // its last value and draw may continue to skip the text.
        if (!collapseEnabled || dummyView == null) {
            return;
        }
        dummyViewVisible = ViewCompat.isAttachedToWindow(dummyView) && dummyView.getVisibility() == View.VISIBLE;
        // A hidden or detached placeholder skips the work unless the caller forces it with
        // readyCalculate.
        if (!dummyViewVisible && !readyCalculate) {
            return;
        }

        final boolean isRtl = RtlUtils.isRtl(getContext());
        Rect parentRectInWindow = new Rect();

        // The placeholder's rectangle relative to this layout, the reference for every bound
        // computed below.
        DescendantRectUtils.getDescendantRect(this, dummyView, parentRectInWindow);// 得到dummyView在vToolbarLayout中的相对坐标

        // Both calls return the same shared computedBounds object, so each rectangle must be
        // consumed before the next computeBounds call.
        Rect toolbarBounds = getTitleBounds(toolbar);
        Rect subToolbarBounds =  getSubtitleBounds(toolbar);
        // Bounds are set before the title size is chosen, because updateTitleText needs expanded
        // bounds with a positive width.
        layoutExpandedBounds(isRtl, toolbarBounds, parentRectInWindow);
        layoutCollapsedBounds(isRtl, subToolbarBounds, parentRectInWindow);
        updateExpandedBounds(isRtl, parentRect, toolbarBounds, parentRectInWindow);
        // 更新标题
        CharSequence title = collapsingTextHelper.getText();
        updateTitleText(title);
        // Now recalculate using the new bounds
        collapsingTextHelper.recalculate(readyCalculate);
    }

    private void updateTitleFromToolbar() {
        // Fills the title from the toolbar only when the helper has no text, so a title set on
        // this layout is never replaced here.
        if (toolbar == null) {
            return;
        }
        if (collapseEnabled && TextUtils.isEmpty(collapsingTextHelper.getText())) {
            setTitle(getToolbarTitleText(this.toolbar));
        }
    }

    /**
     * Animates scrimAlpha from its current value to the target, so reversing mid-way does not
     * jump: at 120 going to 0 it runs 120 to 0. The interpolator is chosen only when the animator
     * is first created, from the direction of that first change, and later animations keep it.
     */
    private void animateScrimAlpha(int alpha) {
        ensureToolbar();
        if (scrimAnimator == null) {
            scrimAnimator = new ValueAnimator();
            scrimAnimator.setInterpolator(alpha > scrimAlpha ? InterpolatorHolder.SCRIM_SHOW_INTERPOLATOR : InterpolatorHolder.SCRIM_HIDE_INTERPOLATOR);

            scrimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    setScrimAlpha((int) (Integer) valueAnimator.getAnimatedValue());
                }
            });
        } else if (scrimAnimator.isRunning()) {
            scrimAnimator.cancel();
        }

        scrimAnimator.setDuration((long) scrimAnimationDuration);
        scrimAnimator.setIntValues(new int[]{scrimAlpha, alpha});
        scrimAnimator.start();
    }

    private void updateLiftOnScroll(VAppBarLayout appBarLayout) {
        // Fade mode turns lift on scroll off; other modes leave the app bar setting unchanged
        // rather than turning it back on.
        if (isFadeMode()) {
            appBarLayout.setLiftOnScroll(false);
        }
    }

    /**
     * Finds the toolbar once, by id and then by the first direct VToolbar child. The id path also
     * records the direct child holding it, while the fallback leaves the container null. A found
     * toolbar gets this layout as its title callback and a layout listener on its title view. Each
     * move of that view relayouts the app bar, resizes the placeholder and refreshes the scroll
     * range.
     */
    private void ensureToolbar() {
        if (!toolbarLookupPending) {
            return;
        }
        // Both references are cleared first, so a failed search leaves no reference from an
        // earlier state.
        toolbar = null;
        toolbarContainer = null;

        // Look the toolbar up by its id first, then fall back to the first VToolbar child.
        View toolbar;
        if (this.toolbarId != -1) {
            toolbar = findViewById(this.toolbarId);
            if(toolbar != null) {
                this.toolbarContainer = findToolbarChild(toolbar);
            }
        } else {
            toolbar = null;
        }
        if (toolbar == null) {
            ViewGroup toolbarContent = null;
            int i = 0;

            for (int count = getChildCount(); i < count; ++i) {
                View child = getChildAt(i);
                if (child instanceof VToolbar) {
                    toolbarContent = (VToolbar) child;
                    break;
                }
            }

            toolbar = toolbarContent;
        }
        // A view found by id that is not a VToolbar is not kept, although its container was
        // already recorded above.
        if(toolbar instanceof VToolbar) {
            this.toolbar = (VToolbar) toolbar;
        }
        if(this.toolbar != null) {
            ((VToolbar)this.toolbar).setTitleCallBack(this, true);
            ((VToolbar)this.toolbar).getTitleTextView().addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a real change of the title view's position or size triggers relayout,
                    // which avoids relayout loops from unchanged passes.
                    if(left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                        final VAppBarLayout appBar =  appBarLayout;
                        if (appBar != null) {
                            appBar.requestLayout();
                        }
                        updateDummyView();
                        if( appBarLayout != null) {
                            appBarLayout.refreshScrollRange();
                        }
                        requestLayout();
                    }
                }
            });
        }
        // Runs after the toolbar is known, so the placeholder takes the toolbar's size; with no
        // toolbar it adds nothing.
        updateDummyView();
        toolbarLookupPending = false;
    }

    /**
     * Receives each app bar offset and updates child offsets, scrim state, text fraction, toolbar
     * translation, menu offset and text alpha in that order.
     */
    private class ScrollOffsetListener implements VAppBarLayout.OnOffsetChangedListener {
        private ScrollOffsetListener() {
        }

        @Override
        public void onOffsetChanged(VAppBarLayout appBarLayout, int offset) {
            currentOffset = offset;
            VCollapsingToolbarLayout.this.appBarLayout = appBarLayout;
            WindowInsetsCompat lastInsets = VCollapsingToolbarLayout.this.lastInsets;
            int insetTop = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;
            int i = 0;

            for (int z = getChildCount(); i < z; ++i) {
                View child = getChildAt(i);
                // The cast relies on checkLayoutParams and the generateLayoutParams overrides,
                // which make every child carry this class's LayoutParams.
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                ViewOffsetHelper offsetHelper = getOffsetHelper(child);
                switch (lp.collapseMode) {
                    case LayoutParams.COLLAPSE_MODE_PIN:
                        // A pinned child is pushed down by the scroll up to its offset range:
                        // offset -200 with range 150 moves it 150, keeping it on screen until the
                        // range is used.
                        offsetHelper.setTopAndBottomOffset(MathUtils.clamp(-offset, 0, VCollapsingToolbarLayout.this.getOffsetRange(child)));
                        break;
                    case LayoutParams.COLLAPSE_MODE_PARALLAX:
                        // A parallax child moves by the scroll times its multiplier: offset -200
                        // with 0.5 moves it 100.
                        offsetHelper.setTopAndBottomOffset(Math.round(-offset * lp.parallaxMultiplier));
                }
            }

            updateScrimsShown();

            if (VCollapsingToolbarLayout.this.statusBarScrim != null && insetTop > 0) {
                invalidateView(VCollapsingToolbarLayout.this);
            }

            // expandRange is the collapsible distance: height 600, minimum height 168 and inset 72
            // give 360. With a trigger of 336 the fade distance is 264 and the fade start fraction
            // is 264/360, about 0.73, capped at 1.
            int expandRange = getHeight() - getMinimumHeight() - insetTop;
            int fadeDistance = getHeight() - getScrimVisibleHeightTrigger();
            final float expandedFraction = Math.min(1.0f, (float) fadeDistance / expandRange);


            collapsingTextHelper.setFadeModeStartFraction(expandedFraction);

            collapsingTextHelper.setCurrentOffsetY(currentOffset + expandRange);
            // The fraction grows with the scroll: offset -180 over range 360 gives 0.5.
            collapsingTextHelper.setExpansionFraction((float) Math.abs(offset) / (float) expandRange);

            // 实现菜单跟随
            if(!setupMenuOffset()) {
                return;
            }
            // The toolbar is translated by the remaining scroll: total range 400 and offset -100
            // give 300, and full collapse gives 0.
            int exOffset = -offset;
            int exRange = appBarLayout.getTotalScrollRange();
            int exMenuViewOffset = exRange - exOffset;
            getVToolbar().setTranslationY(exMenuViewOffset);// 实现菜单跟随手指滚动

            // 菜单在展开与收起之间按比例偏移
            float exMenuViewOffsetFloat = (actionMenuOffsetMin-actionMenuOffsetMax)/(float)exRange*exOffset + actionMenuOffsetMax;
            int exMenuViewOffsetInt = (int) exMenuViewOffsetFloat;
            getVToolbar().scrollTo(0, -exMenuViewOffsetInt);

            // 改变文字透明度
            if(textCollapseMode == 1) {
                // Fade mode interpolates alpha from 1 expanded to 0 collapsed: 100 scrolled of 400
                // gives 0.75; other modes keep the text fully opaque.
                float alphaPercent = (minTextAlpha-maxTextAlpha)/(float)exRange*exOffset + maxTextAlpha;
                setTextAlpha(alphaPercent);
            } else {
                setTextAlpha(1);
            }
            invalidate();
        }
    }

    @NonNull
    private View findToolbarChild(@NonNull View toolbar) {
        ViewParent parent;
        for (parent = toolbar.getParent();
             parent != this && parent != null;
             parent = parent.getParent()) {
            if (parent instanceof View) {
                toolbar = (View) parent;
            }
        }
        return toolbar;
    }

    /**
     * Measured height plus the top and bottom margins when the params carry margins, used as this
     * layout's minimum height.
     */
    private static int getViewHeightWithMargins(@NonNull View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            return view.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
        }
        return view.getMeasuredHeight();
    }

    WindowInsetsCompat onApplyInsets(WindowInsetsCompat insets) {
        // Insets are kept only when this view fits system windows, and layout is requested only
        // when the kept value changes. The system window insets are always consumed, so children
        // do not receive them again.
        WindowInsetsCompat newInsets = null;
        if (ViewCompat.getFitsSystemWindows(this)) {
            newInsets = insets;
        }

        if (!ObjectsCompat.equals(lastInsets, newInsets)) {
            lastInsets = newInsets;
            requestLayout();
        }

        return insets.consumeSystemWindowInsets();
    }

    /**
     * Returns the requested scrim alpha.
     */
    int getScrimAlpha() {
        return this.scrimAlpha;
    }

    /**
     * Set whether the content scrim and/or status bar scrim should be shown or not. Any change in the
     * vertical scroll may overwrite this value.
     *
     * @param shown     Whether the scims should be shown
     * @param animate   Whether the change in visibility should be animated
     * @see #getScrimAlpha()
     * @see #setContentScrim(Drawable)
     * @see #setStatusBarScrim(Drawable)
     */
    public void setScrimsShownAnimated(boolean shown, boolean animate) {
        // Same-state calls do nothing. The new state is recorded immediately, even while an
        // animation is still moving the alpha.
        if (scrimsShown != shown) {
            if (animate) {
                animateScrimAlpha(shown ? 255 : 0);
            } else {
                setScrimAlpha(shown ? 255 : 0);
            }
            scrimsShown = shown;
        }
    }

    /**
     * Set whether the content scrim and/or status bar scrim should be shown or not. Any change in the
     * vertical scroll may overwrite this value. Any visibility change will be animated if this
     * view is already laid out and not in edit mode.
     *
     * @param shown Whether the scims should be shown
     * @see #getScrimAlpha()
     * @see #setContentScrim(Drawable)
     * @see #setStatusBarScrim(Drawable)
     */
    public void setScrimsShown(boolean shown) {
        // Animates only after the first layout and outside the layout editor; otherwise the alpha
        // changes at once.
        setScrimsShownAnimated(shown, ViewCompat.isLaidOut(this) && !isInEditMode());
    }

    /**
     * Every toolbar callback runs a full syncWithToolbar and ignores its argument, so any title,
     * color, mode, alpha or visibility change copies everything again.
     */
    @Override
    public void callbackUpdateTitle(CharSequence Title) {
        syncWithToolbar();
    }

    @Override
    public void callbackUpdateTitleColor(ColorStateList colors) {
        syncWithToolbar();
    }

    @Override
    public void callbackUpdateSubTitle(CharSequence SubTitle) {
        syncWithToolbar();
    }

    @Override
    public void callbackUpdateCenterTitle(CharSequence Title) {
        syncWithToolbar();
    }

    @Override
    public void callbackUpdateCenterTitleColor(ColorStateList colors) {
        syncWithToolbar();
    }

    @Override
    public void callSetEditMode(boolean state) {
        syncWithToolbar();
    }

    @Override
    public void callbackUpdateTitleTextViewAplha(float alpha) {
        syncWithToolbar();
    }

    @Override
    public void callbackUpdateCenterTitleViewAplha(float alpha) {
        syncWithToolbar();
    }

    @Override
    public void callbackUpdateTitleTextViewVisibility(float state) {
        syncWithToolbar();
    }

    /**
     * Returns true when this layout took the toolbar's background, placing it on a VAppBarLayout
     * parent and clearing its own, or on itself otherwise. Returns false when syncing is off,
     * there is no toolbar, the toolbar has no custom background, or this layout declared its own
     * background.
     */
    @Override
    public boolean callbackUpdateVToolbarBackground(Drawable drawable) {
        // 判断跟随刷新提供开关灵活设置功能
        if(! needUpdateFromToolbar) return false;
        // 跟随刷新判断，如果VToolbar没有设置背景不刷新
        if(toolbar == null || ! toolbar.hasCustomBackground() || hasToolbarBackground) return false;
        final ViewParent parent = getParent();
        if(parent instanceof VAppBarLayout) {
            ViewUtils.setBackground((VAppBarLayout)parent, drawable);
            ViewUtils.setBackground(this, null);
        } else {
            ViewUtils.setBackground(this, drawable);
        }
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Paint order is children, then the content scrim when there is no toolbar, then the
     * collapsing text, then the status bar scrim on top. ensureToolbar runs first so the toolbar
     * check reflects a completed lookup. In fade mode, below the helper's threshold fraction, the
     * text is clipped out of the scrim bounds so it is not drawn over the scrim.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        ensureToolbar();
        if (toolbar == null && contentScrim != null && scrimAlpha > 0) {
            contentScrim.mutate().setAlpha(scrimAlpha);
            contentScrim.draw(canvas);
        }
        // Let the collapsing text helper draw its text
        if (collapseEnabled && dummyViewVisible) {
            if(toolbar != null && contentScrim != null && scrimAlpha > 0 && isFadeMode()
                    && collapsingTextHelper.getExpansionFraction() < collapsingTextHelper.getFadeModeThresholdFraction()){
                int count = canvas.save();
                canvas.clipRect(contentScrim.getBounds(), Region.Op.DIFFERENCE);
                collapsingTextHelper.draw(canvas);
                canvas.restoreToCount(count);
            } else {
                collapsingTextHelper.draw(canvas);
            }
        }
        // Now draw the status bar scrim
        if (statusBarScrim != null && scrimAlpha > 0) {
            // The status bar scrim follows the scroll to stay over the inset: inset 72 and offset
            // -100 give bounds from 100 to 172.
            final int topInset = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;
            if (topInset > 0) {
                statusBarScrim.setBounds(0, -currentOffset, getWidth(), topInset - currentOffset);
                statusBarScrim.mutate().setAlpha(scrimAlpha);
                statusBarScrim.draw(canvas);
            }
        }
    }

    /**
     * The content scrim is painted just before the toolbar or its container, so it covers the
     * children drawn earlier but stays under the toolbar. A draw here counts as needing another
     * frame.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // This is a little weird. Our scrim needs to be behind the Toolbar (if it is present),
        // but in front of any other children which are behind it. To do this we intercept the
        // drawChild() call, and draw our scrim just before the Toolbar is drawn
        boolean invalidated = false;
        if (contentScrim != null && scrimAlpha > 0 && isToolbarOrContainer(child)) {
            setScrimBoundsFor(contentScrim, child, getWidth(), getHeight());
            contentScrim.mutate().setAlpha(scrimAlpha);
            contentScrim.draw(canvas);
            invalidated = true;
        }

        return super.drawChild(canvas, child, drawingTime) || invalidated;
    }

    /**
     * Pushes this view's drawable state to both scrims and the text helper, and invalidates only
     * if one of them changed.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] state = getDrawableState();

        boolean changed = false;

        final Drawable d = statusBarScrim;
        if (d != null && d.isStateful()) {
            changed |= d.setState(state);
        }
        final Drawable d2 = contentScrim;
        if (d2 != null && d2.isStateful()) {
            changed |= d2.setState(state);
        }
        if (collapsingTextHelper != null) {
            changed |= collapsingTextHelper.setState(state);
        }

        if (changed) {
            invalidate();
        }
    }

    public int getCollapsedTextGravity() {
        return collapsingTextHelper.getCollapsedTextGravity();
    }

    public Typeface getCollapsedTitleTypeface() {
        return collapsingTextHelper.getCollapsedTypeface();
    }

    @Nullable
    public Drawable getContentScrim() {
        return contentScrim;
    }

    public int getExpandedTextGravity() {
        return collapsingTextHelper.getExpandedTextGravity();
    }

    public Typeface getExpandedTitleTypeface() {
        return collapsingTextHelper.getExpandedTypeface();
    }

    public int getExpandedTitleMarginBottom() {
        return expandedMarginBottom;
    }

    public int getExpandedTitleMarginEnd() {
        return expandedMarginEnd;
    }

    public int getExpandedTitleMarginStart() {
        return expandedMarginStart;
    }

    public int getExpandedTitleMarginTop() {
        return expandedMarginTop;
    }

    /**
     * Returns the amount of vertical space reserved for toolbar to be triggered.
     */
    public int getScrimVisibleHeightTrigger() {
        // An explicit trigger is raised by the added inset and multiline height: 300 plus inset 72
        // plus 0 gives 372. Without one, twice the minimum height plus the top inset, capped at
        // the height, is used: 168 and 72 give 408. A minimum height of 0 gives a third of the
        // height.
        if (scrimVisibleHeightTrigger >= 0) {
            // If we have one explicitly set, return it
            return scrimVisibleHeightTrigger + insetTop + extraMultilineOffset;
        }

        // Otherwise we'll use the default computation
        final int topInset = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;
        final int minHeight = ViewCompat.getMinimumHeight(this);
        if (minHeight > 0) {
            // If we have a minHeight set, lets use 2 * minHeight (capped at our height)
            return Math.min((minHeight * 2) + topInset, getHeight());
        }
        // Otherwise, we'll use a third of our height
        return getHeight() / 3;
    }

    /**
     * Returns the scrim animation duration in ms.
     */
    public long getScrimAnimationDuration() {
        return scrimAnimationDuration;
    }

    @Nullable
    public Drawable getStatusBarScrim() {
        return statusBarScrim;
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Space between the view's laid-out bottom and this layout's bottom: height 600, layout top
     * 300, view height 168 and bottom margin 0 give 132. It uses the top recorded before offsets,
     * so scrolling does not change it.
     */
    final int getOffsetRange(@NonNull View view) {
        final ViewOffsetHelper offsetHelper = getOffsetHelper(view);
        final LayoutParams lp = (LayoutParams) view.getLayoutParams();
        return getHeight() - offsetHelper.getLayoutTop() - view.getHeight() - lp.bottomMargin;
    }

    public int getScrollFlags() {
        // Returns 0 when this layout is not inside a VAppBarLayout.
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof VAppBarLayout.LayoutParams)) {
            return 0;
        }
        return ((VAppBarLayout.LayoutParams) lp).getScrollFlags();
    }

    public CharSequence getTitle() {
        // Null while collapsing is off, even if the helper still holds text.
        return collapseEnabled ? collapsingTextHelper.getText() : null;
    }

    public int getTitleHyphenationFrequency() {
        return collapsingTextHelper.getHyphenationFrequency();
    }

    public int getTitleLineCount() {
        return collapsingTextHelper.getLineCount();
    }

    public int getTitleMaxLines() {
        return collapsingTextHelper.getMaxLines();
    }

    public float getLineSpacingMultiplier() {
        return this.collapsingTextHelper.getLineSpacingMultiplier();
    }

    public float getLineSpacingAdd() {
        return this.collapsingTextHelper.getLineSpacingAdd();
    }

    public void setCollapseEnabled(boolean enabled) {
        // Changing the flag updates the content description and adds or removes the placeholder
        // before the next layout.
        if (enabled != collapseEnabled) {
            collapseEnabled = enabled;
            updateContentDescription();
            updateDummyView();
            requestLayout();
        }
    }

    public void setCollapsedSubTitleTextColor(ColorStateList colors) {
        collapsingTextHelper.setCollapsedSubtitleTextColor(colors);
    }

    public void setCollapsedSubtitleTextSize(int size) {
        collapsingTextHelper.setCollapsedSubtitleTextSize(size);
    }

    public void setCollapsedTextGravity(int gravity) {
        collapsingTextHelper.setCollapsedTextGravity(gravity);
    }

    public void setCollapsedTitleTextColor(@ColorInt int color) {
        setCollapsedTitleTextColor(ColorStateList.valueOf(color));
    }

    public void setCollapsedTitleTextColor(@NonNull ColorStateList colors) {
        collapsingTextHelper.setCollapsedTextColor(colors);
    }

    public void setCollapsedTitleTypeface(@NonNull Typeface typeface) {
        collapsingTextHelper.setCollapsedTypeface(typeface);
    }

    /**
     * The old scrim loses its callback and the new one is mutated, so its alpha and bounds changes
     * do not reach other drawables sharing its state. It gets this view as callback and the
     * current scrimAlpha.
     */
    public void setContentScrim(@Nullable Drawable drawable) {
        if (contentScrim != drawable) {
            if (contentScrim != null) {
                contentScrim.setCallback(null);
            }
            contentScrim = drawable != null ? drawable.mutate() : null;
            if (contentScrim != null) {
                setScrimBounds(contentScrim, getWidth(), getHeight());
                contentScrim.setCallback(this);
                contentScrim.setAlpha(scrimAlpha);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setContentScrimColor(@ColorInt int color) {
        setContentScrim(new ColorDrawable(color));
    }

    public void setContentScrimResource(@DrawableRes int resId) {
        setContentScrim(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setExpandedSubTitleMarginTop(int marginTop) {
        collapsingTextHelper.setExpandedSubtitleMarginTop(marginTop);
    }

    public void setExpandedSubTitleTextColor(ColorStateList colors) {
        collapsingTextHelper.setExpandedSubtitleTextColor(colors);
    }

    public void setExpandedSubtitleTextSize(int size) {
        collapsingTextHelper.setExpandedSubtitleTextSize(size);
    }

    public void setExpandedTextGravity(int gravity) {
        collapsingTextHelper.setExpandedTextGravity(gravity);
    }

    public void setExpandedTitleColor(@ColorInt int color) {
        setExpandedTitleTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Setting Integer.MAX_VALUE restores the fallback to toolbar padding or position on the next
     * layout.
     */
    public void setExpandedTitleMarginBottom(int margin) {
        expandedMarginBottom = margin;
        requestLayout();
    }

    public void setExpandedTitleMarginEnd(int margin) {
        expandedMarginEnd = margin;
        requestLayout();
    }

    public void setExpandedTitleMarginStart(int margin) {
        expandedMarginStart = margin;
        requestLayout();
    }

    public void setExpandedTitleMarginTop(int margin) {
        expandedMarginTop = margin;
        requestLayout();
    }

    public void setExpandedTitleTextColor(@NonNull ColorStateList colors) {
        collapsingTextHelper.setExpandedTextColor(colors);
    }

    public void setExpandedTitleTypeface(@Nullable Typeface typeface) {
        collapsingTextHelper.setExpandedTypeface(typeface);
    }

    public void setLineSpacingAdd(float add) {
        collapsingTextHelper.setLineSpacingAdd(add);
    }

    public void setLineSpacingMultiplier(float mult) {
        collapsingTextHelper.setLineSpacingMultiplier(mult);
    }

    /**
     * Read at the next measure pass; no relayout is requested here.
     */
    public void setExtraMultilineHeightEnabled(boolean enabled){
        extraMultilineHeightEnabled = enabled;
    }

    public void setForceApplySystemWindowInsetTop(boolean forced){
        forceApplyTopInset = forced;
    }

    /**
     * Checked on the next toolbar callback or background change.
     */
    public void setNeedUpdateFromToolbar(boolean need){
        needUpdateFromToolbar = need;
    }

    /**
     * Set the interpolator used for text positioning.
     */
    public void setPositionInterpolator(TimeInterpolator interpolator) {
        // Replaces the default position interpolator, including one from the XML attribute.
        collapsingTextHelper.setPositionInterpolator(interpolator);
    }

    void setScrimAlpha(int alpha) {
        // Redraws only on a real change, and also invalidates the toolbar while a content scrim
        // and toolbar exist.
        if (alpha != scrimAlpha) {
            if (contentScrim != null && toolbar != null) {
                ViewCompat.postInvalidateOnAnimation(toolbar);
            }
            scrimAlpha = alpha;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Sets the vertical offset used for the scrim visibility.
     *
     * @param height the vertical offset in pixels.
     */
    public void setScrimVisibleHeightTrigger(@IntRange(from = 0) int height) {
        // Re-evaluates scrim visibility at once with the new trigger.
        if (scrimVisibleHeightTrigger != height) {
            scrimVisibleHeightTrigger = height;
            // Update the scrim visibility
            updateScrimsShown();
        }
    }

    /**
     * Set the duration used for scrim visibility animations.
     *
     * @param duration the duration to use in milliseconds
     */
    public void setScrimAnimationDuration(@IntRange(from = 0) long duration) {
        // Used the next time an animation starts; a running animation keeps its duration.
        scrimAnimationDuration = duration;
    }

    public void setScrollFlags(int scrollFlags) {
        // Does nothing outside a VAppBarLayout; otherwise the updated params are set again so the
        // parent takes the new flags into account.
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof VAppBarLayout.LayoutParams)) {
            return;
        }
        VAppBarLayout.LayoutParams aablLp = (VAppBarLayout.LayoutParams) lp;
        aablLp.setScrollFlags(scrollFlags);
        setLayoutParams(aablLp);
    }

    /**
     * A new status bar scrim is mutated and synced with this view's drawable state, layout
     * direction and visibility before it is given the callback and the current alpha.
     */
    public void setStatusBarScrim(@Nullable Drawable drawable) {
        if (statusBarScrim != drawable) {
            if (statusBarScrim != null) {
                statusBarScrim.setCallback(null);
            }
            statusBarScrim = drawable != null ? drawable.mutate() : null;
            if (statusBarScrim != null) {
                if (statusBarScrim.isStateful()) {
                    statusBarScrim.setState(getDrawableState());
                }
                DrawableCompat.setLayoutDirection(statusBarScrim, ViewCompat.getLayoutDirection(this));
                statusBarScrim.setVisible(getVisibility() == VISIBLE, false);
                statusBarScrim.setCallback(this);
                statusBarScrim.setAlpha(scrimAlpha);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setStatusBarScrimColor(@ColorInt int color) {
        setStatusBarScrim(new ColorDrawable(color));
    }

    public void setStatusBarScrimResource(@DrawableRes int resId) {
        setStatusBarScrim(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setSubtitle(@Nullable CharSequence title) {
        collapsingTextHelper.setSubtitle(title);
        updateContentDescription();
    }

    // 设置文字透明度
    public void setTextAlpha(@FloatRange(from = 0.0f,to = 1.0f) float percent){
        // The fraction is clamped to 0 to 1 and converted to 0 to 255: 0.75 gives 191 and 1.4
        // gives 255.
        percent = Math.min(1.0f, Math.max(0, percent));

        collapsingTextHelper.setTextAlpha((int) (percent * 255));
    }

    public void setTextCollapseMode(int textCollapseMode) {
        // Fade mode also turns off lift on scroll when the parent is a VAppBarLayout, and installs
        // the helper's full scrim color when no content scrim is set.
        this.textCollapseMode = textCollapseMode;
        boolean fading = isFadeMode();
        collapsingTextHelper.setFadeModeEnabled(fading);
        ViewParent parent = getParent();
        if(parent instanceof VAppBarLayout){
            updateLiftOnScroll((VAppBarLayout) parent);
        }

        if (fading && contentScrim == null) {
            setContentScrimColor(scrimColorHelper.getScrimColor(1.0f));
        }
    }

    public int getTextCollapseMode(){
        return textCollapseMode;
    }

    public void setTitle(CharSequence title) {
        // The line-count check runs on the new title before the helper stores it, so the expanded
        // size is chosen for the new text.
        updateTitleText(title);
        collapsingTextHelper.setText(title);
        updateContentDescription();
    }

    public void setTitleHyphenationFrequency(int hyphenationFrequency) {
        collapsingTextHelper.setHyphenationFrequency(hyphenationFrequency);
    }

    public void setTitleMaxLines(int maxLines) {
        collapsingTextHelper.setMaxLines(maxLines);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        final boolean visible = visibility == VISIBLE;
        if (statusBarScrim != null && statusBarScrim.isVisible() != visible) {
            statusBarScrim.setVisible(visible, false);
        }
        if (contentScrim != null && contentScrim.isVisible() != visible) {
            contentScrim.setVisible(visible, false);
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Recognising both scrims lets their invalidations and scheduled frames reach this view.
        return super.verifyDrawable(who) || who == contentScrim || who == statusBarScrim;
    }

    /**
     * 通过VToolbar获取title的大小位置
     */
    public Rect computeBounds(VToolbar toolbar, View view, boolean isTitle) {
        // Returns the title or subtitle area as insets from the toolbar edges: top, bottom and
        // both sides. For the title, one side reaches to the menu layout: in LTR, toolbar 0 to
        // 1080, title left 48 top 30 bottom 90, menu left 900 and height 168 give (48,30,180,78).
        // Outside edit mode both top and bottom move down by a toolbar dimension. A missing or
        // detached view gives an empty rectangle.
        if(view != null && view.getParent() != null) {
            View menuLayout = toolbar.getMenuLayout();

            DescendantRectUtils.getDescendantRect(toolbar, toolbar, toolbarBounds);
            DescendantRectUtils.getDescendantRect(toolbar, view, titleBounds);
            DescendantRectUtils.getDescendantRect(toolbar, menuLayout, menuBounds);

            computedBounds.top = titleBounds.top;

            if (isTitle) {
                if (rtl) {
                    computedBounds.left = menuBounds.right - toolbarBounds.left;
                    computedBounds.right = toolbarBounds.right - titleBounds.right;
                } else {
                    computedBounds.left = titleBounds.left - toolbarBounds.left;
                    computedBounds.right = toolbarBounds.right - menuBounds.left;
                }
            } else {
                if (rtl) {
                    computedBounds.left = titleBounds.left - toolbarBounds.left;
                    computedBounds.right = toolbarBounds.right - titleBounds.right;
                } else {
                    computedBounds.left = titleBounds.left - toolbarBounds.left;
                    computedBounds.right = toolbarBounds.right - titleBounds.right;
                }
            }

            computedBounds.bottom = toolbarBounds.height() - titleBounds.bottom;

            // 非编辑模式下标题整体下移
            int margin = 0;
            if (!toolbar.isEditMode()) {
                margin = ResourceUtils.getDimensionPixelSize(toolbar.getContext(), com.torviria.widget.toolbar.R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5);
            }
            computedBounds.offset(0, margin);
            return computedBounds;
        }
        return new Rect();
    }

    private Rect getSubtitleBounds(ViewGroup toolbar) {
        // A non-VToolbar argument, including null, gives an empty rectangle.
        if(!(toolbar instanceof VToolbar)) {
            return new Rect();
        }
        VToolbar viewToolbar = (VToolbar) toolbar;
        TextView view = viewToolbar.getSubtitleTextView();
        return computeBounds((VToolbar) toolbar, view, false);
    }

    private Rect getTitleBounds(ViewGroup toolbar) {
        if(!(toolbar instanceof VToolbar)) {
            return new Rect();
        }
        VToolbar viewToolbar = (VToolbar) toolbar;
        // Edit mode measures the center title view, matching the view syncWithToolbar reads in
        // that mode.
        TextView view = viewToolbar.isEditMode() ? viewToolbar.getCenterTitleView() : viewToolbar.getTitleTextView();
        return computeBounds((VToolbar) toolbar, view, true);
    }

    /**
     * Per-child collapse behaviour: off, pinned, or parallax with a multiplier. Only the XML
     * constructor reads the attributes; the other constructors keep mode off and multiplier 0.5.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        int collapseMode = VCollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_OFF;
        float parallaxMultiplier = DEFAULT_PARALLAX_MULTIPLIER;
        /**
         * No collapsing at all.
         */
        static final int COLLAPSE_MODE_OFF = 0;

        /**
         * Collapse mode that indicates this view should pin to top of the {@link
         * VCollapsingToolbarLayout}.
         */
        static final int COLLAPSE_MODE_PIN = 1;
        /**
         * Collapse mode that indicates this view should parallax scroll by {@link
         * VCollapsingToolbarLayout.LayoutParams#setParallaxMultiplier(float)} when the {@link
         * VCollapsingToolbarLayout} is being scrolled.
         */
        static final int COLLAPSE_MODE_PARALLAX = 2;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.VCollapsingToolbarLayout_Layout);
            collapseMode = a.getInt(R.styleable.VCollapsingToolbarLayout_Layout_vlayout_collapseMode, COLLAPSE_MODE_OFF);
            setParallaxMultiplier(a.getFloat(R.styleable.VCollapsingToolbarLayout_Layout_vlayout_collapseParallaxMultiplier, DEFAULT_PARALLAX_MULTIPLIER));
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        /**
         * Stored with no range check; onOffsetChanged multiplies the negated offset by it and
         * rounds.
         */
        public void setParallaxMultiplier(float multiplier) {
            parallaxMultiplier = multiplier;
        }
    }

    private static final int DEFAULT_SCRIM_ANIMATION_DURATION = 600;
    private static final float DEFAULT_PARALLAX_MULTIPLIER = 0.5f;

    @Size(2)
    private static int[] getLayoutSize(ViewGroup viewGroup) {
        int[] size = new int[2];
        // A null group gives {0, 0}.
        if(viewGroup == null) {
            return size;
        }
        size[0] = viewGroup.getLayoutParams().width;
        size[1] = viewGroup.getLayoutParams().height;
        return size;
    }

    static ViewOffsetHelper getOffsetHelper(View view) {
        // The helper is kept in a view tag, so the layout position recorded in onLayout survives
        // later offset changes.
        ViewOffsetHelper offsetHelper = (ViewOffsetHelper) view.getTag(R.id.torviria_vcoordinatorlayout_view_offset_helper_rom14_0);
        if (offsetHelper == null) {
            offsetHelper = new com.torviria.widget.vcoordinatorlayout.resources.ViewOffsetHelper(view);
            view.setTag(R.id.torviria_vcoordinatorlayout_view_offset_helper_rom14_0, offsetHelper);
        }

        return offsetHelper;
    }

    /**
     * 设置菜单栏相对于VToolbar的向下偏移量
     */
    private boolean setupMenuOffset() {
        // Fills in the menu offsets that were not set: max is the gap below the menu inside the
        // toolbar plus 2 dp, e.g. height 168 with a menu at y 20 and height 96 gives 52 plus 2 dp;
        // min becomes 0. Both stay fixed after the first fill.
        if (getVToolbar() == null) {
            Logger.error("VCollapsingLayout", "you should call setTranslationToolbar() first");
            return false;
        }
        if (menuView == null) {
            menuView = ToolbarMenuHelper.getActionMenuView(getVToolbar());
        }
        if(menuView == null) {
            return false;
        }
        if(actionMenuOffsetMax == Integer.MAX_VALUE){
            float offset =  ((getVToolbar().getHeight() - (menuView.getY()+menuView.getHeight())));
            actionMenuOffsetMax = (int) offset;
            actionMenuOffsetMax += ResourceUtils.dp2Px(2);// 顶格效果
        }

        if(actionMenuOffsetMin == Integer.MAX_VALUE){
            actionMenuOffsetMin = 0;
        }
        return true;
    }


    @Nullable
    public VToolbar getVToolbar() {
        // Triggers the one-time lookup when called before measure or draw has run it.
        if(toolbar == null) { // 延迟加载
            ensureToolbar();
        }
        return toolbar;
    }

    @Override
    protected void onAttachedToWindow() {
        // Inside a VAppBarLayout this copies its fitsSystemWindows, adjusts lift on scroll,
        // registers the offset listener, and requests insets so lastInsets matches the new
        // setting.
        super.onAttachedToWindow();

        // Add an OnOffsetChangedListener if possible
        final ViewParent parent = getParent();
        if (parent instanceof VAppBarLayout) {
            // Copy over from the ABL whether we should fit system windows
            final VAppBarLayout appBarLayout = (VAppBarLayout) parent;
            updateLiftOnScroll(appBarLayout);

            ViewCompat.setFitsSystemWindows(this, ViewCompat.getFitsSystemWindows(appBarLayout));

            if (offsetListener == null) {
                offsetListener = new ScrollOffsetListener();
            }
            appBarLayout.addOnOffsetChangedListener(offsetListener);

            ViewCompat.requestApplyInsets(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Remove our OnOffsetChangedListener if possible and it exists
        final ViewParent parent = getParent();
        // Unregisters the listener that onAttachedToWindow added, so a detached layout gets no
        // more offsets.
        if (offsetListener != null && parent instanceof VAppBarLayout) {
            ((VAppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children not fitting system windows but starting inside the top inset are moved down by
        // the inset. Each child's position is recorded before the text bounds are computed and
        // before offsets are applied, so offset ranges use unscrolled positions.
        super.onLayout(changed, left, top, right, bottom);

        // Apply the scrim top inset offset to the children which aren't going to handle it
        if (lastInsets != null) {
            final int insetTop = lastInsets.getSystemWindowInsetTop();

            for (int i = 0, z = getChildCount(); i < z; i++) {
                final View child = getChildAt(i);
                if (!ViewCompat.getFitsSystemWindows(child)) {
                    if (child.getTop() < insetTop) {
                        // If the child isn't set to fit system windows but is drawing within the inset
                        // offset it down
                        ViewCompat.offsetTopAndBottom(child, insetTop);
                    }
                }
            }
        }

        // Record the laid out position of each child
        for (int i = 0, z = getChildCount(); i < z; i++) {
            getOffsetHelper(getChildAt(i)).onViewLayout();
        }
        updateTextBounds(new Rect(left, top, right, bottom), true);
        updateTitleFromToolbar();
        updateScrimsShown();
        // Finally, apply the offsets of each child
        for (int i = 0, z = getChildCount(); i < z; i++) {
            getOffsetHelper(getChildAt(i)).applyOffsets();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The lookup runs before measuring so the placeholder is already a child when the first
        // measure pass runs.
        ensureToolbar();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int topInset = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;
        // When the inset is added, the second pass measures with an exact height of the first
        // result plus the inset: 500 plus 72 gives 572.
        if((heightMode == MeasureSpec.UNSPECIFIED || forceApplyTopInset) && topInset > 0){
            insetTop = topInset;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() + topInset, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        if(extraMultilineHeightEnabled && collapsingTextHelper.getMaxLines() > 1) {
            updateTitleFromToolbar();
            updateTextBounds(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), true);
            int lineCount = collapsingTextHelper.getExpandedLineCount();
            if(lineCount > 1) {
                // Each extra expanded line adds one full line height: three lines of 60 pixels add
                // 120, and the layout is measured again with that height.
                extraMultilineOffset = Math.round(collapsingTextHelper.getExpandedTextFullHeight()) * (lineCount - 1);
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() + extraMultilineOffset, MeasureSpec.EXACTLY));
            }
        }

        // The minimum height becomes the toolbar's or container's height with margins; it sets the
        // collapsible range and the default scrim trigger.
        if(toolbar != null) {
            View view =  toolbarContainer != null && toolbarContainer != this ? toolbarContainer : toolbar;
            if(view != null){
                setMinimumHeight(getViewHeightWithMargins(view));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keeps the content scrim sized to the new width and height.
        super.onSizeChanged(w, h, oldw, oldh);

        // Update the scrim bounds
        if (contentScrim != null) {
            setScrimBounds(contentScrim, w, h);
        }
    }

    private static CharSequence getToolbarTitleText(View view) {
        // Returns null for anything that is not a VToolbar.
        if (view instanceof VToolbar) {
            return  ((VToolbar) view).getTitleViewText();
        }
        return null;
    }
}
