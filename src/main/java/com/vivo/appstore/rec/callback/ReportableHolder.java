package com.vivo.appstore.rec.callback;

/**
 * A holder or page of a recommend list that reports its own exposure when its host asks.
 */
public interface ReportableHolder extends ExposureCallback {
}
