package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.Publisher;
import reactive.Subscriber;

/**
 * 对单个对象进行一个对一个的 转换.
 *
 * @param <T> the value type of the upstream Publisher
 * @param <R> the value type of the resulting (downstream) Publisher
 */
public class MapPublisher<T, R> extends Publisher<R> {

	final Publisher<T> source;

	final MapFunction<? super T, ? extends R> mapper;

	public MapPublisher(Publisher<T> source, MapFunction<? super T, ? extends R> mapper) {
		this.source = source;
		this.mapper = mapper;
	}

	@Override
	public void subscribe(Subscriber<? super R> observer) {

		MapSubscriber<T, R> mapSubscriber = new MapSubscriber<>(observer, mapper);
		// The downstream gets its subscription before the source is subscribed, so it is in place
		// before any upstream signal.
		observer.onSubscribe(mapSubscriber);
		getSource().subscribe(mapSubscriber);
	}

	public Publisher<T> getSource() {
		return source;
	}
}
