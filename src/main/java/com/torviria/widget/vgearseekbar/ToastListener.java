package com.torviria.widget.vgearseekbar;

/** Gives the text of a seekbar container's toast, for one progress value and for a range. */
public interface ToastListener {
    String formatProgress(int progress);

    default String formatRange(int min, int max) {
        return formatProgress(min) + "-" + formatProgress(max);
    }
}
