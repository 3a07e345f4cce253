/*
 * A fixed-capacity stack of reusable objects. push adds on top and pop takes the most recently
 * pushed one. It has no synchronization of its own; SynchronizedObjectPool adds a lock around both
 * operations.
 */
package app.task;

public class ObjectPool<T> {
    private int size;
    private final Object[] items;

    public ObjectPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.items = new Object[maxPoolSize];
    }

    /**
     * Compares by identity (==), not equals, and scans only the filled slots, so its cost grows
     * with the pool size.
     */
    private boolean contains(T t) {
        for (int i = 0; i < this.size; i++) {
            if (this.items[i] == t) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the pool is empty. It clears the freed slot so the pool no longer holds a
     * reference to the object it handed out.
     */
    public T pop() {
        if (this.size <= 0) {
            return null;
        }
        int lastIndex = this.size - 1;
        Object item = this.items[lastIndex];
        this.items[lastIndex] = null;
        this.size--;
        return (T)item;
    }

    /**
     * The duplicate check runs first, so pushing an instance that is already pooled throws even
     * when the pool is full. A full pool otherwise returns false and leaves the object out.
     */
    public boolean push(T t) {
        if (contains(t)) {
            throw new IllegalStateException("Already in the pool!");
        }
        if (this.size >= this.items.length) {
            return false;
        }
        this.items[this.size] = t;
        this.size++;
        return true;
    }
}
