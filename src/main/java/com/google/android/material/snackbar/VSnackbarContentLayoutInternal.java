package com.google.android.material.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.snackbar.R;

/**
 * Content of the kit's snackbar: the message and the action, fading in and out with the bar.
 */
public class VSnackbarContentLayoutInternal extends LinearLayout implements ContentViewCallback {
    private TextView messageView;
    private Button actionView;

    public VSnackbarContentLayoutInternal(Context context) {
        this(context, null);
    }

    public VSnackbarContentLayoutInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = findViewById(R.id.vsnackbar_text);
        actionView = findViewById(R.id.vsnackbar_action);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public Button getActionView() {
        return actionView;
    }

    @Override
    public void animateContentIn(int delay, int duration) {
        fade(0f, 1f, delay, duration);
    }

    @Override
    public void animateContentOut(int delay, int duration) {
        fade(1f, 0f, delay, duration);
    }

    private void fade(float from, float to, int delay, int duration) {
        if (messageView != null) {
            messageView.setAlpha(from);
            messageView.animate().alpha(to).setDuration(duration).setStartDelay(delay).start();
        }
        if (actionView != null && actionView.getVisibility() == VISIBLE) {
            actionView.setAlpha(from);
            actionView.animate().alpha(to).setDuration(duration).setStartDelay(delay).start();
        }
    }
}
