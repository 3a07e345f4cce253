package com.vivo.cleansdk.update;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.cleansdk.CleanLog;
import com.vivo.cleansdk.IUpdateListener;
import com.vivo.cleansdk.UpdateInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the clean-rule server (the given server, else DefaultDomainConfig's domain): reads the
 * rule version, asks which of the packages' rules changed, and downloads the new rules, handing
 * each package's rule to the manager.
 */
public class UpdateTask {
    private final String server;
    private DefaultUpdateManager manager;
    private volatile boolean cancelled;
    private int errorCode;

    public UpdateTask(String server) {
        this.server = server;
    }

    public void setManager(DefaultUpdateManager manager) {
        this.manager = manager;
    }

    public int getErrorCode() {
        return errorCode;
    }

    private String domain() {
        return TextUtils.isEmpty(server) ? DefaultDomainConfig.getDefaultDomain() : server;
    }

    public String queryServerVersion(Context context) {
        String body = request(domain() + "/clean/rule/version", null);
        return body == null ? null : body.trim();
    }

    public void requestUpdate(Context context, HashMap<String, String> versions) {
        cancelled = false;
        try {
            JSONObject post = new JSONObject();
            for (Map.Entry<String, String> e : versions.entrySet()) {
                post.put(e.getKey(), e.getValue());
            }
            String body = request(domain() + "/clean/rule/check", post.toString());
            if (body == null) {
                manager.notifyCheckFailed(IUpdateListener.ERROR_CODE_NETWORK_EXCEPTION);
                return;
            }
            JSONObject json = new JSONObject(body);
            String url = json.optString("url");
            if (TextUtils.isEmpty(url)) {
                manager.notifyCheckSuccess(false, null);
            } else {
                manager.notifyCheckSuccess(true, new UpdateInfo(url, json.optLong("size"), json.optLong("version")));
            }
        } catch (Exception e) {
            CleanLog.error("requestUpdate: " + e.getMessage());
            manager.notifyCheckFailed(IUpdateListener.ERROR_CODE_NETWORK_EXCEPTION);
        }
    }

    public void download(UpdateInfo info) {
        cancelled = false;
        if (info != null) {
            String body = request(info.getDownloadUrl(), null);
            try {
                JSONArray rules = new JSONArray(body == null ? "[]" : body);
                for (int i = 0; i < rules.length() && !cancelled; i++) {
                    JSONObject rule = rules.getJSONObject(i);
                    String pkg = rule.optString("pkg");
                    if (rule.has("rule")) {
                        manager.recordPackageSuccess(pkg, rule.optString("name"), rule.optLong("version"),
                                rule.optString("rule"));
                    } else {
                        manager.recordPackageError(pkg, rule.optInt("code"));
                    }
                }
            } catch (Exception e) {
                errorCode = IUpdateListener.ERROR_CODE_NETWORK_EXCEPTION;
                CleanLog.error("download: " + e.getMessage());
            }
            if (cancelled) {
                errorCode = IUpdateListener.ERROR_CODE_CANCEL_INITIATIVE;
            }
        }
        manager.finishUpdate();
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
        manager = null;
    }

    private String request(String url, String post) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (post != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(post.getBytes("UTF-8"));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errorCode = conn.getResponseCode();
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                errorCode = 0;
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            errorCode = IUpdateListener.ERROR_CODE_NETWORK_EXCEPTION;
            CleanLog.error("request " + url + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
