/*
 * A callback with one hook that implementers use to refresh their content.
 */
package callback;

public interface Refreshable {
    void onRefresh();
}
