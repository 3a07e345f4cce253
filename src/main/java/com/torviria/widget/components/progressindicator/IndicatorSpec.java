package com.torviria.widget.components.progressindicator;

/**
 * What a progress indicator draws: the indicator colours (an indeterminate indicator cycles
 * through them), the track colour, the track thickness and, for the circular kind, the outer
 * diameter. All sizes are in pixels.
 */
public class IndicatorSpec {

    public int[] indicatorColors;
    public int trackColor;
    public int trackThickness;
    public int indicatorSize;

    public IndicatorSpec(int[] indicatorColors, int trackColor, int trackThickness, int indicatorSize) {
        this.indicatorColors = indicatorColors;
        this.trackColor = trackColor;
        this.trackThickness = trackThickness;
        this.indicatorSize = indicatorSize;
    }
}
