package com.vivo.appstore.pageload

/**
 * Both trace ids may be null, while pageId and sceneId are always present.
 */
data class PageBaseInfo(val launchTraceId: String?, val pageTraceId: String?, val pageId: String, val sceneId: Int) {
    /** The same values under the names that page-load records use (PageLoadInfo builds this from referrer, source, pageId, pageType). */
    val referrer: String? get() = launchTraceId
    val source: String? get() = pageTraceId
    val pageType: Int get() = sceneId
}
