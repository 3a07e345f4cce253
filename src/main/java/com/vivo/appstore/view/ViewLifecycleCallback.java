package com.vivo.appstore.view;

/** An item view that follows its page's pause and resume (players, carousels). */
public interface ViewLifecycleCallback {
    void onPause();

    void onResume();
}
