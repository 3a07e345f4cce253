/*
 * An empty or null requestId is replaced by CallCache.newRequestId at construction.
 */
package calllocal

data class CallLocalParams(
    var requestId: String? = "",
    val isDownload: Boolean = false
) {
    var tag: String = ""

    init {
        if (requestId.isNullOrEmpty())
            requestId = CallCache.instance.newRequestId()
    }
}
