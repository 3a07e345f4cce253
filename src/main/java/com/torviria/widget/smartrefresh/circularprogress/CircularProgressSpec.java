/*
 * Holds the sizes and colors a circular progress indicator is drawn with, all read from resources
 * when it is constructed. Each of the three dimensions comes from one of two resource sets, chosen
 * by CanvasUtils.isVos7(). Both colors come from fixed color resources, and rotation starts at 0.
 */
package com.torviria.widget.smartrefresh.circularprogress;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.widget.smartrefresh.R;

public class CircularProgressSpec {
    public int indicatorColor;
    public int trackColor;
    public int trackOffset;
    public int trackThickness;
    public int rotation;
    public int indicatorInset;
    public int progressSize;

    protected CircularProgressSpec(Context context, AttributeSet attrs, int defStyleAttr, int style) {
        // Thickness is read first because trackOffset is derived from it on the next line.
        this.trackThickness = this.getTrackThickness(context);
        this.trackOffset = Math.min(0, this.trackThickness / 2);
        this.indicatorInset = this.getIndicatorInset(context);
        this.progressSize = this.getProgressSize(context);
        // Unlike the three dimensions, the colors do not depend on the isVos7 check.
        this.indicatorColor = context.getResources().getColor(R.color.torviria_vsmartrefresh_progressbar_indicator_color);
        this.trackColor = context.getResources().getColor(R.color.torviria_vsmartrefresh_progressbar_thickness_color);
        this.rotation = 0;
    }

    private int getIndicatorInset(Context context) {
        // getDimensionPixelSize rounds the dimension to whole pixels, and any nonzero size becomes
        // at least 1 pixel.
        return CanvasUtils.isVos7() ? context.getResources().getDimensionPixelSize(R.dimen.torviria_vsmartrefresh_progress_indicator_inset_vos7_0) : context.getResources().getDimensionPixelSize(R.dimen.torviria_vsmartrefresh_progress_indicator_inset);
    }

    private int getProgressSize(Context context) {
        return CanvasUtils.isVos7() ? context.getResources().getDimensionPixelSize(R.dimen.torviria_vsmartrefresh_progress_size_vos7_0) : context.getResources().getDimensionPixelSize(R.dimen.torviria_vsmartrefresh_progress_size);
    }

    private int getTrackThickness(Context context) {
        return CanvasUtils.isVos7() ? context.getResources().getDimensionPixelSize(R.dimen.torviria_vsmartrefresh_progress_track_thickness_vos7_0) : context.getResources().getDimensionPixelSize(R.dimen.torviria_vsmartrefresh_progress_track_thickness);
    }
}
