/*
 * A base publisher with static factories and chaining operators. Every method here only builds and
 * returns a new publisher that wraps its arguments. Nothing is subscribed until subscribe is
 * called on the result, so a chain such as create(...).map(f).observeOn(r) is first assembled and
 * only runs when the outermost publisher is subscribed.
 */
package com.vivo.reactivestream;

import com.vivo.reactivestream.publisher.ConcatPublisher;
import com.vivo.reactivestream.publisher.CreatedPublisher;
import com.vivo.reactivestream.publisher.FirstPublisher;
import com.vivo.reactivestream.publisher.ObserveOnPublisher;
import com.vivo.reactivestream.publisher.SubscribeOnPublisher;
import com.vivo.reactivestream.publisher.ZipPublisherAny;
import com.vivo.reactivestream.publisher.ZipFunction;
import com.vivo.reactivestream.publisher.MapFunction;
import com.vivo.reactivestream.publisher.MapPublisher;
import com.vivo.reactivestream.publisher.PublisherSource;

import reactive.Publishable;
import scheduler.TaskRunner;

public abstract class Publisher<T> implements Publishable<T> {

    public static <T> Publisher<T> create(PublisherSource<T> emitter){
        return new CreatedPublisher<T>(emitter);
    }

    @SafeVarargs
    public static <T> Publisher<T> concat(Publisher<T>... publisher){
        return new ConcatPublisher<>(publisher);
    }

    /**
     * Concatenates the sources and keeps only the first item emitted by any of them, then
     * completes; if none emits, the result simply ends with the sources' completion or error.
     */
    public static <T> Publisher<T> concatFirst(Publisher<T>... publisher){
        return concat(publisher).first();
    }

    public static <T1, T2, R> Publisher<R> zip(Publisher<T1> source1,
                                           Publisher<T2> source2,
                                           ZipFunction<T1, T2, R> function){
        return new ZipPublisherAny<>(source1, source2, function);
    }

    public Publisher<T> first(){
        return new FirstPublisher<>(this);
    }

    public <R> Publisher<R> map(MapFunction<? super T, ? extends R> function){
        return new MapPublisher<>(this, function);
    }

    /**
     * Downstream signals are redelivered on the given runner, as ObserveOnPublisher does it.
     */
    public Publisher<T> observeOn(TaskRunner executor) {
        return new ObserveOnPublisher<T>(this, executor);
    }

    public Publisher<T> subscribeOn(TaskRunner scheduler) {
        return new SubscribeOnPublisher<>(this, scheduler);
    }
}
