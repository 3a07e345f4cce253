package com.vivo.reactivestream.publisher;

/**
 * Both arguments may be null when that side produced no item.
 */
public interface ZipFunction<T1, T2, R> {
	R apply(T1 t1, T2 t2);
}
