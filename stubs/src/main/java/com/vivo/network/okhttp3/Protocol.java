/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves: it hands on to okhttp3. Only the members the app calls. */
package com.vivo.network.okhttp3;

public enum Protocol {
    HTTP_1_0(okhttp3.Protocol.HTTP_1_0),
    HTTP_1_1(okhttp3.Protocol.HTTP_1_1),
    HTTP_2(okhttp3.Protocol.HTTP_2);

    final okhttp3.Protocol delegate;

    Protocol(okhttp3.Protocol delegate) {
        this.delegate = delegate;
    }

    static Protocol of(okhttp3.Protocol p) {
        for (Protocol v : values()) {
            if (v.delegate == p) {
                return v;
            }
        }
        return HTTP_1_1;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
