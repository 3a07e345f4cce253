package com.vivo.appstore.pageload

/**
 * Both trace ids may be null, while pageId and sceneId are always present.
 */
data class PageBaseInfo(val launchTraceId: String?, val pageTraceId: String?, val pageId: String, val sceneId: Int)
