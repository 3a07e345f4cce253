/*
 * Presents a recommend-apps entity as a search module, reporting the position and module type
 * fixed at construction.
 */
package com.vivo.appstore.model.data

data class SearchHorizontalAppsEntity
constructor(private val position: Int, private val moduleType: ModuleList.ModuleType) :
    RecommendAppsEntity(), ModuleList {
    override fun getPosition(): Int = position

    override fun getModuleType(): ModuleList.ModuleType = moduleType
}
