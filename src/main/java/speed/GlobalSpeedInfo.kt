/*
 * Holds the result of one speed calculation: total and download speed in kb/s, request and
 * connection counts, the gap to the newest slot in ms, and the seconds counted. An all-zero
 * instance stands for no data.
 */
package speed

/**
 * Description: 全局网速占比结构体
 */
data class GlobalSpeedInfo(
    val globalSpeed: Float = 0f,
    private val connectionNum: Int = 0,
    private val requestNum: Int = 0,
    private val timeGap: Long = 0L,
    private val downloadSpeed: Float = 0f,
    val realRecordTime:Float = 0f
) {

    /**
     * Prints every field on its own line with its unit, including the private counters.
     */
    override fun toString(): String {
        return (
            """
            GlobalSpeed[
            globalSpeed:${globalSpeed}(kb/s)
            downloadSpeed:${downloadSpeed}(kb/s)
            connectionNum:${connectionNum}
            requestNum:${requestNum}
            timeGap:${timeGap}(ms)
            realRecordTime:${realRecordTime}(s)
            ]
        """
        ).trimIndent()
    }
}
