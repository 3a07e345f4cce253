package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The platform seekbar that the gear/vigour seekbar styles draw on top of. */
public abstract class IUniqueSeekbar extends SeekBar {
    public IUniqueSeekbar(Context context) {
        super(context);
    }

    public IUniqueSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IUniqueSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IUniqueSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
