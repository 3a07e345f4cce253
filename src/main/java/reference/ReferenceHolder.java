package reference;

import java.lang.ref.WeakReference;

/**
 * Holds its target weakly, so a cached holder keeps no view or window alive, with the listener to
 * tell when the holder goes.
 */
public class ReferenceHolder {
    private final WeakReference<Object> target;
    private final RemovalListener removalListener;

    public ReferenceHolder(Object target, RemovalListener removalListener) {
        this.target = new WeakReference<>(target);
        this.removalListener = removalListener;
    }
}
