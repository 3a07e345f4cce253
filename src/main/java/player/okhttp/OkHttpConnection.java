/*
 * Adapts an OkHttp call and its response to the HttpResponse interface that data sources read
 * from. Every accessor returns a fallback (-1, 0, null or an empty map) while the response is
 * null, which is the state after close. close detaches both objects before cancelling and closing
 * them, so a second close does nothing.
 */
package player.okhttp;

import com.vivo.network.okhttp3.Call;
import com.vivo.network.okhttp3.Response;
import com.vivo.popcorn.base.Utils;
import com.vivo.popcorn.io.HttpResponse;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import http.HttpUtils;

public class OkHttpConnection implements HttpResponse {

    Call call;
    Response response;
    private boolean keepAlive;

    OkHttpConnection(Call call, Response response) {

        this.call = call;
        this.response = response;
    }

    @Override
    public long getContentLength() {

        // Length parsing is done by HttpUtils, which receives this wrapper and reads the headers
        // back through it.
        return response != null ? HttpUtils.getContentLength(this) : -1L;
    }

    @Override
    public String getHeader(String name) {
        return response != null ? response.header(name) : null;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response != null ? response.headers().toMultimap() : Collections.<String, List<String>>emptyMap();
    }

    @Override
    public long getTotalLength() {

        return response != null ? HttpUtils.getTotalLength(this) : -1L;
    }

    @Override
    public String getContentType() {
        return response != null ? response.header("content-type") : null;
    }

    @Override
    public int getResponseCode() {
        return response != null ? response.code() : 0;
    }

    @Override
    public String getEtag() {
        // Returns the ETag header value, or null.
        return response != null ? response.header("ETag") : null;
    }

    @Override
    public InputStream inputStream() {
        return response != null ? response.body().byteStream() : null;
    }

    @Override
    public String url() {
        return response != null ? response.request().url().toString() : null;
    }

    /**
     * keepAlive starts false, so the call is touched only on a real change: setKeepAlive(false) on
     * a new connection does nothing, and nothing happens after close.
     */
    public void setKeepAlive(boolean enable) {
        if (call == null) {
            return;

        }

        if (keepAlive != enable) {
            call.setKeepAliveEnable(enable);
            keepAlive = enable;
        }

    }

    @Override
    public void close() {

        Call tmpCall = call;
        Response tmpResp = response;
        call = null;
        response = null;

        if (tmpCall != null) {
            tmpCall.cancel();
        }

        if (tmpResp != null) {
            // Closes the body stream, the body and the response in turn, ignoring a failure from
            // each.
            Utils.closeQuietly(tmpResp.body().byteStream(), (Closeable) tmpResp.body(), (Closeable) tmpResp);
        }
    }
}
