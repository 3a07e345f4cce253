/*
 * Install-record card data joining a record with optional app info and an isGpApp flag.
 */
package com.vivo.appstore.model.data

//安装记录页卡片数据实体类
class RecordPackEntity(
    val appInstallRecordData: AppInstallRecordData?,
    val attachedAppInfo: BaseAppInfo?,
    val isGpApp: Boolean,
) {

    /**
     * isChecked and isSelected are view state outside equals, hashCode and toString, so toggling
     * them leaves equality and hashes unchanged.
     */
    var isChecked: Boolean = false
    var isSelected: Boolean = false
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordPackEntity) return false

        if (appInstallRecordData != other.appInstallRecordData) return false
        if (attachedAppInfo != other.attachedAppInfo) return false
        if (isGpApp != other.isGpApp) return false

        return true
    }

    /**
     * Hashes the same three fields that equals compares; null parts count as 0.
     */
    override fun hashCode(): Int {
        var result = appInstallRecordData?.hashCode() ?: 0
        result = 31 * result + (attachedAppInfo?.hashCode() ?: 0)
        result = 31 * result + (if (isGpApp) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "RecordPackEntity(appInstallRecordData=$appInstallRecordData, attachedAppInfo=$attachedAppInfo, isGpApp=$isGpApp)"
    }
}
