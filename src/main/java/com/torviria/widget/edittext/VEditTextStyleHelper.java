/*
 * Holds the styling state of one VEditText: five resource-state records for text, hint, cursor and
 * focus-view ids, plus a VEditTextBackgroundStyle for the stroke, solid color and padding.
 * applyStyleAttributes runs at inflation: it reads the XML attributes, maps library defaults
 * through VEditTextStyleResolver, applies the text and hint colors, stores the background fields
 * and then syncs the states. Later, the mark methods set a state's modified flag, and the apply
 * and refresh methods rebuild a color only where needsUpdate returns true. animateColors
 * crossfades the stroke, solid and cursor colors with one reused ValueAnimator.
 */
package com.torviria.widget.edittext;

import com.torviria.core.R;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.torviria.core.utils.BezierInterpolatorFactory;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
class VEditTextStyleHelper {
    /**
     * Shared by every helper instance; these control points are those of the CSS ease curve.
     */
    private static final Interpolator DEFAULT_INTERPOLATOR = BezierInterpolatorFactory.create(0.25f, 0.1f, 0.25f, 1.0f);

    private final VEditText editText;

    /**
     * Created by the first animateColors call and reused after that, so the duration chosen on
     * that first call stays in effect.
     */
    private ValueAnimator animator;

    private final Context context;

    /**
     * Exposes the same resId, modified and needsUpdate members as the resource states and is
     * synced together with them in applyStyleAttributes.
     */
    private final VEditTextBackgroundStyle backgroundStyle;

    private final VEditTextResourceState textColorState;

    private final VEditTextResourceState hintColorState;

    private final VEditTextResourceState cursorDrawableState;

    private final VEditTextResourceState cursorColorState;

    /**
     * Unlike the other four states, this one is not passed to syncAll; it only carries the id read
     * from the veditKeyBoardFocusViewResId attribute or set later.
     */
    private final VEditTextResourceState focusViewState;

    VEditTextStyleHelper(@NonNull final VEditText editText) {
        this.editText = editText;
        this.context = editText.getContext();
        backgroundStyle = new VEditTextBackgroundStyle(editText.getContext());
        textColorState = new VEditTextResourceState(editText.getContext());
        hintColorState = new VEditTextResourceState(editText.getContext());
        cursorDrawableState = new VEditTextResourceState(editText.getContext());
        cursorColorState = new VEditTextResourceState(editText.getContext());
        focusViewState = new VEditTextResourceState(editText.getContext());
    }

    /**
     * Each array needs at least two entries, a start and an end color, or that part is skipped.
     * The solid tint is applied together with the stroke color int, which is read after the stroke
     * list is set just above. The cursor follows strokeProgress, not colorProgress.
     */
    private void applyColors(boolean hasAnimation, float strokeProgress, float colorProgress, Integer[] strokeColors, Integer[] solidColors, Integer[] cursorColors) {
        if (CollectionUtils.arrayLength(strokeColors) >= 2) {
            int strokeColor = blendColor(strokeColors[0], strokeColors[1], strokeProgress);
            backgroundStyle.setStrokeColorList(ColorStateList.valueOf(strokeColor), hasAnimation);
        }
        if (CollectionUtils.arrayLength(solidColors) >= 2) {
            int solidColor = blendColor(solidColors[0], solidColors[1], colorProgress);
            backgroundStyle.applyTint(backgroundStyle.getStrokeColorInt(), ColorStateList.valueOf(solidColor));
        }
        if (CollectionUtils.arrayLength(cursorColors) >= 2) {
            int cursorColor = blendColor(cursorColors[0], cursorColors[1], strokeProgress);
            editText.setEditTextCursorDrawableTint(ColorStateList.valueOf(cursorColor));
        }
    }

    // Positive progress fades out the first color, negative progress fades in the second one.
    private int blendColor(int colorA, int colorB, float progress) {
        // Worked values: at 0.5, colorA is scaled by 0.5; at -0.5, colorB is scaled by 0.5; at
        // exactly 0 the second branch runs with scale 0, so the midpoint uses colorB at zero
        // scale.
        return progress > 0.0F ? ViewUtils.colorWithScaledAlpha(colorA, progress) : ViewUtils.colorWithScaledAlpha(colorB, -progress);
    }

    private float getRomVersion() {
        return editText.getRomVersion();
    }

    /**
     * The result is passed to the resolver as its isPadding argument.
     */
    private boolean isTabletLayout() {
        return editText.isGlobalThemeEnabled();
    }

    void markHintDirty() {
        hintColorState.modified = true;
    }

    void markCursorDirty() {
        cursorColorState.modified = true;
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        backgroundStyle.setStrokeColor(strokeColor, false);
    }

    void setBackgroundStrokeRes(@ColorRes int strokeResId) {
        backgroundStyle.setStrokeResId(strokeResId);
    }

    public void setBackgroundSolidRes(@ColorRes int solidResId) {
        backgroundStyle.setSolidResId(solidResId);
    }

    void setBackgroundTint(ColorStateList tint) {
        backgroundStyle.applyTint(backgroundStyle.getStrokeColorInt(), tint);
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void animateColors(final Integer[] strokeColors, final Integer[] solidColors, final Integer[] cursorColors, boolean useAnimation, boolean hasAnimation, Animator.AnimatorListener candidates) {
        // useAnimation matters only here, giving either 250 ms or 0 ms; later calls with a
        // different flag keep the duration already set.
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setDuration(useAnimation ? 250L : 0L);
            animator.setInterpolator(DEFAULT_INTERPOLATOR);
        }
        // Clears the listeners first, so callbacks from earlier calls, which captured their own
        // color arrays, do not fire alongside the new ones.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reads the current keyframed value of each named holder, with 1.0 as the fallback
                // passed to toFloatOrDefault.
                float strokeProgress = StringUtils2.toFloatOrDefault(animation.getAnimatedValue("strokeColor"), 1.0F);
                float colorProgress = StringUtils2.toFloatOrDefault(animation.getAnimatedValue("solidColor"), 1.0F);
                applyColors(hasAnimation, strokeProgress, colorProgress, strokeColors, solidColors, cursorColors);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                // Start and cancel show the first colors at scale 1, and end shows the second
                // colors at scale 1, so the final frame does not depend on which update ran last.
                applyColors(hasAnimation, 1.0F, 1.0F, strokeColors, solidColors, cursorColors);
            }

            public void onAnimationEnd(Animator animation) {
                applyColors(hasAnimation, -1.0F, -1.0F, strokeColors, solidColors, cursorColors);
            }

            public void onAnimationCancel(Animator animation) {
                ValueAnimator valueAnimator = (ValueAnimator) animation;
                applyColors(hasAnimation, 1.0F, 1.0F, strokeColors, solidColors, cursorColors);
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The cancel happens after the new listeners are attached. Android then calls
        // onAnimationCancel and onAnimationEnd with the new arrays, and start resets the view to
        // the first colors.
        if (animator.isRunning()) {
            animator.cancel();
        }

        List<PropertyValuesHolder> values = new ArrayList<>();
        // Both holders run through 1, 0 and -1 on the same keyframes, so strokeProgress and
        // colorProgress are always equal. The value reaches 0 at interpolated fraction 0.5, which
        // is where blendColor switches from the first color to the second.
        values.add(PropertyValuesHolder.ofFloat("strokeColor", 1.0F, 0.0F, -1.0F));
        values.add(PropertyValuesHolder.ofFloat("solidColor", 1.0F, 0.0F, -1.0F));
        animator.setValues(CollectionUtils.listToArray(values, new PropertyValuesHolder[0]));
        new StringBuffer()
                .append(" strokeColor = 【" + Integer.toHexString(CollectionUtils.getArrayItemOrDefault(strokeColors, 0, 0)) + "，"  + Integer.toHexString(CollectionUtils.getArrayItemOrDefault(strokeColors, 1, 0)) + "】;")
                .append(" strokeColor = 【" + Integer.toHexString(CollectionUtils.getArrayItemOrDefault(solidColors, 0, 0)) + "，"  + Integer.toHexString(CollectionUtils.getArrayItemOrDefault(solidColors, 1, 0)) + "】;");
        LogUtils2.debug("VEditTextStyleHelper", "10000000:setVbackgroundStrokeSolidColor: ");
        animator.start();
    }

    public void setBackgroundWarningType(int warningType) {
        backgroundStyle.setWarningType(warningType);
    }

    public void setBackgroundPaddingTop(int paddingTop) {
        backgroundStyle.setPaddingTop(editText, paddingTop);
    }

    public void refreshBackground() {
        backgroundStyle.redraw(editText);
    }

    boolean hasCursorDrawable() {
        return cursorDrawableState.needsUpdate();
    }

    boolean hasTextColor() {
        return textColorState.needsUpdate();
    }

    boolean hasHintColor() {
        return hintColorState.needsUpdate();
    }

    public void updateBackground() {
        backgroundStyle.update(editText);
    }

    public VEditTextBackgroundStyle getBackgroundHelper() {
        return backgroundStyle;
    }

    int getKeyboardFocusViewResId() {
        return focusViewState.getResId();
    }

    public int getBackgroundCornersRadius() {
        return backgroundStyle.getCornersRadius();
    }

    public ColorStateList getStrokeColorStateList() {
        return backgroundStyle.getStrokeColorList();
    }

    public int getSolidColor() {
        return backgroundStyle.getSolidColorInt();
    }

    public ColorStateList getSolidColorStateList() {
        return backgroundStyle.getSolidColorList();
    }

    public int getBackgroundStrokeColor() {
        return backgroundStyle.getStrokeColorInt();
    }

    public float getBackgroundRatio() {
        return backgroundStyle.getRatio();
    }

    public boolean isSolidDisabledChanged() {
        return backgroundStyle.isSolidDisabledChanged();
    }

    public boolean isBackgroundDirty() {
        return backgroundStyle.isDirty();
    }

    public void refreshBackgroundState() {
        backgroundStyle.refreshState(editText);
    }

    void applyStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attributes are resolved through the resource map chosen for the ROM version; any id
        // attribute that is absent reads as -1.
        TypedArray array = ResMapManager.obtainTypedArray(ResMapManager.byRomVer(context), attrs, R.styleable.VEditText, defStyleAttr, defStyleRes);
        focusViewState.resId = array.getResourceId(R.styleable.VEditText_veditKeyBoardFocusViewResId, -1);
        // The text and hint ids go through the resolver, which swaps only the library defaults for
        // device-specific ids. Both lists are applied immediately, and a null list is passed when
        // the id is invalid.
        this.textColorState.resId = VEditTextStyleResolver.getTextColor(context, this.getRomVersion(), this.isTabletLayout(), array.getResourceId(R.styleable.VEditText_android_textColor, -1));
        this.hintColorState.resId = VEditTextStyleResolver.getHintColor(this.context, this.getRomVersion(), this.isTabletLayout(), array.getResourceId(R.styleable.VEditText_android_textColorHint, -1));
        this.cursorDrawableState.resId = array.getResourceId(R.styleable.VEditText_android_textColorHighlight, -1);
        this.cursorColorState.resId = array.getResourceId(R.styleable.VEditText_android_textCursorDrawable, -1);
        ViewUtils.setTextColorStateList(this.editText, VEditTextColorUtils.createThemedTintList(this.context, this.textColorState.resId));
        this.editText.setHintTextColor(VEditTextColorUtils.createThemedTintList(this.context, this.hintColorState.resId));
        // When the attribute is absent, the size falls back to the 13.5 default dimen, which the
        // resolver then remaps per device; a custom dimen passes through unchanged.
        int textSizeRes = VEditTextStyleResolver.getTextSize(this.getRomVersion(), array.getResourceId(R.styleable.VEditText_android_textSize, R.dimen.torviria_vedittext_text_size_rom13_5));
        if (ColorCompatUtils.isResourceIdValid(textSizeRes)) {
            ViewUtils.setTextSizeFromDimen(this.editText, textSizeRes);
        }

        // 0 is passed as the weight when textFontWeight is absent.
        int textFontWeight = array.getInteger(R.styleable.VEditText_android_textFontWeight, 0);
        TextWeightUtils.setTextWeightCustom(this.editText, textFontWeight);
        // The background resId is stored before needsUpdate is checked, so the check sees the
        // attribute. When the check is false, the background fields below keep their previous
        // values.
        backgroundStyle.resId = array.getResourceId(R.styleable.VEditText_android_background, -1);
        if (backgroundStyle.needsUpdate()) {
            backgroundStyle.warningType = array.getInt(R.styleable.VEditText_vedittext_warningType, 0);
            backgroundStyle.fitContentPadding = array.getBoolean(R.styleable.VEditText_vbackgroundIsFitContentPadding, false);
            backgroundStyle.strokeBoundHide = array.getInt(R.styleable.VEditText_vbackgroundStrokeBoundHide, 0);
            backgroundStyle.paddingTop = array.getDimensionPixelSize(R.styleable.VEditText_vbackgroundPaddingTop, 0);
            // Both the resource id and its pixel size are passed. The resolver returns the pixel
            // size, which is 0 when the attribute is absent, if the id is invalid; otherwise it
            // may substitute a device-specific dimen.
            backgroundStyle.paddingBottom = VEditTextStyleResolver.getStrokeBottomPadding(context, getRomVersion(), array.getResourceId(R.styleable.VEditText_vbackgroundPaddingBottom, 0), array.getDimensionPixelSize(R.styleable.VEditText_vbackgroundPaddingBottom, 0));
            backgroundStyle.cornersRadius = array.getDimensionPixelSize(R.styleable.VEditText_vbackgroundCornersRadius, 0);
            backgroundStyle.sizeHeight = array.getDimensionPixelSize(R.styleable.VEditText_vbackgroundSizeHeight, -1);
            backgroundStyle.strokeWidth = VEditTextStyleResolver.getStrokeWidth(context, getRomVersion(), array.getResourceId(R.styleable.VEditText_vbackgroundStrokeWidth, 0), array.getDimensionPixelSize(R.styleable.VEditText_vbackgroundStrokeWidth, 0));
            // Each color defaults to the system transparent id, which the resolver passes through
            // unchanged because it is not one of its defaults.
            backgroundStyle.strokeColorResId = VEditTextStyleResolver.getStrokeColor(context, this.getRomVersion(), this.isTabletLayout(), array.getResourceId(R.styleable.VEditText_vbackgroundStrokeColor, android.R.color.transparent));
            backgroundStyle.solidColorResId = VEditTextStyleResolver.getSolidColor(context, this.getRomVersion(), this.isTabletLayout(), array.getResourceId(R.styleable.VEditText_vbackgroundSolidColor, android.R.color.transparent));
            backgroundStyle.solidDisabledColorResId = VEditTextStyleResolver.getSolidDisabledColor(context, this.getRomVersion(), this.isTabletLayout(), array.getResourceId(R.styleable.VEditText_vbackgroundSolidColorDisenable, android.R.color.transparent));
        }
        // Recycled only after the last read; the TypedArray must not be used after this.
        array.recycle();
        // Runs after every id has been stored, so the sync sees the final values.
        VEditTextResourceState.syncAll(backgroundStyle, textColorState, hintColorState, cursorDrawableState, cursorColorState);
    }

    void applyTextColor() {
        // Rebuilds the color from the stored id only when needsUpdate allows it, using
        // createDisabledTintList rather than the nullable themed variant.
        if (textColorState.needsUpdate()) {
            editText.setTextColorInternal(VEditTextColorUtils.createDisabledTintList(ColorCompatUtils.getColorFromRes(editText.getContext(), textColorState.resId)));
        }
    }

    void applyHintColor() {
        if (hintColorState.needsUpdate()) {
            editText.setHintTextColorInternal(VEditTextColorUtils.createDisabledTintList(ColorCompatUtils.getColorFromRes(editText.getContext(), hintColorState.resId)));
        }
    }

    /**
     * Order: text color, then hint color, then the background state refresh, then the background
     * update.
     */
    void refreshAllColors() {
        applyTextColor();
        applyHintColor();
        refreshBackgroundState();
        updateBackground();
    }

    void markBackgroundDirty() {
        backgroundStyle.modified = true;
    }

    public void setBackgroundFocused(boolean isFocused) {
        backgroundStyle.setFocused(editText, isFocused);
    }

    public void setBackgroundPressed(boolean isPressed) {
        backgroundStyle.setPressed(editText, isPressed);
    }

    void markCursorColorDirty() {
        cursorDrawableState.modified = true;
    }

    void setKeyboardFocusViewResId(@IdRes int focusViewResId) {
        focusViewState.setResId(focusViewResId);
    }

    void markTextColorDirty() {
        textColorState.modified = true;
    }
}
