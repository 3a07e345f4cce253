/*
 * Holds download retry counts and timeout lists, with getters only; since it has no setters or
 * constructor arguments, the fields can be filled only by reflection, and @Keep protects their
 * names from shrinking.
 */
package com.vivo.appstore.download;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DlNetConfigInfo {
    private int dlMaxReqRetryCount;
    private int dlMaxRetryCount;
    private List<Integer> dlTotalTimeout;
    private List<Long> requestTimeout;

    public int getDlMaxReqRetryCount() {
        return dlMaxReqRetryCount;
    }

    public int getDlMaxRetryCount() {
        return dlMaxRetryCount;
    }

    public List<Integer> getDlTotalTimeout() {
        return dlTotalTimeout;
    }

    public List<Long> getRequestTimeout() {
        return requestTimeout;
    }
}
