/*
 * Converts between a fling velocity and the distance it travels, using a logarithmic deceleration
 * model built on the system scroll friction and the screen density. getFlingDistance and
 * getFlingVelocity invert each other through the same constants.
 */
package com.vivo.appstore.view

import android.content.Context
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.ln

class FlingPhysics(context: Context) {

    init {
        // physicalCoefficient lives in the companion, so each new instance overwrites it for all
        // instances with its own density.
        physicalCoefficient = context.resources.displayMetrics.density * 160.0f * 386.0878f * 0.84f
    }

    private fun computeLogVelocity(velocity: Int): Double {
        // A velocity of 0 gives ln(0), which is negative infinity, so getFlingDistance returns 0.
        return ln((FLING_INFLEXION * abs(velocity) / (scrollFriction * physicalCoefficient)).toDouble())
    }

    private fun computeLogDistance(distance: Double): Double {
        return (DECELERATION_RATE - 1.0) * ln(distance / (scrollFriction * physicalCoefficient)) / DECELERATION_RATE
    }

    fun getFlingDistance(velocity: Int): Double {
        val logVelocity = computeLogVelocity(velocity)
        val tuner = DECELERATION_RATE / (DECELERATION_RATE - 1.0)
        return scrollFriction * physicalCoefficient * Math.exp(tuner * logVelocity)
    }

    fun getFlingVelocity(distance: Double): Int {
        val expDistance = Math.exp(computeLogDistance(distance))
        val velocity = (expDistance * scrollFriction * physicalCoefficient / FLING_INFLEXION).toInt()
        return kotlin.math.abs(velocity)
    }

    companion object {
        private val FLING_INFLEXION = 0.35f
        private var physicalCoefficient = 0.0f
        private val DECELERATION_RATE: Float = (ln(0.78) / ln(0.9)).toFloat()
        private val scrollFriction: Float = ViewConfiguration.getScrollFriction()
    }
}
