package reactive;

/**
 * A source of items that starts sending them to a subscriber when subscribed.
 */
public interface Publishable<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
