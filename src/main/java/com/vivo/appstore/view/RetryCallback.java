package com.vivo.appstore.view;

/** Called when the user asks to retry without the current filter (search with no result). */
public interface RetryCallback {
    void onRetry();
}
