/*
 * A tab item drawn as a VButton. The constructor picks a context, either the given one when the
 * global theme applies or a ROM-mapped one, and initStyle reads colours and sizes from it.
 * initStyle hands four colours to setButtonColors, which stores them and paints the unselected
 * pair. On each setSelected call the item first resets to those unselected colours, then applies
 * the selected colours, a font weight and a fill fade. Any per-corner radii are put back on a
 * GradientDrawable background after each colour change. Many TabItem methods for indicators and
 * icons are empty.
 */
package com.torviria.widget.tabs;

import com.torviria.core.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ColorCompatUtils;
import theme.ThemeColorRes;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.button.VButton;

public class VTabItemButtonStyleImpl extends VButton implements TabItem {

    /**
     * Ends up as the selected text colour in setButtonColors: the theme main colour, or the brand
     * colour under the global theme.
     */
    private int themeColor;
    private int normalColor;
    private int selectedColor;
    private int normalTextColor;
    private float altTextSize;
    private float textSize;
    private TextView buttonTextView;

    private void initStyle(Context context) {
        this.buttonTextView = getButtonTextView();
        this.normalTextColor = ColorCompatUtils.getColor(this.context, R.color.torviria_vtablayout_button_item_normal_text_color_rom15_0);
        this.themeColor = VThemeIconUtils.getThemeMainColor(this.context);
        this.normalColor = ColorCompatUtils.getColor(this.context, R.color.torviria_vtablayout_button_item_normal_color_rom15_0);
        // The selected fill is the theme colour with an alpha factor of 0.15, computed before the
        // global theme branch may replace both values.
        this.selectedColor = ViewUtils.getColorWithAlpha(this.themeColor, 0.15f);

        if (GlobalThemeUtils.shouldApplyGlobalTheme(context)) {
            this.themeColor = ColorCompatUtils.getColor(this.context, ThemeColorRes.getBrandColorRes());
            // When the brand colour equals this fixed value, all four colours come from resources
            // looked up by name instead of from ThemeColorRes.
            if (this.themeColor == Color.parseColor("#579CF8")) {
                this.themeColor = ColorCompatUtils.getColor(this.context, GlobalThemeUtils.getIdentifierCached(this.context, "title_btn_text_defualt_normal_light", "color", "vivo"));
                this.normalTextColor = ColorCompatUtils.getColor(this.context, GlobalThemeUtils.getIdentifierCached(this.context, "text_menu_color", "color", "vivo"));
                this.selectedColor = ViewUtils.getColorWithAlpha(this.themeColor, 0.2f);
                this.normalColor = ViewUtils.getColorWithAlpha(this.normalTextColor, 0.2f);
            } else {
                this.normalTextColor = ColorCompatUtils.getColor(this.context, ThemeColorRes.getTextColorRes());
                this.normalColor = ColorCompatUtils.getColor(this.context, ThemeColorRes.getNormalColorRes());
                this.selectedColor = ColorCompatUtils.getColor(this.context, ThemeColorRes.getSelectedColorRes());
            }
        }
        this.textSize = ColorCompatUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_button_item_normal_text_size);
        // Must run before setSelected is ever used, because resetColors and the fades read the
        // four button fields set here.
        setButtonColors(this.normalColor, this.selectedColor, this.normalTextColor, this.themeColor);
        setMinWidth(ColorCompatUtils.getDimensionPixelSize(this.context, DeviceUtils.isTablet() ?
                R.dimen.torviria_vtablayout_button_item_pad_min_width :
                R.dimen.torviria_vtablayout_button_item_min_width));
        setMinHeight(ColorCompatUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_button_item_min_height_rom16_0));
        // Needs getButtonTextView to be non-null, because buttonTextView was read from it at the
        // top of this method.
        setMarqueeIsCoverCN(true);
        setClickable(false);
        setStateColorEnabled(true);
        setIsInterceptStateColorComp(false);
        int dimensionPixelSize = ColorCompatUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_button_item_padding_start_end);
        // On ROM 16 and later all four sides get the same padding; older versions keep the
        // button's existing top and bottom padding.
        if (VRomVersionUtils.isRomVersionAtLeast16(this.context)) {
            setPaddingRelative(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        } else {
            setPaddingRelative(dimensionPixelSize, getPaddingTop(), dimensionPixelSize, getPaddingBottom());
        }
        setTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        // Neither the button nor its text view is reported to accessibility services on its own.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.buttonTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public VTabItemButtonStyleImpl(Context context) {
        this(context, null);
    }

    protected int tabLayoutArea = 100;
    protected boolean isRomSupported = false;
    private Context context;

    @Override
    public void setSelected2(boolean isSelected) {

    }

    @Override
    public void setTextOffset(float textSize, float altTextSize) {
        this.textSize = textSize;
        this.altTextSize = altTextSize;
        setTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setLineWidth(int lineWidth) {

    }

    @Override
    public void setIndicatorColor(int color) {

    }

    @Override
    public void setIndicatorOffsetY(int offsetY) {

    }

    @Override
    public void setIndicatorHeight(int indicatorHeight) {

    }

    @Override
    public TextView getTextView() {
        return super.getButtonTextView();
    }

    @Override
    public ImageView getIconView() {
        // Callers must allow for a null icon view, because this item has none.
        return null;
    }

    @Override
    public void setAnimationDuration(int duration) {
        // Read by the next animateFill, so a fade already running keeps its old duration.
        this.animDuration = duration;
    }

    @Override
    public void setColors(ColorStateList colorStateList) {
        // Only normalColor and selectedColor change here; the colours actually drawn come from the
        // button fields set by setButtonColors. The current text colour is the fallback when a
        // state is missing from the list.
        this.normalColor = colorStateList.getColorForState(ENABLED_STATE_SET, buttonTextView.getCurrentTextColor());
        this.selectedColor = colorStateList.getColorForState(ENABLED_SELECTED_STATE_SET, buttonTextView.getCurrentTextColor());
    }

    @Override
    public void setFollowNightSystemColor(boolean enabled) {
        this.followNightSystemColor = enabled;
    }

    @Override
    public void setFollowSystemColor(boolean enabled) {
        super.setFollowSystemColor(enabled);
    }

    @Override
    public void setLightEffectEnable(boolean enabled) {
        TabItemStyleSetter.setLightEffectEnable(this, enabled);
    }

    @Override
    public void setIcon(Drawable drawable) {

    }

    @Override
    public void setSelected(boolean isSelected) {
        // Every call starts from the unselected colours, which also cancels any fade in progress.
        resetColors();

        if (VRomVersionUtils.isOverseas()) {
            if (isSelected) {
                applySelectedStyle();
                setFontWeight(600);
                startSelectedAnimation();
            } else {
                setFontWeight(400);
                // This runs before super.setSelected, so isSelected() still reports the old state
                // and the fade back only happens for an item that was selected.
                startUnselectedAnimation();
            }
        } else {
            if (isSelected) {
                applySelectedStyle();
                // Weights 70 and 60 are on the short scale, so setFontWeight turns them into 700
                // and 600.
                setFontWeight(70);
                startSelectedAnimation();
            } else {
                setFontWeight(60);
                startUnselectedAnimation();
            }
        }

        // Called last so that the unselected branch above can still read the previous selection
        // state.
        super.setSelected(isSelected);
    }

    @Override
    public void setTabLayoutArea(int area) {
        this.tabLayoutArea = area;
    }

    @Override
    public void setText(CharSequence charSequence) {
        super.setText(charSequence);
    }

    public VTabItemButtonStyleImpl(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VTabItemButtonStyleImpl(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        // When the global theme applies, the given context is kept; otherwise resources come from
        // the ROM-mapped context, which initStyle then uses throughout.
        this.isRomSupported = GlobalThemeUtils.shouldApplyGlobalTheme(context);
        if (!this.isRomSupported) {
            this.context = ResMapManager.byRomVer(context);
        }
        initStyle(this.context);
    }

    // ---- Button-item members: colours per state, per-corner radii, font weight, animations ----

    private int buttonNormalFill;
    private int buttonSelectedFill;
    private int buttonNormalText;
    private int buttonSelectedText;
    private boolean followNightSystemColor;
    private boolean marqueeIsCoverCN;
    private boolean stateColorEnabled;
    private boolean interceptStateColorComp;
    private int animType;
    private int animDuration = 200;
    /**
     * At most one fade runs at a time; cancelColorAnimation clears it before any new colour is
     * set.
     */
    private android.animation.ValueAnimator colorAnimator;
    /** Radii of corners 1 to 4: 1 top-start, 2 bottom-start, 3 top-end, 4 bottom-end; -1 unset. */
    private final float[] cornerRadii = {-1f, -1f, -1f, -1f};

    @Override
    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public int getAnimType() {
        return animType;
    }

    /** Fills and text colours for the unselected and selected states; the unselected ones apply now. */
    public void setButtonColors(int normalFill, int selectedFill, int normalText, int selectedText) {
        this.buttonNormalFill = normalFill;
        this.buttonSelectedFill = selectedFill;
        this.buttonNormalText = normalText;
        this.buttonSelectedText = selectedText;
        // Only the unselected pair is painted now; the selected pair waits for applySelectedStyle.
        resetColors();
    }

    public void setMinWidth(int minWidth) {
        setMinimumWidth(minWidth);
    }

    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }

    /** When true, a title too long for the item scrolls (marquee) on one line instead of wrapping. */
    public void setMarqueeIsCoverCN(boolean cover) {
        this.marqueeIsCoverCN = cover;
        TextView tv = getButtonTextView();
        if (tv != null) {
            // A repeat limit of -1 makes the marquee scroll forever; the text view must be
            // selected for a marquee to run at all.
            tv.setSingleLine(cover);
            tv.setEllipsize(cover ? android.text.TextUtils.TruncateAt.MARQUEE : android.text.TextUtils.TruncateAt.END);
            tv.setMarqueeRepeatLimit(cover ? -1 : 0);
            tv.setSelected(cover);
        }
    }

    /** Whether the item's colours follow its state (selected or not). */
    public void setStateColorEnabled(boolean enabled) {
        this.stateColorEnabled = enabled;
    }

    /** Whether a pressed-state colour change is suppressed. */
    public void setIsInterceptStateColorComp(boolean intercept) {
        this.interceptStateColorComp = intercept;
    }

    public void setTextSizeUnit(int unit, float size) {
        TextView tv = getButtonTextView();
        if (tv != null) {
            tv.setTextSize(unit, size);
        }
    }

    /** Back to the unselected fill and text colour. */
    public void resetColors() {
        // Cancelling first keeps a running fade from overwriting the fill set on the next line.
        cancelColorAnimation();
        setFillColor(buttonNormalFill);
        setTextColor(buttonNormalText);
        applyCornerRadii();
    }

    /** The selected fill and text colour (only while state colours are enabled). */
    public void applySelectedStyle() {
        // With state colours off, a selected item keeps the unselected colours.
        if (!stateColorEnabled) {
            return;
        }
        setFillColor(buttonSelectedFill);
        setTextColor(buttonSelectedText);
        applyCornerRadii();
    }

    /**
     * Font weight of the title: 100 to 900, or the ROM's short scale (60 regular, 70 medium) taken
     * times ten. 600 and above is drawn bold.
     */
    public void setFontWeight(int weight) {
        // For example, 60 becomes 600 and 70 becomes 700, while 400 stays 400; the result is then
        // clamped to 1..1000.
        int w = weight < 100 ? weight * 10 : weight;
        w = Math.max(1, Math.min(1000, w));
        TextView tv = getButtonTextView();
        if (tv == null) {
            return;
        }
        // Typeface.create with a numeric weight needs API 28. Below that only normal or bold is
        // possible, so both 600 and 700 come out bold.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            tv.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, w, false));
        } else {
            tv.setTypeface(android.graphics.Typeface.DEFAULT, w >= 600 ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        }
    }

    /** Fades the fill from the unselected to the selected colour (200 ms unless set). */
    public void startSelectedAnimation() {
        if (stateColorEnabled) {
            animateFill(buttonNormalFill, buttonSelectedFill);
        }
    }

    /** Fades the fill from the selected to the unselected colour (200 ms unless set). */
    public void startUnselectedAnimation() {
        // Skipped when the item was not selected, so an item that was already unselected does not
        // flash the selected fill.
        if (stateColorEnabled && isSelected()) {
            animateFill(buttonSelectedFill, buttonNormalFill);
        }
    }

    private void animateFill(int from, int to) {
        cancelColorAnimation();
        // Equal colours leave nothing to fade, so no animator is created and colorAnimator stays
        // null.
        if (from == to) {
            return;
        }
        colorAnimator = android.animation.ValueAnimator.ofArgb(from, to);
        colorAnimator.setDuration(animDuration);
        colorAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                // ofArgb interpolates each ARGB channel; every frame re-applies the radii after
                // setting the fill.
                setFillColor((Integer) animation.getAnimatedValue());
                applyCornerRadii();
            }
        });
        colorAnimator.start();
    }

    private void cancelColorAnimation() {
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
    }

    /** Radius of one corner (1 top-start, 2 bottom-start, 3 top-end, 4 bottom-end); others ignored. */
    public void setCornerRadius(int corner, float radius) {
        if (corner < 1 || corner > 4) {
            return;
        }
        // Corner numbers start at 1, so corner 1 is stored at index 0.
        cornerRadii[corner - 1] = radius;
        applyCornerRadii();
    }

    /** Puts the per-corner radii on the background (after any colour change, which resets them). */
    private void applyCornerRadii() {
        // With no corner set, the background keeps whatever radii it already had; once one corner
        // is set, every unset corner becomes 0.
        if (cornerRadii[0] < 0 && cornerRadii[1] < 0 && cornerRadii[2] < 0 && cornerRadii[3] < 0) {
            return;
        }
        if (!(getBackground() instanceof android.graphics.drawable.GradientDrawable)) {
            return;
        }
        // Start and end swap under right-to-left layout; for example, a top-start radius of 8
        // lands on the top-right corner.
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        float topStart = Math.max(0f, cornerRadii[0]);
        float bottomStart = Math.max(0f, cornerRadii[1]);
        float topEnd = Math.max(0f, cornerRadii[2]);
        float bottomEnd = Math.max(0f, cornerRadii[3]);
        // GradientDrawable reads four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each radius appears twice.
        float tl = rtl ? topEnd : topStart;
        float tr = rtl ? topStart : topEnd;
        float br = rtl ? bottomStart : bottomEnd;
        float bl = rtl ? bottomEnd : bottomStart;
        ((android.graphics.drawable.GradientDrawable) getBackground()).setCornerRadii(
                new float[]{tl, tl, tr, tr, br, br, bl, bl});
    }
}
