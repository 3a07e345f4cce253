package com.vivo.appstore.clean.helper

import com.vivo.appstore.clean.data.ScanResultPayload

/**
 * Singleton cache for the current scan session's scan result snapshot.
 */
object ScanResultCache {

    /**
     * Volatile fields let the unlocked getters see the latest write. The setters and clear() share
     * one lock.
     */
    @Volatile
    private var payload: ScanResultPayload? = null

    @Volatile
    private var selectedCleanupSize: Long = 0

    @Volatile
    private var allSize: Long = 0

    /** @return null before the first payload is set or after clear. */
    @JvmStatic
    fun getPayload(): ScanResultPayload? = payload

    @JvmStatic
    fun getSelectedCleanupSize(): Long = selectedCleanupSize

    @JvmStatic
    fun getAllSize(): Long = allSize

    fun currentAllSize(): Long = allSize

    /**
     * Stores one scan-result payload.
     */
    @JvmStatic
    fun setPayload(payload: ScanResultPayload) {
        synchronized(this) {
            this.payload = payload
        }
    }

    @JvmStatic
    fun setSelectedCleanupSize(size: Long) {
        synchronized(this) {
            selectedCleanupSize = size
        }
    }

    @JvmStatic
    fun setAllSize(allSize: Long) {
        synchronized(this) {
            this.allSize = allSize
        }
    }

    /**
     * Clears payload and aggregates to the empty state.
     */
    @JvmStatic
    fun clear() {
        // Setting all three fields inside one lock returns the cache to the same state as before
        // any set.
        synchronized(this) {
            payload = null
            selectedCleanupSize = 0
            allSize = 0
        }
    }
}
