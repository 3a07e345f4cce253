package grid2;

import android.content.res.Configuration;

import grid.ConfigFlags;
import breakpoint.BreakPointListener;

/**
 * Static helpers for manipulating {@link GridRule} instances through their
 * host views.
 */
public final class GridRuleUtils {

    /**
     * Applies {@code gridRule} to the host's grid container,
     * registering the host's {@link BreakPointListener} in the process.
     *
     * <p>Does nothing when the host has no container or {@code gridRule}
     * is {@code null}.</p>
     */
    public static void applyGridRule(GridHost host, GridRule gridRule) {
        if (host.getGridContainer() == null || gridRule == null) {
            return;
        }
        // The listener is registered before apply, so it is in place for the first config change.
        // addListener ignores a listener already present, so re-applying adds no duplicate.
        gridRule.addListener(host.getBreakPointChangeListener());
        host.getGridContainer().apply(gridRule);
    }

    /**
     * Forwards a configuration-change event to the host's grid container.
     */
    public static boolean dispatchConfigChange(GridHost host, int windowSizeClass, Configuration newConfig, ConfigFlags changed, Object responsiveState) {
        // Without a container this returns false, the same result as when no breakpoint was
        // applied.
        if (host.getGridContainer() == null) {
            return false;
        }
        return host.getGridContainer().onConfigChanged(windowSizeClass, newConfig, changed, responsiveState);
    }

    /**
     * Always returns {@code null}.
     */
    public static BreakPointListener getBreakPointListener(GridHost host) {
        return null;
    }

    /**
     * Returns the currently applied {@link GridRule}, or {@code null} if
     * the host has no container or none is applied.
     */
    public static GridRule getGridRuleOf(GridHost host) {
        if (host.getGridContainer() == null) {
            return null;
        }
        return host.getGridContainer().getGridRule();
    }
}
