/*
 * Fans system state out to registered listeners and keeps a shared game-mode flag. Load, retry,
 * visibility and source events are forwarded to their own listener lists, and screen on/off events
 * go to the screen-status listeners. A broadcast receiver for screen on and off is registered on
 * the main thread when the first screen-status listener arrives. It is unregistered when that list
 * becomes empty again. The object also computes screen and keyguard state from system services,
 * and it can give a view a rounded-rectangle outline.
 */
package app.screen

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Outline
import android.os.PowerManager
import android.view.View
import android.view.ViewOutlineProvider
import app.config.AppContext
import callback2.BooleanCallback
import com.vivo.appstore.model.data.SourceEntity
import com.vivo.appstore.model.data.UninstallSourceEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.DeviceUtils
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.registerReceiverCompat
import com.vivo.appstore.utils.system.event.ScreenStatusReceiver
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object SystemRely : ViewCallback, SourceCallback, BooleanCallback {
    /**
     * Non-null only between registerScreenReceiver and unregisterScreenReceiver, so a repeated
     * unregister does nothing.
     */
    private var screenReceiver: ScreenStatusReceiver? = null

    /**
     * The JvmName rename keeps this property's getter from clashing on the JVM with the explicit
     * getGameModeEnabled function, which has the same signature.
     */
    @get:JvmName("gameModeEnabledFlag")
    var gameModeEnabled: AtomicBoolean = AtomicBoolean(readGameMode() != 0)

    /**
     * Copy-on-write lists let the dispatch loops run over a snapshot while listeners are added or
     * removed on other threads, without ConcurrentModificationException.
     */
    private var systemEventListeners: MutableList<ViewCallback> = CopyOnWriteArrayList()

    private val sourceListeners: MutableList<SourceCallback> = CopyOnWriteArrayList()

    private val screenStatusListeners: MutableList<BooleanCallback> = CopyOnWriteArrayList()

    private val postRegisterScreenReceiver = {
        registerScreenReceiver()
        AppLog.logDebugWithTag("SystemRely", "registerScreenStatusReceiver")
    }

    /**
     * Yields 0 when no context is available, and 0 is also passed as the setting's fallback.
     */
    private fun readGameMode() =
        AppContext.getInstance().context?.let {
            DeviceUtils.getSystemSettingInt(
                it, "is_game_mode", 0
            )
        } ?: 0

    /**
     * Creates a fresh receiver on every call, overwriting the field.
     */
    private fun registerScreenReceiver() {
        val intentFilter = IntentFilter(Intent.ACTION_SCREEN_ON).apply {
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        screenReceiver = ScreenStatusReceiver()

        AppContext.getInstance().context?.registerReceiverCompat(
            screenReceiver,
            intentFilter,
            true
        )
    }

    private val postUnregisterScreenReceiver = {
        unregisterScreenReceiver()
        AppLog.logDebugWithTag("SystemRely", "unRegisterScreenStatusReceiver")
    }

    private fun unregisterScreenReceiver() {
        screenReceiver?.let {
            AppContext.getInstance().context?.unregisterReceiver(it)
            screenReceiver = null
        }
    }

    /**
     * Overwrites the game-mode flag with the visibility value before notifying the listeners.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        gameModeEnabled.set(visible)
        for (listener in systemEventListeners) {
            listener?.onVisibilityChanged(visible)
        }
    }

    /**
     * Every listener gets onRetry first, and then onLoadFinished too, but only while the screen is
     * on.
     */
    override fun onRetry() {
        val iterator = systemEventListeners.iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            listener?.onRetry()
        }
        if (isScreenOn) {
            onLoadFinished()
        }
    }

    override fun onDataLoaded(uninstallSourceEntity: UninstallSourceEntity) {
        if (!CommonUtils.isNullOrEmpty(sourceListeners)) {
            for (listener in sourceListeners) {
                listener?.onDataLoaded(uninstallSourceEntity)
            }
        }
    }

    fun addSourceListener(listener: SourceCallback) {
        sourceListeners.add(listener)
    }

    /**
     * Holding the list's lock makes the empty check and the add atomic with
     * removeScreenStatusListener. Registration is therefore posted only for the first listener,
     * and a duplicate listener is ignored.
     */
    fun addScreenStatusListener(screenStatusListener: BooleanCallback) {
        synchronized(screenStatusListeners) {
            if (screenStatusListeners.isEmpty()) {
                MainHandlerUtils.post(postRegisterScreenReceiver)
            }
            if (!screenStatusListeners.contains(screenStatusListener)) {
                screenStatusListeners.add(screenStatusListener)
            }
        }
    }

    fun addSystemEventListener(systemEventListener: ViewCallback) {
        systemEventListeners.add(systemEventListener)
    }

    override fun onLoadFinished() {
        val iterator: Iterator<ViewCallback?> = systemEventListeners.iterator()
        while (iterator.hasNext()) {
            val viewCallback = iterator.next()
            viewCallback?.onLoadFinished()
        }
    }

    /**
     * When the screen turns on while the lock screen is showing, only the screen-status listeners
     * hear it. The load-finished pass waits for an event where the keyguard is already unlocked.
     */
    override fun onEnabledChanged(isOpen: Boolean) {
        for (listener in screenStatusListeners) {
            listener?.onEnabledChanged(isOpen)
        }
        if (isOpen && !isKeyguardLocked) {
            onLoadFinished()
        }
    }

    override fun onSourceChanged(sourceEntity: SourceEntity) {
        if (!CommonUtils.isNullOrEmpty(sourceListeners)) {
            for (listener in sourceListeners) {
                listener?.onSourceChanged(sourceEntity)
            }
        }
    }

    fun getGameModeEnabled(): AtomicBoolean {
        return gameModeEnabled
    }

    /**
     * Reports false when there is no context.
     */
    val isKeyguardLocked: Boolean
        get() {
            val keyguard =
                AppContext.getInstance().context?.getSystemService(Context.KEYGUARD_SERVICE)
            return if (keyguard != null) {
                (keyguard as KeyguardManager).isKeyguardLocked
            } else false
        }

    /**
     * Reports false when there is no context or the service is not a PowerManager.
     */
    val isScreenOn: Boolean
        get() {
            val powerManager =
                AppContext.getInstance().context?.getSystemService(Context.POWER_SERVICE)
            return if (powerManager != null && powerManager is PowerManager) {
                powerManager.isScreenOn
            } else false
        }

    /**
     * For example, screen on with the keyguard locked gives false, and screen on and unlocked
     * gives true.
     */
    val isScreenActive: Boolean
        get() = isScreenOn && !isKeyguardLocked

    /**
     * Unregistration is posted whenever the list is empty after the remove, and
     * unregisterScreenReceiver tolerates a receiver that is already null.
     */
    fun removeScreenStatusListener(screenStatusListener: BooleanCallback) {
        synchronized(screenStatusListeners) {
            screenStatusListeners.remove(screenStatusListener)
            if (screenStatusListeners.isEmpty()) {
                MainHandlerUtils.post(postUnregisterScreenReceiver)
            }
        }
    }

    fun removeSystemEventListener(systemEventListener: ViewCallback) {
        systemEventListeners.remove(systemEventListener)
    }

    /**
     * A null view is ignored. Clipping to the outline also crops the view's content to the rounded
     * shape that casts the elevation shadow.
     */
    fun applyRoundRectOutline(
        view: View?,
        alphaOffset: Int,
        topOffset: Int,
        elevation: Float,
        alpha: Float,
        radius: Float
    ) {
        view?.run {
            this.elevation = elevation

            clipToOutline = true

            outlineProvider = RoundRectOutlineProvider(radius, alpha, alphaOffset, topOffset)
        }
    }

    private class RoundRectOutlineProvider(
        val radius: Float,

        val alpha: Float,

        val alphaOffset: Int,

        val topOffset: Int,
    ) : ViewOutlineProvider() {
        /**
         * The rectangle follows the view's current size on each call. For example, a 100x40 view
         * with offsets (0, 4) gets an outline from (0,4) to (100,44).
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
            outline.alpha = alpha
            outline.offset(alphaOffset, topOffset)
        }
    }
}
