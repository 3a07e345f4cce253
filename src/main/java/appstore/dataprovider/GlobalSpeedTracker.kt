/*
 * Moves read records from network threads to SpeedManager on one consumer thread started at
 * construction. addRecord fills a pooled record, enqueues it and wakes the consumer when it is
 * parked on an empty queue or when the record is isReadSizeUnknown. The consumer drains a snapshot
 * count, returns each record to the RecordPool, then pauses waitTime milliseconds, a pause that a
 * notify can end early.
 */
package appstore.dataprovider

import calllocal.CallLocalParams
import com.vivo.appstore.utils.AppLog
import java.util.concurrent.ConcurrentLinkedQueue
import speed.ReadRecord

class GlobalSpeedTracker(
    private val waitTime: Long // 消费线程等待时间
) {
    private val queue = ConcurrentLinkedQueue<ReadRecord>()
    private val pool = RecordPool()

    private val lock = Object()
    /**
     * True while the consumer is parked or about to park on an empty queue; it turns false once
     * draining starts.
     */
    @Volatile
    private var consuming = true
    private val consumerRunnable = Runnable {
        while (true) {
            if (queue.isEmpty()) {
                try {
                    synchronized(lock) {
                        consuming = true
                        // Rechecked under the lock so a record queued between the outer check and
                        // here is not slept through, since addRecord notifies under the same lock.
                        if (queue.isEmpty()) {
                            lock.wait()
                        }
                    }
                } catch (e: Exception) {
                    AppLog.logError("TrafficInterceptor", "consumerRunnable wait error")
                }
            }
            consuming = false

            // 使用元素个数代替队列已消费元素
            val currentSize = queue.size

            // 仅遍历当前已入队的数量（不处理新增元素）
            repeat(currentSize) {
                val record = queue.poll()
                if (record != null) {
                    SpeedManager.addReadRecord(record)
                }
                pool.recycle(record)
            }

            if (waitTime > 0) {
                try {
                    synchronized(lock) {
                        lock.wait(waitTime)
                    }
                } catch (e: Exception) {
                    AppLog.logError("TrafficInterceptor", "consumerRunnable wait error")
                }
            } else {
                AppLog.logError("TrafficInterceptor", "consumerRunnable not wait. waitTime:$waitTime")
            }

        }
    }

    init {
        Thread(consumerRunnable, "GlobalSpeed-ConsumerThread").start()
    }

    fun addRecord(requestId: String, connectionId: String, startTime: Long, endTime: Long, bytesRead: Long, callParams: CallLocalParams?) {
        val record = pool.obtain()
        record.setValues(requestId, connectionId, startTime, endTime, bytesRead, callParams?.isDownload ?: false)
        queue.add(record)
        if (consuming || record.isReadSizeUnknown) {
            try {
                synchronized(lock) {
                    lock.notifyAll()
                }
            } catch (e: Exception) {
                AppLog.logError("TrafficInterceptor", "addRecord notifyAll error")
            }
        }
    }
}
