package grid.animator;

import android.content.Context;

import breakpoint.GridAttributes;
import grid.AnimationConfig;

/**
 * Turns an applied breakpoint into the grid config a view moves to: the window width in pixels,
 * the column count of the breakpoint at that width, and its margin and gutter.
 */
public abstract class GridAnimator {
    protected float density = 1f;

    public void init(Context context) {
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
    }

    /** Name written into the configs this animator makes. */
    protected abstract String type();

    public AnimationConfig createConfig(int widthDp, GridAttributes attributes) {
        AnimationConfig config = AnimationConfig.forWindow(density, Math.round(widthDp * density));
        if (attributes != null) {
            int columns = attributes.columnsFor(widthDp);
            config.setEndColumns(columns);
            config.setStartColumns(Math.max(1, columns / 2));
            if (attributes.getMarginStart() > 0 || attributes.getMarginEnd() > 0) {
                config.setIndent(Math.max(attributes.getMarginStart(), attributes.getMarginEnd()));
            }
            if (attributes.getGutter() > 0) {
                config.setSpacing(attributes.getGutter());
            }
        }
        config.setAnimatorType(type());
        return config;
    }
}
