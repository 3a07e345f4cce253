/*
 * Supplies an OkHttp client with 10-second timeouts and an optional traffic interceptor. On top of
 * it sit blocking GET and JSON POST helpers. Every request from the helpers carries the WebView
 * user agent in place of any default User-Agent header.
 */
package net.jalvovia

import app.net.request.NetParamsUtils
import appstore.dataprovider.TrafficInterceptor
import com.vivo.appstore.config.AppConfigManager
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class PlainHttpClientProvider : OkHttpProvider {
    private var okHttpClient: OkHttpClient? = null

    /**
     * The client is built eagerly; getOkHttpClient rebuilds it only if the field is null.
     */
    init {
        okHttpClient = createClient()
    }

    private fun createClient(): OkHttpClient {
        val timeout = 10L
        return OkHttpClient.Builder().apply {
            connectTimeout(timeout, TimeUnit.SECONDS)
            readTimeout(timeout, TimeUnit.SECONDS)
            writeTimeout(timeout, TimeUnit.SECONDS)
            // The net speed switch is read only when the client is built.
            if (AppConfigManager.getInstance().isNetSpeedSwitch) {
                addNetworkInterceptor(TrafficInterceptor())
            }
        }.build()
    }

    private fun newRequestBuilder(url: String): Request.Builder {
        return Request.Builder()
            .url(url)
            .removeHeader("User-Agent")
            .addHeader("User-Agent", NetParamsUtils.getWebViewUserAgent())
    }

    override fun getOkHttpClient(): OkHttpClient {
        if (okHttpClient == null) {
            okHttpClient = createClient()
        }
        return okHttpClient!!
    }

    @Throws(IOException::class)
    operator fun get(url: String): Response {
        val request = newRequestBuilder(url).build()
        return getOkHttpClient().newCall(request).execute()
    }

    @Throws(IOException::class)
    fun post(url: String, params: JSONObject): Response {
        // The body is the JSONObject's string form, sent with an application/json UTF-8 content
        // type.
        val request = newRequestBuilder(url).post(
            RequestBody.Companion.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                params.toString()
            )
        ).build()
        // The call blocks just as get does, and the caller must close the Response.
        return getOkHttpClient().newCall(request).execute()
    }

    companion object
}
