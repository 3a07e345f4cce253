/*
 * Gives a view a rounded-rectangle outline clipped to its bounds. It then styles the elevation
 * shadow again on every layout change. The shadow path sets the shadow colour (Android 9 and
 * later) and elevation. It then calls View's non-public light-source setters through reflection.
 * If either setter cannot be found, or anything throws, applyFallbackShadow takes over. That path
 * uses a different colour and a smaller elevation that depends on whether the device is a tablet.
 * Each setRoundOutline call adds its own layout listener.
 */
package com.vivo.appstore.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.torviria.core.utils.DeviceUtils
import com.torviria.core.utils.PixelUtils
import com.vivo.appstore.resource.R
import app.reflect.ReflectUtil

/**
 * @Desc 实现阴影效果
 */
object ShadowEffectUtils {
    fun setRoundOutline(view: View?, radius: Int) {
        if (view == null) return
        // The provider measures the view given here, so the outline follows that view's current
        // size when the outline is asked for.
        view.outlineProvider = RoundRectOutlineProvider(view, radius)
        view.clipToOutline = true
        // Only the new view reference is used; the bounds arguments are passed along untouched.
        view.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            applyShadow(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }

    }

    private fun applyShadow(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (view == null) return
        try {
            if (CommonUtils.isAndroid9OrLater()) {
                val shadowColor = view.context.getColor(R.color.color_90000000)
                view.outlineSpotShadowColor = shadowColor
                view.outlineAmbientShadowColor = shadowColor
            }
            view.elevation = PixelUtils.dpToPx(69).toFloat()
            // The light source setters are not public View API, so they are looked up by reflection
            val clazz = Class.forName("android.view.View")
            val setLightSourceGeometry = ReflectUtil.getMethodSafe(clazz, "setLightSourceGeometry",
                    Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType, Float::class.javaPrimitiveType)
            val setLightSourceAlpha = ReflectUtil.getMethodSafe(clazz, "setLightSourceAlpha",
                    Float::class.javaPrimitiveType, Float::class.javaPrimitiveType)
            // Both setters must resolve; if either is missing, no light geometry is applied and
            // the fallback style is used instead.
            if (setLightSourceGeometry == null || setLightSourceAlpha == null) {
                applyFallbackShadow(view)
                return
            }
            // The light sits at the origin, 3333 dp away on the z axis, with an 883 dp radius.
            val lightX = 0f
            val lightY = 0f
            val lightZ = PixelUtils.dpToPx(3333).toFloat()
            val lightRadius = PixelUtils.dpToPx(883).toFloat()
            setLightSourceGeometry.isAccessible = true
            setLightSourceGeometry.invoke(view, lightX, lightY, lightZ, lightRadius)
            val ambientShadowAlpha = 0.2f
            setLightSourceAlpha.isAccessible = true
            // The first argument is ambient alpha and the second spot alpha, so this gives 0
            // ambient and 0.2 spot. invalidate then redraws with the new light.
            setLightSourceAlpha.invoke(view, 0f, ambientShadowAlpha)
            view.invalidate()
        } catch (throwable: Throwable) {
            AppLog.logThrowable("ShadowEffectUtils", throwable)
            applyFallbackShadow(view)
        }
    }

    private fun applyFallbackShadow(view: View) {
        try {
            // Tablets get 60 dp of elevation and other devices 40 dp. Both are lower than the 69
            // dp on the reflective path.
            view.elevation = if (DeviceUtils.isTablet()) PixelUtils.dpToPx(60).toFloat() else PixelUtils.dpToPx(40).toFloat()
            if (CommonUtils.isAndroid9OrLater()) {
                val shadowColor = view.context.getColor(R.color.color_FF000000)
                view.outlineSpotShadowColor = shadowColor
                view.outlineAmbientShadowColor = shadowColor
            }
        } catch (throwable: Throwable) {
            AppLog.logThrowable("ShadowEffectUtils", throwable)
        }
    }

    /**
     * Uses target's width and height, not the view passed to getOutline.
     */
    class RoundRectOutlineProvider(private val target: View, private val radius: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline) {
            outline.setRoundRect(0, 0, target.width, target.height, radius.toFloat())
        }
    }
}
