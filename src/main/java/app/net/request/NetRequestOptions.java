/*
 * Holds the settings for one network request: URL, method code, flags, tags, parameter maps and
 * the parser for the response body. Instances come only from Builder.build, which copies the
 * builder's fields through the private constructor. The fields stay public and can be changed
 * afterwards.
 */
package app.net.request;

import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

public class NetRequestOptions<T> {
    public String responseTag = null;
    public String tag = null;
    public String url;
    public int flags;
    /**
     * Builder has no setter for this, so built options always start as true.
     */
    public boolean useNewThread = true;
    public int requestMethod = 0;
    public Map<String, String> params;
    /**
     * Not filled by the builder: it stays null until the first addExtraParam call creates it.
     */
    public Map<String, String> extraParams;
    public DataParser<T> dataParserListener = null;

    public void addExtraParam(String key, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        // An empty or null key is ignored, though the map has already been created; a null value
        // is stored as given.
        if (!TextUtils.isEmpty(key)) {
            extraParams.put(key, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(100);
        sb.append("NetRequestOptions:[");
        sb.append(" mRequestMethod:").append(requestMethod);
        sb.append(" mUseNewThread:").append(useNewThread);

        // The URL is printed only when logging is enabled.
        if (AppLog.logEnabled) {
            sb.append(" mUrl:").append(url);
        }
        sb.append(" mParams:").append(params);
        sb.append(" mDataParserListener:").append(dataParserListener);
        sb.append(" mExtraParams:").append(extraParams);
        return sb.toString();
    }

    private NetRequestOptions(Builder<T> builder) {
        url = builder.url;
        requestMethod = builder.requestMethod;
        // The params map is shared by reference, not copied, so later changes to the caller's map
        // show through here.
        params = builder.params;
        useNewThread = builder.useNewThread;
        dataParserListener = builder.dataParserListener;
        responseTag = builder.responseTag;
        flags = builder.flags;
        tag = builder.tag;
    }

    public static class Builder<T> {
        private String url;
        private String tag = null;
        private int flags = 0;
        private boolean useNewThread = true;
        private int requestMethod = 0;
        private Map<String, String> params = null;
        private DataParser<T> dataParserListener = null;
        private String responseTag = null;

        /**
         * Every other setting keeps its default: method 0, flags 0, and no params, parser or tags.
         */
        public Builder(String url) {
            this.url = url;
        }

        public NetRequestOptions<T> build() {
            NetRequestOptions<T> options = new NetRequestOptions<>(this);
            return options;
        }

        public Builder<T> setTag(String s) {
            tag = s;
            return this;
        }

        public Builder<T> setDataParserListener(DataParser<T> parserListener) {
            this.dataParserListener = parserListener;
            return this;
        }

        public Builder<T> setRequestMethod(int requestMethod) {
            this.requestMethod = requestMethod;
            return this;
        }

        public Builder<T> setResponseTag(String responseTag) {
            this.responseTag = responseTag;
            return this;
        }

        public Builder<T> setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder<T> setFlags(int flags) {
            this.flags = flags;
            return this;
        }
    }
}
