/*
 * Supplies one OkHttp client with 10-second connect, read and write timeouts. A traffic
 * interceptor is added when the net speed switch is on. The client is built in init and reused by
 * getOkHttpClient.
 */
package net.jalvovia

import appstore.dataprovider.TrafficInterceptor
import com.vivo.appstore.config.AppConfigManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class DefaultHttpClientProvider : OkHttpProvider {
    private var okHttpClient: OkHttpClient? = null

    init {
        okHttpClient = createClient()
    }

    private fun createClient(): OkHttpClient {
        val timeout = 10L
        return OkHttpClient.Builder().apply {
            connectTimeout(timeout, TimeUnit.SECONDS)
            readTimeout(timeout, TimeUnit.SECONDS)
            writeTimeout(timeout, TimeUnit.SECONDS)
            // The switch is read only when the client is built; later changes do not affect an
            // existing client.
            if (AppConfigManager.getInstance().isNetSpeedSwitch) {
                addNetworkInterceptor(TrafficInterceptor())
            }
        }.build()
    }

    override fun getOkHttpClient(): OkHttpClient {
        // init already set the field, so a new client is built here only if the field is null.
        if (okHttpClient == null) {
            okHttpClient = createClient()
        }
        return okHttpClient!!
    }

    companion object
}
