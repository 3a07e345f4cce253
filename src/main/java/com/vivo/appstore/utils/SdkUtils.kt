package com.vivo.appstore.utils

import android.os.Build

/**
 * The Android release the app runs on.
 */
object SdkUtils {
    /** Android 12 (S, API 31) or later. */
    @JvmStatic
    val isAndroidSOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
