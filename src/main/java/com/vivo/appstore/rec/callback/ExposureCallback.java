package com.vivo.appstore.rec.callback;

/**
 * Something whose shown items can be checked and reported as exposed on request.
 */
public interface ExposureCallback {
    void reportExposure();
}
