/*
 * Holds a status plus a download flag, and only a canDownload of 1 permits downloading.
 */
package com.vivo.appstore.model.jsondata

data class ApkSecurityEntity (
    var status: Int,
    val canDownload: Int
) {
    /**
     * @return true 允许下载
     */
    val isCanDownload: Boolean
        get() = 1 == canDownload
}
