/*
 * Holds one measured read: its request and connection ids, start and end times, byte count, and
 * whether the traffic is download. Fields can be changed only through setValues or reset, so a
 * single instance can be refilled and reused. equals and hashCode cover all six fields, so a
 * record must not be refilled while it sits in a hash-based collection.
 */
package speed

class ReadRecord(
    requestId: String = "",
    connectionId: String = "",
    startTime: Long = 0,
    endTime: Long = 0,
    readSize: Long = 0,
    download: Boolean = false
) {
    var requestId = requestId
        private set
    var connectionId = connectionId
        private set
    var startTime = startTime
        private set
    var endTime = endTime
        private set

    /**
     * 本次请求读取的字节数，-1表示无法获取
     */
    var readSize = readSize
        private set

    /**
     * true表示下载流量
     */
    var isDownload: Boolean = download
        private set

    /**
     * Only exactly -1 counts as unknown; other negative sizes do not.
     */
    val isReadSizeUnknown
        get() = readSize == -1L

    /**
     * Overwrites all six fields with no checks, so an end time before the start time is stored as
     * given.
     */
    fun setValues(
        requestId: String,
        connectionId: String,
        startTime: Long,
        endTime: Long,
        readSize: Long,
        download: Boolean
    ) {
        this.requestId = requestId
        this.connectionId = connectionId
        this.startTime = startTime
        this.endTime = endTime
        this.readSize = readSize
        this.isDownload = download
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadRecord) return false

        if (requestId != other.requestId) return false
        if (connectionId != other.connectionId) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (readSize != other.readSize) return false
        if (isDownload != other.isDownload) return false

        return true
    }

    override fun hashCode(): Int {
        var result = requestId.hashCode()
        result = 31 * result + connectionId.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + readSize.hashCode()
        result = 31 * result + (if (isDownload) 1 else 0)
        return result
    }

    /**
     * Restores the constructor defaults, so a reset record equals ReadRecord().
     */
    fun reset() {
        requestId = ""
        connectionId = ""
        startTime = 0
        endTime = 0
        readSize = 0
        isDownload = false
    }

    override fun toString(): String {
        return "ReadRecord(requestId=$requestId, connectionId=$connectionId, startTime=$startTime, endTime=$endTime, readSize=$readSize, isDownload=$isDownload)"
    }


}
