/*
 * Singleton that binds to another app's AIDL service by a fixed component name and forwards
 * queryAppChange calls to it. Construction starts one bind with no callback, and isReady needs the
 * bound flag, a connection and a service all present. A bind replaces the stored connection, and
 * an older connection that connects later unbinds itself. Results, remote exception messages and
 * connect errors all reach QueryCallback.onResult as a string or null.
 */
package aidl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import app.aidl.AppChangeAidl
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.utils.AppLog

object BrowserAidlCenter : BaseAidlCenter() {

    @JvmStatic
    fun getInstance(): BrowserAidlCenter {
        return this
    }

    private var service: AppChangeAidl? = null

    init {
        bind(null)
    }

    /**
     * Returns false without binding when no connection has been set; an exception from bindService
     * is logged and also gives false.
     */
    private fun bindService(context: Context = AppStoreApplication.getInstance().applicationContext): Boolean {
        val connection = this.connection ?: return false
        val intent = Intent()
        val cn = ComponentName("com.vivo.browser", "com.vivo.browser.aidl.app.AppChangeService")
        intent.component = cn
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        try {
            return context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            AppLog.logError("BrowserAidlCenter", e.message)
            return false
        }
    }

    /**
     * Each call installs a fresh connection that holds its own callBack, replacing the previous
     * one in connection.
     */
    private fun bind(callBack: ConnectCallback?) {
        connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                this@BrowserAidlCenter.service = AppChangeAidl.AppChangeStub.asInterface(service)
                if (this@BrowserAidlCenter.service != null) {
                    bound = true
                    callBack?.onConnected()
                } else {
                    bound = false
                    callBack?.onConnectError()
                }
                // Checked after the callback has run: a connection that a later bind has replaced
                // unbinds itself instead of staying bound beside the current one.
                if (this@BrowserAidlCenter.connection !== this) {
                    try {
                        AppStoreApplication.getInstance().applicationContext.unbindService(this)
                    } catch (e: Exception) {
                        AppLog.logError("BrowserAidlCenter", e.message)
                    }
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                bound = false
            }
        }
        // A failed bind reports the error at once, because no onServiceConnected call follows a
        // bindService that returned false.
        if (!bindService()) {
            callBack?.onConnectError()
        }
    }

    private val isReady: Boolean
        get() = bound && connection != null && service != null

    /**
     * @param selfPn 必填，包名
     * @param selfCls 必填，类名
     * @param changePs 查询条件
     * @param callBack 查询结果回调
     */
    private fun queryRemote(
        selfPn: String,
        selfCls: String,
        changePs: Int,
        callBack: QueryCallback?,
    ) {
        // Stays null when service is null; on RemoteException it takes the exception message, so
        // callers receive that text as the result.
        var result: String? = null
        try {
            service?.let {
                result = it.queryAppChange(selfPn, selfCls, changePs)
            }
        } catch (e: RemoteException) {
            result = e.message
            AppLog.logThrowable("BrowserAidlCenter", e)
        }
        callBack?.onResult(result)
    }

    /**
     * 已连接时，直接调用
     * 未连接时，先绑定服务，再调用
     *
     * @param packageName 必填，包名
     * @param className 必填，类名
     * @param changePs 查询条件
     * @param callBack 查询结果回调
     */
    fun query(
        packageName: String,
        className: String,
        changePs: Int,
        callBack: QueryCallback?,
    ) {
        if (isReady) {
            queryRemote(packageName, className, changePs, callBack)
        } else {
            // When not ready, each query makes a new bind, and the query runs from onConnected
            // only after that connection delivers a non-null service.
            bind(object : ConnectCallback() {

                override fun onConnected() {
                    queryRemote(
                        packageName,
                        className,
                        changePs,
                        callBack
                    )
                }

                override fun onConnectError() {
                    super.onConnectError()
                    callBack?.onResult("connect error")
                }
            })
        }
    }

    interface QueryCallback {
        fun onResult(result: String?)
    }
}
