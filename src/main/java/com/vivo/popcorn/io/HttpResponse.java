/*
 * Read-only view of an HTTP response: status code, final URL, body stream, headers, content and
 * total lengths, content type and ETag; closing it releases the response.
 */
package com.vivo.popcorn.io;

import java.io.Closeable;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpResponse extends Closeable {

	int getResponseCode();

	String url();

	InputStream inputStream();

	String getHeader(String name);

	Map<String, List<String>> getResponseHeaders();

	long getContentLength();

	long getTotalLength();

	String getContentType();

	String getEtag();
}
