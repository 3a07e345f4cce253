/*
 * Builds and lays out a list heading row inside the parentGroup container inherited from
 * ListItemBase. The row holds a start-aligned title, an optional end-aligned summary, a hidden
 * right arrow, an optional end widget (up arrow, down arrow or text) and an optional loading
 * indicator. initViews loads the heading dimensions and creates the title and arrow; the
 * constructor then applies styled attributes, which can add the loading view or end widget.
 * onMeasureContent splits the free width between title and summary and may raise the container's
 * minimum height. onLayoutContent then places children from the end edge inward, so later children
 * read the positions of earlier ones. Several methods rewrite the container's top padding, so the
 * last one called decides it.
 */
package com.torviria.widget.listitem;

import com.torviria.core.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.DynamicColorUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;

public class ListHeadingItem extends ListItemBase {
    /**
     * Last type passed to createWidgetView, recorded even when no view is created; layoutEndWidget
     * reads it to decide whether marginEnd is clamped.
     */
    private int widgetType;
    /**
     * Heading minimum height from initViews; reapplied after each title change and used to size
     * the text widget.
     */
    private int minHeight;
    private int normalPaddingTop;
    private int arrowPaddingTop;
    /**
     * Top padding applied by setShowLoading(true), replacing whichever of the normal or arrow
     * padding was set before.
     */
    private int loadingPaddingTop;
    /**
     * Not assigned anywhere in this class, so tintArrowIcon has no effect unless something else
     * sets it.
     */
    private ImageView icon;
    private View textWidget;
    /**
     * Extra vertical space added to the title's measured height when onMeasureContent works out
     * the row's minimum height.
     */
    private int measurePaddingTop, measurePaddingBottom;

    public ListHeadingItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewGroup container) {
        super(context, attrs, defStyleAttr, defStyleRes, container);
        // Applies the minimum height loaded in initViews before any attribute can change the
        // title.
        parentGroup.setMinimumHeight(minHeight);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VListHeading, defStyleAttr, defStyleRes);
        // 标题
        if (a.hasValue(R.styleable.VListHeading_title)) {
            setTitle(a.getString(R.styleable.VListHeading_title));
        }
        // 是否显示加载动画
        if (a.hasValue(R.styleable.VListHeading_showLoading)) {
            setShowLoading(a.getBoolean(R.styleable.VListHeading_showLoading, false));
        }

        // 摘要文本
        if (a.hasValue(R.styleable.VListHeading_summary)) {
            setSummaryText(a.getString(R.styleable.VListHeading_summary));
        }

        // 布局右侧控件样式
        if (a.hasValue(R.styleable.VListHeading_headWidgetType)) {
            // The fallback 1 is never used, because this branch runs only when the attribute is
            // present.
            int widgetType = a.getInt(R.styleable.VListHeading_headWidgetType, 1);
            // Passing the TypedArray lets a text widget (type 19) take its initial text from
            // textWidgetStr; this call also records widgetType as a side effect.
            View widgetView = createWidgetView(widgetType, a);
            if (widgetView != null) {
                // Types 17, 18 and 19 produce a ready-made view, which is installed as custom
                // content under item type 4.
                super.setItemType(4, widgetView);
            } else {
                // Type 4 with no ready-made view means a custom layout, used only when
                // widgetLayout names a resource; without one nothing is installed.
                if (widgetType == 4) {
                    if (a.hasValue(R.styleable.VListHeading_widgetLayout)) {
                        super.setCustomLayout(widgetType, a.getResourceId(R.styleable.VListHeading_widgetLayout, 0));
                    }
                } else {
                    super.setType(widgetType);
                }
            }
        }
        // Recycled only after every attribute has been read, since createWidgetView above still
        // reads from it.
        a.recycle();
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        // The base setTitle may change the minimum height, so the heading value is put back each
        // time.
        parentGroup.setMinimumHeight(minHeight);
    }

    @Override
    public void setType(int type) {
        // A null TypedArray means a text widget made here starts without text until setWidgetText
        // is called.
        View v = createWidgetView(type, null);
        if (v != null) {
            super.setItemType(4, v);
        } else {
            // Types that createWidgetView does not build go to the base handling, but widgetType
            // still holds the new type.
            super.setType(type);
        }
    }

    @Override
    public void setItemType(int itemType, View customContent) {
        super.setItemType(itemType, customContent);
    }

    @Override
    protected void updateSwitchState() {

    }

    @Override
    protected void prepareSummary() {
        // Created once; later calls do nothing, so the style set here applies only to the first
        // summary view.
        if (null == summaryView) {
            summaryView = new ClickableSpanTextView(themedContext);
            summaryView.setId(R.id.summary);
            // Starts hidden; a caller must make it visible before the measure and layout passes
            // include it.
            summaryView.setVisibility(View.GONE);
            // A new child of a disabled container is disabled too, so it matches the rest of the
            // row.
            if (!parentGroup.isEnabled()) {
                setViewEnabled(summaryView, false);
            }
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            summaryColor = R.color.torviria_vlistitem_summary_color_vos6_0;
            summaryView.setTextColor(themedContext.getResources().getColor(summaryColor));

            TextWeightUtils.setTextWeightCustom(summaryView, 500);
            summaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // This max width applies only until onMeasureContent replaces it with its own split of
            // the row width.
            summaryView.setMaxWidth(ColorCompatUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_summary_maxWidth_vos6_0));
            ViewGroup.LayoutParams summaryParams = createDefaultLayoutParams();
            parentGroup.addView(summaryView, summaryParams);
        }
    }

    @Override
    protected void updateTextLayout() {

    }

    void addArrowView() {
        // Created once and left hidden; it is measured and laid out only after something makes it
        // VISIBLE.
        if (null == arrowView) {
            arrowView = new ImageView(themedContext);
            arrowView.setId(R.id.arrow);
            arrowView.setVisibility(View.GONE);
            if (!parentGroup.isEnabled()) {
                setViewEnabled(arrowView, false);
            }
            // Because initViews calls this last, the container ends initViews with arrowPaddingTop
            // rather than normalPaddingTop whenever the arrow is created here.
            parentGroup.setPaddingRelative(parentGroup.getPaddingStart(), arrowPaddingTop, parentGroup.getPaddingEnd(), parentGroup.getPaddingBottom());

            iconResId = R.drawable.torviria_vlistitem_icon_arrow_right_vos5_0;
            arrowView.setImageDrawable(themedContext.getDrawable(iconResId));
            ViewGroup.LayoutParams arrowViewParams = createDefaultLayoutParams();
            parentGroup.addView(arrowView, arrowViewParams);

            // Sets the shared marginEnd used by every end-edge layout method, not just the
            // arrow's.
            marginEnd = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_heading_loading_margin_end_vos5_0);
        }
    }

    void addLoadingView() {
        // Created once; its fixed square size comes from the loading size dimension rather than
        // from default layout params.
        if (null == loadingView) {
            loadingView = ListItemViews.createLoadingView(themedContext);
            loadingView.setId(R.id.loading);
            loadingView.setVisibility(View.GONE);
            if (!parentGroup.isEnabled()) {
                setViewEnabled(loadingView, false);
            }
            // Width and height both use the same loading size dimension, so the indicator is
            // always square.
            ViewGroup.LayoutParams loadingParams = new ViewGroup.LayoutParams(ColorCompatUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_loading_size_vos6_0), ColorCompatUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_loading_size_vos6_0));
            parentGroup.addView(loadingView, loadingParams);
        }
    }

    void addTitleView() {
        // Created once; the dimension is read in pixels and passed with COMPLEX_UNIT_PX, so it is
        // not scaled a second time.
        if (null == titleView) {
            titleView = new ClickableSpanTextView(themedContext);
            titleView.setId(R.id.title);
            titleView.setVisibility(View.GONE);
            // The dimension is used as raw pixels.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_heading_title_text_size_vos5_0));
            if (!parentGroup.isEnabled()) {
                setViewEnabled(titleView, false);
            }
            titleColor = R.color.torviria_vlistitem_heading_title_color_vos5_0;
            // Dropping font padding together with the small bottom padding offset keeps the
            // title's measured height close to its glyphs, which feeds the minimum-height check in
            // onMeasureContent.
            titleView.setIncludeFontPadding(false);
            titleView.setPadding(titleView.getPaddingStart(), titleView.getPaddingTop(), titleView.getPaddingRight(), ColorCompatUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_padding_offset_vos6_0));
            // Chooses one of the callbacks below depending on whether system colors are followed;
            // the ROM 14 and ratio callbacks hand colors to DynamicColorUtils, and the day and
            // night callbacks set the main theme color directly.
            VThemeIconUtils.applySystemColor(themedContext, VThemeIconUtils.isFollowSystemColor(), new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    titleView.setTextColor(VThemeIconUtils.getThemeColor(themedContext, VThemeIconUtils.MAIN_COLOR, VThemeIconUtils.DAY_MODE));
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    titleView.setTextColor(VThemeIconUtils.getThemeColor(themedContext, VThemeIconUtils.MAIN_COLOR, VThemeIconUtils.NIGHT_MODE));
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] colors) {
                    DynamicColorUtils.setColorList(this, colors);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] colors) {
                    DynamicColorUtils.setNightColorList(this, colors);
                }

                @Override
                public void setSystemColorRom13AndLess(float ratio) {
                    DynamicColorUtils.setColorRatio(this, ratio);
                }

                @Override
                public void setViewDefaultColor() {
                    // Fallback when no dynamic color applies: the heading title color resource
                    // stored in titleColor.
                    titleView.setTextColor(themedContext.getResources().getColor(titleColor));
                }
            });
            TextWeightUtils.setTextWeightCustom(titleView, 400);
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams titleViewParams = createDefaultLayoutParams();
            // A width of 0 leaves the real width to measurement; onMeasureContent later sets the
            // title's max width.
            titleViewParams.width = 0;
            parentGroup.addView(titleView, titleViewParams);
        }
    }

    /**
     * Builds a two-entry ColorStateList: enabled and pressed gets the color passed through
     * getColorWithAlpha with 77, and any other state gets the color unchanged.
     */
    ColorStateList createTintList(int defaultColor) {
        // ColorStateList takes the first matching state set, so the empty set must stay last,
        // acting as the default.
        final int[][] states = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_pressed}, new int[0]};
        final int[] colors = new int[]{ColorCompatUtils.getColorWithAlpha(defaultColor, 77), defaultColor};
        return new ColorStateList(states, colors);
    }

    /**
     * Returns a view only for types 17 and 18 (arrows) and 19 (text widget); any other type
     * returns null. Arrow types also reset the container's top padding and marginEnd as a side
     * effect.
     */
    View createWidgetView(int type, TypedArray a) {
        ViewGroup.LayoutParams params = createDefaultLayoutParams();
        this.widgetType = type;
        switch (type) {
            // The arrow is clickable but cannot take focus and is hidden from accessibility
            // services.
            case 17: // up arrow
                ImageView arrowUp = new ImageView(themedContext);
                arrowUp.setImageResource(R.drawable.torviria_vlistitem_icon_arrow_up_vos5_0);
                arrowUp.setClickable(true);
                arrowUp.setScaleType(ImageView.ScaleType.CENTER);
                arrowUp.setLayoutParams(params);
                arrowUp.setFocusableInTouchMode(false);
                arrowUp.setFocusable(false);
                arrowUp.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                parentGroup.setPaddingRelative(parentGroup.getPaddingStart(), arrowPaddingTop, parentGroup.getPaddingEnd(), parentGroup.getPaddingBottom());
                marginEnd = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_heading_arrow_margin_end_vos5_0);
                return arrowUp;
            case 18: // down arrow
                ImageView arrowDown = new ImageView(themedContext);
                arrowDown.setClickable(true);
                arrowDown.setScaleType(ImageView.ScaleType.CENTER);
                arrowDown.setImageDrawable(themedContext.getDrawable(R.drawable.torviria_vlistitem_icon_arrow_down_vos5_0));
                arrowDown.setFocusableInTouchMode(false);
                arrowDown.setFocusable(false);
                arrowDown.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                arrowDown.setLayoutParams(params);
                // Same settings as the up arrow, so both arrow types lay out the same way apart
                // from their drawable.
                parentGroup.setPaddingRelative(parentGroup.getPaddingStart(), arrowPaddingTop, parentGroup.getPaddingEnd(), parentGroup.getPaddingBottom());
                marginEnd = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_heading_arrow_margin_end_vos5_0);
                return arrowDown;
            case 19: // text widget
                textWidget = ListItemViews.createTextWidget(themedContext);
                textWidget.setClickable(true);
                // a is null when reached through setType, so the text is only read while the
                // constructor is processing attributes.
                if (a != null && a.hasValue(R.styleable.VListHeading_textWidgetStr)) {
                    ListItemViews.setWidgetText(textWidget, a.getString(R.styleable.VListHeading_textWidgetStr));
                }
                // The widget height is the minimum row height minus the normal top padding; for
                // example, a min height of 56 and padding of 12 give 44 px.
                params.height = minHeight - normalPaddingTop;
                textWidget.setLayoutParams(params);
                return textWidget;
        }
        return null;
    }

    /**
     * Anchors the arrow at the end edge, inset by paddingEnd plus marginEnd, and centers it
     * vertically with layoutView.
     */
    void layoutArrow() {
        if (isLayoutRtl()) {
            int left = parentGroup.getPaddingEnd() + marginEnd;
            int right = left + arrowView.getMeasuredWidth();
            layoutView(arrowView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
        } else {
            // LTR example: a 1080 px container with a 48 px end padding, a 16 px marginEnd and a
            // 24 px arrow gives right = 1016 and left = 992.
            int right = parentGroup.getWidth() - parentGroup.getPaddingEnd() - marginEnd;
            int left = right - arrowView.getMeasuredWidth();
            layoutView(arrowView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
        }
    }

    /**
     * l and r are used exactly as given; only the vertical position is computed, centering the
     * view in the space below the top padding. Callers pass measuredHeight minus paddingTop, so
     * with 120, 20 and a 40 px view: t = (100 - 40) / 2 + 20 = 50 and b = 90.
     */
    int layoutView(View v, int l, int r, int height) {
        int viewHeight = v.getMeasuredHeight();
        int  viewWidth = v.getMeasuredWidth();
        int t = (height - viewHeight) / 2 + parentGroup.getPaddingTop();
        int b = t + viewHeight;
        v.layout(l, t, r, b);
        // Returns the measured width, which none of the callers in this class use.
        return viewWidth;
    }

    /**
     * Places the custom widget at the end edge. For widget types 16, 17 and 18 a negative
     * marginEnd is clamped to 0, so the widget never passes the padding edge; other types use
     * marginEnd as it is.
     */
    void layoutEndWidget() {
        if (isLayoutRtl()) {
            int left = parentGroup.getPaddingEnd() + marginEnd;
            if (widgetType == 16) {
                left = parentGroup.getPaddingEnd() + Math.max(0, marginEnd);
            } else if (widgetType == 18) {
                left = parentGroup.getPaddingEnd() + Math.max(0, marginEnd);
            } else if (widgetType == 17) {
                left = parentGroup.getPaddingEnd() + Math.max(0, marginEnd);
            }
            // In RTL the end edge is on the left, so the widget grows rightward from left by its
            // measured width.
            int right = left + customView.getMeasuredWidth();
            layoutView(customView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
        } else {
            int right = parentGroup.getWidth() - parentGroup.getPaddingEnd() - marginEnd;
            if (widgetType == 16) {
                right = parentGroup.getWidth() - parentGroup.getPaddingEnd() - Math.max(0, marginEnd);
            } else if (widgetType == 18) {
                right = parentGroup.getWidth() - parentGroup.getPaddingEnd() - Math.max(0, marginEnd);
            } else if (widgetType == 17) {
                right = parentGroup.getWidth() - parentGroup.getPaddingEnd() - Math.max(0, marginEnd);
            }
            int left = right - customView.getMeasuredWidth();
            layoutView(customView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
        }
    }

    /**
     * Outside vosStyle the indicator follows the title at loadingTitleMargin from it; in vosStyle
     * it is anchored at the end edge like the arrow. The first case reads titleView's laid-out
     * edges, so the title must be placed first.
     */
    void layoutLoading() {
        if (isLayoutRtl()) {
            if (!vosStyle) {
                int right = titleView.getLeft() - loadingTitleMargin;
                int left = right - loadingView.getMeasuredWidth();
                layoutView(loadingView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
            } else {
                int left = parentGroup.getPaddingEnd() + marginEnd;
                int right = left + loadingView.getMeasuredWidth();
                layoutView(loadingView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
            }
        } else {
            if (!vosStyle) {
                int left = titleView.getRight() + loadingTitleMargin;
                int right = left + loadingView.getMeasuredWidth();
                layoutView(loadingView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
            } else {
                int right = parentGroup.getWidth() - parentGroup.getPaddingEnd() - marginEnd;
                int left = right - loadingView.getMeasuredWidth();
                layoutView(loadingView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
            }
        }
    }

    /**
     * Places the summary just inside the first visible end control: the arrow if shown, else the
     * custom widget, each separated by startOffset. With neither, it sits marginEnd inside the end
     * padding. The arrow wins when both are visible.
     */
    void layoutSummaryView() {
        if (isLayoutRtl()) {
            int distance = 0;
            int left = parentGroup.getPaddingEnd();
            if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                left = arrowView.getRight();
                distance = startOffset;
            } else if (customView != null && customView.getVisibility() != View.GONE) {
                left = customView.getRight();
                distance = startOffset;
            } else {
                distance = marginEnd;
            }
            left += distance;
            int right = left + summaryView.getMeasuredWidth();
            layoutView(summaryView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
        } else {
            int distance = 0;
            int right = parentGroup.getWidth() - parentGroup.getPaddingEnd();
            if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                right = arrowView.getLeft();
                distance = startOffset;
            } else if (customView != null && customView.getVisibility() != View.GONE) {
                right = customView.getLeft();
                // LTR example: a custom widget with left 900 and a startOffset of 12 give right
                // 888; a 200 px summary then spans 688 to 888.
                distance = startOffset;
            } else {
                distance = marginEnd;
            }
            right -= distance;
            int left = right - summaryView.getMeasuredWidth();
            layoutView(summaryView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
        }
    }

    /**
     * Anchors the title at the start edge (paddingStart plus marginStart) and pulls its far edge
     * back so it stops short of the visible summary, or else the custom widget. Only the end away
     * from the start is adjusted, so a long title is narrowed rather than moved.
     */
    void layoutTitleView() {
        if (isLayoutRtl()) {
            int right = parentGroup.getWidth() - parentGroup.getPaddingStart() - marginStart;
            int left = right - titleView.getMeasuredWidth();
            if (summaryView != null && summaryView.getVisibility() != View.GONE) {
                int minLeft = summaryView.getRight() + middleMarginStartEnd;
                if (left < minLeft) {
                    left = minLeft;
                }
            } else if (customView != null && customView.getVisibility() != View.GONE) {
                int minLeft = customView.getRight() + titleMargin;
                if (left < minLeft) {
                    left = minLeft;
                }
            }
            layoutView(titleView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
        } else {
            int left = parentGroup.getPaddingStart() + marginStart;
            int right = left + titleView.getMeasuredWidth();
            if (summaryView != null && summaryView.getVisibility() != View.GONE) {
                // Example: summary left 688 and middleMarginStartEnd 16 give maxRight 672; a title
                // measured to end at 800 is cut to end at 672.
                int maxRight = summaryView.getLeft() - middleMarginStartEnd;
                if (right > maxRight) {
                    right = maxRight;
                }
            } else if (customView != null && customView.getVisibility() != View.GONE) {
                int maxRight = customView.getLeft() - titleMargin;
                if (right > maxRight) {
                    right = maxRight;
                }
            }
            layoutView(titleView, left, right, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop());
        }
    }

    /**
     * The order matters: summary reads the arrow and custom widget positions, title reads summary
     * and custom widget, and loading (outside vosStyle) reads the title. Moving a step earlier
     * would make it read stale bounds.
     */
    protected void onLayoutContent(boolean changed, int l, int t, int r, int b) {
        if (arrowView != null && arrowView.getVisibility() != View.GONE) {
            layoutArrow();
        }
        if (customView != null && customView.getVisibility() != View.GONE) {
            layoutEndWidget();
        }
        if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            layoutSummaryView();
        }
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            layoutTitleView();
        }
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            layoutLoading();
        }
    }

    /**
     * Measures the visible children, then divides the width left after margins, loading and
     * leading content between the title and summary text. Each text gets a max width and is
     * measured again, and the container's minimum height is raised to fit the title.
     */
    protected void onMeasureContent(int widthMeasureSpec, int heightMeasureSpec) {
        // Summary and arrow are measured only when VISIBLE; the other children are measured
        // whenever they are not GONE, including INVISIBLE.
        if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
            measureChild(summaryView, widthMeasureSpec, heightMeasureSpec);
        }
        if (arrowView != null && arrowView.getVisibility() == View.VISIBLE) {
            measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
        }
        if (customView != null && customView.getVisibility() != View.GONE) {
            measureChild(customView, widthMeasureSpec, heightMeasureSpec);
        }
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            measureChild(loadingView, widthMeasureSpec, heightMeasureSpec);
        }
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
        }
        int leftTextWidth = 0;
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            // Text widths come from measureTextWidth and are compared below against the free width
            // to decide which text wraps.
            leftTextWidth = (int) measureTextWidth(titleView);
        }
        int summaryWidth = 0;
        if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            summaryWidth = (int) measureTextWidth(summaryView);
        }
        if (DEBUG) {
            LogUtils2.debug("vlistitem_ex_6.0.1.1", " leftTextWidth:" + leftTextWidth
                    + " summaryWidth:" + summaryWidth + " text:" + titleView.getText());
        }
        int loadingExtra = 0;
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            // Outside vosStyle the indicator sits beside the title, so its gap is
            // loadingTitleMargin; in vosStyle it sits at the end, so marginEnd is used.
            loadingExtra = !vosStyle ? loadingView.getMeasuredWidth() + loadingTitleMargin : loadingView.getMeasuredWidth() + marginEnd;
        }
        int middleUsedSpace = loadingExtra + marginStart + getLeadingWidth();
        if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
            // The gap before the summary is marginEnd when itemType is 1 and startOffset
            // otherwise, matching the spacing used in layout.
            int distance = itemType == 1 ? marginEnd : startOffset;
            middleUsedSpace += distance;
        }
        middleUsedSpace += middleMarginStartEnd;
        // Width left for the two texts; if the fixed parts use more than the container it goes to
        // zero or below, which leads to the equal-split branch whenever either text has width.
        int availableWidthForText = parentGroup.getMeasuredWidth() - middleUsedSpace;

        if (DEBUG) {
            LogUtils2.debug("vlistitem_ex_6.0.1.1", "usedWidth:" + middleUsedSpace
                    + " listContentWidth:" + parentGroup.getMeasuredWidth()
                    + " availableWidth:" + availableWidthForText
                    + " text:" + titleView.getText());
        }

        // Cap of 35% of the free width for the shorter text when the longer one would need more
        // than two lines; with 1000 px free the cap is 350.
        int otherViewMaxWidth = Math.round(availableWidthForText * 0.35f);//标题或摘要文本不操过此值的先占用，优先保证或尝试文本不换行
        // Runs only when the texts cannot share one line and at least one alone fills the whole
        // free width. Two texts that fit separately but not together fall to the final branch.
        if (leftTextWidth + summaryWidth > availableWidthForText
                && (leftTextWidth >= availableWidthForText || summaryWidth >= availableWidthForText)) {//左右文本待展示宽度之和大于文件可用宽度时,即一定会其中一个会换行
            if (leftTextWidth >= availableWidthForText && summaryWidth >= availableWidthForText) {//文本都超长了
                // Both texts are too long on their own, so each gets half; with 1000 px free,
                // title and summary are each capped at 500.
                int value = Math.round(availableWidthForText * 0.5f);
                titleView.setMaxWidth(value);
                measureTextView(titleView, value);
                if (summaryView != null) {
                    summaryView.setMaxWidth(value);
                    measureTextView(summaryView, value);
                }
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_ex_6.0.1.1", "divide equally:" + value + " summaryHeight:"
                            + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else if (leftTextWidth >= availableWidthForText) {//标题超长
                // The divisor is positive here, because summaryWidth is below
                // availableWidthForText in this branch.
                int maxWidth = availableWidthForText - summaryWidth;
                int line = leftTextWidth / (maxWidth);
                int lessValue = leftTextWidth % (maxWidth);
                // The summary keeps its full width while the title fits in at most two lines of
                // maxWidth, which includes exactly two full lines with remainder 0.
                if (line <= 2 && !(line == 2 && lessValue > 0)) {
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryWidth);
                        measureTextView(summaryView, summaryWidth);
                    }
                } else {//文本太长了
                    if (summaryWidth > otherViewMaxWidth) {
                        if (summaryView != null) {
                            summaryView.setMaxWidth(otherViewMaxWidth);
                            measureTextView(summaryView, otherViewMaxWidth);
                        }
                        maxWidth = availableWidthForText - otherViewMaxWidth;
                    } else {
                        if (summaryView != null) {
                            summaryView.setMaxWidth(summaryWidth);
                            // Example: 1000 free, title 1500, summary 300: the title still needs
                            // more than two lines, but 300 is within the 350 cap, so the summary
                            // keeps 300 and the title gets 700.
                            measureTextView(summaryView, summaryWidth);
                        }
                    }
                }
                titleView.setMaxWidth(maxWidth);
                measureTextView(titleView, maxWidth);
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_ex_6.0.1.1", "leftTextWidth >= availableWidth"
                            + " line:" + line
                            + " mod:" + lessValue
                            + " summaryWidth:" + summaryWidth
                            + " maxLength:" + otherViewMaxWidth
                            + " maxWidth:" + maxWidth
                            + " summaryHeight:"
                            + (summaryView != null ? summaryView.getMeasuredHeight() : 0)
                            + " text:" + titleView.getText());
                }
            } else {//摘要超长
                // Mirror of the title case with the roles swapped; the divisor is positive because
                // the title is below the free width here.
                int maxWidth = availableWidthForText - leftTextWidth;
                int line = summaryWidth / (maxWidth);
                int lessValue = summaryWidth % (maxWidth);
                if (line <= 2 && !(line == 2 && lessValue > 0)) {
                    titleView.setMaxWidth(leftTextWidth);
                    measureTextView(titleView, leftTextWidth);
                } else {//文本太长了
                    if (leftTextWidth > otherViewMaxWidth) {
                        titleView.setMaxWidth(otherViewMaxWidth);
                        measureTextView(titleView, otherViewMaxWidth);
                        // Example: 1000 free, summary 1500, title 400: the summary would need more
                        // than two lines and 400 exceeds the 350 cap, so the title gets 350 and
                        // the summary 650.
                        maxWidth = availableWidthForText - otherViewMaxWidth;
                    } else {
                        titleView.setMaxWidth(leftTextWidth);
                        measureTextView(titleView, leftTextWidth);
                    }
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(maxWidth);
                    measureTextView(summaryView, maxWidth);
                }
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_ex_6.0.1.1", "summaryWidth >= availableWidth"
                            + " line:" + line
                            + " mod:" + lessValue
                            + " summaryWidth:" + summaryWidth
                            + " maxLength:" + otherViewMaxWidth
                            + " maxWidth:" + maxWidth
                            + " summaryHeight:"
                            + (summaryView != null ? summaryView.getMeasuredHeight() : 0)
                            + " text:" + titleView.getText());
                }
            }
        } else {
            // Here each text fits the free width on its own; the smaller one is capped at half,
            // and the larger one takes whatever is left.
            int otherViewAvaText = Math.round(availableWidthForText * 0.5f);
            if (leftTextWidth >= summaryWidth) {//标题超长，摘要充足
                int availableTitleWidth;
                // Example: 1000 free, title 700, summary 600: the summary exceeds the 500 half, so
                // it gets 500 and the title 500; with summary 400 it keeps 400 and the title gets
                // 600.
                if (summaryWidth > otherViewAvaText) {//摘要不足(实际是超过)原始的50%
                    if (summaryView != null) {
                        summaryView.setMaxWidth(otherViewAvaText);
                        measureTextView(summaryView, otherViewAvaText);
                    }
                    availableTitleWidth = availableWidthForText - otherViewAvaText;
                } else {
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryWidth);
                        measureTextView(summaryView, summaryWidth);
                    }
                    availableTitleWidth = availableWidthForText - summaryWidth;
                }
                titleView.setMaxWidth(availableTitleWidth);
                measureTextView(titleView, availableTitleWidth);

                if (DEBUG) {
                    LogUtils2.debug("vlistitem_ex_6.0.1.1", "isTitleLayoutLonger summaryWidth:"
                            + summaryWidth + " maxLength:" + otherViewAvaText
                            + " maxWidth:" + availableTitleWidth
                            + " summaryHeight:"
                            + (summaryView != null ? summaryView.getMeasuredHeight() : 0)
                            + " text:" + titleView.getText());
                }
            } else {//摘要超长，标题充足
                int availableTitleWidth;
                // When the title exceeds half, it is capped at half and the summary takes the
                // rest.
                if (leftTextWidth > otherViewAvaText) {//标题不足(实际是超过)原始的50%
                    titleView.setMaxWidth(otherViewAvaText);
                    measureTextView(titleView, otherViewAvaText);
                    availableTitleWidth = availableWidthForText - otherViewAvaText;
                } else {
                    titleView.setMaxWidth(leftTextWidth);
                    measureTextView(titleView, leftTextWidth);
                    availableTitleWidth = availableWidthForText - leftTextWidth;
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(availableTitleWidth);
                    measureTextView(summaryView, availableTitleWidth);
                }
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_ex_6.0.1.1", "TitleLayoutLess leftTextWidth:" + leftTextWidth
                            + " maxLength:" + otherViewAvaText + " maxWidth:" + availableTitleWidth
                            + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0)
                            + " text:" + titleView.getText() + " titleWidth:" + titleView.getMeasuredWidth());
                }
            }
        }
        // Only raises the minimum height and never lowers it, so a taller title that later becomes
        // shorter leaves the larger minimum in place.
        if (titleView.getVisibility() != View.GONE) {
            // Example: a 60 px title with measure paddings 10 and 10 needs 80; a minimum of 56 is
            // raised to 80.
            int heightMinWant = titleView.getMeasuredHeight() + measurePaddingTop + measurePaddingBottom;
            if (parentGroup.getMinimumHeight() < heightMinWant) {
                parentGroup.setMinimumHeight(heightMinWant);
            }
        }
    }

    /**
     * Reacts only when a child becomes VISIBLE; in this class updateSwitchState has an empty body,
     * so nothing changes.
     */
    protected void onChildVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            updateSwitchState();
        }
    }

    public void setTitleColor(ColorStateList color) {

    }

    /**
     * Showing creates the indicator on first use and switches the top padding to
     * loadingPaddingTop. Hiding only sets an existing indicator to GONE and leaves the padding as
     * it is.
     */
    public void setShowLoading(boolean show) {
        if (show) {
            addLoadingView();
            parentGroup.setPaddingRelative(parentGroup.getPaddingStart(), loadingPaddingTop, parentGroup.getPaddingEnd(), parentGroup.getPaddingBottom());
        }
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Has no effect until a custom widget view has been installed.
     */
    public void setWidgetTint(ColorStateList colors) {
        if (null != customView) {
            ListItemViews.setWidgetTint(customView, colors);
        }
    }

    /**
     * Loads every heading dimension used by measure and layout, then creates the title and arrow
     * in that order. The arrow step replaces the normal top padding set just above.
     */
    @Override
    protected void initViews() {
        minHeight = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_heading_min_height_vos5_0);
        normalPaddingTop = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_heading_normal_padding_top_vos5_0);
        arrowPaddingTop = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_heading_arrow_padding_top_vos5_0);
        loadingPaddingTop = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_heading_loading_padding_top_vos5_0);
        parentGroup.setPaddingRelative(parentGroup.getPaddingStart(), normalPaddingTop, parentGroup.getPaddingEnd(), parentGroup.getPaddingBottom());
        // startOffset is the gap between the summary and the arrow or custom widget in both
        // measure and layout.
        startOffset = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_heading_summary_margin_end_vos5_0);

        measurePaddingTop = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_heading_measure_padding_top_vos5_0);
        measurePaddingBottom = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_heading_measure_padding_bottom_vos5_0);
        addTitleView();
        addArrowView();
    }

    /**
     * Has no effect until a custom widget view has been installed; it lets a text widget made
     * through setType receive its text.
     */
    public void setWidgetText(String text) {
        if (null != customView) {
            ListItemViews.setWidgetText(customView, text);
        }
    }

    /**
     * Tints the icon's current drawable with SRC_IN, so the colors replace its own while its alpha
     * shape is kept.
     */
    void tintArrowIcon(ColorStateList colors) {
        if (null != icon) {
            Drawable drawable = icon.getDrawable();
            drawable = ViewUtils.tintDrawable(drawable, colors, PorterDuff.Mode.SRC_IN);
            icon.setImageDrawable(drawable);
        }
    }
}
