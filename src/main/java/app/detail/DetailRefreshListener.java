/*
 * Callback for a detail-page refresh and for a change of the selected index.
 */
package app.detail;

public interface DetailRefreshListener {
    void onRefresh();
    void onIndexChanged(int index);
}
