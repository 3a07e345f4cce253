package reactive;

/**
 * Receives a publisher's signals: onSubscribe once, then any number of onNext, then at most one
 * of onError or onComplete.
 */
public interface Subscriber<T> {
    void onSubscribe(Subscription s);

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();
}
