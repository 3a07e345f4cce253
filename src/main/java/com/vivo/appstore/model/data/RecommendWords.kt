/*
 * Recommended keyword and its type; the private position still counts in equality.
 */
package com.vivo.appstore.model.data

data class RecommendWords(
    private val position: Int,
    val keyword: String,
    val type: String
)
