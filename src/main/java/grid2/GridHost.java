package grid2;

import grid.GridContainer;
import breakpoint.BreakPointListener;

/**
 * Host-side contract implemented by views that own a {@link GridContainer}.
 *
 * <p>Implementers expose the container and a {@link BreakPointListener}
 * that is registered on rules applied through the container.</p>
 */
public interface GridHost extends GridRuleHost {
	/**
	 * Returns the {@link GridContainer} bound to this host, or {@code null} if
	 * there is none.
	 */
	GridContainer getGridContainer();

	/**
	 * Returns a {@link BreakPointListener} that will be invoked whenever a
	 * grid breakpoint is applied.
	 */
	BreakPointListener getBreakPointChangeListener();
}
