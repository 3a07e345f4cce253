/*
 * Callbacks a view uses to report visibility changes, retry requests and finished loads.
 */
package app.screen;

/**
 * Title: 视图交互接口<p>
 */

public interface ViewCallback {
    void onVisibilityChanged(boolean visible);

    void onRetry();

    void onLoadFinished();
}
