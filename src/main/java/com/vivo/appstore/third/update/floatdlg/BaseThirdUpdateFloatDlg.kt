package com.vivo.appstore.third.update.floatdlg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.WindowManager
import app.config.AppContext
import app.image.ImageLoader
import app.image.api.LoadCallback
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.MainHandlerUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * A floating window over another app (the app being updated): an overlay window whose view the
 * subclass builds. show() checks canShow and the overlay permission, builds the view for the
 * current orientation (portrait gives the full-screen layout) with the preloaded background image,
 * places it by computeGravity and computeBounds (null bounds cover the screen) and adds it;
 * exit() removes it and runs the exit callback once.
 */
abstract class BaseThirdUpdateFloatDlg(info: BaseAppInfo?) {

    val appInfo: BaseAppInfo? = info

    /** The app context with the app's theme, for inflating and resources. */
    val themeContext: Context = AppContext.getInstance().context.let {
        ContextThemeWrapper(it, it.applicationInfo.theme)
    }

    var floatView: View? = null
        protected set
    var layoutParams: WindowManager.LayoutParams? = null
        protected set
    var windowManager: WindowManager? = null
        protected set

    /** The window's bounds on screen while it shows (from its params), else null. */
    val winRect: Rect?
        get() = layoutParams?.let {
            val size = getFullScreenSize(isPortrait())
            val w = if (it.width == WindowManager.LayoutParams.MATCH_PARENT) size.x else it.width
            val h = if (it.height == WindowManager.LayoutParams.MATCH_PARENT) size.y else it.height
            Rect(it.x, it.y, it.x + w, it.y + h)
        }

    /** The screen size used for the last bounds; subclasses update it when they compute bounds. */
    var screenWidth = 0
    var screenHeight = 0

    private var exitCallback: (() -> Unit)? = null
    private var exited = false

    abstract fun createFloatView(fullScreen: Boolean, bitmap: Bitmap?, rect: Rect?): View

    open fun canShow(): Boolean = true

    /** Whether the window lays out over the whole screen, status bar included. */
    open fun isFullScreen(): Boolean = false

    /** The window's bounds on screen, or null to cover the screen. */
    open fun computeBounds(fullScreen: Boolean): Rect? = null

    open fun computeGravity(fullScreen: Boolean): Int = Gravity.CENTER

    /** Whether the view uses the background image preloaded for the app (thirdUpgradeBg). */
    open fun hasBgImage(): Boolean = false

    /** Portrait when the display is not turned sideways. */
    open fun isPortrait(): Boolean {
        val wm = themeContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        val rotation = wm.defaultDisplay.rotation
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
    }

    open fun onBeforeShow(fullScreen: Boolean) {
    }

    open fun onShown() {
        AppLog.logDebugObjects(TAG, "onShown", appInfo?.appPkgName)
    }

    open fun onNoPermission() {
        AppLog.logDebugObjects(TAG, "onNoPermission: cannot draw overlays", appInfo?.appPkgName)
    }

    fun setExitCallback(callback: () -> Unit) {
        exitCallback = callback
    }

    fun isSamePackage(pkg: String?): Boolean {
        return !pkg.isNullOrEmpty() && pkg == appInfo?.appPkgName
    }

    /**
     * The screen size for the orientation: the shorter side is the width in portrait (fullScreen)
     * and the height otherwise.
     */
    fun getFullScreenSize(fullScreen: Boolean): Point {
        val wm = themeContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealSize(size)
        val small = Math.min(size.x, size.y)
        val large = Math.max(size.x, size.y)
        return if (fullScreen) Point(small, large) else Point(large, small)
    }

    fun show() {
        if (!canShow()) {
            AppLog.logDebugObjects(TAG, "show: can not show", appInfo?.appPkgName)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(themeContext)) {
            onNoPermission()
            return
        }
        val fullScreen = isPortrait()
        onBeforeShow(fullScreen)
        val bitmap = if (hasBgImage()) helper.getIconBitmap(appInfo?.thirdUpgradeBg) else null
        val rect = computeBounds(fullScreen)
        val view = createFloatView(fullScreen, bitmap, rect)
        val params = WindowManager.LayoutParams()
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        params.gravity = computeGravity(fullScreen)
        if (rect != null) {
            params.x = rect.left
            params.y = rect.top
            params.width = rect.width()
            params.height = rect.height()
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
        }
        if (isFullScreen()) {
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        }
        applyLayoutParams(params, view)
        val wm = themeContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        try {
            wm.addView(view, params)
        } catch (e: Exception) {
            AppLog.logThrowable(TAG, e)
            return
        }
        windowManager = wm
        layoutParams = params
        floatView = view
        exited = false
        onShown()
    }

    /**
     * Removes the window and runs the exit callback, once. dismiss tells a close by the user from
     * a plain exit (only logged).
     */
    fun exit(dismiss: Boolean = false) {
        AppLog.logDebugObjects(TAG, "exit dismiss:", dismiss, appInfo?.appPkgName)
        val view = floatView
        floatView = null
        layoutParams = null
        windowManager?.let { removeView(it, view) }
        windowManager = null
        if (!exited) {
            exited = true
            exitCallback?.invoke()
        }
    }

    /** Loads and keeps the background images of the tip, and sizes the window's frame. */
    class FloatDlgHelper {
        /** The frame line of the small window: one pixel. */
        val onePx = 1

        private val bitmaps = ConcurrentHashMap<String, Bitmap>()

        fun getIconBitmap(url: String?): Bitmap? {
            return if (url.isNullOrEmpty()) null else bitmaps[url]
        }

        /** Loads the image of url into the cache (on the main thread) and hands it to callback. */
        fun loadIconBitmap(url: String?, callback: ((Bitmap?) -> Unit)?) {
            if (url.isNullOrEmpty()) {
                callback?.invoke(null)
                return
            }
            bitmaps[url]?.let {
                callback?.invoke(it)
                return
            }
            MainHandlerUtils.post {
                ImageLoader.getInstance().loadBitmap(AppContext.getInstance().context, 0, url,
                    object : LoadCallback<Bitmap> {
                        override fun onSuccess(t: Bitmap?, model: Any?) {
                            if (t != null) {
                                bitmaps[url] = t
                            }
                            callback?.invoke(t)
                        }

                        override fun onFailure(exception: Exception?) {
                            AppLog.logDebugObjects(TAG, "loadIconBitmap failed", url)
                            callback?.invoke(null)
                        }
                    })
            }
        }

        /** Gives the view its window params again before a move or resize. */
        fun prepareFloatView(params: WindowManager.LayoutParams, view: View) {
            applyLayoutParams(params, view)
        }
    }

    companion object {
        private const val TAG = "BaseThirdUpdateFloatDlg"

        val helper = FloatDlgHelper()

        /**
         * The flags every tip window shares: translucent, not taking key focus, touches outside
         * going to the app below, and drawn past the screen's decorations.
         */
        fun applyLayoutParams(params: WindowManager.LayoutParams, view: View?) {
            params.format = PixelFormat.TRANSLUCENT
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            view?.layoutParams = params
        }

        fun removeView(windowManager: WindowManager, view: View?) {
            if (view == null) {
                return
            }
            // Removed attached yet or not: a window added just before has no layout pass yet.
            try {
                windowManager.removeViewImmediate(view)
            } catch (e: Exception) {
                AppLog.logThrowable(TAG, e)
            }
        }
    }
}
