package com.vivo.appstore.model.data

import com.vivo.appstore.model.jsondata.BannerInfo

/**
 * The banner of a search-result banner module (item type 140).
 */
data class SearchBannerEntity(val bannerInfo: BannerInfo?)
