package com.vivo.appstore.model.data

/**
 * One recommended search word of a search-result words module (item type 126).
 */
data class RecWordEntity(val recommendWords: RecommendWords)
