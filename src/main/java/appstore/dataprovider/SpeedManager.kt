/*
 * Keeps one NetRecord per network id, caches the one for the current network and answers speed
 * queries from it. Records drained by GlobalSpeedTracker arrive in addReadRecord and go to that
 * cached record, resolved on first need. reset drops the cache so the next resolving call looks
 * the network up again.
 */
package appstore.dataprovider

import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.NetUtils
import app.config.AppContext
import java.util.concurrent.ConcurrentLinkedQueue
import network.NetConfigProvider
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import speed.GlobalSpeedInfo
import speed.SpeedManager as NetRecord
import speed.ReadRecord

object SpeedManager {
    private var currentNet: NetRecord? = null

    private val netRecords = ConcurrentLinkedQueue<NetRecord>()

    private val rwLock = ReentrantReadWriteLock()

    private val config: NetConfigProvider = AppConfigManager.getInstance()

    fun getConfig(): NetConfigProvider = config

    /**
     * The consumer pause comes from config getNetConsumerWaitTime, read once when SpeedManager initialises.
     */
    private val tracker: GlobalSpeedTracker = GlobalSpeedTracker(getConfig().getNetConsumerWaitTime())

    /**
     * Returns the tracker built when SpeedManager initialised, whose consumer thread started at
     * that moment.
     */
    fun getTracker(): GlobalSpeedTracker = tracker

    /**
     * Fast path returns the cached record under the read lock; otherwise a null net id yields null
     * with nothing cached, else the record for that id is found or created and cached under the
     * write lock.
     */
    private fun resolveNet(): NetRecord? {
        rwLock.read {
            currentNet?.let { return it }
        }
        val netId = NetUtils.getNetId() ?: return null
        var found: NetRecord? = null
        // Finds or adds the record for the net id and caches it.
        rwLock.write {
            found = netRecords.find { it.key == netId } ?: NetRecord(netId, NetUtils.getNetworkName(AppContext.getInstance().getContext())).also {
                netRecords.add(it)
                AppLog.logDebugWithTag("SpeedManager", "netId: " + it)
            }
            currentNet = found
        }
        return found
    }

    /**
     * Falls back to an empty GlobalSpeedInfo when no network id is available.
     */
    fun getSpeedRecord(time: Int): GlobalSpeedInfo {
        resolveNet()?.let {
            return it.getNetSpeed(time)
        }
        AppLog.logDebugWithTag("SpeedManager", "netRecord is null")
        return GlobalSpeedInfo()
    }

    fun addReadRecord(record: ReadRecord) {
        resolveNet()?.let {
            it.addRecord(record)
        } ?: run {
            AppLog.logError("SpeedDebug", "addReadRecord: netRecord is null")
        }
    }

    /**
     * Does nothing unless isNetSpeedSwitch is on; otherwise writes ntSpeed and globalSpeed, the
     * latter converted with toInt, into the caller's map.
     */
    fun appendSpeedParams(params: MutableMap<String, String>) {
        if (!AppConfigManager.getInstance().isNetSpeedSwitch) return
        val speedGetKeyGlobal =
            getSpeedRecord(AppConfigManager.getInstance().getHomeRecGlobalTimeLimit())
        val ntSpeed = getRecentSpeed(AppConfigManager.getInstance().getHomeRecCompleteTimeLimit())
        params["ntSpeed"] = "$ntSpeed"
        params["globalSpeed"] = speedGetKeyGlobal.globalSpeed.toInt().toString()
        AppLog.logDebugObjects(
            "SpeedManager",
            "speed", speedGetKeyGlobal,
            "recentCompleteReqSpeed", ntSpeed,
            "globalSpeed", speedGetKeyGlobal.globalSpeed,
        )
    }

    /**
     * Reads only the cached record without resolving, so it returns 0 until another call has
     * cached the current network.
     */
    fun getRecentSpeed(timeLimit: Int) = currentNet?.getAverageSpeed(timeLimit) ?: 0

    /**
     * With reset true the network is resolved again at once; with false the lookup waits for the
     * next call that needs it.
     */
    fun reset(reset: Boolean) {
        rwLock.write {
            currentNet = null
        }
        if (reset) resolveNet()
    }
}
