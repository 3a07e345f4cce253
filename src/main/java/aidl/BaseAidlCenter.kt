/*
 * Base for service binders: holds the connection and bound flag that subclasses set, plus a
 * connect callback whose default error handler only logs.
 */
package aidl

import android.content.ServiceConnection
import com.vivo.appstore.utils.AppLog

open class BaseAidlCenter {
    @JvmField
    protected var connection: ServiceConnection? = null
    @JvmField
    protected var bound = false

    abstract class ConnectCallback {
        abstract fun onConnected()
        open fun onConnectError() {
            AppLog.logError("BaseAidlCenter", "connect error")
        }
    }

    companion object
}
