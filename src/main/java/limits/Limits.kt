package limits

import java.io.Serializable

abstract class Limits {
    /**
     * The companion is itself a Limits and forwards min and clamp to a default instance resolved
     * once.
     */
    companion object Impl : Limits(), Serializable {

        private val defaultLimits: Limits = og.b_2.a.b()

        override val min: Int
            get() = defaultLimits.min

        override fun clamp(value: Int): Int {
            return defaultLimits.clamp(value)
        }
    }

    abstract val min: Int

    abstract fun clamp(value: Int): Int
}
