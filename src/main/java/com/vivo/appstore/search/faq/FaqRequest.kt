package com.vivo.appstore.search.faq

/**
 * One "can't find the app" feedback: the searched word, the id of the search request it answers,
 * the chosen issue, the user's free text and the app name typed in. SearchFaqRemote posts it under
 * the server's names (query, searchReqId, issueId, userInput, appName).
 */
data class FaqRequest(
    val keyword: String?,
    val searchRequestId: String?,
    val issueId: Int,
    val desc: String?,
    val appName: String?
) {
    fun getQuery(): String? = keyword

    fun getSearchReqId(): String? = searchRequestId

    fun getUserInput(): String? = desc
}
