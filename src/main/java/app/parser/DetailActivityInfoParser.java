/*
 * Builds the BaseAppInfo for an app detail page, either by parsing a raw JSON response
 * (parseError) or by reading the local scene cache for a key (parseSuccess). Both paths report a
 * parse trace and record the parse duration against the AppDetailJumpData given to the
 * constructor. Both also derive a ThirdBackSwitch from bits 256 and 16 of pageElemSw and store it
 * on that jump data. With no jump data, the trace, timing and switch steps are skipped. The JSON
 * path chooses between a reserved-game shape and a normal app shape by the gameId field.
 */
package app.parser;

import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.AppDetailJumpManager;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DetailsParams;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.ThirdBackSwitch;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.appstore.utils.JsonParserExtendUtil;
import com.vivo.appstore.utils.JsonParserUtil;

import app.cache2.AppCacheDatabase;
import app.cache2.AppCacheDbHelper;
import app.download.DownloadPackageHelper;
import app.gameorder.GameOrderHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivityInfoParser extends BaseJsonParser<BaseAppInfo> {
    /**
     * May be null when the no-argument constructor is used, so every method that reads it checks
     * for null first.
     */
    private AppDetailJumpData detailJumpData;
    /**
     * Sent as the trace id of every parse trace this instance reports.
     */
    private String reportSource;

    public DetailActivityInfoParser(){
    }

    public DetailActivityInfoParser(AppDetailJumpData detailJumpData,String reportSource){
        this.detailJumpData = detailJumpData;
        this.reportSource = reportSource;
    }

    /**
     * Reads forceExit and pageElemSw from the top-level "value" object, with forceExit defaulting
     * to false. For example, pageElemSw 272 (256 + 16) sets both flag arguments true, while 16
     * sets only the third. Malformed JSON is logged and leaves the jump data's switch unchanged.
     */
    private void applyThirdBackSwitch( final String rawData) {
        if (detailJumpData == null || TextUtils.isEmpty(rawData)) {
            return;
        }
        try {
            JSONObject value = JsonParserUtil.getJSONObjectField("value",
                    new JSONObject(rawData));
            if (value == null) {
                return;
            }
            long pageElemSw = JsonParserUtil.getLong("pageElemSw", value);
            detailJumpData.setThirdBackSwitch(new ThirdBackSwitch(
                    JsonParserUtil.getBooleanOrDefault("forceExit", value,
                            Boolean.FALSE),
                    GeneralUtils.hasAllFlags(pageElemSw, 256L),
                    GeneralUtils.hasAllFlags(pageElemSw, 16L)));
        } catch (JSONException e) {
            AppLog.logDebugException("DetailActivityInfoParser", "handleForceExit", e);
        }
    }

    /**
     * Public and static, so it can fill any BaseAppInfo from a detail JSON object. A null argument
     * makes it do nothing. Screenshot strings are split with parseSemicolonList. A new
     * DetailsParams holding only totalComments replaces any existing one on each call.
     */
    public static void fillAppInfo(BaseAppInfo detailInfo, JSONObject jsonObject) {
        if (detailInfo == null || jsonObject == null) {
            return;
        }
        detailInfo.setAppScreenShots(parseSemicolonList(jsonObject, "screenshots"));
        detailInfo.setBigAppScreenShots(parseSemicolonList(jsonObject, "bigScreenshot"));
        detailInfo.setAppDescription(JsonParserUtil.getString("description", jsonObject));
        detailInfo.setAppUpdateTime(JsonParserUtil.getString("updateTime", jsonObject));
        detailInfo.setBackGroundColor(JsonParserUtil.getString("backgroundColor", jsonObject));
        detailInfo.setSafeList(JsonParserExtendUtil.parseSafeInfos(
                JsonParserUtil.getJSONArray("safe", jsonObject)));
        detailInfo.setNewFeature(JsonParserUtil.getString("changeLog", jsonObject));
        detailInfo.setOneWords(JsonParserUtil.getString("oneWords", jsonObject));
        detailInfo.setAutoDownloadCheckResult(JsonParserUtil.getInt(
                "detailDownloadStatus", jsonObject));
        detailInfo.setDirectDlStatus(JsonParserUtil.getInt("directDlStatus", jsonObject));
        ParseDataHelper.parseFlagTypes(detailInfo, jsonObject);

        DetailsParams params = new DetailsParams();
        params.setTotalComments(JsonParserUtil.getInt("totalComments", jsonObject));
        detailInfo.setDetailsParams(params);
        detailInfo.setPageElemSw(JsonParserUtil.getLong("pageElemSw", jsonObject));
        detailInfo.setThirdUpgradeData(JsonParserUtil.getString("thirdUpgradeBg", jsonObject),
                JsonParserUtil.getString("colorCode", jsonObject));
    }

    /**
     * If the jump manager already tracks a jump with this link id, only that jump's last-visible
     * time is updated and the timestamp is not stored. Otherwise the timestamp goes onto the page
     * load info, if there is one.
     */
    public void setLoadTimestamp(int timestamp) {
        if (detailJumpData == null) {
            return;
        }
        AppDetailJumpManager jumpManager = AppDetailJumpManager.getInstance();
        if (jumpManager.containsJump(detailJumpData.getLinkId()) == true) {
            jumpManager.getJumpData(detailJumpData.getLinkId()).setLastVisibleTime(System.currentTimeMillis());
            return;
        }
        if(detailJumpData.getPageLoadInfo() != null) {
            detailJumpData.getPageLoadInfo().setTimestamp(timestamp);
        }
    }

    /**
     * The payload size is carried in the builder's timestamp slot, and page id "014" matches the
     * one used when reporting packages missing from the cache.
     */
    private void reportTrace(int size,long start) {
        if (detailJumpData == null) {
            return;
        }
        PageTraceReportManager.INSTANCE.reportDataParser(new PageLoadInfo.Builder()
                .withReferrer(detailJumpData.getLaunchTraceId())
                .withSource(detailJumpData.getLinkId())
                .withPageId("014")
                .withPageType(-1)
                .withTimestamp(size)
                .withNeedLoad(reportDisabled)
                .withTraceId(reportSource)
                .withPriority(1)
                .build(),start);
    }

    /**
     * Follows the same branches as setLoadTimestamp. A tracked link id gets the duration on the
     * manager's jump data; otherwise the duration is stored on this jump data only when it has
     * page load info.
     */
    public void recordParserDuration(long duration) {
        if (detailJumpData == null) {
            return;
        }
        AppDetailJumpManager jumpManager = AppDetailJumpManager.getInstance();
        if (jumpManager.containsJump(detailJumpData.getLinkId()) == true) {
            jumpManager.getJumpData(detailJumpData.getLinkId()).setParserDuration(duration);
            return;
        }
        if(detailJumpData.getPageLoadInfo() != null) {
            detailJumpData.setParserDur(duration);
        }
    }

    @Override
    public BaseAppInfo parseError(final String rawData) {
        // Marks stage 3 before any parsing, so it is recorded even when the value object turns out
        // to be missing.
        setLoadTimestamp(3);
        AppLog.logDebugObjects("DetailActivityInfoParser", "parseData data:", rawData);
        // Runs on the whole raw response before the value object is extracted, so the switch can
        // already be set when this method then returns null.
        applyThirdBackSwitch(rawData);
        JSONObject jsonObject = parseValueObject(rawData);
        if (jsonObject == null) {
            return null;
        }
        BaseAppInfo baseAppInfo;
        long start = System.currentTimeMillis();
        // Reports the byte length of the raw response in the platform default charset.
        reportTrace(rawData.getBytes().length,start);
        // A positive gameId selects the reserved-game shape: game-specific screenshot and
        // introduction fields, plus a package status converted from reservedStatus. Any other
        // value parses and saves a normal app and fills it through fillAppInfo.
        if (JsonParserUtil.getInt("gameId", jsonObject) > 0) {
            baseAppInfo = ParseDataHelper.parseOrderAppInfo(jsonObject);
            baseAppInfo.setAppScreenShots(parseSemicolonList(jsonObject, "ldGameScreenshots"));
            baseAppInfo.setBigAppScreenShots(parseSemicolonList(jsonObject, "hdGameScreenShots"));
            baseAppInfo.setAppDescription(JsonParserUtil.getString("gameIntroduction", jsonObject));
            baseAppInfo.setPackageStatus(GameOrderHelper.toStatusCode(
                    JsonParserUtil.getInt("reservedStatus", jsonObject)));
        } else {
            baseAppInfo = ParseDataHelper.parseAndSaveAppInfo(jsonObject);
            fillAppInfo(baseAppInfo, jsonObject);
        }
        // Sets pageElemSw for both branches; for normal apps, fillAppInfo has already set the same
        // value.
        baseAppInfo.setPageElemSw(JsonParserUtil.getLong("pageElemSw", jsonObject));
        // The duration is measured from start only, so the switch step and the value extraction
        // above are not included.
        recordParserDuration(System.currentTimeMillis()-start);
        return baseAppInfo;
    }
    @Override
    public BaseAppInfo parseSuccess(String seneKey) {
        // Holds at most one package, and only when no cached app was found for it.
        List<String> pkgNames=new ArrayList<>();
        long start = System.currentTimeMillis();
        reportTrace(0,start);
        BaseAppInfo baseAppInfo = null;
        Cursor cursor = null;
        try {
            cursor = AppCacheDatabase.getInstance().getReadableDatabase()
                    .rawQuery("SELECT * FROM new_cache_scene_table WHERE scene_key = ?", new String[]{seneKey});
            String uuid = null;
            // Starts empty rather than null so that a missing cache row also triggers the fallback
            // below.
            String pkgName = "";
            if (cursor.moveToNext()) {
                uuid = DataBaseUtils.getStringByColumn(cursor, "client_req_id");
                pkgName = DataBaseUtils.getStringByColumn(cursor, "package");
            }
            if (TextUtils.isEmpty(pkgName) && detailJumpData != null) {
                pkgName = detailJumpData.getPackageName();
            }
            baseAppInfo = AppCacheDbHelper.INSTANCE.getAppInfo(pkgName, 7);
            if (baseAppInfo != null) {
                baseAppInfo.setClientReqId(uuid);
                DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(), baseAppInfo);
            } else if (!TextUtils.isEmpty(pkgName)) {
                pkgNames.add(pkgName);
            }
        } catch (Exception e) {
            AppLog.logErrorException("DetailActivityInfoParser", "parseCacheData Exception", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        if(baseAppInfo!=null){
            // A cached pageElemSw of zero or less is replaced by the configured default before the
            // flags are read. Cached data has no forceExit, so it is always false on this path.
            if(baseAppInfo.getPageElemSw() <= 0) {
                baseAppInfo.setPageElemSw(AppConfigManager.getInstance().getDetailPageElemSw());
            }
            if (detailJumpData != null) {
                detailJumpData.setThirdBackSwitch(new ThirdBackSwitch(false,
                        GeneralUtils.hasAllFlags(baseAppInfo.getPageElemSw(), 256L),
                        GeneralUtils.hasAllFlags(baseAppInfo.getPageElemSw(), 16L)));
            }
        }
        recordParserDuration(System.currentTimeMillis()-start);
        // Called even when the list is empty, which happens whenever the app was found or no
        // package name was known.
        AppCacheDatabase.getInstance().reportNotFoundPackages(pkgNames, "014",-1);
        return baseAppInfo;
    }
}
