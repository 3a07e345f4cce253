/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves: it hands on to okhttp3. Only the members the app calls. */
package com.vivo.network.okhttp3;

/** Answers no authentication challenge unless a caller overrides it. */
public interface Authenticator {
    default Request authenticate(Response response) {
        return null;
    }
}
