/*
 * Limits whose companion Impl serves both members from a private DefaultLimits with min 0, where
 * clamp raises values below it, so clamp(-3) is 0 and clamp(7) stays 7.
 */
package limits

import java.io.Serializable

abstract class Limits {
    companion object Impl : Limits(), Serializable {

        private val defaultLimits: Limits = DefaultLimits()

        override val min: Int
            get() = defaultLimits.min

        override fun clamp(value: Int): Int {
            return defaultLimits.clamp(value)
        }
    }

    abstract val min: Int

    abstract fun clamp(value: Int): Int
}

/**
 * The limits that apply when nothing narrower is given: nothing below zero.
 */
private class DefaultLimits : Limits() {
    override val min: Int
        get() = 0

    override fun clamp(value: Int): Int {
        return if (value < min) min else value
    }
}
