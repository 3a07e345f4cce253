/*
 * Associates OkHttp Calls with their CallLocalParams in one shared concurrent map and hands out
 * numbered ids. Lookups work by the string form of call.hashCode(), so find and remove succeed for
 * the Call passed to register. A later register with an equal hash code replaces the earlier
 * entry. Null calls or params are ignored, and find or remove return null for them.
 */
package calllocal;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

public final class CallCache {
    public static final CallCache instance = new CallCache();
    private static final ConcurrentHashMap<String, CallLocalParams> pendingCalls =
            new ConcurrentHashMap<>();
    /**
     * The counter is shared by all ids and starts at 0 each time the class loads; it only changes
     * inside makeUniqueId's lock.
     */
    private static long counter = 0;

    private CallCache() {
    }

    public final void register(Call call, CallLocalParams params) {
        if (call == null || params == null) {
            return;
        }
        String key = String.valueOf(call.hashCode());
        pendingCalls.put(key, params);
    }

    public final String makeUniqueId(String prefix) {
        synchronized (this) {
            // Post-increment under the lock gives each caller a distinct number: the first
            // newRequestId call returns requestId-0 and the next requestId-1.
            return prefix + "-" + counter++;
        }
    }

    public final CallLocalParams find(Call call) {
        if (call != null) {
            return pendingCalls.get(String.valueOf(call.hashCode()));
        }
        return null;
    }

    public final CallLocalParams remove(Call call) {
        if (call == null) {
            return null;
        }
        String key = String.valueOf(call.hashCode());
        return pendingCalls.remove(key);
    }

    public final String newRequestId() {
        return makeUniqueId("requestId");
    }
}
