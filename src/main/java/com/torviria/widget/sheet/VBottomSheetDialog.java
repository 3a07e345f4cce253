package com.torviria.widget.sheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet dialog: a sheet pinned to the bottom of a dimmed full-screen window, made of an
 * upper panel (drag handle bar, then the top panel with the title or a custom title view and an
 * optional close button) above the content. The sheet slides out through its
 * {@link VBottomSheetBehavior} when dismissed.
 */
public class VBottomSheetDialog extends Dialog {

    /** Listener of the close button in the title. */
    public interface OnCloseClickListener {
        void onCloseClick(VBottomSheetDialog sheet);
    }

    private static final int SCRIM_COLOR = 0x66000000;

    private final FrameLayout root;
    private final LinearLayout sheet;
    private final LinearLayout upperPanel;
    private final View handleBar;
    private final LinearLayout topPanel;
    private final TextView titleView;
    private final ImageView closeButton;
    private final FrameLayout contentContainer;
    private final VBottomSheetBehavior<LinearLayout> behavior;
    private boolean dismissWithAnimation = true;
    private boolean canceledOnTouchOutside = true;
    private boolean hiding;
    private int cornerRadius;
    private int backgroundColor = Color.WHITE;
    private OnCloseClickListener closeListener;

    public VBottomSheetDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        cornerRadius = dp(16);
        root = new FrameLayout(context);
        root.setBackgroundColor(SCRIM_COLOR);
        root.setOnClickListener(v -> {
            if (canceledOnTouchOutside && !hiding) {
                cancel();
            }
        });
        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setClickable(true);
        upperPanel = new LinearLayout(context);
        upperPanel.setOrientation(LinearLayout.VERTICAL);
        handleBar = new View(context);
        GradientDrawable handle = new GradientDrawable();
        handle.setColor(0xFFCCCCCC);
        handle.setCornerRadius(dp(2));
        handleBar.setBackground(handle);
        LinearLayout.LayoutParams handleLp = new LinearLayout.LayoutParams(dp(36), dp(4));
        handleLp.gravity = Gravity.CENTER_HORIZONTAL;
        handleLp.topMargin = dp(8);
        upperPanel.addView(handleBar, handleLp);
        topPanel = new LinearLayout(context);
        topPanel.setOrientation(LinearLayout.HORIZONTAL);
        topPanel.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xFF000000);
        titleView.setPadding(dp(24), dp(16), dp(24), dp(16));
        titleView.setVisibility(View.GONE);
        topPanel.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        closeButton = new ImageView(context);
        closeButton.setImageDrawable(new ColorDrawable(0xFF999999));
        closeButton.setContentDescription("close");
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onCloseClick(this);
            }
        });
        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(dp(24), dp(24));
        closeLp.setMarginEnd(dp(16));
        topPanel.addView(closeButton, closeLp);
        upperPanel.addView(topPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        sheet.addView(upperPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(context);
        sheet.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        behavior = VBottomSheetBehavior.from(sheet);
        behavior.addBottomSheetCallback(new VBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onDividerVisibilityChanged(boolean dividerVisible) {
            }

            @Override
            public void onHandleBarVisibilityChanged(View bottomSheet, boolean handleBarVisible) {
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset, int top, int bottom) {
            }

            @Override
            public void onDismissStart() {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == VBottomSheetBehavior.STATE_HIDDEN && isShowing()) {
                    VBottomSheetDialog.super.dismiss();
                }
            }
        });
        applyBackground();
        super.setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, contentContainer, false));
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        if (view != null) {
            contentContainer.addView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentContainer.removeAllViews();
        if (view != null) {
            contentContainer.addView(view, params);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutside = cancel;
    }

    @Override
    public void show() {
        hiding = false;
        behavior.resetState(VBottomSheetBehavior.STATE_EXPANDED);
        super.show();
    }

    /** Slides the sheet out first when dismissing with animation; the window closes once it is hidden. */
    @Override
    public void dismiss() {
        if (dismissWithAnimation && isShowing()
                && behavior.getState() != VBottomSheetBehavior.STATE_HIDDEN
                && sheet.isAttachedToWindow() && sheet.getHeight() > 0) {
            markHiding();
            behavior.setState(VBottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        super.dismiss();
    }

    /** Sets a custom view in place of the title text. */
    public void setTitleView(View titleLayout) {
        topPanel.removeAllViews();
        if (titleLayout != null) {
            topPanel.addView(titleLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(dp(24), dp(24));
        closeLp.setMarginEnd(dp(16));
        topPanel.addView(closeButton, closeLp);
    }

    /** Shows or hides the drag handle bar. */
    public void setHandleBarVisible(boolean showHandleBar) {
        handleBar.setVisibility(showHandleBar ? View.VISIBLE : View.GONE);
    }

    /** Sets the title text with the given gravity. */
    public void setTitleWithGravity(CharSequence title, int gravity) {
        if (titleView.getParent() == null) {
            topPanel.addView(titleView, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        titleView.setText(title);
        titleView.setGravity(gravity);
        titleView.setVisibility(View.VISIBLE);
    }

    /** Sets the corner radius (px) of the sheet's top corners. */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        applyBackground();
    }

    /** Sets the sheet's background colour. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    /** Applies the look set so far (background, corners); call before show(). */
    public void applyAppearance() {
        applyBackground();
        upperPanel.setVisibility(handleBar.getVisibility() == View.VISIBLE || topPanel.getChildCount() > 1
                || titleView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /** The top panel: the title (or custom title view) and the close button. */
    public LinearLayout getTopPanel() {
        return topPanel;
    }

    /** The upper panel: the handle bar above the top panel. */
    public LinearLayout getUpperPanel() {
        return upperPanel;
    }

    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        return behavior;
    }

    /** Whether dismissing slides the sheet out first. */
    public boolean isDismissWithAnimation() {
        return dismissWithAnimation;
    }

    public void setDismissWithAnimation(boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }

    /** Marks the sheet as hiding: taps outside no longer cancel it. */
    public void markHiding() {
        hiding = true;
    }

    /** Shows the close button in the title, which calls the listener. */
    public void setOnCloseClickListener(OnCloseClickListener listener) {
        closeListener = listener;
        closeButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    private void applyBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(backgroundColor);
        float r = cornerRadius;
        bg.setCornerRadii(new float[]{r, r, r, r, 0f, 0f, 0f, 0f});
        sheet.setBackground(bg);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    /** The container that holds the content view. */
    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setTitleWithGravity(title, Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setSheetBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Whether the sheet may be dragged: without dragging the handle bar is hidden. */
    public void setDraggable(boolean draggable) {
        setHandleBarVisible(draggable);
    }

    public void applyStyle() {
        applyAppearance();
    }

    /** Fits the window to the screen, the sheet at its bottom over the scrim. */
    public void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void applyBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Applies the look set so far to the sheet around the content. */
    public void setupContentView() {
        applyAppearance();
    }

    /** Whether the back key cancels the sheet. */
    public void setSheetCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }
}
