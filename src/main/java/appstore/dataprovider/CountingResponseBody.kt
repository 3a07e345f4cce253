/*
 * Wraps a response body so all reads pass through a buffered CountingSource that reports them with
 * the given ids; content length and type come unchanged from the wrapped body.
 */
package appstore.dataprovider

import calllocal.CallLocalParams
import okhttp3.ResponseBody
import okio.buffer

class CountingResponseBody(
    private val requestId: String,
    private val connectionId: String,
    private val delegate: ResponseBody,
    private val callParams: CallLocalParams?
) : ResponseBody() {

    private val bufferedSource = CountingSource(
        requestId,
        connectionId,
        delegate.source(),
        callParams
    ).buffer()

    override fun contentLength() = delegate.contentLength()

    override fun contentType() = delegate.contentType()

    override fun source() = bufferedSource
}
