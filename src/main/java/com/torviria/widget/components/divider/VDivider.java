/*
 * A thin View drawn only through its background colour: one axis takes the size the parent offers,
 * and the other takes a fixed thickness. The constructor reads colour, thickness and orientation
 * from styled attributes and swaps the stock colours for their newer-system counterparts. It then
 * lets DynamicColorUtils pick among three callbacks: a dynamic day colour, a dynamic night colour
 * at reduced alpha, or the explicit or default colour. That choice is rerun on configuration
 * change, when the view becomes visible and when followColor changes. onMeasure reads
 * dividerHeight and orientation, and their setters request a new layout.
 */
package com.torviria.widget.components.divider;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.torviria.widget.components.R;

import utils.DensityUtils;
import utils.DynamicColorUtils;
import utils.Logger;
import utils.ResourceUtils;
import utils.ViewHelper;

/**
 * 分割线控件，新增如下属性：
 * 1.提供设置分割线高度方法
 * 2.提供设置分割线颜色方法
 * 3.提供设置布局方向方法
 * 4.直接使用代码设置颜色，使用backgroundColor颜色
 */
public class VDivider extends View {

    /**
     * Colour set through setDividerColor; 0 means none was set, so the default-colour callback
     * falls back to defaultColor.
     */
    @ColorInt
    private int dividerColor;
    private final Context context;
    /**
     * Colour from the style or attribute, possibly replaced by applyVos6Colors; used whenever
     * dividerColor is 0.
     */
    @ColorInt
    private int defaultColor;
    /**
     * Thickness in pixels across the line: the measured height when horizontal, the measured width
     * when vertical.
     */
    private int dividerHeight;
    /**
     * Holds LinearLayout.HORIZONTAL or LinearLayout.VERTICAL; it selects both the measured axis
     * and which colour swaps apply.
     */
    private int orientation;
    /**
     * Passed to DynamicColorUtils.applyDynamicColor on every colour refresh, so toggling it
     * changes which callback may run.
     */
    private boolean followColor = true;
    /**
     * True only when the ROM version is above 5.0 and the OS name equals "vos" ignoring case, for
     * example version 6.0 with name "VOS".
     */
    private boolean isVos6 = false;
    private int uiMode;


    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        // The three-argument constructor is the only path, so every instance runs the style,
        // colour and measurement setup below.
        super(context, attrs, defStyleAttr);
        Logger.log("vcomponents_ex_4.2.0.6", "new instance");
        ViewHelper.setLayerType(this, View.LAYER_TYPE_NONE);
        uiMode = getResources().getConfiguration().uiMode;
        this.context = context;
        final float systemVersion = DensityUtils.getRomVersion(context);
        final String systemModuleVersion = DensityUtils.getOsName();
        isVos6 = systemVersion > 5.0f && "vos".equalsIgnoreCase(systemModuleVersion);
        // The default style differs by system: VDivider_Default_VOS6 on the newer system,
        // VDivider_Default otherwise; attributes in the layout still override it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VDivider, 0, isVos6 ? R.style.VDivider_Default_VOS6 : R.style.VDivider_Default);
        defaultColor = a.getColor(R.styleable.VDivider_dividerColor, context.getResources().getColor(R.color.torviria_divider_default_vos5_0));
        dividerHeight = a.getDimensionPixelOffset(R.styleable.VDivider_dividerHeight, context.getResources().getDimensionPixelOffset(R.dimen.torviria_divider_default_height_vos5_0));
        // Without an orientation attribute the divider is horizontal: full width, dividerHeight
        // tall.
        orientation = a.getInt(R.styleable.VDivider_android_orientation, LinearLayout.HORIZONTAL);
        // Must run after defaultColor and orientation are read, because the swap compares against
        // both.
        applyVos6Colors();
        a.recycle();
        // Applies the first background colour; until this runs the view has none from this class.
        updateBackgroundColor();
    }

    /**
     * Reruns the dynamic-colour decision; each callback sets the background directly, so the
     * latest call wins over any earlier setDividerColor.
     */
    private void updateBackgroundColor() {
        DynamicColorUtils.applyDynamicColor(getContext(), followColor, new DynamicColorUtils.Callback() {

            @Override
            public void setMyDynamicColor() {
                int color = DynamicColorUtils.getDynamicColor(context, DynamicColorUtils.COLOR_TYPE, DynamicColorUtils.DAY_COLOR_ID);
                setBackgroundColor(color);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                int color = DynamicColorUtils.getDynamicColor(getContext(), DynamicColorUtils.COLOR_TYPE, DynamicColorUtils.NIGHT_COLOR_ID);
                //夜间透明度：20%(alpha=51)
                setBackgroundColor(ResourceUtils.withAlpha(color, 51));
            }

            @Override
            public void setViewDefaultColor() {
                // A colour of exactly 0 (fully transparent) cannot be chosen this way;
                // setDividerColor(0) falls back to defaultColor here.
                if (dividerColor != 0) {
                    setBackgroundColor(dividerColor);
                } else {
                    setBackgroundColor(defaultColor);
                }
            }
        });
    }

    /**
     * Replaces a stock colour with its newer-system counterpart only when it matches exactly and
     * the orientation fits. Dialog and column colours apply to vertical dividers, the default
     * colour to horizontal ones. A custom colour matches none of them and is kept.
     */
    private void applyVos6Colors() {
        if (defaultColor == context.getResources().getColor(R.color.torviria_divider_dialog_vos5_0) && isVos6 && orientation == LinearLayout.VERTICAL) {
            defaultColor = context.getResources().getColor(R.color.torviria_divider_dialog_vos6_0);
        }
        if (defaultColor == context.getResources().getColor(R.color.torviria_divider_default_vos5_0) && isVos6 && orientation == LinearLayout.HORIZONTAL) {
            defaultColor = context.getResources().getColor(R.color.torviria_divider_default_vos6_0);
        }
        if (defaultColor == context.getResources().getColor(R.color.torviria_divider_columns_vos5_0) && isVos6 && orientation == LinearLayout.VERTICAL) {
            defaultColor = context.getResources().getColor(R.color.torviria_divider_columns_vos6_0);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reruns colour selection, so a switch such as day to night mode picks the matching
        // dynamic colour.
        updateBackgroundColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: dividerHeight 2 and a width spec of 1080 give 1080 x 2; vertical with a height
        // spec of 600 gives 2 x 600.
        if (orientation == LinearLayout.HORIZONTAL) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dividerHeight);
        } else {
            setMeasuredDimension(dividerHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    protected  void onVisibilityChanged(View changedView, int visibility){
        super.onVisibilityChanged(changedView, visibility);
        // Colours are refreshed only on becoming VISIBLE; INVISIBLE and GONE leave the background
        // as it is.
        if(visibility == View.VISIBLE){
            updateBackgroundColor();
        }
    }

    /**
     * 设置分割线颜色
     * @param dividerColor 颜色值
     */
    public void setDividerColor(@ColorInt int dividerColor) {
        // An equal value is ignored. A new value is painted at once, skipping the dynamic-colour
        // callbacks until the next refresh.
        if (this.dividerColor != dividerColor) {
            this.dividerColor = dividerColor;
            setBackgroundColor(dividerColor);
        }
    }

    /**
     * 设置分割线高度
     * @param dividerHeight  高度值
     */
    public void setDividerHeight(int dividerHeight) {
        // Only a changed thickness triggers requestLayout, since onMeasure reads it.
        if (this.dividerHeight != dividerHeight) {
            this.dividerHeight = dividerHeight;
            requestLayout();
        }
    }

    /**
     * 设置分割线是否跟随颜色
     * @param followColor true跟随，false不跟随
     */
    public void setFollowColor(boolean followColor){
        // No equality check here: every call reruns colour selection even when the flag is
        // unchanged.
        this.followColor = followColor;
        updateBackgroundColor();
    }

    /**
     * 设置分割线布局方向
     * @param orientation 布局方向，目前支持水平方向和上下方向
     */
    public void setOrientation(int orientation) {
        // Only measurement follows the new orientation; defaultColor keeps the value chosen for
        // the constructor-time orientation.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }
}
