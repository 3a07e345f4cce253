/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves: it hands on to okhttp3. Only the members the app calls. */
package com.vivo.network.okhttp3;

/** Call events; the fork's callbacks are not reported by this stand-in. */
public abstract class EventListener {
}
