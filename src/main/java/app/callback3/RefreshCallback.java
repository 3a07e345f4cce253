/*
 * Parameterless callback interface with one method, onRefresh, for implementers to run.
 */
package app.callback3;

public interface RefreshCallback {
    void onRefresh();
}
