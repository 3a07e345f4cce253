/*
 * Receives an offset y together with its range whenever the offset changes.
 */
package app.detail;

public interface OffsetListener {
    void onOffsetChanged(int y, int range);
}
