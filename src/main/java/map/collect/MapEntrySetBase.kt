package map.collect

/**
 * A skeleton implementation of map entries set
 *
 * K: map key type, V: map value type
 */
internal abstract class MapEntrySetBase<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {

    /**
     * Final so that subclasses change behaviour only through containsMatch and removeMatch.
     */
    final override fun contains(element: E): Boolean = containsEntry(element)

    final override fun remove(element: E): Boolean = removeMatch(element)

    fun containsEntry(element: E): Boolean = containsMatch(element)

    abstract fun containsMatch(element: Map.Entry<K, V>): Boolean

    /**
     * Takes Map.Entry<*, *> so that removal accepts entries of any key and value type.
     */
    abstract fun removeMatch(element: Map.Entry<*, *>): Boolean
}
