/*
 * Accumulates the bytes, request ids and connection ids of reads that start inside one time slot,
 * from startTime to endTime inclusive. SpeedManager makes one slot per second and merges several
 * slots to measure a longer span. The copy-on-write sets can be iterated while other threads add
 * to them.
 */
package speed

import java.util.concurrent.CopyOnWriteArraySet

/**
 * ClassName: GlobalSpeedRecord
 */
data class GlobalSpeedRecord(
    private val startTime: Long = 0L,
    val endTime: Long = 0L,
) {
    var requestIds: MutableSet<String> = CopyOnWriteArraySet()
        private set
    private var urls: MutableSet<String> = CopyOnWriteArraySet()
    var finishedBytes: Long = 0L
        private set
    var totalBytes: Long = 0L
        private set

    fun getUrlCount() = urls.size
    fun getRequestCount() = requestIds.size
    /**
     * True only when exactly one request over exactly one connection contributed. The caller can
     * then time the speed by that single call instead of by whole seconds.
     */
    fun isSingleRequest() = requestIds.size == 1 && urls.size == 1

    /**
     * Adds the other slot's byte counts to this one and unions its ids. Ids already present are
     * not counted twice.
     */
    fun merge(record: GlobalSpeedRecord) {
        totalBytes += record.totalBytes
        finishedBytes += record.finishedBytes
        requestIds.addAll(record.requestIds)
        urls.addAll(record.urls)
    }

    fun addRecord(record: ReadRecord) {
        // Reads of unknown size are ignored entirely. totalBytes counts every other read, while
        // finishedBytes counts only download reads.
        if (record.isReadSizeUnknown) {
            return
        }
        totalBytes += record.readSize
        if (record.isDownload) {
            finishedBytes += record.readSize
        }
        if (!requestIds.contains(record.requestId)) {
            requestIds.add(record.requestId)
        }
        if (!urls.contains(record.connectionId)) {
            urls.add(record.connectionId)
        }

    }

    /**
     * True only when both ends of the slot lie inside the bounds, with both bounds inclusive.
     */
    fun isInRange(minTimeRange: Long, maxTimeRange: Long) =
        minTimeRange <= startTime && startTime <= maxTimeRange
                && minTimeRange <= endTime && endTime <= maxTimeRange

    //时间是否落在这一秒段内
    fun containsTime(timeMillis: Long) = startTime <= timeMillis && timeMillis <= endTime
}
