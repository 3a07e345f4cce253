/*
 * Keeps two views of the read traffic fed in through addRecord. One is a queue of one-second
 * GlobalSpeedRecord slots ordered by end time. The other is per-request OneCallRecords, which move
 * from activeRecords to the completed deque once finished. getNetSpeed merges the latest slots
 * into a GlobalSpeedInfo, and can instead use the elapsed part of the current second or a single
 * call's duration as the time span. getAverageSpeed averages the speeds of recent completed calls.
 * Both stores are capped by sizes from SpeedConfigManager.config, with the oldest entry dropped
 * first.
 */
package speed

import com.vivo.appstore.utils.AppLog
import speedconfig.SpeedConfigManager
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * @ClassName SpeedManager
 * @Description 计算一段时间内的网速
 */
internal class SpeedManager(val key: String?, networkType: String?) {
    /**
     * 用户网络类型
     */
    private var networkType: String = networkType ?: "unKnown"
    /**
     * 最近一段时间的精确（秒级）统计
     */
    private val records = ConcurrentLinkedQueue<GlobalSpeedRecord>()

    /**
     * 最近一段时间已完成的单次请求统计，最早的在前面
     */
    private val oneCallRecords = ConcurrentLinkedDeque<OneCallRecord>()

    /**
     * 最近一段时间，当前正在进行的请求，请求完成后，会清除
     */
    private val activeRecords = ConcurrentLinkedQueue<OneCallRecord>()

    /**
     * 限制的记录数量，用于记算平均网速
     */
    private val maxRecords = 5

    /**
     * 添加读取记录
     * 一段时间内某个 url 请求的成功读取内容
     */
    fun addRecord(record: ReadRecord) {
        // A read is counted in its one-second slot and in its request's call record.
        addToGlobalRecord(record)
        addToOneCallRecord(record)
    }

    /**
     * 计算一段时间的网速，使用已有的秒级记录来计算。
     *
     * @param countTimes 计算的最近的秒数
     */
    fun getNetSpeed(countTimes: Int): GlobalSpeedInfo {
        // 如果当前没有网络数据，直接返回空结果
        if (records.isEmpty() || countTimes <= 0) {
            AppLog.logDebug("SpeedManager netSpeed is Empty")
            return GlobalSpeedInfo()
        }
        // 取最后 countTimes 秒的所有数据求和
        val currentTime = System.currentTimeMillis()

        var timeGap: Long = 0L
        var realRecordTime: Float = 0f
        var maxEndTime: Long = 0L
        // Placeholder only; the first record in the loop below replaces it.
        var minTimeRange = maxEndTime - countTimes * 1000L + 1
        val currentRecord = GlobalSpeedRecord()

        var firstRecord: GlobalSpeedRecord? = null

        // Walks a reversed copy from the newest slot. With countTimes 3 and a newest end of 12999,
        // the minimum is 10000, so the slots ending at 10999, 11999 and 12999 each add one second.
        for (globalSpeedRecord in records.reversed()) {
            if (firstRecord == null) {
                maxEndTime = globalSpeedRecord.endTime
                minTimeRange = maxEndTime - countTimes * 1000 + 1
                // Negative when the newest slot ends after now, meaning its second is still
                // running.
                timeGap = currentTime - globalSpeedRecord.endTime
                firstRecord = globalSpeedRecord
            }
            if (globalSpeedRecord.isInRange(minTimeRange, maxEndTime)) {
                realRecordTime += 1F
                currentRecord.merge(globalSpeedRecord)
            }
            if (globalSpeedRecord.endTime < minTimeRange) {
                // 如果结束时间小于最小统计时间，则直接跳出
                break
            }
        }
        // With countTimes 1 inside a running second, the time counted is the milliseconds elapsed.
        // For example, a timestamp ending in 250 gives 0.25 s.
        if (countTimes == 1 && timeGap < 0L) {
            // 如果时间不满一秒，则按照当前时间戳的毫秒级别计算
            realRecordTime = (currentTime % 1000).coerceAtLeast(1L).toFloat() / 1000f
        } else if (currentRecord.isSingleRequest()) {
            // With one request over one connection, the slot count is replaced by that call's
            // duration.
            val singleRequest = currentRecord.requestIds.first()
            val record = findOneCallRecord(singleRequest)
            AppLog.logDebugWithTag("SpeedManager", "onlyOneRequest: $record")
            realRecordTime = if (record == null) {
                0f
            } else {
                val duration = record.getDuration()
                // The call is used only if it has finished and took 1 to 1000 ms. For example, 400
                // ms gives 0.4 s. Any other case yields 0, so an empty result is returned.
                if (record.isFinished() && 1 <= duration && duration < 1000 + 1) {
                    duration.toFloat() / 1000f
                } else {
                    0f
                }
            }
        }
        // Also covers no slots falling in range, so the division below never runs with a zero
        // time.
        if (realRecordTime <= 0) {
            return GlobalSpeedInfo()
        }

        // Speeds are kilobytes divided by the seconds counted. For example, 3072 bytes over 3 s
        // gives 1 kb/s in total.
        return GlobalSpeedInfo(
            realRecordTime = realRecordTime,
            requestNum = currentRecord.getRequestCount(),
            globalSpeed = currentRecord.totalBytes / 1024f / realRecordTime,
            connectionNum = currentRecord.getUrlCount(),
            timeGap = timeGap,
            downloadSpeed = currentRecord.finishedBytes / 1024f / realRecordTime
        )

    }

    /**
     * 将每个请求开始的时间按秒取整，然后对应其网速数据。
     *
     * @param readRecord
     */
    private fun addToGlobalRecord(readRecord: ReadRecord) {
        val globalSpeedRecord = findGlobalRecord(readRecord.startTime)
        if (globalSpeedRecord != null) {
            globalSpeedRecord.addRecord(readRecord)
        } else {
            AppLog.logDebugWithTag("SpeedDebug", "addToNetSpeedList globalSpeedRecord is null")
        }
    }

    private fun createGlobalRecord(startTime: Long): GlobalSpeedRecord {
        // Truncates to the start of the second, so 12345 becomes the slot 12000..12999.
        val minStartTime = startTime.alignHalfUp()
        val globalSpeedRecord = GlobalSpeedRecord(minStartTime, minStartTime + 999)
        records.add(globalSpeedRecord)
        // Moves slots that end later back to the tail, keeping the queue sorted by end time, so
        // the newest slot is last and the oldest slot is at the head.
        val newer = records.filter { it.endTime > globalSpeedRecord.endTime }
        if (newer.isNotEmpty()) {
            records.removeAll(newer)
            records.addAll(newer)
        }
        // Past the configured cap, the head is dropped, which is the oldest slot.
        if (records.size > SpeedConfigManager.config.maxGlobalRecords) {
            records.poll()
        }
        return globalSpeedRecord
    }

    private fun findOneCallRecord(requestId: String): OneCallRecord? {
        val iterator = oneCallRecords.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.requestId == requestId) {
                return next
            }

        }
        return null
    }

    private fun findGlobalRecord(startTime: Long): GlobalSpeedRecord? {
        if (records.isEmpty()) {
            return createGlobalRecord(startTime)
        }
        // 从最新的记录开始查找
        val iterator = records.reversed().iterator()
        // Scans from newest to oldest. Once the start time is later than a slot's end, no newer
        // slot can hold it, so a new one is created.
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.containsTime(startTime)) {
                return next
            }
            if (startTime > next.endTime) {
                return createGlobalRecord(startTime)
            }
        }
        // The start time is older than every slot. When the queue is already full the read is
        // discarded; otherwise a slot is created and sorted into place.
        if (records.size >= SpeedConfigManager.config.maxGlobalRecords) {
            // discard：丢弃后面往前面添加的
            return null
        }
        return createGlobalRecord(startTime)
    }

    /**
     * 根据 requestId 找到对应的一次调用统计记录，找不到时新建。
     */
    private fun getOrCreateOneCallRecord(requestId: String): OneCallRecord {
        // Only in-progress calls are searched. A requestId whose call has already finished starts
        // a new record.
        val iterator = activeRecords.iterator()
        while (iterator.hasNext()) {
            val record = iterator.next()
            if (record.matchesRequestId(requestId)) {
                return record
            }
        }
        val oneCallRecord = OneCallRecord(requestId)
        activeRecords.add(oneCallRecord)
        return oneCallRecord
    }

    /**
     * Despite the name, this rounds down to the whole second.
     */
    private fun Long.alignHalfUp(): Long {
        val remainder = this % 1000
        return this - remainder
    }

    /**
     * 将每个请求的每个源的变化以文件为单位聚合起来。
     *
     * @param readRecord
     */
    private fun addToOneCallRecord(readRecord: ReadRecord) {
        val oneCallRecord = getOrCreateOneCallRecord(readRecord.requestId)

        oneCallRecord.addReadRecord(readRecord)
        // A finished call moves to the completed deque. If the deque passes the configured cap,
        // the oldest finished call is dropped.
        if (oneCallRecord.isFinished()) {
            oneCallRecords.add(oneCallRecord)
            activeRecords.remove(oneCallRecord)
            if (oneCallRecords.size > SpeedConfigManager.config.maxOneCallRecords) {
                oneCallRecords.poll()
            }
        }
    }

    /**
     * 计算平均速度
     *
     * @param countTimes 统计最近的秒数
     */
    fun getAverageSpeed(countTimes: Int): Int {
        // 取最后 countTimes 秒的所有数据求和
        val currentTime = System.currentTimeMillis()
        // Calls are selected by start time, not end time.
        val minTimeRange = currentTime - countTimes * 1000
        var sum = 0
        var recordCount = 0
        // The first pass counts every completed call that started within countTimes seconds and
        // has a non-zero speed, with no limit on how many.
        if (!oneCallRecords.isEmpty()) {
            val iterator = oneCallRecords.descendingIterator()//最后一个开始
            while (iterator.hasNext()) {
                val record = iterator.next()
                // 如果太久远，则丢弃
                if (record.startTime > minTimeRange) {
                    val currentSpeed = record.getSpeed()
                    if (currentSpeed != 0) {
                        sum += currentSpeed
                        recordCount += 1
                    }
                }
            }
        }
        // The fallback takes up to maxRecords of the newest calls with a non-zero speed that
        // started within the last 30 minutes.
        if (recordCount == 0) {//countTimes 秒内无数据时，取 30 分钟内最近 maxRecords 条记录
            val tempMinTimeRange: Long = currentTime - 60 * 30 * 1000
            val iterator = oneCallRecords.descendingIterator()//最后一个开始
            while (iterator.hasNext()) {
                val record = iterator.next()
                val currentSpeed = record.getSpeed()
                if (record.startTime > tempMinTimeRange && currentSpeed != 0) {
                    sum += currentSpeed
                    recordCount += 1
                    if (recordCount >= maxRecords) {
                        break
                    }
                }
            }
        }
        if (sum == 0 || recordCount == 0) {
            return 0  // 0表示未知一段时间内的网速
        }
        // Integer average of the chosen speeds. For example, 100 and 250 kb/s give 175.
        return sum / recordCount
    }
}
