/*
 * OkHttp interceptor that hands each chain to the wrapped DnsPolicy and returns its response,
 * letting its IOException propagate unchanged.
 */
package app.net;

import okhttp3.Interceptor;
import okhttp3.Response;

import app.chain.DnsPolicy;

public class ChainInterceptor implements Interceptor {

    private final DnsPolicy processor;

    public ChainInterceptor(DnsPolicy processor) {
        this.processor = processor;
    }

    @Override
    public Response intercept(Chain chain) throws java.io.IOException {
        return processor.intercept(chain);
    }
}
