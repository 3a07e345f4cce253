/*
 * Keeps one ReferenceHolder per target object in a static concurrent map and creates it on first
 * request. Each holder gets the shared removal listener, which drops the holder's map entry once
 * the holder reports itself removed; ConcurrentHashMap.contains tests values, not keys.
 */
package app.cache3;

import java.util.concurrent.ConcurrentHashMap;

import animation.AnimatorContextHolder;
import callback.DefaultCallback;
import reference.ReferenceHolder;
import reference.RemovalListener;

public class ReferenceCache {
    private static final ConcurrentHashMap<Object, ReferenceHolder> holderCache = new ConcurrentHashMap<>();
    private static final RemovalListener removalListener = new RemovalListener() {
        @Override
        public void onRemoved(Object key, ReferenceHolder value, boolean explicit) {
            if (holderCache != null && holderCache.contains(value)) {
                holderCache.remove(key);
            }
        }
    };

    /**
     * Get-or-create without locking: if two threads miss at once, putIfAbsent lets one holder win
     * and the other thread adopts it, so a target never ends up with two holders. captureContext
     * runs on every call, including cache hits.
     */
    public static ReferenceHolder acquire(Object target) {
        ReferenceHolder holder = holderCache.get(target);
        if (holder == null) {
            holder = new ReferenceHolder(target, removalListener);
            ReferenceHolder existing = holderCache.putIfAbsent(target, holder);
            if (existing != null) {
                holder = existing;
            }
        }
        AnimatorContextHolder.captureContext(target);
        return holder;
    }

    private static final ConcurrentHashMap<Object, Object> tagMap = new ConcurrentHashMap<>();

    private static final DefaultCallback defaultCallback = new DefaultCallback() {
    };
}
