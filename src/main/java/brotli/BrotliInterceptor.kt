/*
 * Asks API hosts for Brotli-encoded responses and decodes them inside the interceptor when the
 * config switch allows it. A br response body is read fully into memory and decoded. It is then
 * wrapped as a new body with the same content type, and its Content-Encoding header is removed so
 * that nothing decodes it a second time. Requests to other hosts, or any request while the switch
 * is off, pass through unchanged.
 */
package brotli

import app.net.request.ApiUrls
import com.torviria.core.utils.StringUtils2
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.utils.AppLog
import org.brotli.dec.BrotliInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

class BrotliInterceptor(

) : Interceptor {
    companion object {

    }

    /**
     * Read once per interceptor instance, so a later config change does not affect an interceptor
     * that already exists.
     */
    private val brotliEnabled = AppConfigManager.getInstance().isBrSwitch

    /**
     * Decodes in 4 KB chunks into memory. An IOException is logged and rethrown, and the original
     * body is closed on every path.
     */
    private fun readBody(body: ResponseBody): ByteArray {
        return try {
            val br = BrotliInputStream(body.byteStream())
            val output = ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            var lenth: Int
            while ((br.read(buffer).also { lenth = it }) != -1) {
                output.write(buffer, 0, lenth)
            }
            output.toByteArray()
        } catch (e: IOException) {
            AppLog.logThrowable("BrotliInterceptor", e)
            throw e
        } finally {
            body.close()
        }
    }

    /**
     * A null body returns the response unchanged. Decode errors propagate from readBody, while
     * failures while building the new body are logged and the original response is returned.
     */
    private fun decompressResponse(resp: Response): Response {
        resp.body?.let {
            val decompressBytes = readBody(it)
            try {
                val newBody = decompressBytes.toResponseBody(it.contentType())
                return resp.newBuilder()
                        .body(newBody)
                        .removeHeader("Content-Encoding")
                        .build()
            } catch (e: Exception) {
                AppLog.e("BrotliInterceptor", "handleBrotliResponse! ", e)
            }
        }
        return resp
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!brotliEnabled || !ApiUrls.isApiHost(request.url.host)) {
            return chain.proceed(request)
        }
        // Replaces any Accept-Encoding value that was already on the request.
        request = request.newBuilder()
                .header("Accept-Encoding", "br")
                .build()
        val response = chain.proceed(request)
        // Only responses whose Content-Encoding mentions br are decoded. A server that ignored the
        // request, or sent no header (read as empty), gets its response returned unchanged.
        return if (!StringUtils2.contains("br", response.header("Content-Encoding", ""), true)) {
            response
        } else {
            decompressResponse(response)
        }
    }
}
