/*
 * Upgrade entry whose identity is its package name alone.
 */
package com.vivo.appstore.model.data

/**
 * @description 升级应用实体类
 */
class RecentUpgradeEntity(val packageName: String? = null, val versionCode: Int? = null,
                          val categoryType: Int? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecentUpgradeEntity) return false

        // versionCode and categoryType are ignored, so entries for the same package, such as
        // versions 5 and 6, are equal and collapse to one in a set.
        return packageName == other.packageName
    }

    override fun hashCode(): Int {
        return packageName?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "RecentUpgradeEntity(packageName=$packageName, versionCode=$versionCode, categoryType=$categoryType)"
    }
}
