/*
 * Carousel search entry with nullable text fields and two type codes that default to 0.
 */
package com.vivo.appstore.model.jsondata

data class SearchCarouselInfo(
    val packageName: String?,
    val requestWord: String?,
    val word: String?, //搜索展示词
    val traceData: String?,
    var iconType: Int = 0,
    var recommendType: Int = 0
)
