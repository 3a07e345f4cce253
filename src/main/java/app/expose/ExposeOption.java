/*
 * Supplies left, right, top and bottom margins as ints.
 */
package app.expose;

public interface ExposeOption {
    int getLeftMargin();
    int getRightMargin();
    int getTopMargin();
    int getBottomMargin();
}
