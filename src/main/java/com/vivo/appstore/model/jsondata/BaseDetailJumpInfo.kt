/*
 * Detail-page fields that appendParam2BaseAppInfo copies onto a BaseAppInfo; the class is open, so
 * subclasses inherit both the fields and the copying.
 */
package com.vivo.appstore.model.jsondata

import com.vivo.appstore.model.data.BaseAppInfo

open class BaseDetailJumpInfo {
    var rate: Float = 0f
    var downloadCount: Long = 0
    var category: String? = null
    var categoryId: Long = 0
    var categoryRank: Int = 0
    var ageLv: String? = null
    var ageLvCont: String? = null
    var developerName: String? = null
    var size: Long = 0
    var apkUrl: String? = null
    var security: Int = 0
    var compatible: Int = 0
    var manuStatus: Int = 0
    var categoryType: Int = 0

    /**
     * Overwrites every listed target field unconditionally, so null strings and zero numbers held
     * here replace whatever the target already had.
     */
    fun appendParam2BaseAppInfo(info: BaseAppInfo) {
        // Several numbers are stored as strings on the target, e.g. rate 4.5f becomes "4.5",
        // categoryId 12 becomes "12" and categoryRank 3 becomes "3".
        info.appRate = rate.toString()
        info.appFileSize = size
        info.appDownloadNum = downloadCount
        info.appCategory = category
        info.classifedId = categoryId.toString()
        info.classifedRank = categoryRank.toString()
        info.categoryType = categoryType
        info.ageLevel = ageLv
        info.ageLevelContent = ageLvCont
        info.developerName = developerName
        info.appSecurityState = security
        info.appCompatibleState = compatible
        info.manuStatus = manuStatus
        info.downloadUrl = apkUrl
    }
}
