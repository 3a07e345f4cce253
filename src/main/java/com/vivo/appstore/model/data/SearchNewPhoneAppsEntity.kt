/*
 * Adds search-module placement and display settings to a recommend-apps entity, passing the
 * must-have rate into inherited state at construction.
 */
package com.vivo.appstore.model.data

/**
 * Generated equals and hashCode use only these constructor values, not RecommendAppsEntity state.
 */
data class SearchNewPhoneAppsEntity
constructor(
    private val position: Int,
    private val moduleType: ModuleList.ModuleType,
    val moduleStyle: Int,
    val moreShowEnable: Boolean,
    val activeTime: String?,
    private val mustHaveAppsRate: String?
) : RecommendAppsEntity(), ModuleList {
    init {
        // The inherited getter reads the value from here.
        setMustHaveAppsRate(mustHaveAppsRate)
    }

    override fun getPosition(): Int = position

    override fun getModuleType(): ModuleList.ModuleType = moduleType
}
