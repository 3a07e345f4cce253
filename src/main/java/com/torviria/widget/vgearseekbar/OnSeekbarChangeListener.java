package com.torviria.widget.vgearseekbar;

/** Told the progress changes of a seekbar and when dragging starts and stops. */
public interface OnSeekbarChangeListener {
    void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser);

    default void onStartTrackingTouch(VBaseSeekbar seekBar) {
    }

    default void onStopTrackingTouch(VBaseSeekbar seekBar) {
    }
}
