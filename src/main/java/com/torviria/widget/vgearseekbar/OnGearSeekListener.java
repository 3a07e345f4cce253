package com.torviria.widget.vgearseekbar;

/** Told the progress changes of a seekbar container and when dragging starts and stops. */
public interface OnGearSeekListener {
    void onProgressChanged(SeekbarCompatible seekbar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekbarCompatible seekbar);

    void onStopTrackingTouch(SeekbarCompatible seekbar);
}
