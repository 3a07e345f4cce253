package grid2;

import android.content.res.Configuration;

import grid.ConfigFlags;

/**
 * Contract implemented by rule controllers that can apply a
 * {@link GridRule}, for example {@link GridRuleController}.
 *
 * <p>Typical usage sequence:</p>
 * <ol>
 *   <li>{@link #apply(GridRule)} - stores the descriptor and prepares
 *       internal state / animator.</li>
 *   <li>{@link #onConfigChanged(int, android.content.res.Configuration, ConfigFlags, Object)}
 *       - re-resolves the matching breakpoint.</li>
 *   <li>{@link #getGridRule()} - exposes the currently applied rule.</li>
 * </ol>
 */
public interface GridRuleHost {

    /**
     * Stores the provided rule and (re)initializes controller internals
     * such as the animator bound to {@link GridRule#getAdapter()}.
     *
     * @param gridRule The grid rule to apply.
     */
    default void apply(GridRule gridRule) {
        // Views that only expose a rule kept for them elsewhere (ScrollBarManager) take none.
    }

    /**
     * Evaluates breakpoints for the given value and notifies listeners
     * when a match is applied.
     *
     * @param windowSizeClass  Value to evaluate: {@code -1} for the window,
     *                         {@code -2} for the component, or an explicit size.
     * @param configuration    The latest {@code Configuration}, or {@code null}.
     * @param flags            Window size source.
     * @param responsiveStates Responsive-state object, or {@code null}.
     * @return {@code true} if the controller applied a breakpoint,
     *         {@code false} otherwise.
     */
    default boolean onConfigChanged(int windowSizeClass, Configuration configuration, ConfigFlags flags, Object responsiveStates) {
        return false;
    }

    /**
     * @return The currently applied rule, or {@code null} if none.
     */
    GridRule getGridRule();
}
