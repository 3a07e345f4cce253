package com.vivo.appstore.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.appstore.R;

/**
 * The app's standard alert dialog: a title, a message (or a custom view) and up to three buttons
 * (positive, neutral, negative). The setters store the texts and listeners and return the builder;
 * {@link #createDialog()} puts them into the views, after which the dialog is shown (DialogUtil).
 * A button click runs its listener (if any) and then dismisses the dialog when it is still showing.
 * {@link #getResult()} tells which button closed it: RESULT_POSITIVE, RESULT_NEGATIVE,
 * RESULT_NEUTRAL, or RESULT_NONE when it was cancelled.
 */
public class CommonDialogBuilder extends BaseDialog {

    public static final int RESULT_NONE = 0;
    public static final int RESULT_POSITIVE = 1;
    public static final int RESULT_NEGATIVE = 2;
    public static final int RESULT_NEUTRAL = 3;

    protected final Context context;
    private final ViewGroup rootView;
    private final TextView titleView;
    private final View placeholderView;
    private final LinearLayout messageRoot;
    private final TextView messageView;
    private final FrameLayout contentContainer;
    private final TextView positiveButton;
    private final TextView neutralButton;
    private final TextView negativeButton;
    private final ImageView closeButton;

    private CharSequence title;
    private CharSequence message;
    private boolean richMessage;
    private View customView;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener neutralListener;
    private boolean showClose;
    private int result = RESULT_NONE;

    public CommonDialogBuilder(Context context) {
        this(context, R.style.style_dialog_common_dialog);
    }

    public CommonDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(R.layout.common_dialog_view);
        rootView = findViewById(R.id.dialog_view_root);
        titleView = findViewById(R.id.common_dialog_title);
        placeholderView = findViewById(R.id.common_dialog_placeholder_view);
        messageRoot = findViewById(R.id.common_dialog_message_root);
        messageView = findViewById(R.id.common_dialog_message);
        contentContainer = findViewById(R.id.common_dialog_content_view);
        positiveButton = findViewById(R.id.common_dialog_positive_btn);
        neutralButton = findViewById(R.id.common_dialog_second_btn);
        negativeButton = findViewById(R.id.common_dialog_netgtive_btn);
        closeButton = findViewById(R.id.common_dialog_close);
    }

    // ---- title and message ----

    public CommonDialogBuilder setTitleById(int titleRes) {
        return setTitleText(titleRes == 0 ? null : context.getString(titleRes));
    }

    public CommonDialogBuilder setTitleText(CharSequence title) {
        this.title = title;
        if (titleView.getVisibility() == View.VISIBLE || !TextUtils.isEmpty(titleView.getText())) {
            applyTitle();
        }
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitleById(titleId);
    }

    public CommonDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        this.richMessage = false;
        return this;
    }

    public CommonDialogBuilder setMessage(int messageRes) {
        return setMessage(messageRes == 0 ? null : context.getText(messageRes));
    }

    public CommonDialogBuilder setMessageById(int messageRes) {
        return setMessage(messageRes);
    }

    public CommonDialogBuilder setMessageText(CharSequence message) {
        return setMessage(message);
    }

    /** A message with spans (links, colours) that keeps them and lets links be tapped. */
    public CommonDialogBuilder setRichMessage(CharSequence message) {
        this.message = message;
        this.richMessage = true;
        return this;
    }

    /** Replaces the message of a dialog that may already show. */
    public CommonDialogBuilder updateMessage(CharSequence message) {
        setMessage(message);
        applyMessage();
        return this;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public CommonDialogBuilder setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public CommonDialogBuilder setCloseButtonVisible(boolean visible) {
        this.showClose = visible;
        return this;
    }

    // ---- buttons ----

    public CommonDialogBuilder setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(context.getText(textRes), listener);
    }

    public CommonDialogBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public CommonDialogBuilder setPositiveButton(int textRes) {
        return setPositiveButton(textRes, null);
    }

    public CommonDialogBuilder setNegativeButton(int textRes, View.OnClickListener listener) {
        return setNegativeButton(context.getText(textRes), listener);
    }

    public CommonDialogBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public CommonDialogBuilder setNegativeButton(int textRes) {
        return setNegativeButton(textRes, null);
    }

    public CommonDialogBuilder setNeutralButton(int textRes, View.OnClickListener listener) {
        return setNeutralButton(context.getText(textRes), listener);
    }

    public CommonDialogBuilder setNeutralButton(CharSequence text, View.OnClickListener listener) {
        this.neutralText = text;
        this.neutralListener = listener;
        return this;
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public TextView getNegativeButton() {
        return negativeButton;
    }

    public TextView getNeutralButton() {
        return neutralButton;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    // ---- building ----

    /** Puts the stored texts, views and listeners into the dialog's views. */
    public CommonDialogBuilder createDialog() {
        applyTitle();
        applyMessage();
        if (customView != null) {
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            contentContainer.removeAllViews();
            contentContainer.addView(customView);
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setVisibility(View.GONE);
        }
        bindButton(positiveButton, positiveText, positiveListener, RESULT_POSITIVE);
        bindButton(neutralButton, neutralText, neutralListener, RESULT_NEUTRAL);
        bindButton(negativeButton, negativeText, negativeListener, RESULT_NEGATIVE);
        if (showClose) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(v -> {
                result = RESULT_NEGATIVE;
                dismiss();
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }
        return this;
    }

    private void applyTitle() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    private void applyMessage() {
        if (TextUtils.isEmpty(message)) {
            messageRoot.setVisibility(View.GONE);
            return;
        }
        messageView.setText(message);
        if (richMessage) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setHighlightColor(0);
        }
        messageRoot.setVisibility(View.VISIBLE);
    }

    private void bindButton(TextView button, CharSequence text, final View.OnClickListener listener, final int which) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            result = which;
            if (listener != null) {
                listener.onClick(v);
            }
            if (isShowing()) {
                dismiss();
            }
        });
    }

    @Override
    public void updateWindowLayout() {
        super.updateWindowLayout();
        adjustContentWidth(rootView);
    }

    /** Like setPositiveButton(int, listener); an emphasized button shows its text in bold. */
    public CommonDialogBuilder setPositiveButton(int textRes, View.OnClickListener listener, boolean emphasized) {
        positiveButton.getPaint().setFakeBoldText(emphasized);
        return setPositiveButton(textRes, listener);
    }

    /** Forgets which button closed the dialog, so the next dismiss reports no result. */
    public void resetResult() {
        result = RESULT_NONE;
    }
}
