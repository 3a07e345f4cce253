/*
 * A blur-capable relative layout that holds a VTabLayout at its start and a horizontal row of up
 * to three icon ImageViews at its end, aligned with the tab layout's bottom. The three-argument
 * constructor maps the context by ROM version and calls initView only when attributes are given.
 * initView builds both children, and most setters dereference those views, so initView has to run
 * first. Icons start GONE, and their visibility setters add or clear targets on a ROM hover effect
 * reached by reflection. setCoordinatorOffsetChanged passes the collapse fraction on to the tab
 * layout and resizes the icons. Configuration changes update icon heights on rotation and recolour
 * the background and icons when the UI mode changes.
 */
package com.torviria.widget.tabs;

import com.torviria.core.R;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.ActivityStack;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StreamUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.resmap.ResMapManager;

import java.util.HashMap;

public class VTabLayoutWithIcon extends VBlurRelativeLayout {
    private VTabLayout tabLayout;

    /**
     * Children are added as third, second, first, so the first icon sits nearest the end edge.
     */
    private LinearLayout rightIconLayout;
    private ImageView firstIconView;
    private ImageView secondIconView;
    private ImageView thirdIconView;

    /**
     * Copied from the tab layout in initView; while false, setCoordinatorOffsetChanged does
     * nothing.
     */
    private boolean isCollapsingTabLayout;
    private float expandIconWidth;
    private float collapseIconWidth;
    /**
     * When true, setBackgroundColorResId only records the resource id and paints nothing.
     */
    private boolean isStandardRom = false;
    private int tabOrientation;
    private int firstIconPaddingEnd;
    private int firstIconPaddingEndLandscape;
    private int titleTabPaddingStartEnd;
    private int titlePaddingStartEnd;
    private int iconPaddingStartEnd;
    private int iconPaddingStartEndLandscape;
    private boolean isVosStyle;
    /**
     * elapsedRealtime at the moment an icon lost accessibility focus, and 0 once an icon gains it
     * again or the tab layout has used the value.
     */
    private long lastAccessibilityTime = 0;
    /**
     * Evaluated once, when the view is constructed; later changes in blur availability are not
     * seen.
     */
    private boolean isBlurEnabled = BlurUtils.isBlurSupported(getContext()) && BlurUtils.isBlurAvailable();
    /**
     * Each map is used as a colour map for its icon's drawable. applyIconDrawable sets every
     * existing value to the fill colour, and an empty map leaves the drawable as loaded.
     */
    private HashMap<String, Integer> firstIconColorMap = new HashMap<>();
    private HashMap<String, Integer> secondIconColorMap = new HashMap<>();
    private HashMap<String, Integer> thirdIconColorMap = new HashMap<>();
    private int iconFillColor;
    private final StringBuilder tempStringBuilder = new StringBuilder();
    private boolean isCardStyle = false;
    /**
     * Default value, replaced in initView by the tab layout's own type.
     */
    protected int tabLayoutType = 10;
    private int backgroundColorRes;
    private int firstIconRes;
    private int secondIconRes;
    private int thirdIconRes;
    /**
     * The UI mode last handled, compared in onConfigurationChanged so that recolouring runs once
     * per real change.
     */
    private int lastUiMode;
    /**
     * The ROM-mapped context used for every resource lookup in this class.
     */
    private Context context2;
    /**
     * The ROM's hover effect (com.vivo.widget.hover.HoverEffect), reached only by reflection as in
     * widget.HoverController; null where the ROM has none.
     */
    private Object hoverEffect;

    /**
     * Returns expandedWidth + (expandedWidth - collapsedWidth) * fraction, clamped to
     * [collapsedWidth, expandedWidth], so fraction = 0 gives the expanded width and fraction = -1
     * gives collapsedWidth. For example, collapsedWidth = 20, expandedWidth = 40, fraction = -0.5
     * gives 40 - 10 = 30. Positive fraction clamps to 40. The clamp assumes collapsedWidth <=
     * expandedWidth.
     */
    private float interpolate(float collapsedWidth, float expandedWidth, double fraction) {
        float shift = (float) ((expandedWidth - collapsedWidth) * fraction);
        float width = expandedWidth + shift;
        if (width < collapsedWidth) {
            return collapsedWidth;
        }
        return width > expandedWidth ? expandedWidth : width;
    }

    private void attachHoverTimeTracker(View view) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                // The event is sent first; this delegate only watches for focus changes on the
                // icon.
                super.sendAccessibilityEventUnchecked(host, event);
                int eventType = event.getEventType();
                if (AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED == eventType) {
                    VTabLayoutWithIcon.this.lastAccessibilityTime = SystemClock.elapsedRealtime();
                } else if (AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED == eventType) {
                    VTabLayoutWithIcon.this.lastAccessibilityTime = 0;
                }
            }
        });

    }

    private void attachAccessibilityTracker(final VTabLayout tabLayout) {
        tabLayout.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                boolean result = super.onRequestSendAccessibilityEvent(host, child, event);
                if (AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED == event.getEventType()) {
                    // Example: an icon clears focus at 1000 ms and the tab layout gains it at 1010
                    // ms, giving a gap of 10, which is below 20. With no prior clear,
                    // lastAccessibilityTime is 0, so the gap equals the uptime and stays large.
                    long curTime = SystemClock.elapsedRealtime();
                    long gap = curTime - VTabLayoutWithIcon.this.lastAccessibilityTime;
                    // Reset at once so that a second focus event on the tab layout cannot reuse
                    // the same clear.
                    VTabLayoutWithIcon.this.lastAccessibilityTime = 0;
                    // focus reached the tab layout right after an icon lost it
                    if (gap < 20) {
                        tabLayout.requestEndFocus();
                    }

                    if (LogUtils2.debugEnabled) {
                        LogUtils2.info("VTabLayoutWithIcon", "onRequestSendAccessibilityEvent(), time gap:" + gap);
                    }
                }
                return result;
            }
        });
    }

    private void updateIconWidths() {
        // The overseas style and the ROM 16 style read separate dimensions for both the expanded
        // and collapsed widths.
        this.expandIconWidth = ColorCompatUtils.getDimension(this.context2, this.isVosStyle ?
                R.dimen.torviria_vtablayout_expand_icon_width_vos7_0 :
                R.dimen.torviria_vtablayout_expand_icon_width_rom16_0);
        this.collapseIconWidth = ColorCompatUtils.getDimension(this.context2, this.isVosStyle ?
                R.dimen.torviria_vtablayout_collapse_icon_width_vos7_0 :
                R.dimen.torviria_vtablayout_collapse_icon_width_rom16_0);
    }

    private int pxToDp(int px) {
        // Uses the system display density, not context2's; for example, 144 px at density 3.0
        // gives 48 dp.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    private void applyIconDrawable(int iconRes, HashMap<String, Integer> colorMap, int fillColor, ImageView iconView) {
        Drawable drawable = this.context2.getResources().getDrawable(iconRes);
        // Recolouring needs ROM 16 or later and a non-empty map. Replacing values of existing keys
        // during keySet iteration is not a structural change, so the loop does not throw.
        if (VRomVersionUtils.isRomVersionAtLeast16(this.context2) && colorMap.size() > 0) {
            for (String key : colorMap.keySet()) {
                colorMap.put(key, fillColor);
            }
            drawable = ActivityStack.applyColorMap(drawable, colorMap);
        }
        iconView.setImageDrawable(drawable);
    }

    public ImageView getFirstIconView() {
        return this.firstIconView;
    }

    public ImageView getSecondIconView() {
        return this.secondIconView;
    }

    public ImageView getThirdIconView() {
        return this.thirdIconView;
    }

    public VTabLayout getVTabLayout() {
        return this.tabLayout;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Only a real change in orientation recomputes icon heights.
        if (this.tabOrientation != configuration.orientation) {
            this.tabOrientation = configuration.orientation;
            updateIconHeights();
        }

        if (this.lastUiMode != configuration.uiMode) {
            // With blur active, the background is left alone and not re-resolved for the new mode.
            if (!this.isBlurEnabled) {
                setBackgroundColorResId(this.backgroundColorRes);
            }

            this.iconFillColor = ColorCompatUtils.getColor(this.context2, R.color.torviria_vtablayout_icon_fill_color_rom16_0);
            // Only visible icons with a non-zero resource are redrawn; the others keep their
            // current drawable.
            if (this.firstIconView != null && this.firstIconView.getVisibility() == View.VISIBLE && this.firstIconRes != 0) {
                applyIconDrawable(this.firstIconRes, this.firstIconColorMap, this.iconFillColor, this.firstIconView);
            }
            if (this.secondIconView != null && this.secondIconView.getVisibility() == View.VISIBLE && this.secondIconRes != 0) {
                applyIconDrawable(this.secondIconRes, this.secondIconColorMap, this.iconFillColor, this.secondIconView);
            }
            if (this.thirdIconView != null && this.thirdIconView.getVisibility() == View.VISIBLE && this.thirdIconRes != 0) {
                applyIconDrawable(this.thirdIconRes, this.thirdIconColorMap, this.iconFillColor, this.thirdIconView);
            }

            // Stored after the work so that a later change is compared against this mode.
            this.lastUiMode = configuration.uiMode;
        }

    }

    public void initView(int defStyleRes) {
        // Read first because the tab height and updateIconHeights both depend on the orientation.
        this.tabOrientation = this.context2.getResources().getConfiguration().orientation;
        this.tabLayout = new VTabLayout(this.context2, null, 0, defStyleRes);
        this.tabLayout.setId(R.id.vigour_tabLayout);

        // This container stays out of accessibility while the tab layout takes part, and traversal
        // visits the tab layout before this view.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.tabLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewUtils.setTraversalBefore(this.tabLayout, this);
        this.isCollapsingTabLayout = this.tabLayout.isCollapsingTabLayout();
        this.tabLayoutType = this.tabLayout.getTabLayoutType();
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("VTabLayoutWithIcon", "initView isCollapsingTabLayout:" + this.isCollapsingTabLayout + ", mTabLayoutType:" + this.tabLayoutType);
        }
        // MATCH_PARENT width, WRAP_CONTENT height.
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.addRule(ALIGN_PARENT_START);
        // The tab layout's own background, follow-system colour and blur are all switched off so
        // that this container's background or blur shows through.
        this.tabLayout.setBackgroundColorResId(0);
        this.tabLayout.setFollowSystemBackgroundColor(false);
        this.tabLayout.setBlurEnable(false);
        this.tabLayout.setBackground(null);
        addView(this.tabLayout, layoutParams);

        this.lastUiMode = this.context2.getResources().getConfiguration().uiMode;
        this.isCardStyle = tabLayout.isCardStyle();
        this.backgroundColorRes = this.isCardStyle ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
        // The tab height for the current orientation converted to pixels, plus the tab layout's
        // vertical padding; for example, 48 dp at density 3.0 with 6 px of top padding gives 150.
        // The icon row uses this as its height.
        int dimensionPixelSize = ColorCompatUtils.dpToPxInt(this.tabLayout.getTabHeightForOrientation(this.tabOrientation)) + this.tabLayout.getPaddingTop() + this.tabLayout.getPaddingBottom();
        this.titlePaddingStartEnd = ColorCompatUtils.getDimensionPixelSize(this.context2, VRomVersionUtils.isOverseas() ?
                R.dimen.torviria_vtablayout_title_tab_padding_start_end_vos7_0 :
                R.dimen.torviria_vtablayout_title_tab_padding_start_end_rom16_0);
        // Both copies are only stored here; the icons use titlePaddingStartEnd for their start and
        // end padding.
        this.titleTabPaddingStartEnd = this.titlePaddingStartEnd;
        this.iconPaddingStartEndLandscape = ColorCompatUtils.getDimensionPixelSize(this.context2, R.dimen.torviria_vtablayout_icon_padding_start_end_landscape);
        this.iconPaddingStartEnd = this.iconPaddingStartEndLandscape;
        updateIconWidths();

        this.firstIconPaddingEnd = ColorCompatUtils.getDimensionPixelSize(this.context2, R.dimen.torviria_vtablayout_first_icon_padding_end);
        this.firstIconPaddingEndLandscape = ColorCompatUtils.getDimensionPixelSize(this.context2, R.dimen.torviria_vtablayout_first_icon_padding_end_landscape);

        this.rightIconLayout = new LinearLayout(this.context2);
        this.rightIconLayout.setId(R.id.right_linear_layout);
        this.rightIconLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rowLayoutParams = new LayoutParams(-2, dimensionPixelSize);
        // Only layout type 10 gets a right margin on the icon row.
        if (this.tabLayout.getTabLayoutType() == 10) {
            rowLayoutParams.rightMargin = ColorCompatUtils.getDimensionPixelSize(this.context2, R.dimen.torviria_vtablayout_icon_padding_start_end_landscape);
        }
        this.rightIconLayout.setGravity(VRomVersionUtils.isRomVersionAtLeast16(this.context2) ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
        // layoutParams is the object already passed to addView for the tab layout, so this rule
        // still reaches it and keeps the tabs from running under the icons.
        layoutParams.addRule(START_OF, this.rightIconLayout.getId());

        // This override reaches only the icon params built below. The row's height was fixed in
        // rowLayoutParams before this point.
        if (VRomVersionUtils.isRomVersionAtLeast16(this.context2) && this.tabLayoutType == 10) {
            dimensionPixelSize = ColorCompatUtils.getDimensionPixelSize(this.context2, R.dimen.torviria_vtablayout_coordinator_main_height_rom16_0);
        }

        // Stored so that onConfigurationChanged can later recolour the icons with it.
        this.iconFillColor = ColorCompatUtils.getColor(this.context2, R.color.torviria_vtablayout_icon_fill_color_rom16_0);
        this.firstIconView = new ImageView(this.context2);
        ViewUtils.enableDefaultTouchAnimation(this.firstIconView);
        this.firstIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.firstIconView.setId(R.id.vigour_first_icon);
        this.firstIconView.setPaddingRelative(this.titlePaddingStartEnd, 0, this.titlePaddingStartEnd, 0);
        this.firstIconView.setVisibility(View.GONE);
        ViewUtils.setSizeDp(this.firstIconView, (int) this.expandIconWidth, dimensionPixelSize, 3);
        // The width is expandIconWidth truncated to int; setCoordinatorOffsetChanged later
        // overwrites it through setIconWidths.
        LayoutParams firstIconLayoutParams = new LayoutParams((int) this.expandIconWidth, dimensionPixelSize);

        this.secondIconView = new ImageView(this.context2);
        ViewUtils.enableDefaultTouchAnimation(this.secondIconView);
        this.secondIconView.setId(R.id.vigour_second_icon);
        this.secondIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.secondIconView.setPaddingRelative(this.titlePaddingStartEnd, 0, this.titlePaddingStartEnd, 0);
        this.secondIconView.setVisibility(View.GONE);
        LayoutParams secondIconLayoutParams = new LayoutParams((int) this.expandIconWidth, dimensionPixelSize);

        this.thirdIconView = new ImageView(this.context2);
        ViewUtils.enableDefaultTouchAnimation(this.thirdIconView);
        this.thirdIconView.setId(R.id.vigour_third_icon);
        this.thirdIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.thirdIconView.setPaddingRelative(this.titlePaddingStartEnd, 0, this.titlePaddingStartEnd, 0);
        this.thirdIconView.setVisibility(View.GONE);
        LayoutParams thirdIconLayoutParams = new LayoutParams((int) this.expandIconWidth, dimensionPixelSize);
        // The row order third, second, first, together with the row's alignment to the parent end,
        // puts the first icon at the outer edge.
        this.rightIconLayout.addView(this.thirdIconView, thirdIconLayoutParams);
        this.rightIconLayout.addView(this.secondIconView, secondIconLayoutParams);
        this.rightIconLayout.addView(this.firstIconView, firstIconLayoutParams);

        ViewUtils.setTraversalBefore(this.rightIconLayout, this);
        // Focusable so that each icon can take accessibility focus, which the trackers attached
        // below rely on.
        this.firstIconView.setFocusable(true);
        this.secondIconView.setFocusable(true);
        this.thirdIconView.setFocusable(true);

        // The row sits at the parent's end with its bottom aligned to the tab layout, matching the
        // ALIGN_BOTTOM target id set on the tab layout above.
        rowLayoutParams.addRule(ALIGN_PARENT_END);
        rowLayoutParams.addRule(ALIGN_BOTTOM, R.id.vigour_tabLayout);
        addView(this.rightIconLayout, rowLayoutParams);

        attachHoverTimeTracker(this.firstIconView);
        attachHoverTimeTracker(this.secondIconView);
        attachHoverTimeTracker(this.thirdIconView);
        attachAccessibilityTracker(this.tabLayout);
        // For layout type 10, this replaces the icon heights just set from dimensionPixelSize.
        updateIconHeights();

        // Passes on a hover effect set before initView, when there was no tab layout to receive
        // it.
        this.tabLayout.setHoverEffect(this.hoverEffect);
        if (!this.isBlurEnabled) {
            LogUtils2.debug("VTabLayoutWithIcon", "initView: mIsBlurEnable = false");
            setBackgroundColorResId(this.backgroundColorRes);
        }

    }

    public void setBackgroundColorResId(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
        // The resource id is always stored, so a later uiMode change can re-resolve it. It is
        // painted only on a non-standard ROM with blur off.
        if (!this.isStandardRom && !this.isBlurEnabled) {
            int color = ColorCompatUtils.getColor(this.context2, backgroundColorRes);
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("VTabLayoutWithIcon", "setBackgroundColorResId color: #" + Integer.toHexString(color));
            }
            setBackgroundColor(color);
        }
    }

    /**
     * Uses the tab layout's resulting card state rather than cardStyle to pick the background.
     */
    public void setCardStyle(boolean cardStyle) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("VTabLayoutWithIcon", "setCardStyle:" + cardStyle);
        }
        this.tabLayout.setCardStyle(cardStyle);
        // Reads back the card state the tab layout actually took, which may differ from the
        // argument.
        this.isCardStyle = tabLayout.isCardStyle();
        this.backgroundColorRes = this.isCardStyle ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
        setBackgroundColorResId(this.backgroundColorRes);
    }

    public void setCoordinatorOffsetChanged(float collapsingFraction) {
        if (!this.isCollapsingTabLayout) {
            LogUtils2.debug("VTabLayoutWithIcon", "setCoordinatorOffsetChanged isCollapsingTabLayout = false");
            return;
        }
        if (this.tabLayout != null) {
            // Example: collapsed 20, expanded 40 and fraction -0.5 give 30. The (int) cast below
            // then truncates any fractional part.
            float interpolate = interpolate(this.collapseIconWidth, this.expandIconWidth, collapsingFraction);
            this.tabLayout.setCoordinatorOffsetChanged(collapsingFraction);
            setIconWidths((int) interpolate);
        }
    }

    private void setIconWidths(int width) {
        if (this.firstIconView != null) {
            ViewGroup.LayoutParams iconLayoutParams = this.firstIconView.getLayoutParams();
            // Views that have no layout params yet are skipped.
            if (iconLayoutParams != null) {
                iconLayoutParams.width = width;
                this.firstIconView.setLayoutParams(iconLayoutParams);
            }

        }
        if (this.secondIconView != null) {
            ViewGroup.LayoutParams iconLayoutParams = this.secondIconView.getLayoutParams();
            if (iconLayoutParams != null) {
                iconLayoutParams.width = width;
                this.secondIconView.setLayoutParams(iconLayoutParams);
            }
        }

        if (this.thirdIconView != null) {
            ViewGroup.LayoutParams iconLayoutParams = this.thirdIconView.getLayoutParams();
            if (iconLayoutParams != null) {
                iconLayoutParams.width = width;
                this.thirdIconView.setLayoutParams(iconLayoutParams);
            }
        }
    }

    public void setFirstIconListener(OnClickListener onClickListener) {
        this.firstIconView.setOnClickListener(onClickListener);
    }

    public void setFirstIconVisible(int visibility) {
        // Acting only on a change keeps the same hover target from being added again on repeated
        // calls.
        if (this.firstIconView.getVisibility() != visibility) {
            this.firstIconView.setVisibility(visibility);
            updateHoverTarget(this.firstIconView);
        }
    }

    private void updateHoverTarget(View view) {
        // Hover targets are managed only on tablets, and only once a hover effect has been
        // supplied.
        if (DeviceUtils.isTablet() && this.hoverEffect != null && view != null) {
            if (view.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int w = view.getWidth();
                // Before the first layout, width and height are 0, so a positive params size is
                // used instead; MATCH_PARENT and WRAP_CONTENT are negative and are ignored.
                if (w < 1) {
                    if (params.width > 0) {
                        w = params.width;
                    }
                }
                int h = view.getHeight();
                if (h < 1) {
                    if (params.height > 0) {
                        h = params.height;
                    }
                }
                // For example, 144 by 150 px at density 3.0 becomes 48 by 50 dp, and the target
                // size is the smaller value, 48.
                w = pxToDp(w);
                h = pxToDp(h);
                if (w < 1 || h < 1) {
                    // Returning here also skips updateTargetsPosition for this view.
                    return;
                }
                int size = Math.min(w, h);
                // Both reflective steps give null when the hover library is missing, in which case
                // no target is added.
                Object scene = com.torviria.core.utils.CanvasUtils.newInstance("com.vivo.widget.hover.scene.SingleScene", new Class[0], new Object[0]);
                Class<?> sceneClass = loadHoverClass("com.vivo.widget.hover.base.Scene");
                if (scene != null && sceneClass != null) {
                    com.torviria.core.utils.CanvasUtils.invokeMethod(this.hoverEffect, "addHoverTarget",
                            new Class[]{View.class, sceneClass, int.class, int.class, int.class},
                            new Object[]{view, scene, size, size, 8});
                }
            } else {
                // A hidden or gone icon has its hover targets cleared rather than added.
                com.torviria.core.utils.CanvasUtils.invokeMethod(this.hoverEffect, "clearTargetsByParent",
                        new Class[]{View.class}, new Object[]{view});
            }
            // Runs after either an add or a clear, so the effect sees the view's current position.
            com.torviria.core.utils.CanvasUtils.invokeMethod(this.hoverEffect, "updateTargetsPosition",
                    new Class[]{View.class}, new Object[]{view});
        }
    }

    /** Null when the class is not on this device (no ROM hover library). */
    private static Class<?> loadHoverClass(String name) {
        try {
            // Any failure, such as ClassNotFoundException, is caught and turned into null.
            return Class.forName(name);
        } catch (Exception ignored) {
            return null;
        }
    }

    /** effect: the ROM's com.vivo.widget.hover.HoverEffect, or null. */
    public void setHoverEffect(Object effect) {
        // May be called before initView: the tab layout is guarded here, and updateHoverTarget
        // skips null icon views.
        this.hoverEffect = effect;
        if (tabLayout != null) {
            tabLayout.setHoverEffect(effect);
        }
        updateHoverTarget(this.firstIconView);
        updateHoverTarget(this.secondIconView);
        updateHoverTarget(this.thirdIconView);
    }

    public void setSecondIconListener(OnClickListener onClickListener) {
        this.secondIconView.setOnClickListener(onClickListener);
    }

    public void setSecondIconVisible(int visibility) {
        if (this.secondIconView.getVisibility() != visibility) {
            this.secondIconView.setVisibility(visibility);
            updateHoverTarget(this.secondIconView);
        }
    }

    public void setTabLayoutPaddingBottom(int paddingBottom) {
        // The new padding feeds the icon height formula, so the heights are recomputed straight
        // away.
        tabLayout.setPadding(tabLayout.getPaddingStart(), tabLayout.getPaddingTop(), tabLayout.getPaddingEnd(), paddingBottom);
        updateIconHeights();
    }

    public void setTabLayoutPaddingTop(int paddingTop) {
        tabLayout.setPadding(tabLayout.getPaddingStart(), paddingTop, tabLayout.getPaddingEnd(), tabLayout.getPaddingBottom());
        updateIconHeights();
    }

    public void setThirdIconIconListener(OnClickListener onClickListener) {
        this.thirdIconView.setOnClickListener(onClickListener);
    }

    public void setThirdIconVisible(int visibility) {
        if (this.thirdIconView.getVisibility() != visibility) {
            this.thirdIconView.setVisibility(visibility);
            updateHoverTarget(this.thirdIconView);
        }
    }

    public VTabLayoutWithIcon(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void updateIconHeights() {
        if (this.tabLayout.getTabLayoutType() == 10) {
            // Tab height converted by StreamUtils.toPixels, plus the tab layout's vertical
            // padding, minus 0.66 dp; other layout types leave the heights untouched.
            int dimensionPixelSize = StreamUtils.toPixels(this.tabLayout.getTabHeightForOrientation(this.tabOrientation)) + this.tabLayout.getPaddingTop() + this.tabLayout.getPaddingBottom() - ColorCompatUtils.dpToPxInt(0.66f);
            // On ROM 16 and later the fixed coordinator height takes over, the same override that
            // initView applies.
            if (VRomVersionUtils.isRomVersionAtLeast16(this.context2) && this.tabLayoutType == 10) {
                dimensionPixelSize = ColorCompatUtils.getDimensionPixelSize(this.context2, R.dimen.torviria_vtablayout_coordinator_main_height_rom16_0);
            }

            if (this.firstIconView != null) {
                // Vertical padding is cleared so that the whole height goes to the icon; start and
                // end padding are kept.
                this.firstIconView.setPaddingRelative(this.firstIconView.getPaddingStart(), 0, this.firstIconView.getPaddingEnd(), 0);
                ViewGroup.LayoutParams iconLayoutParams = this.firstIconView.getLayoutParams();
                // The layout params are non-null here because each icon was added to the row with
                // params in initView.
                iconLayoutParams.height = dimensionPixelSize;
                this.firstIconView.setLayoutParams(iconLayoutParams);
            }

            if (this.secondIconView != null) {
                this.secondIconView.setPaddingRelative(this.secondIconView.getPaddingStart(), 0, this.secondIconView.getPaddingEnd(), 0);
                ViewGroup.LayoutParams iconLayoutParams = this.secondIconView.getLayoutParams();
                iconLayoutParams.height = dimensionPixelSize;
                this.secondIconView.setLayoutParams(iconLayoutParams);
            }

            if (this.thirdIconView != null) {
                this.thirdIconView.setPaddingRelative(this.thirdIconView.getPaddingStart(), 0, this.thirdIconView.getPaddingEnd(), 0);
                ViewGroup.LayoutParams iconLayoutParams = this.thirdIconView.getLayoutParams();
                iconLayoutParams.height = dimensionPixelSize;
                this.thirdIconView.setLayoutParams(iconLayoutParams);
            }
        }
    }

    public VTabLayoutWithIcon(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // context2 is set before anything else reads it, because initView and every resource
        // lookup depend on it.
        this.context2 = ResMapManager.byRomVer(context);
        this.isStandardRom = GlobalThemeUtils.shouldApplyGlobalTheme(this.context2);
        this.isVosStyle = VRomVersionUtils.isOverseas();
        // With null attributes no views are built, so initView must be called before any setter
        // that touches the icons or the tab layout. The style attribute is read with no namespace,
        // and a fixed title style is the default.
        if (attributeSet != null) {
            initView(attributeSet.getAttributeResourceValue(null, "style", R.style.Vigour_Widget_VTabLayout_Title));
        }
    }

    @Deprecated
    public View getMaskView() {
        return null;
    }

    public void setOnTabButtonClickListener(OnTabButtonClickListener onTabButtonClickListener) {

    }

    public interface OnTabButtonClickListener {
    }

}
