package com.vivo.appstore.model.data

/**
 * Generated equality covers these six constructor fields only, not state inherited from
 * RecommendAppsEntity.
 */
data class SearchNewPhoneAppsEntity
constructor(
    override val position: Int,
    override val moduleType: ModuleList.ModuleType,
    val moduleStyle: Int,
    val moreShowEnable: Boolean,
    val activeTime: String?,
    val mustHaveAppsRate: String?
) : RecommendAppsEntity(), ModuleList
