package reference;

/**
 * Told when a holder is removed for its key; explicit is true when it was released on purpose and
 * false when its target was collected.
 */
public interface RemovalListener {
    void onRemoved(Object key, ReferenceHolder value, boolean explicit);
}
