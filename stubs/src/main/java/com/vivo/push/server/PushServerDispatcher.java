/*
 * Stand-in for the push SDK's command dispatcher (com.vivo.push.server): runs each command at once
 * on the calling thread.
 */
package com.vivo.push.server;

public class PushServerDispatcher {
    public static void init() {
    }

    public static void dispatch(Runnable command) {
        if (command != null) {
            command.run();
        }
    }
}
