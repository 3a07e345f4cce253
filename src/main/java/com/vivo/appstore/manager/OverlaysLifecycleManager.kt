/*
 * Keeps a registry of overlays that are showing, each identified by type and page name, and tells
 * listeners when one is shown or dismissed. Both lists are CopyOnWriteArrayList, so callbacks may
 * add or remove listeners while the list is being iterated. Every public call logs exceptions
 * instead of throwing them. A null or empty page name makes each call a no-op.
 */
package com.vivo.appstore.manager

import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import java.util.concurrent.CopyOnWriteArrayList

object OverlaysLifecycleManager {
    private val overlays = CopyOnWriteArrayList<OverlaysLifecycleState>()
    private val listeners = CopyOnWriteArrayList<OverlayListener>()

    fun showOverlayOnTop(type: Int): String {
        return showOverlay(type, GeneralUtils.getTopActivityName())
    }

    /**
     * Returns the page name as the key for a later dismiss, or "" on empty input or failure; the
     * same pair can be added more than once.
     */
    fun showOverlay(type: Int, pageName: String?): String {
        if (pageName.isNullOrEmpty()) return ""
        try {
            overlays.add(OverlaysLifecycleState(type, pageName))
            listeners.forEach { it.onShow(type, pageName) }
            return pageName
        } catch (e: Throwable) {
            AppLog.logThrowable(TAG, e)
        }
        return ""
    }

    /**
     * Listeners are notified even when no entry matched; the pre-N path removes the first matching
     * entry, while removeIf removes every match.
     */
    fun dismiss(type: Int, pageName: String?) {
        if (pageName.isNullOrEmpty()) return
        try { // removeIf 仅在 Android N 及以上可用
            if (!GeneralUtils.isAndroid7OrLater()) {
                val state = overlays.firstOrNull { it.type == type && it.pageName == pageName }
                if (state != null) {
                    overlays.remove(state)
                }
            } else {
                overlays.removeIf { it.type == type && it.pageName == pageName }
            }
            listeners.forEach { it.onDismiss(type, pageName) }
        } catch (e: Throwable) {
            AppLog.logThrowable(TAG, e)
        }
    }

    fun addListener(listener: OverlayListener?) {
        if (listener == null) return
        try {
            // Prevents the same listener from being notified twice.
            if (!listeners.contains(listener)) listeners.add(listener)
        } catch (e: Throwable) {
            AppLog.logThrowable(TAG, e)
        }
    }

    fun removeListener(listener: OverlayListener?) {
        if (listener == null) return
        try {
            listeners.remove(listener)
        } catch (e: Throwable) {
            AppLog.logThrowable(TAG, e)
        }
    }

    /**
     * Notifies listeners only and doesn't record an entry, so isShowing is not affected.
     */
    fun notifyTopOverlay(type: Int) {
        val pageName = GeneralUtils.getTopActivityName()
        if (pageName.isEmpty()) return
        try {
            listeners.forEach { it.onShow(type, pageName) }
        } catch (e: Throwable) {
            AppLog.logThrowable(TAG, e)
        }
    }

    /**
     * Matches on page name alone, whatever the overlay's type.
     */
    fun isShowing(pageName: String?): Boolean {
        try {
            if (overlays.isEmpty()) return false
            return overlays.firstOrNull { it.pageName == pageName } != null
        } catch (e: Throwable) {
            AppLog.logThrowable(TAG, e)
        }
        return false
    }

    /**
     * Value equality on type and pageName lets remove(state) and contains match entries by
     * content.
     */
    class OverlaysLifecycleState(val type: Int, val pageName: String?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is OverlaysLifecycleState) {
                return false
            }
            val that = other
            if (this.type != that.type) {
                return false
            }
            return this.pageName == that.pageName
        }

        override fun hashCode(): Int {
            var result = type
            result = 31 * result + (pageName?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "OverlaysLifecycleState(type=$type, pageName=$pageName)"
        }
    }

    interface OverlayListener {
        fun onShow(type: Int, pageName: String)
        fun onDismiss(type: Int, pageName: String)
    }

    private const val TAG = "OverlaysLifecycleManager"
}
