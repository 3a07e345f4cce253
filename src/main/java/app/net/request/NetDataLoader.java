/*
 * Runs HTTP requests synchronously inside a Publisher source and maps the response text through a
 * DataParser. load and loadResponseData first tag the request with a client request id, then call
 * requestData. requestResponse sends the request and, if downgrade rules match, closes the first
 * response and repeats it against the fallback URL. requestResponseJson reads the body to a string
 * and always closes the response. In loadData a failure becomes onError or a quiet completion,
 * depending on throwError.
 */
package app.net.request;

import android.text.TextUtils;

import app.analytics3.AnalyticsReporter;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ProcessUtil;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.publisher.EventSubscriber;
import com.vivo.reactivestream.publisher.MapFunction;
import com.vivo.reactivestream.publisher.PublisherSource;

import net.syrovel.NetClientManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetDataLoader {

    /**
     * 为网络请求加上参数<i>clientReqId</i>。
     *
     * @param builder Builder builder
     */
    public static <T> void attachClientReqId(NetRequestOptions<T> builder) {
        // The params map is created even when no id is added, so callers can always write to it
        // afterwards.
        if (builder.params == null) {
            builder.params = new HashMap<>();
        }

        // With no response tag and zero flags the request goes without an id and nothing is
        // reported.
        if (builder.responseTag == null && builder.flags == 0) {
            return;
        }

        // A set tag is reused as the id; otherwise a new GUID is generated.
        String tag = TextUtils.isEmpty(builder.tag) ? ShaUtil.generateGuid() : builder.tag;
        builder.params.put("clientReqId", tag);
        AnalyticsReporter.getInstance().reportExtraParams(builder.flags, builder.responseTag, builder.extraParams, tag);
    }

    public static <T> Publisher<T> requestData(String actionUrl, int requestMethod, DataParser<T> parser, Map<String, String> params) {
        // Passes true, so network and parsing-time exceptions in the source reach subscribers
        // through onError.
        return loadData(actionUrl, requestMethod, parser, params, true);
    }

    /**
     * 加载数据。
     *
     * @param actionUrl 要请求的地址
     * @param requestMethod 请求方式
     * @param params params
     * @return Publisher
     */
    public static <T> Publisher<T> loadData(final String actionUrl, final int requestMethod, final DataParser<T> parser, final Map<String, String> params,
                                            final boolean throwError) {
        Publisher<String> publisher = Publisher.create(new PublisherSource<String>() {
            @Override
            public void subscribe(EventSubscriber<String> s) {
                try {
                    s.onNext(requestResponseJson(actionUrl, requestMethod, params));
                    s.onComplete();
                } catch (Exception e) {
                    if (throwError) {
                        s.onError(e);
                    } else {
                        // With throwError false a failure ends the stream with no item, which
                        // subscribers cannot tell apart from an empty result.
                        s.onComplete();
                    }
                    AppLog.logDebugException("NetDataLoader", "requestNetData actionUrl:" + actionUrl + " exception:", e);
                }
            }
        });

        return publisher.map(new MapFunction<String, T>() {
            @Override
            public T apply(String value) {
                T data = null;
                // An empty body, as returned when networking is blocked or the body is missing,
                // maps to null without calling the parser.
                if (!TextUtils.isEmpty(value)) {
                    data = parser.parseError(value);
                }

                AppLog.logDebugObjects("NetDataLoader", "response parse data over actionUrl:", actionUrl);
                return data;
            }
        });
    }


    public static <T> Publisher<T> load(NetRequestOptions<T> builder) {
        attachClientReqId(builder);
        return requestData(builder.url, builder.requestMethod, builder.dataParserListener, builder.params);
    }


    public static <T> Publisher<ResponseData<T>> loadResponseData(NetRequestOptions<T> builder,
                                                                  DataParser<ResponseData<T>> parser) {
        attachClientReqId(builder);
        return requestData(builder.url, builder.requestMethod, parser, builder.params);
    }

    /**
     * 获取原始响应体。
     *
     * @param actionUrl 要请求的地址
     * @param requestMethod 请求方式
     * @param params params
     * @return Response
     */
    private static Response requestResponse(String actionUrl, int requestMethod, Map<String, String> params) {
        // Returning null here makes requestResponseJson return an empty string, which loadData
        // maps to null.
        if (NetUtils.isLegacyNetwork()) {
            AppLog.logDebugWithTag("NetDataLoader", "App store is not activated and networking is not allowed from " + "request response");
            return null;
        }

        Response response;
        ProcessUtil.isMainThread();
        response = NetClientManager.getInstance().execute(requestMethod, actionUrl, params);

        // 需要降级时改用降级地址重新请求
        if (!GeneralUtils.isEmptyMap(params)) {
            String url = DownGradeUtil.getDowngradeUrl(response, actionUrl, 1, params.get("packageName"));
            if (!TextUtils.isEmpty(url)) {
                DownGradeUtil.reportDowngrade(params.get("packageName"), params.get("externalPackageName"), 1);
                if (response != null) {
                    // The first response is closed before the retry so its connection is released.
                    response.close();
                }
                response = NetClientManager.getInstance().execute(requestMethod, url, params);
            }
        }

        return response;
    }

    /**
     * 转换原始响应体为JSON字符串。
     *
     * @param actionUrl 要请求的地址
     * @param requestMethod 请求方式
     * @param params params
     * @return String
     */
    private static String requestResponseJson(String actionUrl, int requestMethod, Map<String, String> params) {
        String content = "";
        ProcessUtil.isMainThread();

        Response response = null;
        try {
            response = requestResponse(actionUrl, requestMethod, params);
            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    // The body is read fully here, before the finally block closes the response.
                    content = body.string();
                }
            }
        } catch (Exception e) {
            AppLog.logDebugException("NetDataLoader", "requestResponseJsonStr actionUrl:" + actionUrl + " exception:", e);
            // Wrapped so loadData's catch receives it and applies its throwError choice.
            throw new RuntimeException(e);
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    // A failure while closing is only logged, so it never replaces the content or
                    // the original exception.
                    AppLog.logThrowable("NetDataLoader", e);
                }
            }
        }

        return content;
    }
}
