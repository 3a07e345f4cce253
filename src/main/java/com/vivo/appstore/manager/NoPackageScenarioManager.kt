/*
 * Counts how often each package is entered and decides whether to show a popup or jump to Google
 * Play. Per-package timestamps are kept as JSON in prefs and pruned to the last 24 hours. The
 * number of entries in the last hour and in the last 24 hours is compared with three thresholds,
 * which server config can replace with a "a;b;c" string. The work runs on a pool thread under a
 * lock; UI calls are posted to the main thread, and a timeout hides the popup after 5 s unless
 * cancelScenario dismisses it first.
 */
package com.vivo.appstore.manager

import android.content.Context
import android.text.TextUtils
import app.analytics4.DataAnalyticsReporter
import app.prefs.PrefsRegistry
import app.task.ThreadPools
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.utils.ExternalJumpHelper
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.NumberUtils

class NoPackageScenarioManager private constructor() {
    companion object {
        val instance by lazy { InstanceHolder.instance }
    }
    private var scenario: NoPackageScenarioView? = null
    /**
     * These defaults stay in place until a valid three-part config string replaces them; a
     * replacement then lasts for later calls too.
     */
    private var frequencyThreshold = 2
    private var sizeThreshold = 3
    private var urgentThreshold = 4
    /**
     * Kept as a single instance so that removeCallback can cancel the pending hide.
     */
    private val timeoutTask = Runnable {
        scenario?.hidePopup()
    }

    object InstanceHolder {
        val instance = NoPackageScenarioManager()
    }

    fun checkScenario(context: Context?, pkg: String?, hasIcon: Boolean) {
        // this refers to the manager, so the load, modify and save steps for the shared prefs
        // entry never overlap between calls.
        ThreadPools.runOnDefaultPool { synchronized(this) {
            if (context == null) return@runOnDefaultPool
            if (pkg == null || TextUtils.isEmpty(pkg)) return@runOnDefaultPool
            var dpInfo = loadDpInfo()
            if (dpInfo == null) dpInfo = HashMap()
            // getOrPut puts the list into the map, so changes to it reach saveDpInfo.
            val list = dpInfo.getOrPut(pkg) { mutableListOf<Long>() }
            val currentTime = System.currentTimeMillis()
            // The current entry is added after pruning, so both counts include it. With entries 10
            // and 30 minutes old, countLastHour is 3: that reaches the default frequencyThreshold
            // of 2 but not the urgentThreshold of 4.
            val filteredList = list.filter { currentTime - it <= 86400000L }
            list.clear()
            list.addAll(filteredList)
            list.add(currentTime)
            val sizeLast24 = list.size
            var countLastHour = 0
            for (timestamp in list) {
                if (currentTime - timestamp < 3_600_000L) {
                    countLastHour++
                }
            }
            //服务端动态设置： 引导次数 - 仅支持3种判断次数的配置(frequencyThreshold;sizeThreshold;urgentThreshold)
            val noPkgJumpFreq = AppConfigManager.getInstance().getNoPkgJumpFreq()
            if (!TextUtils.isEmpty(noPkgJumpFreq)) {
                // "2;3;4" splits into three parts; any other count leaves the thresholds
                // unchanged, and a part that isn't a number falls back to its default.
                val array = noPkgJumpFreq.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (array.size == 3) {
                    setThresholds(
                        NumberUtils.parseIntOrDefault(array[0], 2),
                        NumberUtils.parseIntOrDefault(array[1], 3),
                        NumberUtils.parseIntOrDefault(array[2], 4)
                    )
                }
            }

            // At the urgent level, hasIcon chooses between the popup and opening the Play listing,
            // and the event is reported either way.
            if (countLastHour >= urgentThreshold) {
                MainHandlerUtils.post {
                    if (hasIcon) {
                        showNoPackageScenario(context, pkg)
                    } else {
                        ExternalJumpHelper.goGooglePlayAppPackage(context, pkg)
                    }
                }
                DataAnalyticsReporter.reportEventSimple("00875|010")
            } else if (countLastHour >= frequencyThreshold || sizeLast24 >= sizeThreshold) {
                MainHandlerUtils.post { showNoPackageScenario(context, pkg) }
            }
            // Saved even when nothing is shown, so every entry counts toward later checks.
            saveDpInfo(dpInfo)
        } }
    }

    /**
     * The view is kept after release, and showNoPackageScenario reuses it.
     */
    fun cancelScenario() {
        if (scenario != null) {
            MainHandlerUtils.removeCallback(timeoutTask)
            scenario?.dismissPopup()
            scenario?.release()
        }
    }

    fun setThresholds(frequencyThreshold: Int, sizeThreshold: Int, urgentThreshold: Int) {
        this.frequencyThreshold = frequencyThreshold
        this.sizeThreshold = sizeThreshold
        this.urgentThreshold = urgentThreshold
    }

    private fun loadDpInfo(): MutableMap<String, MutableList<Long>>? {
        val jsonStr = PrefsRegistry.getPrefs("third_no_pkg_access_dp_info").getString("no_pkg_enter_dp_info", "")
        if (!TextUtils.isEmpty(jsonStr)) {
            // Only reached for a non-empty string; the parsed map is mutated in place by
            // checkScenario.
            return JsonUtil.fromJsonSafelyWithType(jsonStr, DpInfoTypeToken().type)
        }
        return null
    }

    private fun saveDpInfo(info: MutableMap<String, MutableList<Long>>) {
        val json = JsonUtil.toJsonSafely(info)
        if (!TextUtils.isEmpty(json)) {
            PrefsRegistry.getPrefs("third_no_pkg_access_dp_info").putString3("no_pkg_enter_dp_info", json)
        }
    }

    /**
     * The view is created once with the first context and reused; restarting the timer keeps the
     * popup up for 5 s after the latest show.
     */
    private fun showNoPackageScenario(ctx: Context, pkg: String) {
        if (scenario == null) scenario = NoPackageScenarioView(ctx)
        scenario?.register()
        scenario?.showPackagePopup(pkg)
        MainHandlerUtils.removeCallback(timeoutTask)
        MainHandlerUtils.postDelayed(timeoutTask, 5000L)
    }

    private class DpInfoTypeToken : TypeToken<HashMap<String, List<Long>>>()
}
