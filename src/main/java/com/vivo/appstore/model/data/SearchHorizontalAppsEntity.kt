package com.vivo.appstore.model.data

/**
 * Generated equals and hashCode use only position and moduleType, ignoring state inherited from
 * RecommendAppsEntity.
 */
data class SearchHorizontalAppsEntity
constructor(override val position: Int, override val moduleType: ModuleList.ModuleType) :
    RecommendAppsEntity(), ModuleList
