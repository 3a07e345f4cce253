/*
 * Builds a configurable dialog in two phases: the fluent setters only record title, message,
 * highlight, custom view, button texts and listeners in fields, and apply() later pushes that
 * state into the views looked up in initViews. apply() must therefore run after the setters, and
 * again after any later change. A button without its own listener gets a ButtonClickListener,
 * which calls the overridable onButtonClicked hook, stores the button code in dismissCode and
 * dismisses the dialog; a supplied listener replaces that whole path. The resource-id setters
 * resolve strings through the Resources captured at construction.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.SpanHelper;
import com.vivo.appstore.utils.ViewExtensionsKt;

public class CommonDialog extends BaseDialog {
    /**
     * The button codes are 1, 2 and 4. They are passed to onButtonClicked and stored in
     * dismissCode; a back press records 3 instead.
     */
    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_NEGATIVE = 2;
    public static final int BUTTON_SECOND = 4;
    private TextView positiveButton;
    private TextView negativeButton;

    public CommonDialog(Context context) {
        this(context, R.style.style_dialog_common_dialog);
    }

    public CommonDialog(Context context, int styleRes) {
        super(context, styleRes);
        // Field initializers declared below, such as showClose = false and dismissCode = -1, have
        // already run when initViews is called here.
        initViews(context);
    }

    private Resources resources;
    private LinearLayout buttonLayout;
    private TextView secondButton;
    private ViewGroup rootView;
    private ImageView closeButton;
    private LinearLayout dialogLayout;
    private TextView titleView;
    private View placeholderView;
    private FrameLayout contentContainer;
    private LinearLayout messageRoot;
    private TextView messageView;
    private View customView;
    private boolean showClose = false;
    private boolean hideMessage = false;
    private String title;
    private String positiveText;
    private String negativeText;
    private String secondText;
    private CharSequence message;
    private String highlightText;
    private UrlClickSpan.UrlSpanListener linkListener;
    private View.OnClickListener positiveListener;
    private View.OnClickListener secondListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener backPressedListener;
    /**
     * Stays -1 until a default button listener, or a back press with backPressedListener set,
     * records a code. Custom button listeners never change it.
     */
    private int dismissCode = -1;

    private void initViews(Context context) {
        resources = context.getResources();
        setContentView(R.layout.common_dialog_view);
        setCanceledOnTouchOutside(false);
        dialogLayout = findViewById(R.id.common_dialog_layout);
        secondButton = findViewById(R.id.common_dialog_second_btn);
        rootView = findViewById(R.id.dialog_view_root);
        titleView = findViewById(R.id.common_dialog_title);
        placeholderView = findViewById(R.id.common_dialog_placeholder_view);
        contentContainer = findViewById(R.id.common_dialog_content_view);
        messageView = findViewById(R.id.common_dialog_message);
        messageRoot = findViewById(R.id.common_dialog_message_root);
        positiveButton = findViewById(R.id.common_dialog_positive_btn);
        negativeButton = findViewById(R.id.common_dialog_netgtive_btn);
        buttonLayout = findViewById(R.id.common_dialog_button_layout_ok);
        closeButton = findViewById(R.id.common_dialog_close);
        ViewExtensionsKt.setDefaultClickScale(positiveButton);
    }

    @Override
    public void updateWindowLayout() {
        adjustContentWidth(rootView);
    }

    /**
     * Each call re-applies every recorded field. An empty title, message or button text hides the
     * matching view rather than showing it empty.
     */
    public CommonDialog apply() {
        // With no title, placeholderView is shown instead, so exactly one of the two is visible.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }

        if (showClose) {
            closeButton.setVisibility(View.VISIBLE);
            // The close button reports as BUTTON_NEGATIVE, so onButtonClicked and dismissCode
            // cannot tell it apart from the default negative button.
            closeButton.setOnClickListener(new ButtonClickListener(BUTTON_NEGATIVE));
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // When hideMessage is true, the message views keep whatever text and visibility they
        // already have.
        if (!hideMessage) {
            if (!TextUtils.isEmpty(message)) {
                // The highlight takes precedence over linkListener. With both set, the message is
                // colored but gets no link click handling.
                if (!TextUtils.isEmpty(highlightText)) {
                    int charColor = MaterialYouUtil.getThemeColor(getContext(), R.attr.first_text_color);
                    int highlightColor = ResourceUtil.getThemeAttrValue(getContext(), R.attr.theme_color);
                    SpannableStringBuilder builder = GeneralUtils
                            .highlightLastMatch(message.toString(), charColor, highlightText,
                                    highlightColor);
                    messageView.setText(builder);
                } else if (null != linkListener) {
                    // Html.fromHtml treats newlines as plain whitespace, so they become <br>
                    // first. The field itself is overwritten, so message holds the HTML source
                    // from then on.
                    message = message.toString().replace("\n", "<br>");
                    CharSequence messageSequence = Html.fromHtml(message.toString());
                    messageView.setText(messageSequence);
                    // The wrapper forwards both draw-state and click callbacks to the linkListener
                    // field, read when each callback fires.
                    SpanHelper.setUrlSpanClickListener(messageView, new UrlClickSpan.UrlSpanListener() {
                        @Override
                        public void applyDrawState(TextPaint textPaint) {
                            linkListener.applyDrawState(textPaint);
                        }

                        @Override
                        public void onClick(View view) {
                            linkListener.onClick(view);
                        }
                    });
                } else {
                    messageView.setText(message);
                }
                messageView.setVisibility(View.VISIBLE);
                messageRoot.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
                messageRoot.setVisibility(View.GONE);
            }
        }


        if (customView != null) {
            // Skips re-adding the view on a repeated apply(). ViewGroup.addView throws if the
            // child already has a parent, so a view attached elsewhere must be detached first.
            if (customView.getParent() != contentContainer) {
                contentContainer.addView(customView);
            }
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setVisibility(View.GONE);
        }

        // A supplied listener fully replaces ButtonClickListener: there is no onButtonClicked
        // call, no dismissCode update and no automatic dismiss.
        if (null != positiveListener) {
            positiveButton.setOnClickListener(positiveListener);
        } else {
            positiveButton.setOnClickListener(new ButtonClickListener(BUTTON_POSITIVE));
        }

        if (null != secondListener) {
            secondButton.setOnClickListener(secondListener);
        } else {
            secondButton.setOnClickListener(new ButtonClickListener(BUTTON_SECOND));
        }

        if (null != negativeListener) {
            negativeButton.setOnClickListener(negativeListener);
        } else {
            negativeButton.setOnClickListener(new ButtonClickListener(BUTTON_NEGATIVE));
        }

        // positiveText drives the visibility of buttonLayout as a whole, not of positiveButton
        // alone.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(secondText)) {
            secondButton.setText(secondText);
            secondButton.setVisibility(View.VISIBLE);
        } else {
            secondButton.setVisibility(View.GONE);
        }

        return this;
    }

    public CommonDialog showCloseButton() {
        showClose = true;
        return this;
    }

    @Override
    public void onBackPressed() {
        // Without backPressedListener the back press does nothing and super is not called. With
        // one set, the listener gets a null view, then super runs, then dismissCode becomes 3,
        // distinct from the button codes 1, 2 and 4.
        if (backPressedListener != null) {
            backPressedListener.onClick(null);
            super.onBackPressed();
            dismissCode = 3;
        }
    }

    /**
     * Override point called by ButtonClickListener before dismissCode is updated and the dialog
     * dismissed; it receives BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_SECOND.
     */
    public void onButtonClicked(int whichButton) {
        // Default does nothing
    }

    public CommonDialog setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    public CommonDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CommonDialog setHighlight(String highlight) {
        highlightText = highlight;
        return this;
    }

    public CommonDialog setNegativeButton(int negativeRes, View.OnClickListener listener) {
        // The string is resolved at once through resources from initViews, but it only appears
        // after apply().
        negativeText = resources.getString(negativeRes);
        this.negativeListener = listener;
        return this;
    }

    public CommonDialog setPositiveRes(int positiveRes) {
        return setPositiveButton(resources.getString(positiveRes), null);
    }

    public CommonDialog setPositiveResWithListener(int positiveRes, View.OnClickListener listener) {
        return setPositiveButton(resources.getString(positiveRes), listener);
    }

    /**
     * Null or empty text hides buttonLayout in apply(). A null listener keeps the default
     * hook-record-dismiss behaviour.
     */
    public CommonDialog setPositiveButton(String positiveText, View.OnClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
        return this;
    }

    public CommonDialog setSecondRes(int res) {
        return setSecondButton(resources.getString(res), null);
    }

    public CommonDialog setSecondButton(String secondText, View.OnClickListener listener) {
        this.secondText = secondText;
        this.secondListener = listener;
        return this;
    }

    public CommonDialog setTitleRes(int title) {
        this.title = resources.getString(title);
        return this;
    }

    /**
     * Example: tapping close with no custom listeners calls onButtonClicked(2), sets dismissCode
     * to 2, then dismisses through DialogUtil.
     */
    private class ButtonClickListener implements View.OnClickListener {
        private int buttonId;

        public ButtonClickListener(int btId) {
            buttonId = btId;
        }

        @Override
        public void onClick(View view) {
            // The hook runs first, so an override still sees the previous dismissCode and a dialog
            // that is still showing.
            onButtonClicked(buttonId);
            dismissCode = buttonId;
            DialogUtil.dismissDialog(CommonDialog.this);
        }
    }

    /** Negative button with the default behaviour: hook, record, dismiss. */
    public CommonDialog setNegativeRes(int negativeRes) {
        return setNegativeButton(negativeRes, null);
    }
}
