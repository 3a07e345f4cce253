/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves: it hands on to okhttp3. Only the members the app calls. */
package com.vivo.network.okhttp3;

public final class MediaType {
    final okhttp3.MediaType delegate;

    private MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    public static MediaType get(String string) {
        return new MediaType(okhttp3.MediaType.get(string));
    }

    public static MediaType parse(String string) {
        okhttp3.MediaType type = okhttp3.MediaType.parse(string);
        return type == null ? null : new MediaType(type);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
