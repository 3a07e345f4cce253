package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Switch;

/**
 * The list rows' on/off switch. Tells a listener when the user flips it; with touch intercept off
 * the row, not the switch, takes the taps and flips it through v().
 */
public class VLoadingMoveBoolButton extends Switch {
    private e_2 compatListener;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called after the user flipped the switch. */
    public interface e_2 {
        void i(VLoadingMoveBoolButton button, boolean isChecked);
    }

    public void setCompatCheckedChangedListener(e_2 listener) {
        compatListener = listener;
    }

    /** A tap (or v()) flips the state and tells the listener; setChecked from code does not. */
    @Override
    public void toggle() {
        super.toggle();
        if (compatListener != null) {
            compatListener.i(this, isChecked());
        }
    }

    /** true: the track takes the system accent colour; false: the switch's own colours. */
    public void setFollowSystemColor(boolean follow) {
        ColorStateList tint = null;
        if (follow) {
            TypedValue value = new TypedValue();
            if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
                tint = ColorStateList.valueOf(value.data);
            }
        }
        setTrackTintList(tint);
    }

    /** false: the switch takes no taps of its own (its row handles them). */
    public void setTouchIntercept(boolean intercept) {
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
