/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves: it hands on to okhttp3. Only the members the app calls. */
package com.vivo.network.okhttp3;

import java.io.IOException;
import java.util.Map;

import okio.Timeout;

/** A call of the fork. Its extra switches (cronet, speed evaluation, keep-alive, report map) are kept but change nothing here. */
public final class Call {
    final okhttp3.Call delegate;
    private boolean useCronet;
    private boolean evaluateNetworkSpeed;
    private String requestUniqueKey;
    private Map<String, ?> customReportParameters;
    private boolean keepAlive = true;

    Call(okhttp3.Call delegate) {
        this.delegate = delegate;
    }

    public Response execute() throws IOException {
        return new Response(delegate.execute());
    }

    /** The flag of the fork picks its monitored path; both run the same call here. */
    public Response execute(boolean monitored) throws IOException {
        return execute();
    }

    public void cancel() {
        delegate.cancel();
    }

    public Timeout timeout() {
        return delegate.timeout();
    }

    public void useCronet(boolean use) {
        useCronet = use;
    }

    public void setEvaluateNetworkSpeedEnable(boolean enable) {
        evaluateNetworkSpeed = enable;
    }

    public void setRequestUniqueKey(String key) {
        requestUniqueKey = key;
    }

    public void setCustomReportParametersMap(Map<String, ?> map) {
        customReportParameters = map;
    }

    public void setKeepAliveEnable(boolean enable) {
        keepAlive = enable;
    }
}
