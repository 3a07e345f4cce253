/*
 * Reports screen width and foldable-device traits, mostly from the default display's real metrics
 * or the device type read through reflection. Every foldable check goes through the cached device
 * type: a non-foldable result makes isSmallAspectFold and isFoldableSplit false at once, without
 * any display query. isSmallAspectFold compares the real height and width of the default display.
 * isFoldableSplit adds a check against multi-window mode. All methods are stateless apart from the
 * cached type string.
 */
package com.vivo.appstore.utils

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import app.config.AppContext
import app.reflect.VivoReflectUtils

object DeviceUtils2 {
    /**
     * Caches the reflected device type. It stays null or empty until the reflection call returns a
     * non-empty value.
     */
    private var deviceType: String? = null

    /**
     * An empty reflected value is not kept, so the lookup is tried again on the next call; until
     * then the result is "phone".
     */
    private fun getDeviceType(): String {
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = VivoReflectUtils.getFtDeviceType()
            if (!TextUtils.isEmpty(deviceType)) {
                return deviceType ?: "phone"
            }
            return "phone"
        }
        return deviceType ?: "phone"
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        // Non-Activity contexts get 0 rather than a measured width.
        if (context !is Activity) {
            return 0
        }
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    private fun getRealScreenHeight(): Int {
        val metrics = DisplayMetrics()
        val windowManager =
            AppContext.getInstance().context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }


    @JvmStatic
    fun isFoldableSplit(context: Context): Boolean {
        return DeviceUtils2.isSmallAspectFold() && !MultiWindowUtil.isMultiWindowMode(context)
    }

    @JvmStatic
    fun isFoldable(): Boolean {
        return DeviceUtils2.getDeviceType() == "foldable"
    }

    /**
     * On foldables, takes the narrowest of all displays, including disabled ones. With widths 1916
     * and 1080, the result is 1080. Any throwable gives 720.
     */
    fun getMinScreenWidth(context: Context): Float = try {
        if (DeviceUtils2.isFoldable()) {
            val dm = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val all = dm.getDisplays("android.hardware.display.category.ALL_INCLUDING_DISABLED")
            // An empty display list falls back to the context's own metrics width.
            if (all.isNotEmpty()) {
                var width = all.first().width
                for (display in all) {
                    width = minOf(width, display.width)
                }
                width.toFloat()
            } else context.resources.displayMetrics.widthPixels.toFloat()
        } else {
            context.resources.displayMetrics.widthPixels.toFloat()
        }
    } catch (e: Throwable) {
        720f
    }

    fun getRealScreenWidth(): Int {
        var screenWidth = 0f
        val dm = DisplayMetrics()
        val wm = AppContext.getInstance().context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getRealMetrics(dm)
        screenWidth = dm.widthPixels.toFloat()
        return screenWidth.toInt()
    }

    /**
     * 判断是否为小屏折叠屏
     * @return 当前活动显示器的宽高比小于1.8则判断为小屏折叠屏
     */
    fun isSmallAspectFold(): Boolean {
        if(!DeviceUtils2.isFoldable()) {
            return false
        }

        val realScreenHeight = getRealScreenHeight().toFloat()
        val realScreenWidth = getRealScreenWidth().toFloat()

        // Dividing the longer side by the shorter one makes the ratio independent of orientation.
        // For 1916x1964 the ratio is about 1.03, so the result is true. For 1080x2400 it is about
        // 2.22, so the result is false.
        val aspectRatio = if (realScreenHeight > realScreenWidth) {
            realScreenHeight / realScreenWidth
        } else {
            realScreenWidth / realScreenHeight
        }

        return aspectRatio < 1.8f
    }
}
