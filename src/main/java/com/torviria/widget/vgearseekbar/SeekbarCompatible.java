package com.torviria.widget.vgearseekbar;

/** A seekbar container that wraps one of the seekbar styles: the range and progress it shows. */
public interface SeekbarCompatible {
    int getMin();

    int getMax();

    int getProgress();

    void setMin(int min);

    void setMax(int max);

    void setProgress(int progress);
}
