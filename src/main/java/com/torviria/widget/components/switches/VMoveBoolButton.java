package com.torviria.widget.components.switches;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.widget.Switch;

/**
 * The on/off switch of the list rows. In wait mode (a wait listener set and "not wait" off) a tap
 * does not flip the switch: it starts waiting and asks the wait listener, and the switch takes its
 * new state when the owner answers through setChecked.
 */
public class VMoveBoolButton extends Switch {
    private o_2 waitListener;
    private n_2 bbkListener;
    private boolean notWait = true;
    private boolean waiting;

    public VMoveBoolButton(Context context) {
        this(context, null);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asked when a tap would flip the switch in wait mode; the owner answers with setChecked. */
    public interface o_2 {
        void onWait(VMoveBoolButton button);
    }

    /** Hears every change of the checked state. */
    public interface n_2 {
        void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked);
    }

    public void setOnWaitListener(o_2 listener) {
        waitListener = listener;
        if (listener == null) {
            waiting = false;
        }
    }

    public void setOnBBKCheckedChangeListener(n_2 listener) {
        bbkListener = listener;
    }

    /** true: taps flip the switch at once; false: taps wait for the owner (with a wait listener). */
    public void setNotWait(boolean notWait) {
        this.notWait = notWait;
        if (notWait) {
            waiting = false;
        }
    }

    /** Whether a tap is waiting for the owner's answer. */
    public boolean isWaiting() {
        return waiting;
    }

    /** A short haptic tick, as the flip of a switch with a linear motor. */
    public void performHapticTick() {
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    @Override
    public void toggle() {
        if (!notWait && waitListener != null) {
            // each tap asks again: an owner that does not answer (a dialog cancelled) leaves the state as it was
            waiting = true;
            waitListener.onWait(this);
            return;
        }
        super.toggle();
    }

    /** Sets the state (ending a wait); the checked-change listener hears a real change. */
    @Override
    public void setChecked(boolean checked) {
        waiting = false;
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && bbkListener != null) {
            bbkListener.onCheckedChanged(this, checked);
        }
    }
}
