/*
 * Wraps receiver registration and service binding so that on API level 34 and up the extra flags
 * that level takes are passed, while older levels use the plain calls.
 */
package com.vivo.appstore.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build

/**
 * On level 34 and up, exported chooses RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED and defaults to
 * exported; below that level the argument is ignored.
 */
fun Context.registerReceiverCompat(r: BroadcastReceiver?, filter: IntentFilter, exported: Boolean = true): Intent? {
    return if (Build.VERSION.SDK_INT >= 34) {
        this.registerReceiver(r, filter, if (exported) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED)
    } else {
        this.registerReceiver(r, filter)
    }
}

fun Context.bindServiceCompat(intent: Intent, serviceConnection: ServiceConnection, flags: Int): Boolean {
    var newFlags = flags
    if (Build.VERSION.SDK_INT >= 34) {
        // The caller's flags are kept, and the extra bit is only ORed in.
        newFlags = newFlags or 0x200
    }
    return this.bindService(intent, serviceConnection, newFlags)
}
