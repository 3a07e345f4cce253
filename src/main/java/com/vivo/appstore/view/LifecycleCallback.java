/*
 * Declares onResume and onPause hooks for implementers to react to.
 */
package com.vivo.appstore.view;

public interface LifecycleCallback {
    void onResume();

    void onPause();
}
