/*
 * Generic closeable source that is opened with a spec of type T and read into byte arrays, and
 * that reports its state, spec and SourceInfo.
 */
package com.vivo.popcorn.io;

import androidx.annotation.Keep;

import java.io.Closeable;

@Keep
public interface DataSource<T extends DataSpec> extends Closeable {

	void open(T spec, boolean trait);

	boolean closed();

	@Override
	void close();

	int read(byte[] data, int offset, int length);

	int read(byte[] data);

	SourceInfo info();

	T spec();
}
