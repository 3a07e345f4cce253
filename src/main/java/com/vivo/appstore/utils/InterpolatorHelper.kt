/*
 * Hands out cubic Bezier easing curves for animations, each running from (0,0) to (1,1) with the
 * two given control points as x1, y1, x2, y2. Every call creates a new Interpolator, so each
 * caller holds its own.
 */
package com.vivo.appstore.utils

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

object InterpolatorHelper {

    fun standardInterpolator(): Interpolator {
        return PathInterpolatorCompat.create(0.33f, 0.0f, 0.25f, 1.0f)
    }

    fun easeInOutInterpolator(): Interpolator {
        return PathInterpolatorCompat.create(0.65f, 0.0f, 0.35f, 1.0f)
    }

    fun easeInInterpolator(): Interpolator {
        return PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f)
    }

    fun easeInterpolator(): Interpolator {
        return PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f)
    }

    fun easeOutInterpolator(): Interpolator {
        return PathInterpolatorCompat.create(0.28f, 0.4f, 0.2f, 1.0f)
    }
}
