package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Switch;

/**
 * The list rows' on/off switch. Tells a listener when the user flips it; with touch intercept off
 * the row, not the switch, takes the taps and flips it through toggle().
 */
public class VLoadingMoveBoolButton extends VMoveBoolButton {
    private e_2 compatListener;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called after the user flipped the switch. */
    public interface e_2 {
        void onCheckedChanged(VLoadingMoveBoolButton button, boolean isChecked);
    }

    public void setCompatCheckedChangedListener(e_2 listener) {
        compatListener = listener;
    }

    /** A tap (or toggle() from the row) flips the state and tells the listener; setChecked from code does not. */
    @Override
    public void toggle() {
        boolean before = isChecked();
        super.toggle();
        // No flip while waiting for the owner's answer (wait mode): nobody is told.
        if (isChecked() == before) {
            return;
        }
        if (compatListener != null) {
            compatListener.onCheckedChanged(this, isChecked());
        }
        if (comptListener != null && compatEnabled) {
            comptListener.onCheckedChanged(this, isChecked());
            comptListener.onPerformClickCheckedChanged(isChecked());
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

    private static boolean sCompatible;
    private ComptCheckedChangedListener comptListener;
    private boolean compatEnabled = true;
    private boolean checkedCallBack;
    private int callbackType;
    private boolean loading;
    private int loadingType;
    private int loadingTypeSub;
    private boolean ready;

    /** Hears the user's flips (not setChecked from code) for a preference row. */
    public interface ComptCheckedChangedListener {
        void onCheckedChanged(android.view.View buttonView, boolean isChecked);

        /** After a tap flipped the switch, with the new state. */
        default void onPerformClickCheckedChanged(boolean isChecked) {
        }
    }

    /** The same listener under its short name. */
    public interface f extends ComptCheckedChangedListener {
    }

    public void setComptCheckedChangedListener(ComptCheckedChangedListener listener) {
        comptListener = listener;
    }

    /** false: the preference listener is not told of flips. */
    public void setCompatEnabled(boolean enabled) {
        compatEnabled = enabled;
    }

    /** Whether the owner wants checked callbacks (set while a wait listener is bound). */
    public void setCheckedCallBack(boolean callBack) {
        checkedCallBack = callBack;
    }

    /**
     * Whether a state change set from code is still to be reported to the preference listener.
     * Only the answer that ends a wait reports to it (setChecked), at once, so there is none.
     */
    public boolean hasCallChange() {
        return false;
    }

    public void setCallbackType(int type) {
        callbackType = type;
    }

    /** Sets the state at once, without animation and without telling the checked-change listener. */
    public void setCheckedDirectly(boolean checked) {
        n_2 listener = bbkListenerForDirect;
        setOnBBKCheckedChangeListener(null);
        setChecked(checked);
        jumpDrawablesToCurrentState();
        setOnBBKCheckedChangeListener(listener);
    }

    private n_2 bbkListenerForDirect;

    @Override
    public void setOnBBKCheckedChangeListener(n_2 listener) {
        bbkListenerForDirect = listener;
        super.setOnBBKCheckedChangeListener(listener);
    }

    /** The owner's answer that ends a wait is told to the preference listener like a flip, when it asked for checked callbacks. */
    @Override
    public void setChecked(boolean checked) {
        boolean answer = isWaiting() && checkedCallBack && checked != isChecked();
        super.setChecked(checked);
        if (answer && comptListener != null && compatEnabled) {
            comptListener.onCheckedChanged(this, checked);
        }
    }

    /** Wait listener given as the owner stores it (a VMoveBoolButton.o_2 or null). */
    public void setOnWaitListener(Object listener) {
        setOnWaitListener(listener instanceof o_2 ? (o_2) listener : null);
    }

    /** The switch itself (this button is the move button with a loading state). */
    public VMoveBoolButton getMoveBoolButton() {
        return this;
    }

    /** Whether the switch shows its loading state. */
    public boolean isLoading() {
        return loading;
    }

    /** Starts the loading state: the switch is dimmed and takes no taps. */
    public void startLoading() {
        loading = true;
        setAlpha(0.5f);
        setEnabled(false);
    }

    /** Ends the loading state. */
    public void endLoading() {
        loading = false;
        setAlpha(1f);
        setEnabled(true);
    }

    /** Setup is done: later flips go to the listener set after this. */
    public void finishSetup() {
        ready = true;
    }

    /** Releases the switch when its row goes: loading ends, listeners are dropped. */
    public void release() {
        if (loading) {
            endLoading();
        }
        comptListener = null;
        setOnWaitListener((o_2) null);
        setOnBBKCheckedChangeListener(null);
        ready = false;
    }

    /** Sets the loading style; true when taken. */
    public boolean setLoadingType(int type) {
        loadingType = type;
        return true;
    }

    /** Sets the loading style and its sub style; true when taken. */
    public boolean setLoadingType(int type, int subType) {
        loadingType = type;
        loadingTypeSub = subType;
        return true;
    }

    /** Compatible mode for all switches of the process (older ROM style). */
    public static void setCompatible(boolean compatible) {
        sCompatible = compatible;
    }
}
