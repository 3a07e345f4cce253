/*
 * Builds two OkHttp clients when constructed, both through buildClient with net type 0. The
 * timeout client uses the configured request timeout when it is positive, follows no redirects and
 * uses StoreDnsResolver(true). The DNS client adds the basic-params interceptor, uses
 * StoreDnsResolver(false) and publishes that resolver's vhsResolver as the base class's
 * dnsManager. getOkHttpClient returns the DNS client; getTimeoutClient returns the other one.
 */
package net.jalvovia

import app.dns.StoreDnsResolver
import app.download.NetConfigManager
import appstore.dataprovider.TrafficInterceptor
import com.vivo.appstore.config.AppConfigManager
import java.util.concurrent.TimeUnit
import net.syrovel.BasicParamsInterceptor
import net.syrovel.HttpEventListener
import net.syrovel.TraceInterceptor
import okhttp3.OkHttpClient

class DnsHttpClientProvider : BaseClient() {
    /**
     * Declaration order fixes build order: timeoutClient is built first. dnsManager is set only
     * while dnsClient is built.
     */
    private val timeoutClient = createClientPair(true)
    private val dnsClient = createClientPair(false)
    private fun createClientPair(hasTimeout: Boolean): OkHttpClient {
        return buildClient(hasTimeout, 0)
    }

    override fun getOkHttpClient(): OkHttpClient {
        return dnsClient
    }

    fun buildClient(hasTimeout: Boolean, netType: Int): OkHttpClient {
        val timeout = NetConfigManager.INSTANCE.getRequestTimeout(netType)
        var builder: OkHttpClient.Builder? = null
        // Example: a timeout of 0, or hasTimeout false, gives a 30000 ms read timeout and a 10000
        // ms connect timeout. In that case the write timeout is left at OkHttp's default.
        if (timeout > 0 && hasTimeout) {
            builder = OkHttpClient.Builder()
            builder.readTimeout(timeout, TimeUnit.MILLISECONDS)
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
            builder.writeTimeout(timeout, TimeUnit.MILLISECONDS)
        } else {
            builder = OkHttpClient.Builder()
            builder.readTimeout(30000, TimeUnit.MILLISECONDS)
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS)
        }
        val resolver: StoreDnsResolver
        if (hasTimeout) {
            // 不做跳转
            resolver = StoreDnsResolver(true)
            builder.followRedirects(false)
        } else {
            resolver = StoreDnsResolver(false)
            builder.addInterceptor(BasicParamsInterceptor(true))
            // This is a side effect on BaseClient, and it happens only for the DNS client.
            super.dnsManager = resolver.vhsResolver
        }
        builder.dns(resolver)
        // Both clients add their own resolver's dnsCache as a network interceptor.
        builder.addNetworkInterceptor(resolver.dnsCache)
        // The event listener is attached only when HttpEventListener.hasRequiredMemory passes at
        // build time.
        if (HttpEventListener.hasRequiredMemory()) {
            builder.eventListenerFactory(HttpEventListener.FACTORY)
        }
        if (AppConfigManager.getInstance().isNetSpeedSwitch) {
            builder.addNetworkInterceptor(TrafficInterceptor())
        }
        if (AppConfigManager.getInstance().isSupportDisasterRecovery) {
            // When disaster recovery is supported, TraceInterceptor is added as an application
            // interceptor.
            builder.addInterceptor(TraceInterceptor())
        }
        return builder.build()
    }

    fun getTimeoutClient(): OkHttpClient {
        return timeoutClient
    }

    companion object
}
