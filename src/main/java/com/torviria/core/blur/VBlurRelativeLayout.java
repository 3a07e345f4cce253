/*
 * A RelativeLayout that asks BlurUtils for a blurred material background and draws an optional
 * divider over its children. A blur request is sent on attach, on setBlurEnabled and on a UI mode
 * change. Its result callback records blurResult, applies the blur alpha and share group, and
 * retints child backgrounds. The material, night mode, source, group id and config are read only
 * inside blurBackground, so setting them changes nothing until the next request. Blur alpha
 * changes go to listeners and are tagged onto children, and can also drive the divider alpha.
 */
package com.torviria.core.blur;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torviria.core.R;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.InfoFormatUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.PackageInfoReporter;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import blur.BlurResultCallback;
import blur.RoundedPathBuilder;

/**
 * {@link RelativeLayout} with blur background.
 * <p>
 * set attribute {@link #setBlurEnabled(boolean)} enable blur background.
 */
public class VBlurRelativeLayout extends RelativeLayout {

    /**
     * When true, applyChildBlur also recurses into nested ViewGroups. When false, it handles only
     * the direct children of the group it was given.
     */
    private boolean needClearAllChildBackground;
    /**
     * Snapshot of each direct child's background, taken on attach and cleared on detach.
     */
    private Map<View, Drawable> childBackgrounds;
    /**
     * Context kept for resource, theme and ROM version lookups after construction.
     */
    private Context context;
    /** current ui mode */
    private int uiMode;

    /**
     * Starts as the global blur flag AND the view blur flag, and is passed into every
     * setBlurMaterial request.
     */
    private boolean blurEnabled;
    /** current is blur background effect */
    private boolean blurResult;
    /** enabled blur div view */
    private boolean drawDivider;
    /**
     * use division {@link Drawable}<br/>
     * 分割线图片资源或纯色
     */
    private boolean useDrawableDivider;
    /**
     * True puts the divider strip along the bottom edge, false along the top; onMeasure reads it
     * to place the bounds.
     */
    private boolean dividerBottom = true;
    /**
     * A value of 0 means no custom color, so the theme dividerColor is used. As a result, a fully
     * transparent custom color cannot be chosen.
     */
    private int customDividerColor;
    /**
     * Reloaded from dividerColorRes when the UI mode changes, so a night variant of the resource
     * takes effect.
     */
    private int dividerColor;
    /** theme divider res color */
    private int dividerColorRes;
    /** theme divider res height */
    private int dividerHeightRes;
    /**
     * dividerTop, dividerLeft, dividerRight and dividerBottomBound form the divider rectangle,
     * recomputed on every onMeasure.
     */
    private int dividerTop;
    private int dividerLeft;
    private int dividerRight;
    private int dividerBottomBound;
    /**
     * Thickness in pixels of the divider strip. It sets the strip height in onMeasure.
     */
    private int dividerHeight;
    /**
     * Kept in the 0..1 range by setDividerAlpha. It starts at 0, so the divider is invisible until
     * an alpha is set.
     */
    private float dividerAlpha = 0f;
    /** global theme dividers, when the {@link #useDrawableDivider} is true */
    private Drawable dividerDrawable = null;
    /**
     * Fill paint for the solid divider. Its alpha is always dividerAlpha times the alpha of the
     * active color.
     */
    private Paint dividerPaint;
    /**
     * the alpha of background<br />
     * 背景透明度
     */
    private float blurAlpha;
    /**
     * Material and night mode values are passed straight to BlurUtils.setBlurMaterial on the next
     * request.
     */
    private int material = 2;
    private int materialNightMode = 0;
    /**
     * The same instance is returned by getBlurParams and passed to every blur request.
     */
    private RoundedPathBuilder blurConfig;
    /**
     * -1 means no share group. Any other value is applied, with the material flag cleared, after a
     * successful blur.
     */
    private int blurShareGroupId;
    /**
     * Copy-on-write lets listeners be added or removed while dispatchBlurAlpha is iterating,
     * without a ConcurrentModificationException.
     */
    private final List<BlurAlphaListener> alphaListeners = new CopyOnWriteArrayList<>();
    /**
     * Passed to setBlurMaterial. setBlurSource changes it without starting a new request.
     */
    private int blurSource = 1;

    /**
     * Returned by generateLayoutParams, so children inflated from XML carry blurEffect. A value of
     * 1 keeps a child's own background tint when blur is applied.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {
        /**
         * blur effect of the child, 1 means the child ignores the blur
         */
        int blurEffect;

        public LayoutParams (Context context, AttributeSet attrs) {
            super(context, attrs);
            // Reads the per-child blur effect attribute, defaulting to 0, and recycles the
            // TypedArray as the platform requires.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout_Layout);
            blurEffect = typedArray.getInt(R.styleable.VBlurRelativeLayout_Layout_layout_os50_blur_effect, 0);
            typedArray.recycle();
        }

        /**
         * Programmatic params leave blurEffect at 0, so the child takes part in the blur tinting.
         */
        public LayoutParams (int width, int height) {
            super(width, height);
        }
    }

    /**
     * Blur alpha change listener interface.
     */
    public interface BlurAlphaListener {
        /**
         * Receives the value exactly as given to applyBlurAlpha, before any clamping.
         */
        void onBlurAlphaChanged(float alpha);
    }

    /**
     * Delegates with no default style attribute or style resource.
     */
    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Blur is enabled only if both the global and per-view switches are on at construction;
     * setBlurEnabled can override it later.
     */
    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        blurEnabled = BlurUtils.isGlobalBlurEnabled(getContext()) && BlurUtils.isViewBlurEnabled();
        uiMode = context.getResources().getConfiguration().uiMode;
        useDrawableDivider = GlobalThemeUtils.shouldApplyGlobalTheme(context);

        childBackgrounds = new HashMap<>();

        // Installs an empty click listener through ViewUtils, so this layout takes clicks itself
        // rather than passing them on.
        ViewUtils.setClickListenerOrDisable(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout, defStyleAttr, 0);
        // Reads the optional share group id from XML, defaulting to -1, which means no group.
        blurShareGroupId = typedArray.getInteger(R.styleable.VBlurRelativeLayout_blurShareGroupId, -1);
        typedArray.recycle();
        blurConfig = new RoundedPathBuilder();
        // Must run after context and useDrawableDivider are set, because it reads both.
        initDivider();
    }

    /**
     * Chooses the divider color and height resources by ROM version. It also loads a theme divider
     * drawable when the global theme applies, and prepares the solid paint.
     */
    private void initDivider() {
        dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;
        // At merged ROM version 15 or above, the resources for that version replace the defaults.
        if (VRomVersionUtils.getMergedRomVersion(context) >= 15) {
            dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }
        if (useDrawableDivider) {
            // Looks up a drawable by name in a system package. If the lookup fails,
            // dividerDrawable can stay null and dispatchDraw falls back to the paint.
            dividerDrawable = InfoFormatUtils.getDrawable(context, GlobalThemeUtils.getIdentifierCached(context, "vigour_linear_view_divider_light", "drawable", "vivo"));
        }
        dividerColor = InfoFormatUtils.getColor(context, dividerColorRes);
        dividerHeight = InfoFormatUtils.getDimensionPixelSize(context, dividerHeightRes);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dividerHeight);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(dividerColor);
        // Alpha starts at 0 to match the initial dividerAlpha of 0.
        dividerPaint.setAlpha(0);
    }

    /**
     * Notifies each registered listener in order, skipping null entries.
     */
    private void dispatchBlurAlpha(float alpha) {
        for (BlurAlphaListener listener : alphaListeners) {
            if (listener != null) {
                listener.onBlurAlphaChanged(alpha);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Applies the latest blur result to the new child's own children before it is attached. A
        // plain non-group child is left unchanged here.
        applyChildBlur(child, blurResult);
        super.addView(child, index, params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The divider is drawn after the children so it sits on top of them.
        super.dispatchDraw(canvas);
        PackageInfoReporter.setCanvasMode(canvas, 0);
        // draw the divider
        if (drawDivider) {
            // The themed drawable gets its alpha as dividerAlpha times 255 on every draw. The
            // paint path keeps the alpha set earlier, scaled by the color's own alpha.
            if (useDrawableDivider && dividerDrawable != null) {
                dividerDrawable.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottomBound);
                dividerDrawable.setAlpha((int) (dividerAlpha * 255));
                dividerDrawable.draw(canvas);
            } else {
                canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottomBound, dividerPaint);
            }
        }
    }

    /**
     * Walks the children of the given group. When blur is on, it tags each child and clears its
     * material. Children not opted out get a transparent background tint, or a null tint when blur
     * is off, plus the current blur alpha tag.
     */
    private void applyChildBlur(View view, boolean blurEnabled) {
        if (view instanceof ViewGroup) {
            ViewGroup childLayout = (ViewGroup) view;
            for (int i = 0; i < childLayout.getChildCount(); i++) {
                View childView = childLayout.getChildAt(i);
                // The material is cleared even for children that opt out of the tint below.
                if (blurEnabled) {
                    ViewUtils.setViewTag(childView, R.id.tag_child_view_clear_material, true);
                    BlurUtils.clearMaterial(childView);
                }

                // Only this layout's own LayoutParams carry blurEffect. Children with other params
                // types are always tinted.
                ViewGroup.LayoutParams passingParams = childView.getLayoutParams();
                // whether use blur background effect
                if (passingParams instanceof LayoutParams
                        && ((LayoutParams) passingParams).blurEffect == 1) {
                    LogUtils2.debug("VBlurRelativeLayoutBase", "child: " + childView + " ignore blur");
                } else {
                    ViewUtils.setBackgroundTintListIfChanged(childView, blurEnabled
                            ? ColorStateList.valueOf(Color.TRANSPARENT)
                            : null);
                    ViewUtils.setViewTag(childView, R.id.tag_child_view_material_blur_alpha, blurAlpha);
                    if (needClearAllChildBackground && childView instanceof ViewGroup) {
                        // The recursion passes the same flag, so nested levels follow the same on
                        // or off state.
                        applyChildBlur(childLayout.getChildAt(i), blurEnabled);
                    }
                }
            }
        }
    }

    /**
     * Apply blur background.
     */
    public void blurBackground() {
        // Logs the local flag next to the two global switches, which helps explain why a request
        // did or did not blur.
        LogUtils2.debug("VBlurRelativeLayoutBase", "BlurRelativeLayout-blurBackground-blurEnabled:" + blurEnabled
                            + ",global blur enabled:" + BlurUtils.isGlobalBlurEnabled(getContext())
                            + ",view blur enabled:" + BlurUtils.isViewBlurEnabled());

        // Sends the request with the current material, config, enabled flag, theme state, night
        // mode and source. The callback receives whether the blur succeeded.
        BlurUtils.setBlurMaterial(this, material, blurConfig, false,
                blurEnabled, GlobalThemeUtils.shouldApplyGlobalTheme(context), false, materialNightMode, blurSource, new BlurResultCallback() {
                    @Override
                    public void onBlurResult(boolean isSuccess) {
                        // Stored so later addView calls and getBlurResult reflect the latest
                        // outcome.
                        blurResult = isSuccess;
                        LogUtils2.debug("VBlurRelativeLayoutBase", "blurBackground-result:" + isSuccess);
                        if (isSuccess) {
                            // Applies the blur alpha stored at the time of the callback, so a
                            // setBlurAlpha made before the result still takes effect.
                            BlurUtils.setMaterialAlpha(VBlurRelativeLayout.this, blurAlpha);
                            if (blurShareGroupId != -1) {
                                BlurUtils.setMaterialFlag(VBlurRelativeLayout.this, false);
                                BlurUtils.setMaterialGroupId(VBlurRelativeLayout.this, blurShareGroupId);
                            }
                        }
                        if (isSuccess) {
                            // A successful blur replaces this layout's background with a
                            // transparent color.
                            setBackground(new ColorDrawable(Color.TRANSPARENT));
                        }
                        // Run on both success and failure, so children lose the transparent tint
                        // again when blur fails.
                        applyChildBlur(VBlurRelativeLayout.this, isSuccess);
                    }
                });
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs){
        return new LayoutParams(getContext(), attrs);
    }


    /**
     * Get the current blur alpha.
     *
     * @return The background alpha range 0(transparent)-1(opaque).
     */
    public float getBlurAlpha() {
        return blurAlpha;
    }


    /**
     * Get the blur background parameters, see {@link RoundedPathBuilder}.
     *
     * @return The current blur params.
     */
    public RoundedPathBuilder getBlurParams() {
        return blurConfig;
    }

    /**
     * Get the result of the last blur request.
     *
     * @return True if the blur background was applied.
     */
    public boolean getBlurResult() {
        return blurResult;
    }

    /**
     * 保存背景透明度
     */
    public void applyBlurAlpha(float alpha, boolean synDivider) {
        // Stores the alpha, optionally mirrors it to the divider, notifies listeners, then tags
        // each direct child. The material alpha itself is set from this value only in a blur
        // success callback.
        blurAlpha = alpha;
        if (synDivider) {
            // setDividerAlpha clamps to 0..1. For example, 1.4 gives a fully opaque divider, while
            // listeners still receive 1.4.
            setDividerAlpha(blurAlpha);
        }
        dispatchBlurAlpha(alpha);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            ViewUtils.setViewTag(childView, R.id.tag_child_view_material_blur_alpha, blurAlpha);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clear child backgrounds
        childBackgrounds.clear();

        // Save child backgrounds
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childBackgrounds.put(child, child.getBackground());
        }
        // Every attach starts a new blur request.
        blurBackground();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils2.debug("VBlurRelativeLayoutBase", "onConfigurationChanged");
        // Only a change of UI mode, such as night mode, triggers work here; other configuration
        // changes are ignored.
        if (newConfig.uiMode != uiMode) {
            uiMode = newConfig.uiMode;
            dividerColor = InfoFormatUtils.getColor(context, dividerColorRes);
            // Example: with customDividerColor 0 and a theme color of alpha 128, a dividerAlpha of
            // 0.5 gives a paint alpha of 64.
            int color = customDividerColor == 0 ? dividerColor : customDividerColor;
            dividerPaint.setColor(color);
            dividerPaint.setAlpha((int) (dividerAlpha * Color.alpha(color)));
            if (dividerDrawable != null) {
                dividerDrawable.setAlpha((int) (dividerAlpha * 255));
            }
            // The old material is cleared before a new one is requested for the new mode.
            BlurUtils.clearMaterial(this);

            // Update blur background
            blurBackground();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        childBackgrounds.clear();
        // Listeners do not survive a detach and must be registered again after the view is
        // reattached.
        alphaListeners.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Divider bounds are recomputed after each measure, so they follow size changes and
        // setDividerHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽的起始位置
        dividerLeft = 0;
        // 宽的结束位置
        dividerRight = getMeasuredWidth();

        if (dividerBottom) {
            // 顶部位置
            dividerTop = getMeasuredHeight() - dividerHeight;
            // 底部位置
            dividerBottomBound = getMeasuredHeight();
        } else {
            // 顶部位置
            dividerTop = 0;
            // 底部位置
            dividerBottomBound = dividerHeight;
        }
    }

    /**
     * Set background alpha.
     *
     * @param alpha The background alpha range 0(transparent)-1(opaque).
     */
    public void setBlurAlpha(float alpha) {
        // Same as applyBlurAlpha with the divider kept in sync.
        applyBlurAlpha(alpha, true);
    }

    /**
     * Set whether blur is enabled.
     *
     * @param blurEnabled  The enabling state
     */
    public void setBlurEnabled(boolean blurEnabled) {
        LogUtils2.debug( "VBlurRelativeLayoutBase", "setBlurEnabled:" + blurEnabled);
        // Stores the flag, then sends a new blur request right away.
        this.blurEnabled = blurEnabled;
        blurBackground();
    }

    /**
     * Set blur source.
     *
     * @param blurSource  The blur source
     */
    public void setBlurSource(int blurSource) {
        this.blurSource = blurSource;
    }

    /**
     * 自定的分割线颜色
     */
    public void setCustomDividerColor(int color) {
        customDividerColor = color;
        // Passing 0 restores the theme divider color.
        int paintColor = color == 0 ? dividerColor : color;
        dividerPaint.setColor(paintColor);
        // The paint alpha is rebuilt because setColor also replaces the alpha. For example, color
        // alpha 255 with dividerAlpha 0.5 gives 127.
        dividerPaint.setAlpha((int) (Color.alpha(paintColor) * dividerAlpha));
        invalidate();
    }

    /**
     * 设置分割线透明度
     */
    public void setDividerAlpha(float alpha) {
        // Clamps to 0..1 before comparing, so out-of-range values equal to a clamped stored value
        // return early.
        alpha = Math.min(1, Math.max(alpha, 0));
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("VBlurRelativeLayoutBase", "setDividerAlpha-alpha: " + alpha
                    + ",mDividerAlpha:" + dividerAlpha);
        }
        if (alpha == dividerAlpha) {
            return;
        }
        dividerAlpha = alpha;
        int color = customDividerColor == 0 ? dividerColor : customDividerColor;
        // Only the paint alpha is set here; the drawable path picks up dividerAlpha at draw time.
        dividerPaint.setAlpha((int) (dividerAlpha * Color.alpha(color)));
        invalidate();
    }

    /**
     * Set the splitter position.
     *
     * @param bottom Whether at the bottom.
     */
    public void setDividerBottom(boolean bottom) {
        dividerBottom = bottom;
        // A new layout is requested because onMeasure places the strip.
        requestLayout();
        invalidate();
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
        requestLayout();
        invalidate();
    }

    /**
     * Set background material style.
     *
     * @param material The default material.
     */
    public void setMaterial(int material) {
        this.material = material;
    }

    /**
     * Set the background material group id.
     *
     * @param groupId To assign the id of the materia group.
     */
    public void setMaterialGroupId(int groupId) {
        blurShareGroupId = groupId;
    }

    /**
     * Set material night mode.
     *
     * @param nightMode The material night mode.
     */
    public void setMaterialNightMode(int nightMode) {
        materialNightMode = nightMode;
    }

    /**
     * Set need clear all child view material.
     *
     * @param clear Need is true.
     */
    public void setNeedClearAllChildBackground(boolean clear) {
        // Read by applyChildBlur on the next blur result or addView.
        needClearAllChildBackground = clear;
    }
}
