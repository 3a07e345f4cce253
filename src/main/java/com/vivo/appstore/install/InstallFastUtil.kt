/*
 * Decides whether an app may use vdex fast install, and refreshes a new-user flag from the server.
 * requestIsNewInNetUser stores the flag and a request time in default prefs. isVdexInstallAllowed
 * reads that flag, and until a response is stored, its default of 1 blocks fast install. The time
 * is written only on a successful response, so failures leave the next call free to retry.
 */
package com.vivo.appstore.install

import app.install2.SilentInstaller
import app.net.request.ApiUrls
import app.net.request.NetDataLoader
import app.parser.AppInstallationTimeParser
import app.prefs.PrefsRegistry
import app.task.VThreadManager

import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.download.VdexInfo
import com.vivo.appstore.manager.FrontBackgroundStatusManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.jsondata.AppInstallationTimeEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils

import com.vivo.reactivestream.CommonSubscriber

object InstallFastUtil {
    private const val TAG = "InstallFastUtil"

    /**
     * Writes the flag and the current time together; this is the only place the request time is
     * set.
     */
    private fun addInNetUserStatusRecord(isNewInNetUser: Int) {
        AppLog.logDebugWithTag(TAG, "addInNetUserStatusRecord isNewInNetUser : $isNewInNetUser")
        val curTime: Long = System.currentTimeMillis()
        PrefsRegistry.getDefaultPrefs().putInt(
            "KEY_IS_NEW_IN_NET_USER",
            isNewInNetUser
        )
        PrefsRegistry.getDefaultPrefs().putLong("KEY_IS_NEW_IN_NET_USER_REQUEST_TIME", curTime)
    }

    /**
     * Requires the cloud switch to be on and at least seven days (604,800,000 ms) since the last
     * stored response. If configured, the app must also be in the foreground. With no stored time
     * the default 0 makes the interval huge, so the first call passes.
     */
    private val isNeedCheckNewUser: Boolean
        get() {
            if (!AppConfigManager.getInstance().isInstallFastSwitch) {
                AppLog.logDebugWithTag(TAG, "not need request , switch closed")
                return false
            }
            val curTime: Long = System.currentTimeMillis()
            val checkNewUserTime: Long = PrefsRegistry.getDefaultPrefs().getLong(
                "KEY_IS_NEW_IN_NET_USER_REQUEST_TIME",
                0L
            )
            if (curTime - checkNewUserTime < 7 * 24 * 60 * 60 * 1000L) {
                AppLog.logDebugWithTag(TAG, "not need request , not over seven days")
                return false
            }
            if (AppConfigManager.getInstance().isRequestNewUserInfoInForeground()
                && FrontBackgroundStatusManager.getInstance().isInBackground()
            ) {
                AppLog.logDebugWithTag(TAG, "not in foreground")
                return false
            }
            return true
        }

    /**
     * 检测是否可以快装
     */
    fun isVdexInstallAllowed(info: VdexInfo?, flag: Int): Boolean {
        // Checks run in order and the first failure returns false: vdex version, cloud switch,
        // new-user flag, the 0x100000 bit of flag, then the version-dependent test below.
        if (!SilentInstaller.isVdexVersionMatch(info)) {
            AppLog.logDebugWithTag(TAG, "no vdex")
            return false
        }

        // 云控是否开启，关闭不支持
        if (!AppConfigManager.getInstance().isInstallFastSwitch) {
            AppLog.logDebugWithTag(TAG, "switch closed")
            return false
        }

        // 新入网用户不可使用快装
        val isNewInNetUser: Int = PrefsRegistry.getDefaultPrefs().getInt(
            "KEY_IS_NEW_IN_NET_USER",
            1
        )
        // The default of 1 means no response has been stored yet, which is treated the same as a
        // new user.
        if (isNewInNetUser == 1) {
            AppLog.logDebugWithTag(TAG, "is new-in-net user, can not use")
            return false
        }

        // 判断dex 是否压缩
        if ((flag and 0x100000) == 0) {
            AppLog.logDebugWithTag(TAG, "apk's dex compressed")
            return false
        }

        // On Android 14 or later only the 0x200000 bit decides. Below 14, either that bit or
        // isAllAppOpenIF is enough. For example, flag 0x100000 passes below 14 only when
        // isAllAppOpenIF is true.
        if (GeneralUtils.isAndroid14OrLater()) {
            val ret: Boolean = (flag and 0x200000) == 0x200000
            AppLog.logDebugObjects(TAG, "over An 14, is business app ? ", ret)
            return ret
        } else {
            val allAppOpKeepStudio: Boolean = AppConfigManager.getInstance().isAllAppOpenIF()
            val business: Boolean = (flag and 0x200000) == 0x200000
            AppLog.logDebugObjects(
                TAG,
                "below An 14, isAllAppOpenIF ? ",
                allAppOpKeepStudio,
                "; is business app ? ",
                business
            )
            return allAppOpKeepStudio || business
        }
    }

    fun requestIsNewInNetUser() {
        // The gate is checked on the calling thread; only the network request runs on the pool.
        if (!isNeedCheckNewUser) {
            return
        }
        VThreadManager.getInstance().runOnThreadPool {
            NetDataLoader.requestData(
                ApiUrls.APP_INSTALLATION_TIME_URL,
                1,
                AppInstallationTimeParser(),
                DataAnalyticsMap.newInstance()
            )
                .subscribe(object : CommonSubscriber<AppInstallationTimeEntity>() {
                    override fun next(entity: AppInstallationTimeEntity?) {
                        // A null entity or a null field stores nothing, so the request time is not
                        // reset and the next call asks again.
                        entity?.isNewActivedUser?.let { addInNetUserStatusRecord(it) }
                    }

                    override fun complete() {}

                    // Errors are only logged; with no time recorded, the seven-day wait does not
                    // start.
                    override fun error(throwable: Throwable) {
                        AppLog.logErrorThrowable(TAG, "request isNewInNetUser error: ", throwable)
                    }
                })
        }
    }
}
