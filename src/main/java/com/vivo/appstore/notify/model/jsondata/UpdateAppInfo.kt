/*
 * Carries one app's package, version, category and icon, plus optional flags, with list membership
 * judged by packageName alone.
 */
package com.vivo.appstore.notify.model.jsondata

class UpdateAppInfo(
    var packageName: String,
    var versionCode: Int,
    var categoryType: Int,
    var icon: String,
    var isTopApp: Boolean = true,
    var folderEntrDis: Boolean = false
) {

    var topNations: String? = null
    var newTopNations: String? = null
    var offSale: String? = null
    var gradeF: String? = null
    var needThirdUpgradeTip: Boolean = false
    var isAlgApp: Boolean = false

    /**
     * Linear scan: entries with another version still match, and an empty list gives false.
     */
    fun contains(list: List<UpdateAppInfo>): Boolean {
        for (appInfo in list) {
            if (packageName == appInfo.packageName) {
                return true
            }
        }
        return false
    }

    /**
     * Reports the folderEntrDis flag set at construction, false by default.
     */
    fun isInterventionApp(): Boolean {
        return folderEntrDis
    }
}
