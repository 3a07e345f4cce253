/*
 * Stores request parameters, turning a null value passed to put into an empty string.
 */
package com.vivo.appstore.net

/**
 * 封装请求参数，将请求参数的null值转换成""
 */
internal class NetParamMap : HashMap<String, String?>() {
    override fun put(key: String, value: String?): String? {
        return super.put(key, value ?: "")
    }
}
