/*
 * Base for publishers that wrap one upstream publisher, kept in source.
 */
package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.Publisher;

public abstract class ProxyPublisher<T> extends Publisher<T> {

	protected Publisher<T> source;

	public ProxyPublisher(Publisher<T> source) {
		this.source = source;
	}
}
