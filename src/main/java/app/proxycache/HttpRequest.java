package app.proxycache;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One request to the local proxy. Its URL is the play URL with the proxy's parameters (unique key,
 * headers, trans params and their top-level copies) as one JSON query parameter, so the request
 * read back from the socket, or from a proxy URL, carries the same parameters.
 */
public class HttpRequest {
    static final String PARAM_KEY = "proxy_params";

    private final String url;
    private final Params params;
    private final Map<String, String> headers;
    private long rangeStart = 0;
    private long rangeEnd = -1;

    /** The proxy parameters of a request. */
    public static class Params {
        private final Map<String, Object> map;

        Params(Map<String, Object> map) {
            this.map = map;
        }

        public Map<String, Object> getMap() {
            return map;
        }
    }

    private HttpRequest(String url, Map<String, Object> params, Map<String, String> headers) {
        this.url = url;
        this.params = new Params(params);
        this.headers = headers;
    }

    /**
     * The request for playUrl: trans params go in as they are and as top-level values, then the
     * unique key (trackId), the headers and the trans params themselves.
     */
    public static HttpRequest create(String playUrl, String trackId, Map<String, String> headers,
                                     Map<String, Object> transParams) {
        Map<String, Object> params = new HashMap<>();
        if (transParams != null) {
            params.putAll(transParams);
            params.put("trans_params", transParams);
        }
        params.put("unique_key", trackId);
        Map<String, String> mapHeaders = headers == null ? new HashMap<String, String>() : headers;
        params.put("map_headers", mapHeaders);
        String base = playUrl == null ? "" : playUrl;
        String url = base + (base.contains("?") ? "&" : "?") + PARAM_KEY + "="
                + Uri.encode(toJson(params).toString());
        return new HttpRequest(url, params, new HashMap<>(mapHeaders));
    }

    /** The request a proxy URL (http://127.0.0.1:port/...) or a request path stands for. */
    public static HttpRequest fromUrl(String proxyUrl) {
        String url = proxyUrl == null ? "" : proxyUrl;
        if (url.startsWith("http://127.0.0.1")) {
            int slash = url.indexOf('/', "http://".length());
            url = slash < 0 ? "" : url.substring(slash + 1);
        } else if (url.startsWith("/")) {
            url = url.substring(1);
        }
        Map<String, Object> params = readParams(url);
        Map<String, String> headers = new HashMap<>();
        Object mapHeaders = params.get("map_headers");
        if (mapHeaders instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mapHeaders).entrySet()) {
                headers.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return new HttpRequest(url, params, headers);
    }

    /**
     * Reads the request line and headers of an HTTP request ("GET /url HTTP/1.1", "Range:
     * bytes=a-b"). A stream without a request line throws IOException.
     */
    public static HttpRequest parse(InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        String requestLine = reader.readLine();
        if (TextUtils.isEmpty(requestLine)) {
            throw new IOException("empty proxy request");
        }
        String[] parts = requestLine.trim().split(" ");
        if (parts.length < 2) {
            throw new IOException("bad request line: " + requestLine);
        }
        HttpRequest request = fromUrl(parts[1]);
        String line;
        while ((line = reader.readLine()) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if ("Range".equalsIgnoreCase(name)) {
                request.readRange(value);
            } else if (!request.headers.containsKey(name)) {
                request.headers.put(name, value);
            }
        }
        return request;
    }

    /** "bytes=100-199" gives 100 and 199; "bytes=100-" gives 100 and -1. */
    private void readRange(String value) throws IOException {
        StringReader reader = new StringReader(value);
        if (HttpTokenReader.expectLiteral(reader, "bytes") != HttpTokenReader.ScanResult.FOUND
                || HttpTokenReader.expectLiteral(reader, "=") != HttpTokenReader.ScanResult.FOUND) {
            return;
        }
        long start = HttpTokenReader.readLong(reader);
        if (HttpTokenReader.expectLiteral(reader, "-") != HttpTokenReader.ScanResult.FOUND) {
            return;
        }
        rangeStart = Math.max(start, 0);
        rangeEnd = HttpTokenReader.readLong(reader);
    }

    private static Map<String, Object> readParams(String url) {
        int key = url.lastIndexOf(PARAM_KEY + "=");
        if (key < 0) {
            return new HashMap<>();
        }
        String value = url.substring(key + PARAM_KEY.length() + 1);
        int end = value.indexOf('&');
        if (end >= 0) {
            value = value.substring(0, end);
        }
        try {
            return toMap(new JSONObject(Uri.decode(value)));
        } catch (JSONException e) {
            return new HashMap<>();
        }
    }

    private static JSONObject toJson(Map<?, ?> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            try {
                json.put(String.valueOf(entry.getKey()), value instanceof Map ? toJson((Map<?, ?>) value)
                        : JSONObject.wrap(value));
            } catch (JSONException ignored) {
                // a key JSON cannot hold is left out
            }
        }
        return json;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            map.put(name, toValue(json.opt(name)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    public String getUrl() {
        return url;
    }

    public Params getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The first byte asked for; 0 without a Range header. */
    public long getRangeStart() {
        return rangeStart;
    }

    /** The last byte asked for; -1 when the range is open or absent. */
    public long getRangeEnd() {
        return rangeEnd;
    }
}
