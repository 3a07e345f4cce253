package com.vivo.appstore.view;

/** A page that loads again when the user taps retry. */
public interface RetryLoadListener {
    void onRetryLoad();
}
