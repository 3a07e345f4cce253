/*
 * Wraps a VSnackbarInternal and styles it for the running ROM. The constructor only stores the
 * anchor, message and duration. build() creates the bar and fixes its colors, radius, bottom
 * margin and position, and show() refreshes the radius and text styling before displaying it.
 * Styling passes this object to VThemeIconUtils.applySystemColor as an ISystemColorRom14; the
 * callbacks below install the background drawable and text colors from fields that build() filled.
 * build() must run first: the pass-through setters do nothing while snackbar is null, and show(),
 * setMaxWidth and the color callbacks depend on the views it looks up.
 */
package com.torviria.widget.snackbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Px;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.VBaseTransientBottomBarInternal;
import com.google.android.material.snackbar.VSnackbarContentLayoutInternal;
import com.google.android.material.snackbar.VSnackbarInternal;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.InfoFormatUtils;
import com.torviria.resmap.ResMapManager;

import blur.BlurResultCallback;
import blur.CornerRadiusModel;
import blur.RoundedPathBuilder;

public class VBaseSnackbarBuilder implements VThemeIconUtils.ISystemColorRom14 {
    protected int actionTextColor;
    protected int secondaryTextColor;
    protected View anchorView;
    protected int backgroundColor;
    protected String message;
    protected TextView messageView;
    protected int strokeColor;
    protected Button actionView = null;
    protected Context context = null;
    /**
     * 0 means unset; applyTextStyle then uses 14 sp.
     */
    protected float messageTextSize = 0.0f;
    protected VSnackbarInternal snackbar = null;
    protected int duration;
    protected int messageTextColor = 0;
    /**
     * Rewritten by build(), updateCornerRadius and applyTextStyle; the color callbacks read
     * whatever value is current when they create the background.
     */
    protected float cornerRadius = 0.0f;
    /**
     * Passed to applySystemColor as its dynamic-color switch, both in applyTextStyle and in the
     * blur fallback.
     */
    protected boolean dynamicColorEnabled = true;
    /**
     * On ROM 15 and later this flag is passed to getCornerRadius. Below that, a false value makes
     * updateCornerRadius keep the existing radius instead of mapping the corner level.
     */
    protected boolean cornerRadiusAuto = true;
    /**
     * When true, the action color is looked up from the theme key in the default and
     * ROM-13-and-less color paths.
     */
    protected boolean customActionColor = true;
    /**
     * -1 means use the computed default; any other value, including 0, is taken as the bottom
     * margin in pixels.
     */
    protected int customBottomMargin = -1;
    /**
     * Gates the blur effect in applyTextStyle and is also forwarded to BlurUtils.
     */
    protected boolean roundedCornersEnabled = true;

    public VBaseSnackbarBuilder(Context context, View anchorView, String message, int length) {
        this.anchorView = anchorView;
        this.message = message;
        this.duration = length;
        // Unless the global theme applies, the context is replaced by the one
        // ResMapManager.byRomVer returns; every later resource lookup goes through the stored
        // context.
        if (!GlobalThemeUtils.shouldApplyGlobalTheme(context)) {
            context = ResMapManager.byRomVer(context);
        }
        this.context = context;
        LogUtils2.debugWithCaller("vsnackbar_ex_6.0.2.1");
    }

    /**
     * Like addCallback and setAnchorView, this only acts after build(); before that it returns the
     * builder unchanged.
     */
    public VBaseSnackbarBuilder setAction(CharSequence text, View.OnClickListener listener) {
        VSnackbarInternal vSnackbarInternal = this.snackbar;
        if (vSnackbarInternal != null) {
            vSnackbarInternal.setAction(text, listener);
        }
        return this;
    }

    public boolean isShown() {
        VSnackbarInternal vSnackbarInternal = this.snackbar;
        if (vSnackbarInternal != null) {
            return vSnackbarInternal.isShown();
        }
        return false;
    }

    public VBaseSnackbarBuilder build() {
        Context context = this.context;
        if (context != null) {
            this.snackbar = VSnackbarInternal.make(this.anchorView, this.message, this.duration);
        }
        // messageView is used without null checks later, so the bar's layout must contain
        // vsnackbar_text. actionView is null-checked wherever it is used.
        this.messageView = (TextView) this.snackbar.getView().findViewById(R.id.vsnackbar_text);
        this.actionView = (Button) this.snackbar.getView().findViewById(R.id.vsnackbar_action);
        // These are the defaults the color callbacks fall back to: rom16_0 colors on ROM 16 and
        // later, the four rom13_5 colors on earlier ROMs.
        if (VRomVersionUtils.isRomVersionAtLeast16(this.context)) {
            this.messageTextColor = this.context.getResources().getColor(R.color.torviria_vsnackbar_text_color_rom16_0);
            this.actionTextColor = this.context.getResources().getColor(R.color.torviria_vsnackbar_action_text_color_rom16_0);
            this.backgroundColor = this.context.getResources().getColor(VRomVersionUtils.isVosOrFuntouchAboveLimit(this.context) ? R.color.torviria_vsnackbar_background_color_vos7_0 : R.color.torviria_vsnackbar_background_color_rom_16_0);
            this.strokeColor = this.context.getResources().getColor(R.color.torviria_vsnackbar_background_stroke_color_rom16_0);
        } else {
            this.messageTextColor = this.context.getResources().getColor(R.color.torviria_vsnackbar_text_color_rom13_5);
            this.actionTextColor = this.context.getResources().getColor(R.color.torviria_vsnackbar_action_text_color_rom13_5);
            this.backgroundColor = this.context.getResources().getColor(R.color.torviria_vsnackbar_background_color_rom13_5);
            this.strokeColor = this.context.getResources().getColor(R.color.torviria_vsnackbar_background_stroke_color_rom13_5);
        }
        // Initial radius only: show() calls updateCornerRadius, which replaces it. For example,
        // the 18 dp set here becomes 17 dp on the same VosAboveFive branch.
        if (VRomVersionUtils.isNotOverseasOrBlurReady(this.context)) {
            this.cornerRadius = this.context.getResources().getDimension(R.dimen.torviria_snackbar_background_corner_rom13_5);
        } else if (VRomVersionUtils.isVosAboveFive(this.context)) {
            this.cornerRadius = InfoFormatUtils.dpToPx(18);
        } else {
            this.cornerRadius = InfoFormatUtils.dpToPx(10);
        }
        VSnackbarContentLayoutInternal snackbarText = (VSnackbarContentLayoutInternal) ((VSnackbarInternal.SnackbarLayout) this.snackbar.getView()).getChildAt(0);
        Button button = this.actionView;
        if (button != null) {
            // A transparent button background lets the bar's own drawable show behind the action.
            // setForceDarkAllowed exists only from API 29, hence the check; turning it off stops
            // system force-dark from recoloring the button.
            button.setBackgroundColor(0);
            if (Build.VERSION.SDK_INT >= 29) {
                this.actionView.setForceDarkAllowed(false);
            }
        }
        int defaultBottomMargin = this.customBottomMargin;
        // With no custom margin, the default is 20 dp on the secondary display of a flip device.
        // Otherwise it is the overseas dimension when isVosOrFuntouchAboveLimit holds, and the
        // rom13_5 dimension if not. setBottomMargin therefore only takes effect when called before
        // build().
        if (defaultBottomMargin == -1) {
            boolean onSecondaryDisplay = isOnSecondaryDisplay();
            Resources paramResources = this.context.getResources();
            int rom135Margin = R.dimen.torviria_snackbar_bottom_distance_rom13_5;
            defaultBottomMargin = onSecondaryDisplay ? InfoFormatUtils.dpToPx(20) : paramResources.getDimensionPixelSize(VRomVersionUtils.isVosOrFuntouchAboveLimit(this.context) ? R.dimen.torviria_snackbar_bottom_distance_overseas : rom135Margin);
        }
        // Only CoordinatorLayout and FrameLayout parents are repositioned; any other parent keeps
        // the snackbar's own layout params. With that gravity and -2 (WRAP_CONTENT) the bar is
        // centered above the bottom margin at its content width.
        if (findSuitableParent(this.anchorView) instanceof CoordinatorLayout) {
            VSnackbarInternal.SnackbarLayout slb = (VSnackbarInternal.SnackbarLayout) this.snackbar.getView();
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) slb.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = defaultBottomMargin;
            layoutParams.width = -2;
            slb.setLayoutParams(layoutParams);
        } else if (findSuitableParent(this.anchorView) instanceof FrameLayout) {
            View parent = this.snackbar.getView();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = defaultBottomMargin;
            layoutParams.width = -2;
            parent.setLayoutParams(layoutParams);
        }
        this.snackbar.setAnimationMode(1);
        return this;
    }

    /**
     * Does nothing before build().
     */
    public void show() {
        VSnackbarInternal vSnackbarInternal = this.snackbar;
        if (vSnackbarInternal != null) {
            // The radius is refreshed first so that the background drawables created by
            // applyTextStyle's color callbacks use the new value.
            updateCornerRadius();
            applyTextStyle();
            vSnackbarInternal.show();
        }
    }

    /**
     * Applies theme colors, optional blur, text sizes, weights and font-size limits to the message
     * and action views; runs on every show().
     */
    private void applyTextStyle() {
        // Runs first so a background and colors are in place even when blur is skipped or fails.
        VThemeIconUtils.applySystemColor(this.context, this.dynamicColorEnabled, this);
        if (!VRomVersionUtils.isNotOverseasOrBlurReady(this.context)) {
            if (VRomVersionUtils.isVosAboveFive(this.context)) {
                this.cornerRadius = InfoFormatUtils.dpToPx(17);
            } else {
                this.cornerRadius = InfoFormatUtils.dpToPx(10);
            }
        }
        // Blur path: a rounded path with the current radius goes to BlurUtils, with 20 as the
        // second argument on ROM 16 and later and 10 otherwise.
        if (VRomVersionUtils.isNotOverseasOrBlurReady(this.context) && this.roundedCornersEnabled) {
            CornerRadiusModel cornerRadiusModel = new CornerRadiusModel(this.cornerRadius);
            RoundedPathBuilder roundedPathBuilder = new RoundedPathBuilder();
            roundedPathBuilder.setCornerModel(cornerRadiusModel);
            roundedPathBuilder.setFillMode(0);
            BlurUtils.applyBlurEffect(this.snackbar.getView(), VRomVersionUtils.isRomVersionAtLeast16(this.context) ? 20 : 10, roundedPathBuilder, false, this.roundedCornersEnabled, GlobalThemeUtils.shouldApplyGlobalTheme(this.context), false, 0, 1, new BlurResultCallback() {
                @Override
                public void onBlurResult(boolean applied) {
                    // If blur was not applied, the system colors are applied again so a drawn
                    // background is restored. If it was applied, the background becomes
                    // transparent so the blur shows instead of the solid drawable.
                    if (!applied) {
                        VThemeIconUtils.applySystemColor(VBaseSnackbarBuilder.this.context, VBaseSnackbarBuilder.this.dynamicColorEnabled, VBaseSnackbarBuilder.this);
                    } else {
                        VBaseSnackbarBuilder.this.snackbar.getView().setBackgroundColor(0);
                    }
                }
            });
        }
        // On display 1 of a flip device the sizes become 14 dip, which ignores the user's font
        // scale. The message size is set again in sp just below.
        if (isOnSecondaryDisplay()) {
            Button button = this.actionView;
            if (button != null) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            }
            this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }
        // Example: messageTextSize 0 gives 14 sp, and 16 gives 16 sp.
        float textSize = this.messageTextSize == 0.0f ? 14.0f : this.messageTextSize;
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Text weights by branch. When not blur-ready: message 400, action 500 on VosAboveFive or
        // 400 otherwise. Blur-ready and overseas: message 500, action 600. Domestic ROM 13 and
        // later: message weight65, action weight75 on ROM 16+ or weight65 otherwise. Below ROM 13
        // the weights are left unchanged.
        if (!VRomVersionUtils.isNotOverseasOrBlurReady(this.context)) {
            TextWeightUtils.setTextWeightCustom(this.messageView, 400);
            if (VRomVersionUtils.isVosAboveFive(this.context)) {
                TextWeightUtils.setTextWeightCustom(this.actionView, 500);
            } else {
                TextWeightUtils.setTextWeightCustom(this.actionView, 400);
            }
        } else if (VRomVersionUtils.isOverseas()) {
            TextWeightUtils.setTextWeightCustom(this.messageView, 500);
            TextWeightUtils.setTextWeightCustom(this.actionView, 600);
        } else if (VRomVersionUtils.getMergedRomVersion(this.context) >= 13.0f) {
            TextWeightUtils.setTextWeight65(this.messageView);
            if (this.actionView != null) {
                if (VRomVersionUtils.isRomVersionAtLeast16(this.context)) {
                    TextWeightUtils.setTextWeight75(this.actionView);
                } else {
                    TextWeightUtils.setTextWeight65(this.actionView);
                }
            }
        }
        // ROM 16 and later cap scaled font sizes at level 6, using base sizes 14 and 15 on
        // overseas builds; the returns only end the method.
        if (VRomVersionUtils.isRomVersionAtLeast16(this.context)) {
            if (VRomVersionUtils.isOverseas()) {
                FontSizeLimitUtils.setTextSizeIfNeeded(this.context, this.messageView, 14.0f, 6);
                if (this.actionView != null) {
                    FontSizeLimitUtils.setTextSizeIfNeeded(this.context, this.actionView, 15.0f, 6);
                    return;
                }
                return;
            }
            FontSizeLimitUtils.setViewFontLimit(this.context, this.messageView, 6);
            if (this.actionView != null) {
                FontSizeLimitUtils.setViewFontLimit(this.context, this.actionView, 6);
            }
        }
    }

    public void dismiss() {
        VSnackbarInternal vSnackbarInternal = this.snackbar;
        if (vSnackbarInternal != null) {
            vSnackbarInternal.dismiss();
        }
    }

    public VBaseSnackbarBuilder addCallback(VBaseTransientBottomBarInternal.r_2<VSnackbarInternal> callback) {
        VSnackbarInternal vSnackbarInternal = this.snackbar;
        if (vSnackbarInternal != null) {
            vSnackbarInternal.addCallback(callback);
        }
        return this;
    }

    public VBaseSnackbarBuilder setAnchorView(View anchorView) {
        VSnackbarInternal vSnackbarInternal = this.snackbar;
        if (vSnackbarInternal != null) {
            vSnackbarInternal.setAnchorView(anchorView);
        }
        return this;
    }

    /** Caps the width of the message; 0 or less leaves it free. Applies to a built snackbar. */
    public VBaseSnackbarBuilder setMaxWidth(@Px int maxWidth) {
        if (this.messageView != null && maxWidth > 0) {
            this.messageView.setMaxWidth(maxWidth);
        }
        return this;
    }

    /**
     * Read only by build(), so call it before build(); passing -1 restores the default margin.
     */
    public VBaseSnackbarBuilder setBottomMargin(@Px int bottomMargin) {
        this.customBottomMargin = bottomMargin;
        return this;
    }

    /**
     * True only when the context's display id is 1 on a flip device. Context.getDisplay needs API
     * 30 and throws for a context not tied to a display. That case is logged and treated as false,
     * and so are older APIs.
     */
    protected boolean isOnSecondaryDisplay() {
        Display display;
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                display = this.context.getDisplay();
            } else {
                display = null;
            }
        } catch (Exception e) {
            LogUtils2.debugWithCaller("mContext.getDisplay() == null, pkgName = " + this.context.getPackageName());
            return false;
        }
        return display != null && DeviceUtils.isFlipDevice() && display.getDisplayId() == 1;
    }

    /**
     * Recomputes the radius for the current theme and, once the bar exists, pushes it to the bar.
     */
    protected void updateCornerRadius() {
        if (VRomVersionUtils.isNotOverseasOrBlurReady(this.context)) {
            if (VRomVersionUtils.isRomVersionAtLeast15(this.context)) {
                this.cornerRadius = VThemeIconUtils.getCornerRadius(this.context, 101, this.cornerRadiusAuto);
            } else if (this.cornerRadiusAuto) {
                int cornerRadius = VThemeIconUtils.getCornerLevel();
                if (cornerRadius != 0) {
                    if (cornerRadius != 2) {
                        if (cornerRadius != 3) {
                            this.cornerRadius = InfoFormatUtils.dpToPx(17);
                        } else {
                            this.cornerRadius = InfoFormatUtils.dpToPx(34);
                        }
                    } else {
                        this.cornerRadius = InfoFormatUtils.dpToPx(24);
                    }
                } else {
                    this.cornerRadius = InfoFormatUtils.dpToPx(6);
                }
            }
        } else if (VRomVersionUtils.isVosAboveFive(this.context)) {
            this.cornerRadius = InfoFormatUtils.dpToPx(17);
        } else {
            this.cornerRadius = InfoFormatUtils.dpToPx(10);
        }
        VBaseTransientBottomBarInternal vSnackbarInternal = this.snackbar;
        if (vSnackbarInternal != null) {
            vSnackbarInternal.setCornerRadius(this.cornerRadius);
        }
    }

    /**
     * The day and night callbacks set the same dynamic color on the action text and leave the
     * background unchanged.
     */
    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setMyDynamicColor() {
        int color = VThemeIconUtils.getDynamicColor(this.context, VThemeIconUtils.DYNAMIC_COLOR_ID, VThemeIconUtils.DYNAMIC_COLOR_FALLBACK);
        if (this.actionView != null) {
            this.actionView.setTextColor(color);
        }
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setMyDynamicColorNightMode() {
        int color = VThemeIconUtils.getDynamicColor(this.context, VThemeIconUtils.DYNAMIC_COLOR_ID, VThemeIconUtils.DYNAMIC_COLOR_FALLBACK);
        if (this.actionView != null) {
            this.actionView.setTextColor(color);
        }
    }

    /**
     * Blur-ready contexts get the bordered RoundedRectDrawable, with the radius truncated to int
     * (17.6 becomes 17). Other contexts get a plain GradientDrawable whose strokeColor and
     * strokeWidth arguments go unused.
     */
    protected Drawable createBackground(int backgroundColor, int strokeColor, int strokeWidth, float cornerRadius) {
        if (VRomVersionUtils.isNotOverseasOrBlurReady(this.context)) {
            return new RoundedRectDrawable(backgroundColor, strokeColor, strokeWidth, (int) cornerRadius);
        }
        GradientDrawable background = new GradientDrawable();
        // 0 is GradientDrawable.RECTANGLE.
        background.setShape(0);
        background.setCornerRadius(cornerRadius);
        background.setColor(backgroundColor);
        return background;
    }

    /**
     * Reads systemColors[5] for the background when not blur-ready and systemColors[2] for the
     * action text.
     */
    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        // On the blur-ready path the builder's own backgroundColor is kept, and the width argument
        // comes from fractionToAlpha(0.33f) rather than 1 dp.
        Drawable background = createBackground(VRomVersionUtils.isNotOverseasOrBlurReady(this.context) ? this.backgroundColor : systemColors[5], this.strokeColor, VRomVersionUtils.isNotOverseasOrBlurReady(this.context) ? InfoFormatUtils.fractionToAlpha(0.33f) : InfoFormatUtils.dpToPx(1), this.cornerRadius);
        this.snackbar.getView().setBackground(background);
        Button button = this.actionView;
        if (button != null) {
            button.setTextColor(VThemeIconUtils.adjustTextColor(systemColors[2]));
        }
    }

    /**
     * Reads systemColors[6] as the background on every path and systemColors[2] for the action
     * text, so the array needs at least seven entries.
     */
    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setSystemColorNightModeRom14(int[] systemColors) {
        Drawable background = createBackground(systemColors[6], this.strokeColor, VRomVersionUtils.isNotOverseasOrBlurReady(this.context) ? InfoFormatUtils.fractionToAlpha(0.33f) : InfoFormatUtils.dpToPx(1), this.cornerRadius);
        this.snackbar.getView().setBackground(background);
        Button button = this.actionView;
        if (button != null) {
            button.setTextColor(VThemeIconUtils.adjustTextColor(systemColors[2]));
        }
    }

    /**
     * Unlike the other color paths, the border width here is always 1 dp.
     */
    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setSystemColorRom13AndLess(float version) {
        this.messageView.setTextColor(this.messageTextColor);
        if (this.customActionColor) {
            this.actionTextColor = VThemeIconUtils.getThemeColor(this.context, "torviria.snackbar.actionview_textcolor", VThemeIconUtils.getThemeMainColor(this.context));
        }
        Button button = this.actionView;
        if (button != null) {
            button.setTextColor(this.actionTextColor);
        }
        Drawable background = createBackground(this.backgroundColor, this.strokeColor, InfoFormatUtils.dpToPx(1), this.cornerRadius);
        this.snackbar.getView().setBackground(background);
        // From ROM 13, a present system color other than -1 overrides the theme action color
        // chosen above.
        if (version >= 13.0f) {
            boolean hasSystemColor = VThemeIconUtils.hasSystemColor();
            int currentColor = VThemeIconUtils.getSystemColor();
            if (hasSystemColor && currentColor != -1 && this.actionView != null) {
                this.actionView.setTextColor(currentColor);
            }
        }
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setViewDefaultColor() {
        this.messageView.setTextColor(this.messageTextColor);
        // When the global theme applies, the theme lookup is skipped and the action color from
        // build() is kept.
        if (!GlobalThemeUtils.shouldApplyGlobalTheme(this.context) && this.customActionColor) {
            this.actionTextColor = VThemeIconUtils.getThemeColor(this.context, "torviria.snackbar.actionview_textcolor", VThemeIconUtils.getThemeMainColor(this.context));
        }
        Button button = this.actionView;
        if (button != null) {
            button.setTextColor(this.actionTextColor);
        }
        Drawable background = createBackground(this.backgroundColor, this.strokeColor, VRomVersionUtils.isNotOverseasOrBlurReady(this.context) ? InfoFormatUtils.fractionToAlpha(0.33f) : InfoFormatUtils.dpToPx(1), this.cornerRadius);
        this.snackbar.getView().setBackground(background);
    }

    // Walks up from the view to the nearest CoordinatorLayout or the content FrameLayout.
    protected static ViewGroup findSuitableParent(View view) {
        // The loop climbs parents until one is not a View. A FrameLayout with id 16908290 ends it
        // at once; any other FrameLayout overwrites the fallback. As a result the outermost such
        // FrameLayout is returned when no CoordinatorLayout or matching id is found, and null when
        // there is none.
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == 16908290) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            if (view != null) {
                ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        return fallback;
    }

    /**
     * Both touch hooks return false without deferring to the superclass, so this behavior neither
     * intercepts nor handles touches, and the bar cannot be swiped away through it.
     */
    protected static class NonSwipeBehavior extends VBaseTransientBottomBarInternal.Behavior {
        public NonSwipeBehavior() {
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
            return false;
        }
    }
}
