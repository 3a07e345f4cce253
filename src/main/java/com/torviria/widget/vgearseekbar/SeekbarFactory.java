package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.widget.SeekBar;

/**
 * Creates the seekbar child of VSeekbarBaseCompat. The new style (VAbsSeekbarNewStyle) serves both
 * gear and progress bars, a progress bar being the continuous mode; the older styles use a class
 * per kind: VGearSeekbar / VProgressSeekbar, and VLowGearSeekbar for a gear bar of the
 * non-compatible styled path.
 */
public class SeekbarFactory {

    /** Older style: a gear bar or a progress bar. */
    public VBaseSeekbar createGearSeekbar(Context context, boolean isGear) {
        if (isGear) {
            return new VGearSeekbar(context, null);
        }
        return new VProgressSeekbar(context, null);
    }

    /** Compatible path: the new style when asked, else the older style. */
    public VBaseSeekbar createGearSeekbarStyled(Context context, boolean isGear, boolean useNewStyle) {
        if (useNewStyle) {
            return createNewStyle(context, isGear);
        }
        return createGearSeekbar(context, isGear);
    }

    /** Non-compatible path: the new style when asked, else the low gear bar or a progress bar. */
    public VBaseSeekbar createProgressSeekbarStyled(Context context, boolean isGear, boolean useNewStyle) {
        if (useNewStyle) {
            return createNewStyle(context, isGear);
        }
        if (isGear) {
            return new VLowGearSeekbar(context, null);
        }
        return new VProgressSeekbar(context, null);
    }

    /** The platform seekbar, for the compatible gear case of the native path. */
    public SeekBar createPlainSeekbar(Context context) {
        return new SeekBar(context);
    }

    private VBaseSeekbar createNewStyle(Context context, boolean isGear) {
        VAbsSeekbarNewStyle seekbar = new VAbsSeekbarNewStyle(context, null);
        seekbar.setContinuous(!isGear);
        return seekbar;
    }
}
