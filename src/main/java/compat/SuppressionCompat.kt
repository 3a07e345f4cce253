/*
 * Attaches a suppressed exception. It uses Throwable.addSuppressed when the platform level is at
 * least KITKAT or cannot be read, and falls back to the base class otherwise.
 */
package compat

import android.os.Build
import suppression.SuppressionBase

internal open class SuppressionCompat : SuppressionBase() {
    private object SdkVersion {
        /**
         * Read by reflection once, when SdkVersion is first used. A failure or a non-positive
         * value leaves it null, and isSdkAtLeast treats null as new enough.
         */
        @JvmField
        val SDK_INT: Int? = getSdkVersion()

        private fun getSdkVersion(): Int? {
            var sdkVersion: Int? = null
            try {
                val buildVersion = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = buildVersion.getField("SDK_INT")
                sdkVersion = sdkIntField.get(null) as? Int
            } catch (ignore: Throwable) {
            }
            return sdkVersion.takeIf { it != null && it > 0 }
        }
    }

    override fun addSuppressed(throwable: Throwable, suppressed: Throwable) {
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            throwable.addSuppressed(suppressed)
        } else {
            super.addSuppressed(throwable, suppressed)
        }
    }

    private fun isSdkAtLeast(level: Int): Boolean {
        val version = SdkVersion.SDK_INT
        return version == null || version >= level
    }
}
