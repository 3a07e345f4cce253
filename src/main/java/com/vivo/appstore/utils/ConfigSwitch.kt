/*
 * Configures an InstalledSourceCache subclass that reports cached install-source records.
 * createConfig and createTag supply its request settings and log tag. sendReport turns the records
 * into a JSON app list and reports it together with the device ABIs and a ROM value.
 */
package com.vivo.appstore.utils

import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.RequestParams
import com.vivo.appstore.model.data.SourceEntity
import app.reflect.RomVersion

object ConfigSwitch : InstalledSourceCache() {

    /**
     * The key order here sets the field order of each app-list entry, because buildApplistJson
     * fills a LinkedHashMap index by index.
     */
    private val mapKeys = arrayOf("pkg",
            "src_pkg", "updateTime",
            "target_ver_code", "target_ver_name",
            "if_icon")


    override fun createConfig(): RequestParams {
        return super.createConfig().setFilterName("update_cache_event").setKeyword(
            "KEY_REPORT_INSTALL_SRC").setTagName("source_preferences").setSortType(8)
    }

    override fun createTag(): String {
        return "UpdateInstallSourceHelper"
    }

    /**
     * Returns an empty string for a null or empty list. The numeric updateTime and target_ver_code
     * are written as strings. Elements must be non-null, since each is dereferenced with !!.
     */
    private fun buildApplistJson(sourceCaches: List<SourceEntity?>?): String {
        if (GeneralUtils.isEmptyCollection(sourceCaches)) {
            return ""
        }
        val appInfos: MutableList<Any> = ArrayList()
        for (record in sourceCaches!!) {
            val infoJson: MutableMap<String, Any?> = LinkedHashMap()
            infoJson[mapKeys[0]] = record!!.pkg
            infoJson[mapKeys[1]] = record.src_pkg
            infoJson[mapKeys[2]] = record.updateTime.toString()
            infoJson[mapKeys[3]] = record.target_ver_code.toString()
            infoJson[mapKeys[4]] = record.target_ver_name
            infoJson[mapKeys[5]] = record.if_icon
            appInfos.add(infoJson)
        }
        return JsonUtils.toJsonSafely(appInfos)
    }

    override fun sendReport(sourceCaches: List<SourceEntity>) {
        DataAnalyticsReporter.reportEventInternal(
            "00350|010", true,
            DataAnalyticsMap.newInstance().putKeyValue("applist", buildApplistJson(sourceCaches)).putKeyValue("abi", SpecialParamsManager.getInstance().supportedAbis).putKeyValue(
                "os_version", RomVersion.romValue[1]))
    }
}
