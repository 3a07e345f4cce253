/*
 * Makes the pool usable from several threads: pop and push each run under one private lock, so a
 * check and the update that follows it cannot interleave with another thread.
 */
package app.task;

public class SynchronizedObjectPool<T> extends ObjectPool<T> {
    private final Object lock = new Object();

    public SynchronizedObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T pop() {
        T pop;
        synchronized (this.lock) {
            pop = super.pop();
        }
        return pop;
    }

    @Override
    public boolean push(T instance) {
        boolean push;
        synchronized (this.lock) {
            // An IllegalStateException for a duplicate push propagates out of the block, which
            // releases the lock.
            push = super.push(instance);
        }
        return push;
    }
}
