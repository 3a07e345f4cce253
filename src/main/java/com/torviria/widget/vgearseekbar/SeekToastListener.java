package com.torviria.widget.vgearseekbar;

/** Gives the text of a low-style gear seekbar's toast for a progress value. */
public interface SeekToastListener extends ToastListener {
}
