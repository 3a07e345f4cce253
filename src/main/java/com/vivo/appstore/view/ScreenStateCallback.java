package com.vivo.appstore.view;

/**
 * A view that follows its screen's state: told when the screen resumes.
 */
public interface ScreenStateCallback {
    void onResume();
}
