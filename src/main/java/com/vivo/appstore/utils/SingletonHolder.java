package com.vivo.appstore.utils;

/**
 * Lazily creates one instance per holder, thread-safe (double-checked locking).
 * Subclasses say how the instance is made in {@link #newInstance()}.
 */
public abstract class SingletonHolder<T> {
    private volatile T instance;

    protected abstract T newInstance();

    public final T getInstance() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = newInstance();
                    instance = result;
                }
            }
        }
        return result;
    }
}
