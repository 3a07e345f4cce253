package com.torviria.widget.components.switches;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The list rows' on/off switch. Tells a listener of each change of its checked state; with touch
 * intercept off the row, not the switch, takes the taps and flips it through v().
 */
public class VLoadingMoveBoolButton extends Switch {
    private e_2 compatListener;
    private boolean followSystemColor;
    private boolean touchIntercept = true;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called after the checked state changed. */
    public interface e_2 {
        void i(VLoadingMoveBoolButton button, boolean isChecked);
    }

    public void setCompatCheckedChangedListener(e_2 listener) {
        compatListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && compatListener != null) {
            compatListener.i(this, checked);
        }
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    public boolean isFollowSystemColor() {
        return followSystemColor;
    }

    /** false: the switch takes no taps of its own (its row handles them). */
    public void setTouchIntercept(boolean intercept) {
        touchIntercept = intercept;
        setClickable(intercept);
    }

    /** Flips the checked state, as a tap would. */
    public void v() {
        toggle();
    }

    /** The checked state. */
    public boolean k() {
        return isChecked();
    }
}
