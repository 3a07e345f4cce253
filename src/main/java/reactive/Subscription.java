package reactive;

/**
 * The link between one subscriber and the publisher it subscribed to: the subscriber asks for
 * items with request and stops them with cancel.
 */
public interface Subscription {
    void request(long n);

    void cancel();
}
