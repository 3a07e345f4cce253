/*
 * Delivers a load's result, or an error code with its cause.
 */
package app.callback4;

public interface LoadCallback<T> {
    void onSuccess(T t);
    void onError(int code, Throwable throwable);
}
