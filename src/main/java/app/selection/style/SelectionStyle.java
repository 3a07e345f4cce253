/*
 * Exposes a style's drawable id table and boolean flag tables; implementations return rows that
 * may be null or uneven.
 */
package app.selection.style;

public interface SelectionStyle {
    boolean[][] getCheckableStates();

    boolean[][] getEnabledStates();

    int[][] getResourceIds();

    boolean[][] getDisabledStates();

    boolean[][] getLayoutStates();

    boolean[][] getHoverStates();

    boolean[][] getCheckedStates();
}
