package com.torviria.widget.vgearseekbar;

/** Gives the text of a gear seekbar's toast for a progress value. */
public interface GearToastListener extends ToastListener {
}
