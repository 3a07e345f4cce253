package app.eventbus;

/**
 * Queues an event for one subscription and delivers it later on its own thread.
 */
interface Poster {
    void enqueue(Subscription subscription, Object event);
}
