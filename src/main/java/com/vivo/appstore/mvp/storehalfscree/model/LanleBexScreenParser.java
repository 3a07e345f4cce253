/*
 * Turns half-screen responses into HalfScreenResult objects along two paths. parseSuccess treats
 * the response text as a scene key, reads the cached package and request id for it, and loads the
 * stored app info. It reports packages that could not be found and always returns status 1.
 * parseError parses a JSON body and copies jumpCode and jumpPage. Only for jumpCode 1 does it
 * build full app info through ParseDataHelper, tag it with the client request id and record report
 * data.
 */
package com.vivo.appstore.mvp.storehalfscree.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.JsonParserUtil;

import app.cache2.AppCacheDatabase;
import app.cache2.AppCacheDbHelper;
import app.download.DownloadPackageHelper;
import app.parser.BaseJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 半屏详情解析类
 *
 */
public class LanleBexScreenParser extends BaseJsonParser<HalfScreenResult> {

    /**
     * Fallback package, used when the scene row is missing or its package column is empty.
     */
    private final String pkgName;

    public LanleBexScreenParser(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * 按场景key从本地缓存读取半屏详情数据
     */
    @Override
    public HalfScreenResult parseSuccess(String response) {
        List<String> packages = new ArrayList<>();
        BaseAppInfo baseAppInfo = null;
        Cursor cursor = null;
        try {

            cursor =
                    AppCacheDatabase.getInstance()
                            .getReadableDatabase()
                            .rawQuery(
                                    "SELECT * FROM new_cache_scene_table WHERE scene_key = ?",
                                    new String[] {response});
            String pkgNameCache = "";
            String clientReqId = null;
            // Only the first matching row is read; with no row, clientReqId stays null and the
            // package stays empty.
            if (cursor.moveToNext()) {
                clientReqId = DataBaseUtils.getStringByColumn(cursor, "client_req_id");
                pkgNameCache = DataBaseUtils.getStringByColumn(cursor, "package");
            }
            // Example: a row whose package is empty, with pkgName "com.a", looks up "com.a"; a row
            // holding "com.b" looks up "com.b" whatever pkgName is.
            pkgNameCache = !TextUtils.isEmpty(pkgNameCache)? pkgNameCache: pkgName;
            baseAppInfo = AppCacheDbHelper.INSTANCE.getAppInfo(pkgNameCache, 7);
            if (baseAppInfo != null) {
                baseAppInfo.setClientReqId(clientReqId);
                DownloadPackageHelper.refreshDownloadInfo(
                        AppStoreApplication.getStaticContext(), baseAppInfo);
            } else if (!TextUtils.isEmpty(pkgNameCache)){
                // A missing cache entry is queued for the not-found report; a name that is empty
                // from both sources is not.
                packages.add(pkgNameCache);
            }
        } catch (Exception e) {
            AppLog.logErrorException(
                    "LanleBexScreenParser", "parseCacheData Exception", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        // Runs after the cursor is closed, even when the query threw, and gets an empty list when
        // the app info was found.
        AppCacheDatabase.getInstance()
                .reportNotFoundPackages(
                        packages,
                        "014",
                        -1);
        HalfScreenResult result = new HalfScreenResult();
        // Status is 1 even when no app info was loaded, so isSuccess holds and callers must check
        // getAppInfo for null.
        result.setStatus(1);
        result.setAppInfo(baseAppInfo);
        return result;
    }

    @Override
    public HalfScreenResult parseError(String response) {
        JSONObject valueObject = parseValueObject(response);
        // A body without a usable value object yields null instead of a result.
        if (valueObject == null) {
            return null;
        }
        int jumpState = JsonParserUtil.getIntOrMinusOne(valueObject, "jumpCode");

        HalfScreenResult result = new HalfScreenResult();
        // jumpPage and status are set before the switch, so they survive even if parsing the app
        // info throws.
        result.setJumpPage(
                JsonParserUtil.getIntOrMinusOne(valueObject, "jumpPage"));
        result.setStatus(jumpState);
        try {
            switch (jumpState) {
                // Only jumpCode 1 carries detail data; any other code returns just the status and
                // jump page, which isSuccess treats as failure.
                case 1:
                    // 详情页数据
                    JSONObject jsonObject =
                            valueObject.optJSONObject("appInfo");
                    BaseAppInfo appInfo = ParseDataHelper.parseAndSaveAppInfo(jsonObject);
                    // The extra detail fields below come from the same appInfo JSON object that
                    // ParseDataHelper parsed.
                    if (appInfo != null) {
                        appInfo.setDecisionFactors(
                                JsonParserUtil.toIntegerList(
                                        JsonParserUtil.getJSONArray(
                                                "decisionFactors", jsonObject)));
                        appInfo.setManuStatus(
                                JsonParserUtil.getInt("manuStatus", jsonObject));
                        appInfo.setAgeLevel(
                                JsonParserUtil.getString("ageLv", jsonObject));
                        appInfo.setAgeLevelContent(
                                JsonParserUtil.getString("ageLvCont", jsonObject));
                        appInfo.setClassifedId(
                                JsonParserUtil.getString("categoryId", jsonObject));
                        appInfo.setClassifedRank(
                                JsonParserUtil.getString("categoryRank", jsonObject));
                        appInfo.setDirectDlStatus(
                                JsonParserUtil.getInt("directDlStatus", jsonObject));
                        appInfo.setAppScreenShots(
                                BaseJsonParser.parseSemicolonList(jsonObject, "screenshots"));
                        appInfo.setBigAppScreenShots(
                                BaseJsonParser.parseSemicolonList(
                                        jsonObject, "bigScreenshot"));
                        appInfo.setAppDescription(
                                JsonParserUtil.getString("description", jsonObject));
                        appInfo.setNewFeature(
                                JsonParserUtil.getString("changeLog", jsonObject));
                        appInfo.setOneWords(
                                JsonParserUtil.getString("oneWords", jsonObject));
                        appInfo.setAppUpdateTime(
                                JsonParserUtil.getString("updateTime", jsonObject));

                        // The request id is read from the whole response, not the appInfo object,
                        // and is reused for the event report below.
                        String reqId = parseClientReqId(response);
                        appInfo.setClientReqId(reqId);
                        result.setAppInfo(appInfo);

                        // 埋点上报

                        addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(appInfo));
                        reportEvent(JsonParserUtil.getInt("sceneId", jsonObject), requestId, reqId);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Errors are only logged and the result is still returned, possibly with status 1 but
            // no app info attached.
            AppLog.logThrowable("LanleBexScreenParser", e);
        }
        return result;
    }
}
