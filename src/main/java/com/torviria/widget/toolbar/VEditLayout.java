/*
 * A full-size ViewGroup, hidden when created, that lays out a left button, a centred title and a
 * right button, and can draw a horizontal line under the title text. The constructor resolves
 * colours and line settings before it builds the three children, which read those colours.
 * onLayout measures both buttons within half the room left after the title's minimum width and
 * pins them to the padded edges, swapped in right-to-left locales. It then centres the title in
 * the width left between two copies of the wider button. Setters forward to the children, and
 * title changes are also reported to an optional VToolBarTitleCallBack.
 */
package com.torviria.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolBarTitleCallBack;

import java.util.Objects;

import utils.ColorResolver;
import utils.DynamicColorUtils;
import utils.FontScaleUtils;
import utils.ResourceUtils;
import utils.RtlUtils;
import utils.StringUtils;
import utils.TextViewHelper;
import utils.ViewHelper;
import utils.ViewUtils;

/**
 * 左侧、中间、右侧三个区域整体个性化组合
 */
public class VEditLayout extends ViewGroup {

    /**
     * Second gate next to secondTitleHorLineVisible; both must be true for drawSecondTitleLine to
     * paint.
     */
    private boolean titleAllowDraw = true;
    /**
     * Resource id of the title colour, 0 until initAttributes resolves it; initViews and
     * updateCenterTitleColor read it.
     */
    private int titleColorRes = 0;

    /**
     * 左侧按钮
     */
    private VImageDrawableButton leftButton;

    /**
     * 中间标题按钮
     */
    private TextView centerTitle;

    private Context context;
    private boolean isVos6;

    /**
     * 右侧按钮
     */
    private VImageDrawableButton rightButton;
    /**
     * These four values drive the line under the title: whether it shows, its thickness in pixels,
     * its current alpha and its colour.
     */
    private boolean secondTitleHorLineVisible;
    private int secondTitleHorLineHeight;
    private int secondTitleHorLineAlpha;
    private int secondTitleHorLineColor;
    /**
     * Reused for every line draw; only its colour and alpha change between frames.
     */
    private Paint titlePaint;
    private VToolBarTitleCallBack titleCallBack;
    /**
     * Saved button colours that refreshTextColors reapplies; replaced only by resetTextColors or a
     * ColorStateList setter called with shouldSaved true.
     */
    private ColorStateList leftButtonTextColor;
    private ColorStateList rightButtonTextColor;
    /**
     * Upper bound for setSecondTitleHorLineAlpha, taken from the alpha of the colour given to
     * setSecondTitleColor.
     */
    private int secondTitleMaxAlpha;

    public VEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public VEditLayout(@NonNull Context context, final AttributeSet attrs, final int defStyleAttr) {
        // Whether the newer-system theme applies is decided once here, and it steers colour
        // resolution in initAttributes.
        this(context, attrs, defStyleAttr, 0, ColorResolver.isVos6Enabled(context));
    }

    public VEditLayout(@NonNull Context context, final AttributeSet attrs, final int defStyleAttr, int defStyleRes, boolean isVos6) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.isVos6 = isVos6;
        // The order matters: initAttributes fills titleColorRes and the button colour lists, which
        // initViews reads when it creates the children.
        initSelf();
        initAttributes(attrs);
        initViews();
    }

    private void initSelf() {
        // Starts GONE, so the layout stays hidden until a caller makes it visible.
        setVisibility(GONE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setFocusable(true);
        // A ViewGroup skips onDraw by default; this lets onDraw run so the line under the title
        // can be painted.
        setWillNotDraw(false);

        setId(View.NO_ID);
        setBackground(null);
    }

    private void initViews() {
        int padding = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5);

        centerTitle = new TextView(context, null, R.attr.vToolBarEditCenterTitleStyle);
        centerTitle.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        centerTitle.setGravity(Gravity.CENTER);
        centerTitle.setMinWidth(ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_text_touch_area_min_width_rom13_5));
        // titleColorRes is already resolved here because initAttributes ran first.
        ViewUtils.setTextColor(centerTitle, ResourceUtils.getColor(context, titleColorRes));
        centerTitle.setFocusable(false);
        centerTitle.setClickable(false);
        // Keeps the style's side padding and replaces only the top and bottom padding with the
        // shared vertical margin.
        centerTitle.setPadding(centerTitle.getPaddingLeft(), padding, centerTitle.getPaddingRight(), padding);
        centerTitle.setMaxLines(ResourceUtils.getInteger(context, R.integer.torviria_vtoolbar_title_maxlines_rom13_5));
        updateEllipsize(centerTitle);
        addView(centerTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int startPadding = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_start_padding_rom13_5);
        leftButton = new VImageDrawableButton(context, null, R.attr.vToolBarEditButtonStyle);
        leftButton.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        leftButton.setPadding(startPadding, 0, startPadding, 0);
        leftButton.setMinHeight(ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_touch_area_min_height_rom13_5));
        leftButton.setMinWidth(ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_text_touch_area_min_width_rom13_5));
        leftButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        leftButton.setMaxLines(2);
        leftButton.setEllipsize(TextUtils.TruncateAt.END);
        ViewUtils.setTextColorList(leftButton, leftButtonTextColor);
        leftButton.setScaleType(VImageDrawableButton.ScaleMode.FIT_START_CENTER_NOSCALE);
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Reads the same start-padding dimension as the left button, so both buttons get equal
        // side padding.
        int endPadding = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_start_padding_rom13_5);
        rightButton = new VImageDrawableButton(context, null, R.attr.vToolBarEditButtonStyle);
        rightButton.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        rightButton.setPadding(endPadding, 0, endPadding, 0);
        rightButton.setMinHeight(ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_touch_area_min_height_rom13_5));
        rightButton.setMinWidth(ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_text_touch_area_min_width_rom13_5));
        rightButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rightButton.setMaxLines(2);
        rightButton.setEllipsize(TextUtils.TruncateAt.END);
        ViewUtils.setTextColorList(rightButton, rightButtonTextColor);
        // The right button's image size is set explicitly, so its drawable is drawn at this fixed
        // width and height.
        rightButton.setImageDrawableWidth(ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_editmode_rightbutton_loadingdrawable_widthheight_rom14_0));
        rightButton.setImageDrawableHeight(ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_editmode_rightbutton_loadingdrawable_widthheight_rom14_0));
        rightButton.setScaleType(VImageDrawableButton.ScaleMode.FIT_END_CENTER_NOSCALE);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Reads the line settings and creates its paint, then works out the title colour resource and
     * one text colour for both buttons. The newer system uses the resolved normal colour;
     * otherwise a dynamic colour looked up by key, with the default dynamic colour as fallback.
     */
    private void initAttributes(AttributeSet attrs) {

        secondTitleHorLineVisible = ResourceUtils.getBoolean(context, R.bool.torviria_vtoolbar_drawInEdit_rom13_5);
        secondTitleHorLineHeight = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);

        titlePaint = new Paint();
        titlePaint.setDither(true);
        titlePaint.setAntiAlias(true);

        // The title colour comes from android:textColor in the style named by
        // vToolBarEditCenterTitleStyle, or 0 when absent.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VActionMenuItemView, R.attr.vToolBarEditCenterTitleStyle, 0);
        titleColorRes = typedArray.getResourceId(R.styleable.VActionMenuItemView_android_textColor, 0);
        typedArray.recycle();
        //适配中间标题通色
        titleColorRes = ColorResolver.resolveColor(context, titleColorRes, isVos6, "window_Title_Color_light", "color", "vivo");
        int textColor;
        if (isVos6) {
            final int normalColorRes = ColorResolver.resolveNormalColor(context, titleColorRes, true, "title_btn_text_defualt_normal_light");
            textColor = ResourceUtils.getColor(context, normalColorRes);
        } else {
            final int defaultColor = DynamicColorUtils.getDefaultColor(context);
            textColor = DynamicColorUtils.getStringColor(context, "torviria.toolbar.edit_button_text_color", defaultColor);
        }
        // Each button gets its own ColorStateList object built from the same colour.
        leftButtonTextColor = ViewUtils.getColorStateList(textColor);
        rightButtonTextColor = ViewUtils.getColorStateList(textColor);

    }

    /**
     * Restores the saved colours, undoing any unsaved colour applied through
     * setLeftButtonTextColor or setTwoButtonsTextColorStateList.
     */
    void refreshTextColors(){
        ViewUtils.setTextColorList(leftButton, leftButtonTextColor);
        ViewUtils.setTextColorList(rightButton, rightButtonTextColor);
    }

    /**
     * Always takes the dynamic-colour path, even on the newer system, and overwrites the saved
     * colours as well as the visible ones.
     */
    void resetTextColors(){
        final int defaultColor = DynamicColorUtils.getDefaultColor(context);
        final int textColor = DynamicColorUtils.getStringColor(context, "torviria.toolbar.edit_button_text_color", defaultColor);
        leftButtonTextColor = ViewUtils.getColorStateList(textColor);
        rightButtonTextColor = ViewUtils.getColorStateList(textColor);
        ViewUtils.setTextColorList(leftButton, leftButtonTextColor);
        ViewUtils.setTextColorList(rightButton, rightButtonTextColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Font scale levels are recomputed on every attach, so a system font-size change takes
        // effect the next time the view is attached.
        updateFontScaleLevels();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The title's truncation mode is resource dependent and is re-evaluated after
        // configuration changes.
        updateEllipsize(centerTitle);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        drawSecondTitleLine(canvas);
    }

    /**
     * Measurement happens here rather than in onMeasure, because the title width depends on the
     * button widths measured first.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int w = getWidth();
        final int h = getHeight();

        final int pLeft = getPaddingLeft();
        final int pRight = getPaddingRight();
        final int pTop = getPaddingTop();
        final int pBottom = getPaddingBottom();

        final int right = w - pRight;
        int titleMaxWidth = w - pLeft - pRight;
        final int titleMaxHeight = h - pTop - pBottom;

        measureButtons(titleMaxWidth, titleMaxHeight);
        boolean isRtl = RtlUtils.isRtl(context);
        // In right-to-left locales the views swap sides: rightButton is pinned to the left padding
        // edge and leftButton to the right.
        final int leftButtonWidth = layoutLeftView(isRtl ? rightButton : leftButton, pLeft, right, h);
        final int rightButtonWidth = layoutRightView(isRtl ? leftButton : rightButton, pLeft, right, h);
        final int maxButtonWidth = Math.max(leftButtonWidth, rightButtonWidth);

        // The title gets the full width minus twice the wider button, keeping it centred. Example:
        // width 1080 with buttons 200 and 150 leaves 1080 - 400 = 680.
        titleMaxWidth = getWidth() - maxButtonWidth * 2;

        measureCenterTitle(titleMaxWidth, titleMaxHeight, h);

        final int centerWidth = centerTitle.getMeasuredWidth();
        // Centring: with width 1080 and a measured title of 300, the title starts at (1080 - 300)
        // / 2 = 390; centerRight is 690 but layoutCenterTitle does not use it.
        final int space = (w - centerWidth) / 2;

        final int centerRight = (w + centerWidth) / 2;
        layoutCenterTitle(centerTitle, titleMaxWidth, space, centerRight, h);
    }

    /**
     * Places the title at left with a width of measured clamped to [minWidth, maxWidth]. Example:
     * measured 300, min 100, max 680 gives 300, and measured 800 gives 680. It is centred
     * vertically, then shifted down by a dimension offset.
     */
    private void layoutCenterTitle(TextView targetView, int maxWidth, final int left, int right, int h) {
        final int measuredWidth = targetView.getMeasuredWidth();
        final int measuredHeight = targetView.getMeasuredHeight();
        final int paddingTop = (h - measuredHeight) / 2;
        final int defWidth = targetView.getMinWidth();
        final int offsetWidth = measuredWidth <= maxWidth ? measuredWidth < defWidth ? defWidth : measuredWidth : maxWidth;
        final int dertaTopBottom = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_titieview_delta_veroffset_rom13_5);
        targetView.layout(left, paddingTop + dertaTopBottom, offsetWidth + left, paddingTop + measuredHeight + dertaTopBottom);
    }

    /**
     * Pins the view to the left padding edge, centred vertically, and returns its measured width
     * for the title calculation.
     */
    private static int layoutLeftView(TextView targetView, final int left, final int right, int h) {
        final int measuredHeight = targetView.getMeasuredHeight();
        final int measuredWidth = targetView.getMeasuredWidth();
        final int paddingTop = (h - measuredHeight) / 2;
        targetView.layout(left, paddingTop, left + measuredWidth, paddingTop + measuredHeight);
        return measuredWidth;
    }

    /**
     * Pins the view to the right padding edge, centred vertically, and returns its measured width.
     */
    private static int layoutRightView(TextView rightButton, final int left, final int right, int h) {
        final int measuredHeight = rightButton.getMeasuredHeight();
        final int measuredWidth = rightButton.getMeasuredWidth();
        final int paddingTop = (h - measuredHeight) / 2;
        rightButton.layout(right - measuredWidth, paddingTop, right, paddingTop + measuredHeight);
        return measuredWidth;
    }

    /**
     * 测量按钮：左/右
     *
     * @param titleMaxWidth       标题的最大宽度
     * @param titleMaxHeight      标题的最大高度
     */
    private void measureButtons(final int titleMaxWidth, final int titleMaxHeight) {
        // Each button may take half of what is left after the title's minimum width. Example: 1080
        // with min 100 gives 490. With WRAP_CONTENT this becomes an AT_MOST limit.
        final int titleMaxButtonWidth = (titleMaxWidth - centerTitle.getMinWidth()) / 2;
        final ViewGroup.LayoutParams buttonParams = leftButton.getLayoutParams();

        final int leftWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(titleMaxButtonWidth, MeasureSpec.EXACTLY), 0, buttonParams.width);
        final int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(titleMaxHeight, MeasureSpec.EXACTLY), 0, buttonParams.height);
        leftButton.measure(leftWidthSpec, heightSpec);
        // Both buttons share the left button's layout params and specs, so they get the same width
        // and height limits.
        rightButton.measure(leftWidthSpec, heightSpec);
    }

    /**
     * 测量标题
     *
     * @param titleMaxWidth       标题的最大宽度
     * @param titleMaxHeight      标题的最大高度
     */
    private void measureCenterTitle(final int titleMaxWidth, final int titleMaxHeight, final int heightMeasureSpec) {
        final ViewGroup.LayoutParams layoutParams = centerTitle.getLayoutParams();
        final int titleWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(titleMaxWidth, MeasureSpec.EXACTLY), 0, layoutParams.width);
        final int titleHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(titleMaxHeight, MeasureSpec.EXACTLY), 0, layoutParams.height);
        centerTitle.measure(titleWidthSpec, titleHeightSpec);
    }

    private static void updateEllipsize(@Nullable final TextView target) {
        if (target == null) {
            return;
        }
        final TextUtils.TruncateAt truncateAt;
        // End truncation when the resource check says so; otherwise the middle of the text is
        // elided.
        if (ResourceUtils.isEllipsizeEnd(target.getContext())) {
            truncateAt = TextUtils.TruncateAt.END;
        } else {
            truncateAt = TextUtils.TruncateAt.MIDDLE;
        }
        target.setEllipsize(truncateAt);
    }

    private static void setButtonText(TextView buttonView, CharSequence text) {
        // Null or empty text hides the button with GONE; any other text makes it VISIBLE.
        final int visibility = StringUtils.isEmpty(text == null ? "" : "" + text) ? View.GONE : View.VISIBLE;
        ViewUtils.setVisibilityValue(buttonView, visibility);
        initViewOptimized(buttonView);
        buttonView.setText(text);
    }

    /**
     * 只初始化一次，并在初始化后重新布局
     *
     * @param textView the view
     */
    private static void initViewOptimized(TextView textView) {
        if (!ViewUtils.isAttached(textView)) {
            return;
        }
        // The boolean tag marks a view as styled, so applyTextStyle and requestLayout run at most
        // once per view; detached views are skipped and tried again on a later call.
        if (!StringUtils.toBoolean(ViewUtils.getTag(textView, R.id.torviria_vtoolbar_optimize_viewcomsume_isinit_rom14_0), false)) {
            ViewUtils.setTag(textView, R.id.torviria_vtoolbar_optimize_viewcomsume_isinit_rom14_0, Boolean.TRUE);
            TextViewHelper.applyTextStyle(textView);
            ViewUtils.requestLayoutSafe(textView);
        }
    }

    /**
     * 只初始化一次
     *
     * @param textView the view
     */
    private static void initViewOptimizedLite(TextView textView) {
        if (!ViewUtils.isAttached(textView)) {
            return;
        }
        // Same once-only styling as initViewOptimized, but without requesting a layout.
        if (!StringUtils.toBoolean(ViewUtils.getTag(textView, R.id.torviria_vtoolbar_optimize_viewcomsume_isinit_rom14_0), false)) {
            ViewUtils.setTag(textView, R.id.torviria_vtoolbar_optimize_viewcomsume_isinit_rom14_0, Boolean.TRUE);
            TextViewHelper.applyTextStyle(textView);
        }
    }


    /**
     * 在中间标题文字下方画横线
     * 标题多行且文字宽度超出标题宽度时不画
     */
    private void drawSecondTitleLine(Canvas canvas) {
        if (!secondTitleHorLineVisible || !titleAllowDraw) {
            return;
        }
        // The line spans the drawn text width, centred in the title view, just below the text.
        // Example: view 300 wide at left 390 with text 200 wide gives a line from 440 to 640,
        // secondTitleHorLineHeight tall.
        final int maxLines = centerTitle.getMaxLines();
        final int viewWidth = centerTitle.getMeasuredWidth();
        final String title = Objects.toString(centerTitle.getText(), "");
        final float titleWidth = centerTitle.getPaint().measureText(title, 0, title.length());

        // A title allowed several lines whose text is wider than the view wraps, so one line under
        // it would not match; nothing is drawn.
        if (maxLines > 1 && titleWidth > viewWidth) {
            return;
        }

        final Paint.FontMetrics fm = centerTitle.getPaint().getFontMetrics();

        final float left = (int) (centerTitle.getLeft() + (viewWidth - titleWidth) / 2);
        // fm.bottom is the font's descent below the baseline, so the line starts that far above
        // the title's bottom edge.
        final int top = (int) (centerTitle.getBottom() - fm.bottom);
        final int bottom = top + secondTitleHorLineHeight;
        titlePaint.setColor(secondTitleHorLineColor);
        titlePaint.setAlpha(secondTitleHorLineAlpha);
        ViewHelper.clearCanvasState(canvas, 0);
        canvas.drawRect(left, top, (int) (left + titleWidth), bottom, titlePaint);
    }

    public void setCenterTitleText(final CharSequence title) {
        // Only an empty string hides the title; setting text also reports it to the callback when
        // one is set.
        ViewUtils.setVisibilityValue(centerTitle, StringUtils.isEmpty("" + title) ? View.GONE : View.VISIBLE);
        initViewOptimizedLite(centerTitle);

        centerTitle.setText(title);

        if ((titleCallBack != null)) {
            titleCallBack.callbackUpdateCenterTitle(title);
        }
    }

    public void setCenterTitleTextColor(@ColorInt final int color) {
        setCenterTitleTextColorFinal(ColorStateList.valueOf(color));
    }

    /**
     * The callback receives the colours the TextView now holds, read back after they are set.
     */
    private void setCenterTitleTextColorFinal(final ColorStateList colorStateList) {
        centerTitle.setTextColor(colorStateList);

        if ((titleCallBack != null)) {
            titleCallBack.callbackUpdateTitleColor(centerTitle.getTextColors());
        }
    }

    public void setCenterTitleViewAplha(float alpha) {
        ViewUtils.setViewAlpha(centerTitle, alpha);

        if ((titleCallBack != null)) {
            titleCallBack.callbackUpdateCenterTitleViewAplha(alpha);
        }
    }

    public void setCenterTitleTextAppearance(final int textStyle) {
        centerTitle.setTextAppearance(context, textStyle);
    }

    public void setMaxEms(int maxems) {
        centerTitle.setMaxEms(maxems);
    }

    public void setMaxLines(int maxlines) {
        // Zero or negative values are ignored, so the title keeps its current maximum line count.
        if (maxlines > 0) {
            centerTitle.setMaxLines(maxlines);
        }
    }

    public void setCenterTitleContentDescription(final String contentDescription) {
        centerTitle.setContentDescription(contentDescription);
    }

    public void setFontScaleLevel_CenterButton(int level) {
        FontScaleUtils.apply(context, centerTitle, level);
    }

    public void updateFontScaleLevels() {
        // 系统字号达到等级6时使用等级5，否则使用等级6
        final boolean isSuperLarge = FontScaleUtils.isLarge(context, 6);
        final int fontScaleLevel6 = isSuperLarge ? 5 : 6;

        setFontScaleLevel_LeftButton(fontScaleLevel6);
        setFontScaleLevel_RightButton(fontScaleLevel6);
        setFontScaleLevel_CenterButton(fontScaleLevel6);
    }

    public void setFontScaleLevel_RightButton(int level) {
        FontScaleUtils.apply(context, rightButton, level);
    }

    public void setFontScaleLevel_LeftButton(int level) {
        FontScaleUtils.apply(context, leftButton, level);
    }

    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setLeftButtonText(CharSequence text) {
        setButtonText(leftButton, text);
    }

    public CharSequence getLeftButtonText() {
        return leftButton.getText();
    }

    public void setLeftButtonTextColor(@ColorInt final int color) {
        final ColorStateList colorStateList = ViewUtils.getColorStateList(color);
        // Applied without saving, so a later refreshTextColors brings back the saved colour.
        setLeftButtonColorStateList(colorStateList, false);
    }

    /**
     * With shouldSaved true the list becomes the one refreshTextColors reapplies.
     */
    public void setLeftButtonColorStateList(final ColorStateList colorStateList, boolean shouldSaved) {
        leftButton.setTextColor(colorStateList);
        if (shouldSaved) {
            leftButtonTextColor = colorStateList;
        }
    }

    public void setLeftButtonTextAppearance(int textStyle) {
        leftButton.setTextAppearance(context, textStyle);
    }

    public void setLeftButtonEnable(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    public void setLeftButtonBackground(@DrawableRes int resId) {
        leftButton.setBackgroundResource(resId);
    }

    public void setLeftButtonAlpha(float alpha) {
        leftButton.setAlpha(alpha);
    }

    public void setLeftButtonContentDescription(String contentDescription) {
        leftButton.setContentDescription(contentDescription);
    }

    public void setLeftButtonClickListener(OnClickListener l) {
        leftButton.setOnClickListener(l);
    }



    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setRightButtonText(CharSequence text) {
        setButtonText(rightButton, text);
    }

    public CharSequence getRightButtonText() {
        return rightButton.getText();
    }

    public void setRightButtonTextColor(@ColorInt final int color) {
        final ColorStateList colorStateList = ViewUtils.getColorStateList(color);
        // Applied without saving, like setLeftButtonTextColor, so a refresh reverts it.
        setRightButtonColorStateList(colorStateList, false);
    }

    public void setRightButtonColorStateList(final ColorStateList colorStateList, boolean shouldSaved) {
        rightButton.setTextColor(colorStateList);
        if (shouldSaved) {
            rightButtonTextColor = colorStateList;
        }
    }

    public void setRightButtonTextAppearance(int textStyle) {
        rightButton.setTextAppearance(context, textStyle);
    }

    public void setRightButtonEnable(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public void setRightButtonAlpha(float alpha) {
        rightButton.setAlpha(alpha);
    }

    public void setRightButtonContentDescription(String contentDescription) {
        rightButton.setContentDescription(contentDescription);
    }

    public void setRightButtonClickListener(OnClickListener l) {
        rightButton.setOnClickListener(l);
    }

    public void setRightButtonLoadingDrawableWidth(int width) {
        rightButton.setImageDrawableWidth(width);
    }

    public void setRightButtonLoadingDrawableHeight(int height) {
        rightButton.setImageDrawableHeight(height);
    }

    public void setRightButtonLoadingScaleType(VImageDrawableButton.ScaleMode scaleType) {
        rightButton.setScaleType(scaleType);
    }

    public void setSecondTitleHorLineVisibility(boolean visibilty) {
        // An unchanged value returns early; otherwise the layout is invalidated so onDraw adds or
        // removes the line.
        if (secondTitleHorLineVisible == visibilty) {
            return;
        }
        secondTitleHorLineVisible = visibilty;
        invalidate();
    }

    public void setSecondTitleColor(@ColorInt final int color) {
        secondTitleHorLineColor = color;
        // Resets the current alpha to the colour's own alpha and makes that the maximum for fades.
        // It does not invalidate, so the next draw shows the change.
        secondTitleMaxAlpha = secondTitleHorLineAlpha = Color.alpha(secondTitleHorLineColor);
    }

    /**
     * 设置线的颜色
     *
     * @param color 颜色值
     */
    public void setSecondTitleHorLineColor(@ColorInt final int color) {
        if (secondTitleHorLineColor == color) {
            return;
        }
        secondTitleHorLineColor = color;
        invalidate();
    }

    public void setSecondTitleHorLineAlpha(float factor) {
        // Factors outside [0, 1] are ignored. Example: max alpha 255 and factor 0.5 give
        // Math.round(127.5) = 128.
        if (factor < 0 || factor > 1) {
            return;
        }
        final int alpha = Math.round(factor * secondTitleMaxAlpha);
        if (secondTitleHorLineAlpha == alpha) {
            return;
        }
        secondTitleHorLineAlpha = alpha;

        invalidate();
    }

    /**
     * Sets both buttons to one colour without touching the saved lists used by refreshTextColors.
     */
    void setTwoButtonsTextColorStateList(@ColorInt final int color) {
        final ColorStateList colorStateList = ViewUtils.getColorStateList(color);
        ViewUtils.setTextColorList(leftButton, colorStateList);
        ViewUtils.setTextColorList(rightButton, colorStateList);
    }

    public CharSequence getCenterTitleViewText() {
        return centerTitle.getText();
    }

    public TextView getCenterTitle() {
        return centerTitle;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    void updateCenterTitleColor() {
        // Only a valid resource id is applied, so a title colour that was never resolved leaves
        // the current text colour.
        if (ResourceUtils.isResourceValid(titleColorRes)) {
            setCenterTitleTextColor(ResourceUtils.getColor(context, titleColorRes));
        }
    }

    public void setTitleCallBack(VToolBarTitleCallBack mtitleCallBack) {
        this.titleCallBack = mtitleCallBack;
    }


}
