/*
 * Forwarding source that times each read in wall-clock milliseconds and hands start, end and the
 * byte count, -1 at end of stream, to the SpeedManager tracker before returning it.
 */
package appstore.dataprovider

import calllocal.CallLocalParams
import okio.Buffer
import okio.ForwardingSource
import okio.Source

class CountingSource(
    private val requestId: String,
    private val connectionId: String,
    private val countDelegate: Source,
    private val callParams: CallLocalParams?
) : ForwardingSource(countDelegate) {

    override fun read(sink: Buffer, byteCount: Long): Long {
        val startTime = System.currentTimeMillis()
        val bytes = countDelegate.read(sink, byteCount)
        val endTime = System.currentTimeMillis()

        SpeedManager.getTracker().addRecord(requestId, connectionId, startTime, endTime, bytes, callParams)
        return bytes
    }
}
