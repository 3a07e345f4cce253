package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.network.HttpHelper;
import com.vivo.upgradelibrary.common.network.RequestParams;
import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.common.utils.JsonUtils2;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the upgrade server for the package's newest version (a form POST of the device and
 * version parameters) and fills the update info from its JSON answer: {@code stat} 210 and the
 * version, download URL, size and digest when a newer one exists, 200 when none. A failed request
 * ends the chain with result 3.
 */
public final class QueryServerChain implements UpgradeCheckChain {
    private final boolean supportPatch;

    public QueryServerChain(boolean supportPatch) {
        this.supportPatch = supportPatch;
    }

    @Override
    public boolean check(AppUpdateInfo infoIn, ChainManagerBase chainManager) {
        String url = UpgradeUtils.getQueryUrl();
        Map<String, String> extra = new HashMap<>();
        extra.put("pkgName", infoIn.getPkgName());
        extra.put("manual", chainManager.isManual() ? "1" : "0");
        extra.put("checkWay", String.valueOf(chainManager.getCheckWay()));
        extra.put("supportPatch", supportPatch ? "1" : "0");
        String body = new RequestParams() {
        }.combinePostParams(infoIn, extra);
        HttpURLConnection connection = null;
        try {
            connection = HttpHelper.post(new URL(url), body, 10000, 10000, "",
                    "application/x-www-form-urlencoded");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http " + code);
            }
            parse(readAll(connection.getInputStream()), infoIn);
            infoIn.requestTime = System.currentTimeMillis();
            Logger.info("QueryServerChain", "query result " + infoIn);
            return true;
        } catch (Exception e) {
            Logger.error("QueryServerChain", "query failed " + e);
            ModuleBridge.instance.getReporter().reportRequestFailed(infoIn.getPkgName(), infoIn,
                    String.valueOf(e.getMessage()), url);
            infoIn.stat = 300;
            chainManager.callResultToCaller(3, infoIn, 6);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static void parse(String text, AppUpdateInfo info) throws Exception {
        JSONObject json = new JSONObject(text);
        if (json.has("data") && json.optJSONObject("data") != null) {
            json = json.getJSONObject("data");
        }
        info.stat = json.optInt("stat", 300);
        if (info.stat != 200 && info.stat != 210) {
            throw new IllegalStateException("stat " + info.stat);
        }
        info.vercode = json.optInt("vercode", 0);
        info.vername = JsonUtils2.getString("vername", json);
        info.durl = JsonUtils2.getString("durl", json);
        info.filename = JsonUtils2.getString("filename", json);
        info.size = json.optLong("size", 0L);
        info.md5 = JsonUtils2.getString("md5", json);
        info.sha256 = JsonUtils2.getString("sha256", json);
        info.patch = JsonUtils2.getString("patch", json);
        info.patchSize = json.optLong("patchSize", 0L);
        info.level = json.optInt("level", 1);
        info.originalLevel = info.level;
        info.description = JsonUtils2.getString("description", json);
        info.silentUpgradeNetConfig = json.optInt("silentUpgradeNetConfig", 0);
        info.allowSiUpdate = json.optInt("allowSiUpdate", 0);
    }

    private static String readAll(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
