package android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the ROM's two-state slide button, which no registry serves: a plain Switch that
 * reports its changes to the ROM-style listener.
 */
public class BbkMoveBoolButton extends Switch {
    private OnCheckedChangeListener bbkListener;

    public BbkMoveBoolButton(Context context) {
        this(context, null);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener((button, isChecked) -> {
            if (bbkListener != null) {
                bbkListener.onCheckedChanged(BbkMoveBoolButton.this, isChecked);
            }
        });
    }

    public void setOnBBKCheckedChangeListener(OnCheckedChangeListener listener) {
        bbkListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BbkMoveBoolButton button, boolean isChecked);
    }
}
