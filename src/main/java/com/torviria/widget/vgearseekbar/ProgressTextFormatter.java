package com.torviria.widget.vgearseekbar;

/** The text of a seekbar's toast for a progress value, and for a range. */
public interface ProgressTextFormatter {
    String formatProgress(int progress);

    default String formatRange(int min, int max) {
        return formatProgress(min) + "-" + formatProgress(max);
    }

    /** The text at a tick of a gear seekbar: the progress text. */
    default String format(int progress, int tickIndex) {
        return formatProgress(progress);
    }
}
