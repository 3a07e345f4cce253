/*
 * Implements ExposeOption with four margins. Each is initialised to 0, and no code in the class
 * changes them.
 */
package app.expose;

public class ExposeMargins implements ExposeOption {
    private int topMargin = 0;
    private int leftMargin = 0;
    private int bottomMargin = 0;
    private int rightMargin = 0;

    @Override
    public int getLeftMargin() {
        return leftMargin;
    }

    @Override
    public int getRightMargin() {
        return rightMargin;
    }

    @Override
    public int getTopMargin() {
        return topMargin;
    }

    @Override
    public int getBottomMargin() {
        return bottomMargin;
    }
}
