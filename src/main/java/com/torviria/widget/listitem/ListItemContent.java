/*
 * Builds and lays out a list row inside parentGroup, taken from ListItemBase: an optional start
 * icon, a title with an optional subtitle and a small dot badge, a summary, and arrowView,
 * customView or switchView at the end edge. Most child views are created lazily and hidden.
 * measureContentWidth drives measurement: it measures the visible children, computes the text
 * width left after icons, margins and the leading widget, splits that width between the title
 * column and the summary by capping and remeasuring, then sets vertical padding and minimum
 * height. onLayout places children in a fixed order because later steps read bounds set by earlier
 * ones. Every placement has a mirrored right-to-left branch.
 */
package com.torviria.widget.listitem;

import com.torviria.core.R;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.torviria.widget.vclickdrawable.SelectorDrawable;

public class ListItemContent extends ListItemBase {

    /**
     * When true, measureContentWidth asks for an exact height of fixItemHeight instead of leaving
     * the height to the minimum-height logic.
     */
    private boolean disableHeightAdjust = false;
    private int fixItemHeight = 0;
    /**
     * When true, adjustContentHeight still computes heights but leaves parentGroup's top and
     * bottom padding untouched.
     */
    private boolean disablePaddingAdjust = false;
    /**
     * When true, the computed target height is not written to parentGroup as its minimum height.
     */
    private boolean disableMinHeightAdjust = false;
    /**
     * Field initializers run after the ListItemBase constructor returns, so themedContext here is
     * whatever that constructor set.
     */
    private int multiLinePadding = themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_content_muliline_padding_vos5_0);
    private int singleLinePadding = themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_content_singleline_padding_vos5_0);
    private int minContentHeight = themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_content_min_height_vos5_0);
    /**
     * Only used as the height floor for two-line rows (title plus subtitle) in
     * adjustContentHeight.
     */
    private int contentHeight = minContentHeight;
    /**
     * Kept so onConfigurationChanged can recolor the same drawable that was set as parentGroup's
     * background.
     */
    private SelectorDrawable selectorDrawable;

    public ListItemContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewGroup parentViewGroup) {
        super(context, attrs, defStyleAttr, defStyleRes, parentViewGroup);

        // Attributes are applied in order and each setter may create its child view, so a badge,
        // icon or subtitle exists only if its attribute asked for it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VListContent, defStyleAttr, defStyleRes);

        if (a.hasValue(R.styleable.VListContent_icon)) {
            int resId = a.getResourceId(R.styleable.VListContent_icon, 0);
            // A reference resolving to resource id 0 is passed on as is. Whatever drawable that
            // yields, including null, goes to setIcon, and a null drawable hides the icon.
            setIcon(ColorCompatUtils.getDrawable(themedContext, resId));
        }
        if (a.hasValue(R.styleable.VListContent_icon_size)) {
            // Read as a plain integer and treated as dp by setIconSize, so a size of 24 gives a
            // 24dp square icon. Zero or negative values are ignored.
            int iconSize = a.getInt(R.styleable.VListContent_icon_size, -1);
            if (iconSize > 0) {
                setIconSize(iconSize);
            }
        }
        if (a.hasValue(R.styleable.VListContent_title)) {
            setTitle(a.getText(R.styleable.VListContent_title));
        }
        if (a.hasValue(R.styleable.VListContent_subtitle)) {
            setSubtitle(a.getText(R.styleable.VListContent_subtitle));
        }
        setShowBadge(a.getBoolean(R.styleable.VListContent_showBadge, false));
        if (a.hasValue(R.styleable.VListContent_summary)) {
            setSummaryText(a.getText(R.styleable.VListContent_summary));
        }
        if (a.hasValue(R.styleable.VListContent_contentWidgetType)) {
            // Type 4 means a custom layout and needs widgetLayout as well. Without it nothing is
            // set. Every other value goes straight to setType.
            int type = a.getInt(R.styleable.VListContent_contentWidgetType, 1);
            if (type == 4) {
                if (a.hasValue(R.styleable.VListContent_widgetLayout)) {
                    int layoutId = a.getResourceId(R.styleable.VListContent_widgetLayout, 0);
                    setCustomLayout(type, layoutId);
                }
            } else {
                setType(type);
            }
        }

        if (a.hasValue(R.styleable.VListContent_showItemSelector) && a.getBoolean(R.styleable.VListContent_showItemSelector, false)) {
            showItemSelector();
        }
        // Applied after showItemSelector, so a color here replaces the default selector. A color
        // equal to -1 (opaque white) is read as "use the default colors".
        if (a.hasValue(R.styleable.VListContent_showItemSelectorColor)) {
            int pressColor = a.getColor(R.styleable.VListContent_showItemSelectorColor, -1);
            setItemSelectorColor(pressColor);
        }
        // The TypedArray must be recycled once every attribute has been read; nothing reads from
        // it after this.
        a.recycle();
    }

    @Override
    public void onConfigurationChanged(Configuration current) {
        super.onConfigurationChanged(current);
        if (selectorDrawable != null) {
            // The selector is rebuilt against themedContext so its pressed colors follow the new
            // configuration.
            selectorDrawable.updateColor(themedContext);
        }
    }

    public void setIcon(Drawable icon) {
        // Ensures the icon view exists before use, even when icon is null, so a null icon leaves
        // an attached but GONE view.
        prepareStartIcon();
        startIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        startIcon.setImageDrawable(icon);
        if (!vosStyle && icon != null) {
            // Outside vos style a visible icon switches the start margin to marginStartEnd23.
            // Clearing the icon does not switch it back.
            setStartMargin(marginStartEnd23);
        }
    }

    public void setIconSize(int sizeDp) {
        prepareStartIcon();
        if (startIcon != null) {
            ViewGroup.LayoutParams layoutParams = startIcon.getLayoutParams();
            // Width and height get the same pixel value, and FIT_CENTER scales the drawable inside
            // that square without changing its aspect ratio.
            layoutParams.width = layoutParams.height = ColorCompatUtils.dp2Px(sizeDp);
            startIcon.setLayoutParams(layoutParams);
            startIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void setDividerVisible(boolean visible) {

    }

    public void setSubtitle(CharSequence content) {
        // The subtitle view is created only for non-empty text, so an empty subtitle on an item
        // that never had one creates no view.
        if (!TextUtils.isEmpty(content)) {
            prepareSubtitle();
        }
        if (subtitleView != null) {
            // contentText wins over the passed text: when it is non-empty the subtitle shows
            // contentText and stays visible even if content is empty.
            subtitleView.setVisibility(TextUtils.isEmpty(content) && TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
            subtitleView.setText(TextUtils.isEmpty(contentText) ? content : contentText);
            // Title padding depends on whether the subtitle is visible, so it is recalculated
            // after every subtitle change.
            updateTextLayout();
        }
    }

    public void setTitleEllipsize(TextUtils.TruncateAt ellipsize) {
        if (titleView != null) {
            // Truncation applies only to a single line, so the title is forced to one line. Has no
            // effect before the title view exists.
            titleView.setMaxLines(1);
            titleView.setEllipsize(ellipsize);
        }
    }

    public void showItemSelector() {
        // -1 is the marker setItemSelectorColor uses for the default selector colors.
        setItemSelectorColor(-1);
    }

    public void setItemSelectorColor(int color) {
        // The row must be clickable for the selector's pressed state to appear. This replaces any
        // background parentGroup already had.
        parentGroup.setClickable(true);
        this.selectorDrawable = (color == -1) ? new SelectorDrawable(themedContext) : new SelectorDrawable(themedContext, color);
        parentGroup.setBackground(selectorDrawable);
    }

    void onPreLayout() {
    }

    @Override
    protected void prepareEndIcon() {
        // The badge: a small red dot beside the title, created once and hidden. layoutBadge sizes
        // it from its layout params, so they carry the dot's size.
        if (endIcon == null) {
            endIcon = new ImageView(themedContext);
            endIcon.setImageResource(R.drawable.torviria_vlistpopupwindow_dot);
            endIcon.setVisibility(View.GONE);
            // The dot is 6dp, rounded to whole pixels: at density 2.75 that is 16.5, which rounds
            // to 17 pixels square.
            int size = Math.round(6 * themedContext.getResources().getDisplayMetrics().density);
            parentGroup.addView(endIcon, new ViewGroup.LayoutParams(size, size));
        }
    }

    @Override
    protected void updateSwitchState() {
        // The callback's methods set the title and subtitle colors for each color mode
        // applySystemColor chooses. The forwarding methods pass the anonymous callback itself, not
        // this list item.
        VThemeIconUtils.applySystemColor(themedContext, parentGroup, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float ratio) {
                DynamicColorUtils.setColorRatio(this, ratio);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colorRomDayStyle) {
                DynamicColorUtils.setColorList(this, colorRomDayStyle);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colorRomNightStyle) {
                DynamicColorUtils.setNightColorList(this, colorRomNightStyle);
            }

            @Override
            public void setViewDefaultColor() {
                // titleColor and subtitleColor hold color resource ids stored when the views are
                // created, and -1 means none. These branches bring back those colors.
                if (titleView != null && ListItemContent.this.titleColor != -1) {
                    titleView.setTextColor(themedContext.getResources().getColor(titleColor));
                }
                if (subtitleView != null && ListItemContent.this.subtitleColor != -1) {
                    subtitleView.setTextColor(themedContext.getResources().getColor(subtitleColor));
                }
            }

            @Override
            public void setMyDynamicColor() {
                if (titleView != null) {
                    // In the dynamic day scheme, the title takes the normal tips color and the
                    // subtitle takes the secondary sub color.
                    titleView.setTextColor(VThemeIconUtils.getThemeColor(themedContext, VThemeIconUtils.DY_TYPE_TIPS, VThemeIconUtils.DY_ATTR_NORMAL));
                }
                if (subtitleView != null) {
                    subtitleView.setTextColor(VThemeIconUtils.getThemeColor(themedContext, VThemeIconUtils.DY_TYPE_TIPS, VThemeIconUtils.DY_ATTR_SUB_SECONDARY));
                }
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (titleView != null) {
                    // Night mode uses a different attribute pair from the day branch: the third
                    // harmony color for the title and the sub color for the subtitle.
                    titleView.setTextColor(VThemeIconUtils.getThemeColor(themedContext, VThemeIconUtils.DY_TYPE_TIPS, VThemeIconUtils.DY_ATTR_HARMONY_THIRD));
                }
                if (subtitleView != null) {
                    subtitleView.setTextColor(VThemeIconUtils.getThemeColor(themedContext, VThemeIconUtils.DY_TYPE_TIPS, VThemeIconUtils.DY_ATTR_SUB));
                }
            }
        });

    }

    @Override
    protected void prepareStartIcon() {
        if (startIcon == null) {
            startIcon = new ImageView(themedContext);
            // Uses the framework icon id unless setIconView later installs a view that has its own
            // id.
            startIcon.setId(android.R.id.icon);
            startIcon.setVisibility(View.GONE);
            // A child added to a disabled row starts disabled to match the existing children.
            if (!parentGroup.isEnabled()) {
                setViewEnabled(startIcon, false);
            }
            ViewGroup.LayoutParams params = createDefaultLayoutParams();
            parentGroup.addView(startIcon, params);
        }
    }

    @Override
    protected void prepareSubtitle() {
        if (subtitleView == null) {
            subtitleView = new ClickableSpanTextView(themedContext);
            subtitleView.setId(R.id.subtitle);
            subtitleView.setVisibility(View.GONE);
            if (!parentGroup.isEnabled()) {
                setViewEnabled(subtitleView, false);
            }
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Stored so the default-color branch of updateSwitchState can apply the same resource
            // again.
            subtitleColor = R.color.torviria_vlistitem_subtitle_color_vos5_0;
            subtitleView.setTextColor(themedContext.getResources().getColor(subtitleColor));
            // Weight 400 is the regular weight, the same value ensureTitleView gives the title.
            TextWeightUtils.setTextWeightCustom(subtitleView, 400);
            subtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            subtitleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            if (!vosStyle) {
                // Extra line spacing is added only outside vos style, with a multiplier of 1 so
                // only the fixed extra applies.
                int lSpace = ColorCompatUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_subTitle_lineSpace_vos6_0);
                subtitleView.setLineSpacing(lSpace, 1f);
            }
            ViewGroup.LayoutParams params = createDefaultLayoutParams();
            parentGroup.addView(subtitleView, params);
        }
    }

    @Override
    protected void prepareSummary() {
    }

    @Override
    protected void updateTextLayout() {
        // Without a title nothing is adjusted. Likewise, when the title is not visible its padding
        // stays as it was.
        if (titleView == null) {
            return;
        }
        final int offset = ColorCompatUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_padding_offset_vos6_0);
        if (subtitleView != null) {
            if (titleView.getVisibility() == View.VISIBLE && subtitleView.getVisibility() == View.VISIBLE) {
                // Font padding is turned off so the explicit padding alone decides the spacing.
                titleView.setIncludeFontPadding(false);
                // With both lines visible, only a bottom gap separates the title from the
                // subtitle. Vertical centering of the pair happens in layoutTexts.
                titleView.setPadding(0, 0, 0, ColorCompatUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_content_title_subtitle_padding_vos5_0));
            } else if (titleView.getVisibility() == View.VISIBLE) {
                titleView.setIncludeFontPadding(false);
                // A lone title gets the same offset above and below, keeping it centered.
                titleView.setPadding(0, offset, 0, offset);
            }
        } else {
            if (titleView.getVisibility() == View.VISIBLE) {
                titleView.setIncludeFontPadding(false);
                titleView.setPadding(0, offset, 0, offset);
            }
        }
    }

    void onBindSummary() {
    }

    void ensureTitleView() {
        if (titleView == null) {
            // Called from initViews, so the title exists before any measure or layout pass
            // dereferences it.
            titleView = new ClickableSpanTextView(themedContext);
            titleView.setId(R.id.title);
            titleView.setVisibility(View.GONE);
            if (!parentGroup.isEnabled()) {
                setViewEnabled(titleView, false);
            }
            // 17sp versus the subtitle's 15sp. Both use regular weight and locale text direction.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleColor = R.color.torviria_vlistitem_content_title_color_vos5_0;
            titleView.setTextColor(themedContext.getResources().getColor(titleColor));
            TextWeightUtils.setTextWeightCustom(titleView, 400);
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = createDefaultLayoutParams();
            parentGroup.addView(titleView, params);
        }
    }

    /**
     * Needs titleView to exist and to have been measured and width-capped by divideTextWidth in
     * the same pass, because it compares text widths against getMaxWidth and uses measured
     * heights.
     */
    void adjustContentHeight(int availableWidth, int leftTextWidth, int summaryWidth, int titleWidth) {
        // True only when a subtitle exists and both it and the title are visible. An INVISIBLE
        // subtitle counts as absent here.
        boolean hasMultiLine = !(subtitleView == null || subtitleView.getVisibility() != View.VISIBLE || titleView.getVisibility() != View.VISIBLE);
        int paddingV;
        int targetMinHeight;
        if (!hasMultiLine) {
            targetMinHeight = minContentHeight;
            int contentMaxWidth = titleView.getMaxWidth();
            boolean hasLine = false;
            // A single-line row still gets multi-line padding when its title or summary text is
            // wider than the cap divideTextWidth set, since that text will wrap.
            if (titleWidth > contentMaxWidth) {
                hasLine = true;
            } else if (summaryView != null && summaryWidth > summaryView.getMaxWidth()) {
                hasLine = true;
            }
            if (DEBUG) {
                LogUtils2.info("vlistitem_ex_6.0.1.1", "titleWidth:" + titleWidth + " title max:" + titleView.getMaxWidth()
                        + " summaryWidth:" + summaryWidth + " summary max:" + (summaryView == null ? 0 : summaryView.getMaxWidth())
                        + " hasMultiLine:" + hasLine);
            }
            if (hasLine) {
                paddingV = multiLinePadding;
            } else {
                paddingV = singleLinePadding;
            }
        } else {
            // Two-line rows use contentHeight as their floor, which starts at minContentHeight.
            targetMinHeight = contentHeight;
            paddingV = multiLinePadding;
        }


        int verticalPadding = paddingV;


        if (!disablePaddingAdjust) {
            // Only top and bottom change; start and end padding are copied back unchanged.
            parentGroup.setPaddingRelative(parentGroup.getPaddingStart(), verticalPadding, parentGroup.getPaddingEnd(), verticalPadding);
        }

        // Each block below raises the target to padding + child height + padding when that is
        // taller. Example: padding 12 and a title 40 tall give 64, which replaces a smaller floor.
        if (titleView.getVisibility() != View.GONE && (subtitleView == null || subtitleView.getVisibility() == View.GONE)) {
            int childMinHeight = verticalPadding + titleView.getMeasuredHeight() + verticalPadding;
            if (targetMinHeight < childMinHeight) {
                targetMinHeight = childMinHeight;
            }
        }

        if (subtitleView != null && subtitleView.getVisibility() != View.GONE) {
            if (titleView.getVisibility() != View.GONE) {
                // Title and subtitle stack, so their heights add: padding 12, title 40 and
                // subtitle 30 give 12 + 40 + 30 + 12 = 94.
                int childMinHeight = verticalPadding + titleView.getMeasuredHeight() + subtitleView.getMeasuredHeight() + verticalPadding;
                if (targetMinHeight < childMinHeight) {
                    targetMinHeight = childMinHeight;
                }
            } else {
                int childMinHeight = verticalPadding + subtitleView.getMeasuredHeight() + verticalPadding;
                if (targetMinHeight < childMinHeight) {
                    targetMinHeight = childMinHeight;
                }
            }
        }

        // Summary, icon and custom view sit beside the text, so each is checked alone against the
        // current target, not added to it.
        if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            int childMinHeight = verticalPadding + summaryView.getMeasuredHeight() + verticalPadding;
            if (targetMinHeight < childMinHeight) {
                targetMinHeight = childMinHeight;
            }
        }
        if (startIcon != null && startIcon.getVisibility() != View.GONE) {
            int childMinHeight = verticalPadding + startIcon.getMeasuredHeight() + verticalPadding;
            if (targetMinHeight < childMinHeight) {
                targetMinHeight = childMinHeight;
            }
        }
        if (customView != null && customView.getVisibility() != View.GONE) {
            int childMinHeight = verticalPadding + customView.getMeasuredHeight() + verticalPadding;
            if (targetMinHeight < childMinHeight) {
                targetMinHeight = childMinHeight;
            }
        }
        if (!this.disableMinHeightAdjust) {
            // The largest requirement found becomes the row's minimum height. The padding set
            // above still applies even when this is disabled.
            parentGroup.setMinimumHeight(targetMinHeight);
        }
    }

    // Splits the available width between the title/subtitle column and the summary.
    void divideTextWidth(int availableWidth, int leftTextWidth, int summaryWidth) {
        // maxLength is 35% of the width: the cap a side gets when the other side would otherwise
        // wrap past two lines.
        final float percent35 = 0.35f;
        final float percent50 = 0.5f;

        int maxLength = Math.round(availableWidth * percent35);
        // Enters this branch only when the two texts together overflow and at least one of them
        // alone is as wide as the whole space.
        if (leftTextWidth + summaryWidth > availableWidth
                && ((leftTextWidth >= availableWidth) || (summaryWidth >= availableWidth))) { //当title和summary都超出style的maxlength或者是minmaxlength,直接简单均分
            if ((leftTextWidth >= availableWidth) && (summaryWidth >= availableWidth)) {
                // When both alone fill the width, each side gets half: 1000 pixels available gives
                // 500 each, and the subtitle shares the title's cap.
                int equallyWidth = Math.round(availableWidth * (percent50));
                titleView.setMaxWidth(equallyWidth);
                measureTextView(titleView, equallyWidth);
                if (subtitleView != null) {
                    subtitleView.setMaxWidth(equallyWidth);
                    measureTextView(subtitleView, equallyWidth);
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(equallyWidth);
                    measureTextView(summaryView, equallyWidth);
                }
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_ex_6.0.1.1", "divide equally:" + equallyWidth + " summaryHeight:" + (summaryView == null ? 0 : summaryView.getMeasuredHeight()) + " text:" + titleView.getText());
                }
            } else if (leftTextWidth >= availableWidth) {
                // Here the summary alone fits, so the title starts with what the summary leaves
                // and this divisor is always positive. lines and mod estimate how many lines the
                // title would wrap to.
                int titleMaxLength = availableWidth - summaryWidth;
                int line = leftTextWidth / titleMaxLength;
                int mod = leftTextWidth % titleMaxLength;
                // More than two full lines, or two plus a remainder, counts as overflowing.
                // Example: width 1000, summary 300, title 2500 give 700, 3 lines and mod 400, so
                // it overflows.
                if ((line > 2) || ((line == 2) && (mod != 0))) {
                    // A summary within 35% keeps its full width, and the title keeps the rest. In
                    // the example, 300 is within 350, so the summary stays 300 and the title 700.
                    if (summaryWidth <= maxLength) {
                        if (summaryView != null) {
                            summaryView.setMaxWidth(summaryWidth);
                            measureTextView(summaryView, summaryWidth);
                        }
                    } else {
                        if (summaryView != null) {
                            summaryView.setMaxWidth(maxLength);
                            measureTextView(summaryView, maxLength);
                        }
                        // A wider summary is cut to 35% and the title gets the rest: with summary
                        // 500, the summary is capped at 350 and the title gets 650.
                        titleMaxLength = availableWidth - maxLength;
                    }
                } else {
                    // When the title wraps to two lines or fewer, the summary keeps its natural
                    // width.
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryWidth);
                        measureTextView(summaryView, summaryWidth);
                    }
                }
                titleView.setMaxWidth(titleMaxLength);
                measureTextView(titleView, titleMaxLength);
                if (subtitleView != null) {
                    subtitleView.setMaxWidth(titleMaxLength);
                    measureTextView(subtitleView, titleMaxLength);
                }
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_ex_6.0.1.1", "leftTextWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + titleMaxLength + " summaryHeight:" + (summaryView == null ? 0 : summaryView.getMeasuredHeight()) + " text:" + titleView.getText());
                }
            } else {
                // Mirror of the branch above with the roles swapped: the title column alone fits,
                // and the summary would wrap. The remaining width, always positive here, is reused
                // as the summary's cap.
                int titleMaxLength = availableWidth - leftTextWidth;
                int line = summaryWidth / titleMaxLength;
                int mod = summaryWidth % titleMaxLength;
                if ((line > 2) || ((line == 2) && (mod != 0))) {
                    if (leftTextWidth <= maxLength) {
                        titleView.setMaxWidth(leftTextWidth);
                        measureTextView(titleView, leftTextWidth);


                        if (subtitleView != null) {
                            subtitleView.setMaxWidth(leftTextWidth);
                            measureTextView(subtitleView, leftTextWidth);
                        }
                    } else {
                        // A title column wider than 35% is cut to 35%, and the summary gets the
                        // rest. For width 1000 and title 600 that is 350 for the title and 650 for
                        // the summary.
                        titleView.setMaxWidth(maxLength);
                        measureTextView(titleView, maxLength);


                        if (subtitleView != null) {
                            subtitleView.setMaxWidth(maxLength);
                            measureTextView(subtitleView, maxLength);
                        }
                        titleMaxLength = availableWidth - maxLength;
                    }
                } else {
                    titleView.setMaxWidth(leftTextWidth);
                    measureTextView(titleView, leftTextWidth);
                    if (subtitleView != null) {
                        subtitleView.setMaxWidth(leftTextWidth);
                        measureTextView(subtitleView, leftTextWidth);
                    }
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(titleMaxLength);
                    measureTextView(summaryView, titleMaxLength);
                }
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_ex_6.0.1.1", "summaryWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + titleMaxLength + " summaryHeight:" + (summaryView == null ? 0 : summaryView.getMeasuredHeight()) + " text:" + titleView.getText());
                }
            }
        } else {
            // Neither text alone fills the width. The longer side may take more than half, and the
            // shorter side keeps its natural width up to half.
            boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;
            int equallyWidth = Math.round(availableWidth * (percent50));


            if (isTitleLayoutLonger) {    //标题比较长，留给标题更宽
                int titleMaxWidth;
                // Example: width 1000, title 700, summary 400. The summary is under 500, so it
                // keeps 400 and the title gets 600. A summary of 550 would be capped at 500,
                // leaving the title 500.
                if (summaryWidth >= equallyWidth) {
                    if (summaryView != null) {
                        summaryView.setMaxWidth(equallyWidth);
                        measureTextView(summaryView, equallyWidth);
                    }
                    titleMaxWidth = availableWidth - equallyWidth;
                } else {
                    titleMaxWidth = availableWidth - summaryWidth;
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryWidth);
                        measureTextView(summaryView, summaryWidth);
                    }
                }
                titleView.setMaxWidth(titleMaxWidth);
                measureTextView(titleView, titleMaxWidth);


                if (subtitleView != null) {
                    subtitleView.setMaxWidth(titleMaxWidth);
                    measureTextView(subtitleView, titleMaxWidth);
                }
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_ex_6.0.1.1", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + equallyWidth + " maxWidth:" + titleMaxWidth + " summaryHeight:" + (summaryView == null ? 0 : summaryView.getMeasuredHeight()) + " text:" + titleView.getText());
                }
            } else {
                int summaryMaxWidth;
                // The same rule with the summary as the longer side. A title column over half is
                // cut to half, and the summary takes whatever remains.
                if (leftTextWidth > equallyWidth) {
                    titleView.setMaxWidth(equallyWidth);
                    measureTextView(titleView, equallyWidth);


                    if (subtitleView != null) {
                        subtitleView.setMaxWidth(equallyWidth);
                        measureTextView(subtitleView, equallyWidth);
                    }
                    summaryMaxWidth = availableWidth - equallyWidth;
                } else {
                    titleView.setMaxWidth(leftTextWidth);
                    measureTextView(titleView, leftTextWidth);
                    if (subtitleView != null) {
                        subtitleView.setMaxWidth(leftTextWidth);
                        measureTextView(subtitleView, leftTextWidth);
                    }
                    summaryMaxWidth = availableWidth - leftTextWidth;
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(summaryMaxWidth);
                    measureTextView(summaryView, summaryMaxWidth);
                }

                if (DEBUG) {
                    LogUtils2.debug("vlistitem_ex_6.0.1.1", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + equallyWidth + " maxWidth:" + summaryMaxWidth + " summaryHeight:" + (summaryView == null ? 0 : summaryView.getMeasuredHeight()) + " text:" + titleView.getText());
                }
            }
        }
    }

    /**
     * Width for the title column and summary together: the row's measured width minus its padding,
     * the visible icon with its start margin, the title's start margin, the leading widget and the
     * end margins.
     */
    int availableTextWidth() {
        int endMargin = middleMarginStartEnd;
        int summaryMarginEnd = 0;

        int iconWidth = 0;
        int titleMarginStart;
        if (startIcon != null && startIcon.getVisibility() == View.VISIBLE) {
            // An INVISIBLE icon adds no width here but still makes the title use titleMargin
            // below, because only GONE or absent switches back to marginStart.
            iconWidth = startIcon.getMeasuredWidth() + marginStart;
        }
        if (startIcon == null || startIcon.getVisibility() == View.GONE) {
            titleMarginStart = marginStart;
        } else {
            titleMarginStart = titleMargin;
        }

        int widgetWidth = getLeadingWidth();
        if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
            // A visible summary adds its own end gap: marginEnd for item type 1, otherwise
            // startOffset. Without a summary, type 1 swaps the default middle gap for marginEnd.
            summaryMarginEnd = (this.itemType == 1) ? marginEnd : startOffset;
        } else if (this.itemType == 1) {
            endMargin = marginEnd;
        }
        int usedWidth = iconWidth + titleMarginStart + widgetWidth + summaryMarginEnd + endMargin;
        // Example: width 1080, padding 0 and 0, icon 72 + marginStart 48, titleMargin 36, widget
        // 0, summary gap 24 and end margin 48 leave 1080 - 228 = 852. The result can be negative
        // on narrow rows.
        int availableWidth = parentGroup.getMeasuredWidth() - usedWidth - parentGroup.getPaddingStart() - parentGroup.getPaddingEnd();
        if (DEBUG) {
            LogUtils2.debug("vlistitem_ex_6.0.1.1", "iconWidth:" + iconWidth
                    + " titleMarginStart:" + titleMarginStart
                    + " widgetWidth:" + widgetWidth
                    + " summaryMarginEnd:" + summaryMarginEnd
                    + " listContentWidth:" + parentGroup.getMeasuredWidth()
                    + " availableWidth:" + availableWidth
                    + " text:" + titleView.getText());
        }
        return availableWidth;
    }

    public View getContentWidget() {
        // Returns the switch view, which is null until something creates it.
        return this.switchView;
    }

    void layoutEndView() {
        if (this.isLayoutRtl()) {
            // In right-to-left layout the view sits at the left edge, offset by the end padding
            // plus marginEnd.
            int r = parentGroup.getPaddingEnd() + marginEnd;
            layoutChild(arrowView, r, r + arrowView.getMeasuredWidth(), parentGroup.getMeasuredHeight());
        } else {
            int r = (parentGroup.getWidth() - parentGroup.getPaddingEnd()) - marginEnd;
            layoutChild(arrowView, r - arrowView.getMeasuredWidth(), r, parentGroup.getMeasuredHeight());
        }
    }

    /**
     * Uses the title's final bounds, so it must run after layoutTitle and layoutTexts. With no
     * visible title, the badge keeps its previous bounds.
     */
    void layoutBadge() {
        if (this.isLayoutRtl()) {
            ViewGroup.LayoutParams lp = endIcon.getLayoutParams();
            if (titleView != null && titleView.getVisibility() != View.GONE) {
                int iconRight = titleView.getLeft() - ColorCompatUtils.getDimensionPixelSize(this.themedContext, R.dimen.torviria_vlistitem_badge_title_margin_vos6_0);
                // Centers the dot on the title's measured height, using the size stored in its
                // layout params rather than a measured size.
                int top = titleView.getTop() + (titleView.getMeasuredHeight() - lp.height) / 2;
                endIcon.layout(iconRight - lp.width, top, iconRight, top + lp.height);
            }
        } else {
            ViewGroup.LayoutParams lp = endIcon.getLayoutParams();
            if (titleView != null && titleView.getVisibility() != View.GONE) {
                int iconLeft = titleView.getRight() + ColorCompatUtils.getDimensionPixelSize(this.themedContext, R.dimen.torviria_vlistitem_badge_title_margin_vos6_0);
                int top = titleView.getTop() + (titleView.getMeasuredHeight() - lp.height) / 2;
                endIcon.layout(iconLeft, top, iconLeft + lp.width, top + lp.height);
            }
        }
    }

    /**
     * Centers the child vertically between the given left and right edges and returns its measured
     * width. The right edge passed in, not the measured width, sets the laid-out width.
     */
    int layoutChild(View v, int l, int r, int parentHeight) {
        int childHeight = v.getMeasuredHeight();
        int childWidth = v.getMeasuredWidth();
        int top = (parentHeight - childHeight) / 2;

        if (v == customView) {
            // A custom view asking for match_parent height fills the space between the top and
            // bottom padding instead of being centered.
            if (v.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                top = parentGroup.getPaddingTop();
                childHeight = parentHeight - parentGroup.getPaddingTop() - parentGroup.getPaddingBottom();
            }
        } else if (v == startIcon) {
            int iconCenter = ColorCompatUtils.getDimensionPixelSize(this.themedContext, R.dimen.torviria_vlistitem_icon_minHeight_vos6_0);
            // A large icon (either side at least the icon minimum height) is pinned to the top
            // padding when the visible title and subtitle together are taller than it. Smaller
            // icons stay centered.
            if (childHeight >= iconCenter || childWidth >= iconCenter) {
                int childHeightTotal = 0;
                if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                    childHeightTotal += titleView.getMeasuredHeight();
                }
                if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
                    childHeightTotal += subtitleView.getMeasuredHeight();
                }
                if (childHeightTotal > childHeight) {
                    top = parentGroup.getPaddingTop();
                }
            }
        }
        v.layout(l, top, r, top + childHeight);
        return childWidth;
    }

    void layoutAction() {
        if (this.isLayoutRtl()) {
            int r = parentGroup.getPaddingEnd() + marginEnd;
            layoutChild(customView, r, r + customView.getMeasuredWidth(), parentGroup.getMeasuredHeight());
        } else {
            int r = (parentGroup.getWidth() - parentGroup.getPaddingEnd()) - marginEnd;
            layoutChild(customView, r - customView.getMeasuredWidth(), r, parentGroup.getMeasuredHeight());
        }
    }

    void layoutIconStart() {
        if (this.isLayoutRtl()) {
            int r = (parentGroup.getWidth() - parentGroup.getPaddingStart()) - marginStart;
            layoutChild(startIcon, r - startIcon.getMeasuredWidth(), r, parentGroup.getMeasuredHeight());
        } else {
            int l = parentGroup.getPaddingStart() + marginStart;
            layoutChild(startIcon, l, l + startIcon.getMeasuredWidth(), parentGroup.getMeasuredHeight());
        }
    }

    void layoutTexts() {
        // Places the subtitle and re-places the title above it, so the pair is centered as one
        // block. This reads the title's horizontal bounds from layoutTitle, and onLayout calls
        // this only when a subtitle exists.
        if (this.isLayoutRtl()) {
            int startLimit = parentGroup.getPaddingEnd() + marginEnd;
            int totalHeight = 0;
            int retreatHeight = 0;
            int top = 0;
            int right = 0;

            if (titleView != null && titleView.getVisibility() != View.GONE) {
                right = titleView.getRight();
                int titleMeasuredHeight = titleView.getMeasuredHeight();
                int subTitleMeasuredHeight = subtitleView.getMeasuredHeight();
                // The block is centered: row height 200, title 50 and subtitle 40 give a title top
                // of (200 - 50 - 40) / 2 = 55 and a subtitle top of 105.
                totalHeight = (parentGroup.getMeasuredHeight() - titleMeasuredHeight - subTitleMeasuredHeight) / 2;
                titleView.layout(titleView.getLeft(), totalHeight, right, totalHeight + titleView.getMeasuredHeight());
                top = titleView.getBottom();
            } else {
                // With no visible title, the subtitle starts where the title would: after the icon
                // plus titleMargin, or after the padding plus marginStart.
                right = parentGroup.getWidth() - parentGroup.getPaddingStart();
                if (startIcon != null && startIcon.getVisibility() != View.GONE) {
                    right = startIcon.getLeft();
                    retreatHeight = titleMargin;
                } else {
                    retreatHeight = marginStart;
                }
                right = right - retreatHeight;
                int subTitleMeasuredHeight = subtitleView.getMeasuredHeight();
                top = (parentGroup.getMeasuredHeight() - subTitleMeasuredHeight) / 2;

            }

            int left = right - subtitleView.getMeasuredWidth();
            // In right-to-left layout the subtitle's left edge may not cross any visible end-side
            // view plus the middle margin. Those views must already be laid out, which onLayout's
            // order ensures.
            if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                int compareLimit = arrowView.getRight() + middleMarginStartEnd;
                if (left < compareLimit) {
                    left = compareLimit;
                }
            }
            if (customView != null && customView.getVisibility() != View.GONE) {
                int compareLimit = customView.getRight() + middleMarginStartEnd;
                if (left < compareLimit) {
                    left = compareLimit;
                }
            }
            if (summaryView != null && summaryView.getVisibility() != View.GONE) {
                int compareLimit = summaryView.getRight() + middleMarginStartEnd;
                if (left < compareLimit) {
                    left = compareLimit;
                }
            }
            if (switchView != null && switchView.getVisibility() != View.GONE) {
                int compareLimit = switchView.getRight() + middleMarginStartEnd;
                if (left < compareLimit) {
                    left = compareLimit;
                }
            }
            // startLimit is the end padding plus marginEnd, so the subtitle never reaches into the
            // end margin.
            if (left < startLimit) {
                left = startLimit;
            }
            subtitleView.layout(left, top, right, top + subtitleView.getMeasuredHeight());
        } else {
            int startLimit = parentGroup.getPaddingEnd() + marginEnd;
            int retreatHeight = 0;
            int top = 0, left = 0;
            if (titleView != null && titleView.getVisibility() != View.GONE) {
                left = titleView.getLeft();
                int titleMeasureHeight = titleView.getMeasuredHeight();
                int subTitleMeasureHeight = subtitleView.getMeasuredHeight();
                top = (parentGroup.getMeasuredHeight() - titleMeasureHeight - subTitleMeasureHeight) / 2;
                titleView.layout(left, top, titleView.getRight(), top + titleView.getMeasuredHeight());
                top = titleView.getBottom();
            } else {
                left = parentGroup.getPaddingStart();
                if (startIcon != null && startIcon.getVisibility() != View.GONE) {
                    left = startIcon.getRight();
                    retreatHeight = titleMargin;
                } else {
                    retreatHeight = marginStart;
                }
                left = left + retreatHeight;
                int subTitleMeasureHeight = subtitleView.getMeasuredHeight();
                top = (parentGroup.getMeasuredHeight() - subTitleMeasureHeight) / 2;
            }

            // Left-to-right mirror: the right edge starts at the natural width and is pulled back
            // before every visible end-side view, then kept inside the end padding and margin.
            int right = left + subtitleView.getMeasuredWidth();
            if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                int compareOffset = arrowView.getLeft() - middleMarginStartEnd;
                if (right > compareOffset) {
                    right = compareOffset;
                }
            }
            if (customView != null && customView.getVisibility() != View.GONE) {
                int compareOffset = customView.getLeft() - middleMarginStartEnd;
                if (right > compareOffset) {
                    right = compareOffset;
                }
            }
            if (summaryView != null && summaryView.getVisibility() != View.GONE) {
                int compareOffset = summaryView.getLeft() - middleMarginStartEnd;
                if (right > compareOffset) {
                    right = compareOffset;
                }
            }
            if (switchView != null && switchView.getVisibility() != View.GONE) {
                int compareOffset = switchView.getLeft() - middleMarginStartEnd;
                if (right > compareOffset) {
                    right = compareOffset;
                }
            }
            if (right > parentGroup.getWidth() - startLimit) {
                right = parentGroup.getWidth() - startLimit;
            }
            subtitleView.layout(left, top, right, top + subtitleView.getMeasuredHeight());
        }
    }

    /**
     * The summary's end edge sits startOffset before the first visible view in the order arrow,
     * custom view, switch. If none is visible, it sits marginEnd inside the end padding.
     */
    void layoutSummary() {
        if (this.isLayoutRtl()) {
            int r = parentGroup.getPaddingEnd();
            if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                r = arrowView.getRight() + startOffset;
            } else if (customView != null && customView.getVisibility() != View.GONE) {
                r = customView.getRight() + startOffset;
            } else if (switchView != null && switchView.getVisibility() != View.GONE) {
                r = switchView.getRight() + startOffset;
            } else {
                r = r + marginEnd;
            }
            layoutChild(summaryView, r, r + summaryView.getMeasuredWidth(), parentGroup.getMeasuredHeight());
        } else {
            int r = parentGroup.getWidth() - parentGroup.getPaddingEnd();
            if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                r = arrowView.getLeft() - startOffset;
            } else if (customView != null && customView.getVisibility() != View.GONE) {
                r = customView.getLeft() - startOffset;
            } else if (switchView != null && switchView.getVisibility() != View.GONE) {
                r = switchView.getLeft() - startOffset;
            } else {
                r = r - marginEnd;
            }
            layoutChild(summaryView, r - summaryView.getMeasuredWidth(), r, parentGroup.getMeasuredHeight());
        }
    }

    void layoutTrailingWidget() {
        if (this.isLayoutRtl()) {
            // The switch uses its own switchMarginEnd rather than marginEnd.
            int r = parentGroup.getPaddingEnd() + switchMarginEnd;
            layoutChild(switchView, r, r + switchView.getMeasuredWidth(), parentGroup.getMeasuredHeight());
        } else {
            int r = parentGroup.getWidth() - parentGroup.getPaddingEnd() - switchMarginEnd;
            layoutChild(switchView, r - switchView.getMeasuredWidth(), r, parentGroup.getMeasuredHeight());
        }
    }

    /**
     * The title starts after the visible icon plus titleMargin, or after the start padding plus
     * marginStart. This local startOffset hides the field of the same name used in layoutSummary.
     */
    void layoutTitle() {
        if (this.isLayoutRtl()) {
            int endLimit = parentGroup.getWidth() - parentGroup.getPaddingStart();
            int startOffset = marginStart;
            if (startIcon != null && startIcon.getVisibility() != View.GONE) {
                endLimit = startIcon.getLeft();
                startOffset = titleMargin;
            }
            endLimit = endLimit - startOffset;
            layoutChild(titleView, endLimit - titleView.getMeasuredWidth(), endLimit, parentGroup.getMeasuredHeight());
        } else {
            int startLimit = parentGroup.getPaddingStart();
            int startOffset = marginStart;
            if (startIcon != null && startIcon.getVisibility() != View.GONE) {
                startLimit = startIcon.getRight();
                startOffset = titleMargin;
            }
            startLimit = startLimit + startOffset;
            layoutChild(titleView, startLimit, startLimit + titleView.getMeasuredWidth(), parentGroup.getMeasuredHeight());
        }
    }

    /**
     * Only VISIBLE children are measured. INVISIBLE ones keep their old measured size, which later
     * steps may still read.
     */
    void measureChildren(int parentWidth, int parentHeight) {
        if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
            measureChild(summaryView, parentWidth, parentHeight);
        }
        if (arrowView != null && arrowView.getVisibility() == View.VISIBLE) {
            measureChild(arrowView, parentWidth, parentHeight);
        }
        if (switchView != null && switchView.getVisibility() == View.VISIBLE) {
            measureChild(switchView, parentWidth, parentHeight);
        }
        if (customView != null && customView.getVisibility() == View.VISIBLE) {
            measureChild(customView, parentWidth, parentHeight);
        }
        if (startIcon != null && startIcon.getVisibility() == View.VISIBLE) {
            measureChild(startIcon, parentWidth, parentHeight);
        }
        if (endIcon != null && endIcon.getVisibility() == View.VISIBLE) {
            measureChild(endIcon, parentWidth, parentHeight);
        }
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            measureChild(titleView, parentWidth, parentHeight);
        }
        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
            measureChild(subtitleView, parentWidth, parentHeight);
        }
    }

    /**
     * The order matters: icon and end widgets first, then the summary relative to the end widgets,
     * then the title relative to the icon. The subtitle comes after the title because it moves the
     * title, and the badge comes last because it follows the title.
     */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (startIcon != null && startIcon.getVisibility() != View.GONE) {
            layoutIconStart();
        }
        if (arrowView != null && arrowView.getVisibility() != View.GONE) {
            layoutEndView();
        }
        if (customView != null && customView.getVisibility() != View.GONE) {
            layoutAction();
        }
        if (switchView != null && switchView.getVisibility() != View.GONE) {
            layoutTrailingWidget();
        }
        if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            layoutSummary();
        }
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            layoutTitle();
        }
        if (subtitleView != null && subtitleView.getVisibility() != View.GONE) {
            layoutTexts();
        }
        if (endIcon != null && endIcon.getVisibility() != View.GONE) {
            layoutBadge();
        }
    }

    @Override
    protected void initViews() {
        // Ensures the title exists before any measure or layout pass uses it, since those paths
        // dereference it without a null check.
        ensureTitleView();
        onBindSummary();
    }

    /**
     * Needs the row's own measured width in place, as availableTextWidth reads it. Returns 0
     * except when a fixed height is on and the current height differs, in which case it returns an
     * EXACTLY spec for fixItemHeight.
     */
    protected int measureContentWidth(int parentWidth, int parentHeight) {
        measureChildren(parentWidth, parentHeight);
        int titleAndSubtitleWidth = 0;
        int titleMeasureWidth = 0;
        int subtitleMeasureWidth = 0;
        int badgeWidth = 0;
        int summaryMeasureWidth = 0;
        if (endIcon != null && endIcon.getVisibility() == View.VISIBLE) {
            // A visible badge widens the title's share by its width plus the gap that layoutBadge
            // leaves before it.
            badgeWidth = endIcon.getMeasuredWidth() + ColorCompatUtils.getDimensionPixelSize(this.themedContext, R.dimen.torviria_vlistitem_badge_title_margin_vos6_0);
        }
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleMeasureWidth = (int) measureTextWidth(titleView);
            titleAndSubtitleWidth = titleMeasureWidth + badgeWidth;
        }

        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
            subtitleMeasureWidth = (int) measureTextWidth(subtitleView);
        }
        if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
            summaryMeasureWidth = (int) measureTextWidth(summaryView);
        }
        // The title column is as wide as its wider line. Example: title 300 + badge 40 = 340
        // against subtitle 280 gives 340, even when the title is GONE and only the subtitle
        // counts.
        final int leftTextWidth = Math.max(titleAndSubtitleWidth, subtitleMeasureWidth);
        if (DEBUG) {
            LogUtils2.debug("vlistitem_ex_6.0.1.1", "badgeWidth:" + badgeWidth +
                    " titleAndBadgeWidth:" + titleAndSubtitleWidth +
                    " subtitleWidth:" + subtitleMeasureWidth +
                    " summaryWidth:" + summaryMeasureWidth +
                    " leftTextWidth:" + leftTextWidth +
                    " text:" + titleView.getText());
        }
        int availWidth = availableTextWidth();
        // Width division must come first, because adjustContentHeight compares the raw title and
        // summary widths with the max widths set here.
        divideTextWidth(availWidth, leftTextWidth, summaryMeasureWidth);
        adjustContentHeight(availWidth, leftTextWidth, summaryMeasureWidth, titleMeasureWidth);

        int newHeightSpec = 0;
        if (disableHeightAdjust) {
            int currentMeasuredHeight = parentGroup.getMeasuredHeight();
            if (currentMeasuredHeight != fixItemHeight) {
                newHeightSpec = View.MeasureSpec.makeMeasureSpec(
                        fixItemHeight, View.MeasureSpec.EXACTLY);
            }
            if (DEBUG) {
                LogUtils2.info("vlistitem_ex_6.0.1.1", "getminHeight:" + parentGroup.getMinimumHeight()
                        + " mDisableHeightAdjust:" + disableHeightAdjust
                        + " fixItemHeight:" + fixItemHeight
                        + " currentHeight:" + currentMeasuredHeight
                        + " title:" + titleView.getText());
            }
        }
        return newHeightSpec;
    }

    public void onChildVisibilityChanged(View changedView, int visibility) {
        // Colors are reapplied when a child becomes visible, so views shown later pick up the
        // current color scheme.
        if (visibility == View.VISIBLE) {
            updateSwitchState();
        }
    }

    public void setShowBadge(boolean show) {
        // The badge view is created only when first shown. Hiding it before then creates nothing.
        if (show) {
            prepareEndIcon();
        }
        if (endIcon != null) {
            endIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setIconView(ImageView iconView) {
        // An icon is created first so there is always one to remove. The caller's view then takes
        // its place as a new child.
        prepareStartIcon();
        if (startIcon != null) {
            parentGroup.removeView(startIcon);
            startIcon = iconView;
            // -1 is View.NO_ID, so a view without an id takes the framework icon id, and an id the
            // caller already set is kept.
            iconView.setId(iconView.getId() == -1 ? android.R.id.icon : iconView.getId());
            startIcon.setVisibility(View.VISIBLE);
            if (!vosStyle) {
                setStartMargin(marginStartEnd23);
            }
            // New default layout params replace whatever params the given view had, so a size set
            // earlier with setIconSize does not carry over.
            ViewGroup.LayoutParams params = createDefaultLayoutParams();
            parentGroup.addView(startIcon, params);
        }
    }
}
