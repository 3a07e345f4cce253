/*
 * Converts a single value of type T into a value of type R.
 */
package com.vivo.reactivestream.publisher;

public interface MapFunction<T, R> {

	R apply(T t);
}
