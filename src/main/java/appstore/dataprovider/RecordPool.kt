/*
 * Recycles ReadRecord objects: by default 30 are made up front, obtain creates a new one when
 * empty, and recycle resets and keeps a record only while 1000 or fewer are idle.
 */
package appstore.dataprovider

import java.util.concurrent.ConcurrentLinkedQueue
import speed.ReadRecord

class RecordPool(
    private val capacity: Int = 30,
    private val maxIdle: Int = 1000 // 空闲对象池容量控制
) {
    private val pool = ConcurrentLinkedQueue<ReadRecord>()

    init {
        // 初始对象预填充
        repeat(capacity) {
            pool.add(ReadRecord())
        }
    }

    // 对象分配方法（线程安全）
    fun obtain(): ReadRecord {
        return pool.poll() ?: ReadRecord() // 池为空时动态创建
    }

    // 对象回收方法（线程安全）
    fun recycle(record: ReadRecord?) {
        // 防止内存泄漏：池容量超过临界值时丢弃对象
        if (record != null && pool.size <= maxIdle) {
            record.reset()
            pool.add(record)
        }
    }
}
