package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.Publisher;

/**
 * 默认的发布者
 */
public class DefaultPublisher<T> extends Publisher<T> {
}
