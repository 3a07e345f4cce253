/*
 * Tracks one request across its connections: bytes read, when it started and when it finished. It
 * receives reads in order through addReadRecord. The first read fixes startTime and the download
 * flag. Reads of known size add to dataSize. Reads of unknown size count as connection
 * completions, and the call takes the end time of the completion that brings that count up to the
 * number of distinct connection ids recorded before that read. Duration and speed come from these
 * values. Equality uses requestId alone, so collections match calls by request.
 */
package speed

/**
 * 一次请求的所有链接平均速度记录
 */
data class OneCallRecord(val requestId: String) {
    var startTime: Long = 0L
        private set
    private val elementIds = mutableSetOf<String>()
    private var dataSize = 0L
    private var endTime = 0L
    private var speedFlag = false//记录是不是下载
    private var readCount = 0

    /**
     * All three values at zero means no read has arrived yet.
     */
    private fun isEmpty() = startTime == 0L && dataSize == 0L && endTime == 0L

    fun isFinished() = endTime > 0L

    /**
     * @return ms
     */
    fun getDuration(): Long = if (startTime == 0L || endTime == 0L) {
        // Zero when either end is unset. Otherwise the result is at least 1 ms, so a call that
        // starts and ends in the same millisecond still gives a non-zero divisor.
        0L
    } else {
        (endTime - startTime).coerceAtLeast(1L)
    }

    /**
     * @return speed:kb/s
     */
    fun getSpeed(): Int {
        // Converts bytes per millisecond into KB per second. For example, 2048 bytes over 1000 ms
        // gives 2048 × 0.9765625 / 1000 = 2.
        return if (dataSize == 0L || getDuration() == 0L) {
            0
        } else {
            (dataSize * (1000F / 1024F) / getDuration()).toInt()
        }
    }

    fun addReadRecord(readRecord: ReadRecord) {
        if (isEmpty()) {
            startTime = readRecord.startTime
            speedFlag = readRecord.isDownload
        }
        if (readRecord.isReadSizeUnknown) {
            // The count is compared before this read's connection id is added below.
            readCount++
            if (readCount == elementIds.size) {
                endTime = readRecord.endTime
            }
        } else {
            dataSize += readRecord.readSize
        }
        if (!elementIds.contains(readRecord.connectionId)) {
            elementIds.add(readRecord.connectionId)
        }
    }

    fun matchesRequestId(requestId: String) = this.requestId == requestId

    /**
     * The hash uses requestId alone, to match equals.
     */
    override fun hashCode(): Int {
        return requestId.hashCode()
    }

    /**
     * Two calls with the same requestId are equal whatever their progress, so removal from a queue
     * finds the stored instance.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is OneCallRecord) {
            return false
        }
        return this.requestId == other.requestId
    }


    override fun toString(): String {
        return (
            """ 
            OneCallRecord[
            record :${hashCode()};
            requestId:${requestId}; 
            startTime:${startTime};
            endTime:${endTime};
            duration:${getDuration()}(ms); 
            dataSize: ${dataSize}(bytes); 
            speed:${dataSize / 1024f / (getDuration() / 1000f)}(kb/s)
            ]
        """
        ).trimIndent()
    }
}
