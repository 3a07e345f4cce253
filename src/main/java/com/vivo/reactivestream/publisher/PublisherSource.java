/*
 * Pushes its events to the given EventSubscriber when it is subscribed.
 */
package com.vivo.reactivestream.publisher;

public interface PublisherSource<T> {

    void subscribe(EventSubscriber<T> eventSubscriber);
}
