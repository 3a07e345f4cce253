/*
 * Builds and colours a snackbar for non-base ROM styles on top of the base builder. show2 creates
 * the snackbar, looks up its message and action views, sets the corner radius, and places the bar
 * at the bottom centre of a CoordinatorLayout or FrameLayout parent. The colour methods then read
 * those fields, so show2 or the base build must run before them.
 */
package ui.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Px;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.snackbar.VBaseTransientBottomBarInternal;
import com.google.android.material.snackbar.VSnackbarContentLayoutInternal;
import com.google.android.material.snackbar.VSnackbarInternal;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.snackbar.R;
import com.torviria.widget.snackbar.VBaseSnackbarBuilder;

/**
 * Each override hands off to the base builder when VRomStyleUtils.isBaseStyle(v) is true. Otherwise it applies its own
 * layout params and colours to the same fields.
 */
public class StyledSnackbarBuilder extends VBaseSnackbarBuilder {

    public StyledSnackbarBuilder(Context context, View anchorView, String message, int duration) {
        super(context, anchorView, message, duration);
    }

    /**
     * 设置回调监听
     *
     * @param callback 监听
     */
    public StyledSnackbarBuilder setCallback(
            VBaseTransientBottomBarInternal.r_2<VSnackbarInternal> callback) {
        // The cast relies on the base method returning this builder.
        return (StyledSnackbarBuilder) super.addCallback(callback);
    }

    /**
     * 构建
     */
    public StyledSnackbarBuilder show2() {
        // The base style hands the whole build to the parent and skips everything below.
        if (VRomStyleUtils.isBaseStyle(context)) {
            return (StyledSnackbarBuilder) super.build();
        }

        // With a null context no new snackbar is made, and the lines below use whatever snackbar
        // is already set.
        if (this.context != null) {
            this.snackbar = VSnackbarInternal.make(this.anchorView, this.message, duration);
        }
        // The message and action views are looked up by id inside the snackbar's view and kept for
        // the colour methods.
        this.messageView = this.snackbar.getView().findViewById(R.id.vsnackbar_text);
        this.actionView = this.snackbar.getView().findViewById(R.id.vsnackbar_action);

        // The Vos6 style gets an 18dp radius and other styles get 10dp; the colour methods pass
        // this value to createBackground.
        if (VRomStyleUtils.isVos6Style(context)) {
            cornerRadius = VResUtils.dp2Px(18);
        } else {
            cornerRadius = VResUtils.dp2Px(10);
        }
        VSnackbarContentLayoutInternal contentLayout = (VSnackbarContentLayoutInternal) ((VSnackbarInternal.SnackbarLayout) snackbar
                                                              .getView()).getChildAt(0);
        // The action keeps a transparent background. Force dark, which exists only from API 29, is
        // turned off so that the system does not recolour the action in dark mode.
        actionView.setBackgroundColor(Color.TRANSPARENT);
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            actionView.setForceDarkAllowed(false);
        }

        // A customBottomMargin of -1 means no custom margin: a secondary display then uses 20dp,
        // and the main display uses a dimension resource.
        int distance = customBottomMargin;
        if (customBottomMargin == -1) {
            if (isOnSecondaryDisplay()) {
                distance = VResUtils.dp2Px(20);
            } else {
                distance = context.getResources().getDimensionPixelSize(VRomStyleUtils
                        .isBaseStyle(context) ?
                        R.dimen.torviria_snackbar_bottom_distance_rom13_5 :
                        R.dimen.torviria_snackbar_bottom_distance_overseas);
            }
        }
        // Only these two parent types get new layout params; any other parent keeps the snackbar's
        // existing ones.
        if (findSuitableParent(anchorView) instanceof CoordinatorLayout) {
            VSnackbarInternal.SnackbarLayout snackbarView = (VSnackbarInternal.SnackbarLayout) snackbar
                                                    .getView();
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbarView
                                                    .getLayoutParams();
            // 0x51 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL and -2 is WRAP_CONTENT, so the
            // bar wraps its content at the bottom centre, raised by distance.
            layoutParams.gravity = 0x51;
            layoutParams.width = -2;
            layoutParams.bottomMargin = distance;
            snackbarView.setLayoutParams(layoutParams);
        } else if (findSuitableParent(anchorView) instanceof FrameLayout) {
            View snackbarView = snackbar.getView();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snackbarView
                                                    .getLayoutParams();
            layoutParams.gravity = 0x51;
            layoutParams.width = -2;
            layoutParams.bottomMargin = distance;
            snackbarView.setLayoutParams(layoutParams);
        }

        this.snackbar.setAnimationMode(1);

        return this;
    }

    /**
     * Set action
     *
     * @param text     text
     * @param listener 点击监听
     */
    public StyledSnackbarBuilder setAction2(CharSequence text, View.OnClickListener listener) {
        return (StyledSnackbarBuilder) super.setAction(text, listener);
    }


    /**
     * 设置最大宽度
     *
     * @param maxWidth 宽度
     */
    public StyledSnackbarBuilder setMaxWidth(@Px int maxWidth) {
        return (StyledSnackbarBuilder) super.setMaxWidth(maxWidth);
    }

    /**
     * 设置动态色
     */
    @Override
    public void setMyDynamicColor() {
        // The base style keeps the parent's colours.
        if (VRomStyleUtils.isBaseStyle(context)) {
            super.setMyDynamicColor();
            return;
        }
        // The background base, message and action colours come from VThemeIconUtils by colour
        // group and tone.
        int textColor = VThemeIconUtils
                .getThemeColor(context, VThemeIconUtils.NEUTRAL_TEXT,
                        VThemeIconUtils.TONE_SNACKBAR_TEXT);
        int messageColor = VThemeIconUtils
                .getThemeColor(context,
                        VThemeIconUtils.NEUTRAL_TEXT,
                        VThemeIconUtils.TONE_SNACKBAR_MESSAGE);
        int actionTextColor = VThemeIconUtils
                .getThemeColor(context, VThemeIconUtils.ACCENT_TEXT,
                        VThemeIconUtils.TONE_SNACKBAR_ACTION);
        if (actionView != null) {
            actionView.setTextColor(actionTextColor);
        }
        // messageView has no null check, so show2 must already have found it.
        messageView.setTextColor(messageColor);
        // Alpha 191 of 255 is about 75% opacity: text colour 0xFF202020 becomes 0xBF202020. Fill
        // and stroke use the same value, so the 1dp stroke does not show as a separate edge.
        int backgroundColor = ColorUtils.setAlphaComponent(textColor, 191);
        Drawable background = createBackground(backgroundColor, backgroundColor, VResUtils.dp2Px(1), cornerRadius);
        snackbar.getView().setBackground(background);
    }

    /**
     * 设置夜间模式颜色
     */
    @Override
    public void setMyDynamicColorNightMode() {
        if (VRomStyleUtils.isBaseStyle(context)) {
            super.setMyDynamicColorNightMode();
            return;
        }
        // The background comes from a fixed colour resource, but the stroke uses whatever
        // strokeColor was set before, for example by setViewDefaultColor.
        backgroundColor = context.getResources().getColor(R.color.torviria_vsnackbar_background_color_fos15);
        int messageColor = VThemeIconUtils
                .getThemeColor(context,
                        VThemeIconUtils.NEUTRAL_TEXT,
                        VThemeIconUtils.TONE_SNACKBAR_MESSAGE);
        int actionTextColor = VThemeIconUtils
                .getThemeColor(context, VThemeIconUtils.ACCENT_TEXT,
                        VThemeIconUtils.TONE_SNACKBAR_ACTION);
        if (actionView != null) {
            actionView.setTextColor(actionTextColor);
        }
        messageView.setTextColor(messageColor);
        Drawable background = createBackground(backgroundColor, strokeColor, VResUtils.dp2Px(1), cornerRadius);
        snackbar.getView().setBackground(background);
    }

    /**
     * 设置默认颜色
     */
    @Override
    public void setViewDefaultColor() {
        if (VRomStyleUtils.isBaseStyle(context)) {
            super.setViewDefaultColor();
            return;
        }
        // Unlike the other two colour methods, this one stores the message, action, background and
        // stroke colours in the builder's fields before applying them.
        messageTextColor = context.getResources().getColor(R.color.torviria_vsnackbar_text_color_fos15);
        actionTextColor = (context.getResources().getColor(R.color.torviria_vsnackbar_action_text_color_fos15));
        backgroundColor = context.getResources().getColor(R.color.torviria_vsnackbar_background_color_fos15);
        strokeColor = context.getResources().getColor(R.color.torviria_vsnackbar_background_stroke_color_fos15);
        messageView.setTextColor(messageTextColor);
        // With customActionColor, the theme value for this key is used, falling back to the
        // resource colour read above. Without it, the action takes secondaryTextColor and that
        // resource colour is dropped.
        actionTextColor = customActionColor ? VThemeIconUtils
                        .getThemeColor(context, "torviria.snackbar.actionview_textcolor", actionTextColor) : secondaryTextColor;
        if (actionView != null) {
            actionView.setTextColor(actionTextColor);
        }
        // Background and stroke both come from the resource colours, with the corner radius set by
        // show2.
        Drawable background = createBackground(backgroundColor, strokeColor, VResUtils.dp2Px(1), cornerRadius);
        snackbar.getView().setBackground(background);
    }
}
