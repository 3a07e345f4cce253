/*
 * Builds BaseAppInfo and related models from server JSON or from a PopAppInfo, and wraps
 * DownloadIdFactory calls that cache, create, look up and remove ids keyed by a trace id.
 * parseFullAppInfo does the key-to-field mapping. parseAndSaveAppInfo, parseAppInfoWithDb and
 * parseUpdateAppInfo call it and then pass the result to DownloadPackageHelper.refreshDownloadInfo
 * with the application context. convertPopAppInfo maps a PopAppInfo field by field and refreshes
 * as well. parseAppInfo, parseAppInfoList and parsePageInfo catch any exception, log it and return
 * null, a partial list or nothing. The JSONObject-based parsers return null when given null.
 */
package com.vivo.appstore.model.data;

import com.vivo.appstore.model.jsondata.AppTagEntity.AppTagInfo;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.model.jsondata.FactorInfoEntity;
import com.vivo.appstore.model.jsondata.PopAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonParserExtendUtil;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.ObbFileUtils;

import app.download.DownloadIdFactory;
import app.download.DownloadPackageHelper;
import app.report.TrackUrlUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseDataHelper {
    private static final String TAG = "AppStore.ParseDataHelper";

    /**
     * Only forwards both arguments to DownloadIdFactory.cacheDownloadId; it parses and reports
     * nothing by itself.
     */
    public static void reportEvent(String traceId, String params) {
        DownloadIdFactory.cacheDownloadId(traceId, params);
    }

    /**
     * Appends only when the parameter, the app info and its current download URL are all
     * non-empty. Example: a URL of "a.apk?id=1" with parameter "x1" becomes
     * "a.apk?id=1&extensionParam=x1". The separator is always '&' and the value is not encoded.
     * Each call appends again, so calling it twice on one object adds the suffix twice.
     */
    private static void appendExtensionParam(BaseAppInfo appInfo, String extensionParam) {
        if (!TextUtils.isEmpty(extensionParam) && appInfo != null
                && !TextUtils.isEmpty(appInfo.getDownloadUrl())) {
            appInfo.setDownloadUrl(
                    appInfo.getDownloadUrl() + "&extensionParam=" + extensionParam);
        }
    }


    /**
     * Returns whatever DownloadIdFactory.createDownloadId produces for this trace id and app id.
     */
    public static String readCache(Context context, String traceId, long appId) {
        return DownloadIdFactory.createDownloadId(context, traceId, appId);
    }

    /**
     * Removes the id that DownloadIdFactory cached under this trace id.
     */
    public static void removeCache(String traceId) {
        DownloadIdFactory.removeDownloadId(traceId);
    }

    /**
     * Returns null for a null or empty string, and also when anything throws. That covers
     * malformed JSON as well as failures inside parseAndSaveAppInfo and its download refresh. The
     * exception is logged as an error.
     */
    public static BaseAppInfo parseAppInfo(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject jSONAppInfo = new JSONObject(jsonStr);
            return parseAndSaveAppInfo(jSONAppInfo);
        } catch (Exception ex) {
            AppLog.logErrorException(TAG, "e:", ex);
        }
        return null;
    }

    /**
     * Looks up an id through DownloadIdFactory.getDownloadId; categoryId is passed through
     * unchanged.
     */
    public static String queryCache(Context context, String traceId, long appId, int categoryId) {
        return DownloadIdFactory.getDownloadId(context, traceId, appId, categoryId);
    }

    /**
     * A null object gives null, so parseFullAppInfo then stores a null obb info. Otherwise the
     * main and patch parts are filled independently, and each file name is derived by ObbFileUtils
     * from the URL that was just read.
     */
    private static ObbInfo parseObbInfo(JSONObject obbObject) {
        if (obbObject == null) {
            return null;
        }
        ObbInfo obbInfo = new ObbInfo();
        obbInfo.setMainObbUrl(JsonParserUtil.getString("mainObb", obbObject));
        obbInfo.setMainObbFileName(
                ObbFileUtils.getObbFileNameFromPath(obbInfo.getMainObbUrl()));
        obbInfo.setMainObbHashId(JsonParserUtil.getString("mainObbHashId", obbObject));
        obbInfo.setMainObbSize(JsonParserUtil.getLong("mainObbSize", obbObject));
        obbInfo.setPatchObbUrl(JsonParserUtil.getString("patchObb", obbObject));
        obbInfo.setPatchObbFileName(
                ObbFileUtils.getObbFileNameFromPath(obbInfo.getPatchObbUrl()));
        obbInfo.setPatchObbHashId(JsonParserUtil.getString("patchObbHashId", obbObject));
        obbInfo.setPatchObbSize(JsonParserUtil.getLong("patchObbSize", obbObject));
        return obbInfo;
    }

    /**
     * Reads only packageName and versionCode from each element. Each entry's status is then
     * adjusted from local package state before it is added. An empty string returns null. If
     * parsing fails partway, the entries added so far are kept and returned, and the exception is
     * logged at info level. A string that is not a JSON array therefore yields an empty list, not
     * null.
     */
    public static List<BaseAppInfo> parseAppInfoList(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        List<BaseAppInfo> baseAppInfos = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONArray(jsonStr);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jsonObject = JsonParserUtil.getJSONObjectAt(jSONArray, i);
                BaseAppInfo baseAppInfo = new BaseAppInfo();
                baseAppInfo.setAppPkgName(JsonParserUtil.getString("packageName", jsonObject));
                baseAppInfo.setAppVersionCode(JsonParserUtil.getInt("versionCode", jsonObject));
                DownloadPackageHelper
                        .adjustPackageStatusByLocal(AppStoreApplication.getStaticContext(),
                                baseAppInfo);
                baseAppInfos.add(baseAppInfo);
            }
        } catch (Exception ex) {
            AppLog.logInfoThrowable(TAG, "e:", ex);
        }
        return baseAppInfos;
    }

    /**
     * The download refresh runs only on a non-null parse result, so null input returns null
     * without touching the download state.
     */
    public static BaseAppInfo parseAndSaveAppInfo(JSONObject jSONObject) {
        BaseAppInfo appInfo = parseFullAppInfo(jSONObject);
        if (appInfo != null) {
            DownloadPackageHelper
                    .refreshDownloadInfo(AppStoreApplication.getStaticContext(), appInfo);
        }
        return appInfo;
    }

    /**
     * isForker 为 true 且 db cache 没有准备好时，不刷新下载状态，直接返回解析结果
     */
    public static BaseAppInfo parseAppInfoWithDb(JSONObject jSONObject, boolean isForker) {
        // Unlike parseAndSaveAppInfo, a null parse result is logged as an error before null is
        // returned.
        BaseAppInfo appInfo = parseFullAppInfo(jSONObject);
        if (appInfo == null) {
            AppLog.logError(TAG, "parseAppInfo info is error");
            return null;
        }
        // When isForker is false, cache readiness is not checked at all and the refresh always
        // runs.
        if (isForker && !StoreDbCache.getInstance().isCacheReady()) {
            AppLog.logError(TAG, "parseAppInfo db not ready");
            return appInfo;
        }
        DownloadPackageHelper
                .refreshDownloadInfo(AppStoreApplication.getStaticContext(), appInfo);
        return appInfo;
    }

    /**
     * Maps banner keys one to one, but bannerId is stored through setTimeValue and relativeId
     * through setLengthValue. Readers must fetch those ids from the time and length fields.
     */
    public static ReportInfo parseBannerInfo(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setBannerDesc(JsonParserUtil.getString("bannerDesc", jSONObject));
        reportInfo.setTimeValue(JsonParserUtil.getLong("bannerId", jSONObject));
        reportInfo.setBannerName(JsonParserUtil.getString("bannerName", jSONObject));
        reportInfo.setBannerPic(JsonParserUtil.getString("bannerPic", jSONObject));
        reportInfo.setLengthValue(JsonParserUtil.getLong("relativeId", jSONObject));
        reportInfo.setRelativeUrl(JsonParserUtil.getString("relativeUrl", jSONObject));
        return reportInfo;
    }

    /**
     * Copies PopAppInfo fields onto a new BaseAppInfo. Then it runs refreshDownloadInfo. Only
     * after that does it set the SSP extension parameter, the track param, the show type, the
     * track URLs, the extension suffix on the download URL and the algorithm field. So the refresh
     * sees the object before those values exist. This order is the reverse of parseAndSaveAppInfo,
     * where the suffix is already on the URL when the refresh runs.
     */
    public static BaseAppInfo convertPopAppInfo(PopAppInfo popAppInfo) {
        if (popAppInfo == null) {
            return null;
        }
        BaseAppInfo appInfo = new BaseAppInfo();
        appInfo.setAppId(popAppInfo.getId());
        appInfo.setAppSs(popAppInfo.getSs());
        appInfo.setAppPkgName(popAppInfo.getPackageName());
        appInfo.setAppTitle(popAppInfo.getTitle());
        appInfo.setAppFileSize(popAppInfo.getSize());
        appInfo.setAppRate(popAppInfo.getRate());
        //apkUrl优先用downloadUrl 其次是apk
        String downloadUrl = popAppInfo.getDownloadUrl();
        // An empty downloadUrl counts as missing, the same as null, so the apk value is used in
        // both cases.
        if (!TextUtils.isEmpty(downloadUrl)) {
            appInfo.setDownloadUrl(downloadUrl);
        } else {
            appInfo.setDownloadUrl(popAppInfo.getApk());
        }

        appInfo.setAppIconUrl(popAppInfo.getIcon());
        appInfo.setAppGifIconUrl(popAppInfo.getGifIcon());
        appInfo.setAppVersionName(popAppInfo.getVersionName());
        appInfo.setAppVersionCode(popAppInfo.getVersionCode());
        appInfo.setAppCategory(popAppInfo.getCategory());
        appInfo.setAppDownloadNum(popAppInfo.getDownloadCount());
        appInfo.setOpenType(popAppInfo.getOperType());

        List<PopAppInfo.PatchesBean> patchesBeanList = popAppInfo.getPatches();
        // With a null or empty list, no patch list is set. Null elements are skipped, so the
        // stored list can be shorter than the input, and a list of only nulls stores an empty
        // list.
        if (!CommonUtils.isEmptyList(patchesBeanList)) {
            // 拼接补丁包集合
            List<PatchInfo> back = new ArrayList<>(patchesBeanList.size());
            for (PopAppInfo.PatchesBean patchesBean : patchesBeanList) {
                if (patchesBean == null) {
                    continue;
                }
                PatchInfo patchInfo = new PatchInfo();
                patchInfo.setPatchUrl(patchesBean.getPatchUrl());
                patchInfo.setPatchSize(patchesBean.getPatchSize());
                patchInfo.setLvVersionCode(patchesBean.getLvVersionCode());
                patchInfo.setFileHashId(patchesBean.getFileHashId());
                patchInfo.setLvHashId(patchesBean.getLvHashId());
                patchInfo.setPatchVersion(patchesBean.getPatchVer());
                back.add(patchInfo);
            }
            appInfo.setPatchList(back);
        }
        appInfo.setFileHashId(popAppInfo.getFileHashId());
        appInfo.setApkSource(popAppInfo.getSource());
        appInfo.setAppLabel(popAppInfo.getLabel());
        appInfo.setAppSellState(popAppInfo.getSell());
        appInfo.setAppSecurityState(popAppInfo.getSecurity());
        appInfo.setAppCompatibleState(popAppInfo.getCompatible());
        appInfo.setBackGroundColor(popAppInfo.getBackgroundColor());
        appInfo.setOneWords(popAppInfo.getOneWords());
        PopAppInfo.ObbBean obbBean = popAppInfo.getObb();
        // The obb info is set only when the bean exists, and file names come from the URLs in the
        // same way as in parseObbInfo.
        if (obbBean != null) {
            ObbInfo obbInfo = new ObbInfo();
            obbInfo.setMainObbUrl(obbBean.getMainObb());
            obbInfo.setMainObbHashId(obbBean.getMainObbHashId());
            obbInfo.setMainObbSize(obbBean.getMainObbSize());
            obbInfo.setMainObbFileName(ObbFileUtils.getObbFileNameFromPath(obbBean.getMainObb()));
            obbInfo.setPatchObbUrl(obbBean.getPatchObb());
            obbInfo.setPatchObbHashId(obbBean.getPatchObbHashId());
            obbInfo.setPatchObbSize(obbBean.getPatchObbSize());
            obbInfo.setPatchObbFileName(ObbFileUtils.getObbFileNameFromPath(obbBean.getPatchObb()));
            appInfo.setObbInfo(obbInfo);
        }
        appInfo.setDownloadOrder(popAppInfo.getDlOrder());
        appInfo.getStateCtrl().setAppBuz(popAppInfo.getAppBuz());
        DownloadPackageHelper
                .refreshDownloadInfo(AppStoreApplication.getStaticContext(), appInfo);
        //解析sspinfo
        appInfo.getSSPInfo().setExtensionParam(popAppInfo.getExtensionParam());
        appInfo.setTrackParam(popAppInfo.getTrackParam());
        appInfo.getSSPInfo().setShowType(popAppInfo.getSspShowType());
        TrackUrlUtils.addTrackUrls(popAppInfo.getTrackUrls(), appInfo
                .getSSPInfo());
        // The SSP info keeps the raw extension parameter, while the download URL gets the
        // "&extensionParam=" suffix added here.
        appendExtensionParam(appInfo, popAppInfo.getExtensionParam());
        appInfo.setAlgBuried(popAppInfo.getAlgBuried());
        return appInfo;
    }

    /**
     * Null input gives null. Otherwise every key is read with JsonParserUtil, and no download
     * refresh happens here. Defaults for missing integer keys are 0, except dlOrder and
     * categoryType, which default to -1.
     */
    public static BaseAppInfo parseFullAppInfo(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        BaseAppInfo appInfo = new BaseAppInfo();
        appInfo.setAppId(JsonParserUtil.getLong("id", jSONObject));
        appInfo.setAppSs(JsonParserUtil.getString("ss", jSONObject));
        appInfo.setAppPkgName(JsonParserUtil.getString("packageName", jSONObject));
        appInfo.setAppTitle(JsonParserUtil.getString("title", jSONObject));
        appInfo.setAppFileSize(JsonParserUtil.getLong("size", jSONObject));
        appInfo.setAppRate(JsonParserUtil.getString("rate", jSONObject));
        // The download URL comes from the "apk" key here; convertPopAppInfo prefers downloadUrl
        // instead.
        appInfo.setDownloadUrl(JsonParserUtil.getString("apk", jSONObject));
        appInfo.setAppIconUrl(JsonParserUtil.getString("icon", jSONObject));
        appInfo.setAppEnlargeIconUrl(JsonParserUtil.getString("enlargeIcon", jSONObject));
        appInfo.setAppVersionName(JsonParserUtil.getString("versionName", jSONObject));
        appInfo.setAppVersionCode(JsonParserUtil.getInt("versionCode", jSONObject));
        appInfo.setAppCategory(JsonParserUtil.getString("category", jSONObject));
        appInfo.setAppDownloadNum(JsonParserUtil.getLong("downloadCount", jSONObject));
        appInfo.setOpenType(JsonParserUtil.getIntOrDefault("operType", jSONObject, 0));
        appInfo.setFileHashId(JsonParserUtil.getString("fileHashId", jSONObject));
        appInfo.setPatchList(
                JsonParserExtendUtil.parsePatchInfos(JsonParserUtil.getJSONArray("patches",
                        jSONObject)));
        appInfo.setApkSource(JsonParserUtil.getString("source", jSONObject));
        appInfo.setAppLabel(JsonParserUtil.getIntOrDefault("label", jSONObject, 0));
        int sell = JsonParserUtil.getIntOrDefault("sell", jSONObject, 0);
        appInfo.setAppSellState(sell);
        // The jump fields are read only for a negative sell value. For example, sell -1 reads
        // jumpType and jumpUrl, while a missing sell key defaults to 0 and skips them.
        if (sell < 0) {
            appInfo.setSearchJumpType(JsonParserUtil.getIntOrDefault("jumpType", jSONObject, 0));
            appInfo.setSearchJumpUrl(JsonParserUtil.getString("jumpUrl", jSONObject));
        }
        appInfo.setAppSecurityState(JsonParserUtil.getIntOrDefault("security", jSONObject, 0));
        appInfo.setAppCompatibleState(JsonParserUtil.getIntOrDefault("compatible", jSONObject, 0));
        appInfo.setIncoData(JsonParserUtil.getString("incoData", jSONObject));
        appInfo.setBackGroundColor(JsonParserUtil.getString("backgroundColor", jSONObject));
        appInfo.setObbInfo(parseObbInfo(JsonParserUtil.getJSONObjectField("obb", jSONObject)));
        appInfo.setUpgrade(JsonParserUtil.getIntOrDefault("upgrade", jSONObject, 0));
        appInfo.setAppFeature(JsonParserUtil.getIntOrDefault("types", jSONObject, 0));
        appInfo.setBundleChar(JsonParserUtil.getString("bundleStr", jSONObject));
        appInfo.setAppGifIconUrl(JsonParserUtil.getString("gifIcon", jSONObject));
        appInfo.getAppModel().setSupportBit(JsonParserUtil.getIntOrDefault("supportBit", jSONObject, 0));
        appInfo.setDownloadOrder(JsonParserUtil.getIntOrDefault("dlOrder", jSONObject, -1));
        appInfo.getStateCtrl().setAppBuz(JsonParserUtil.getIntOrDefault("appBuz", jSONObject, 0));
        String attachment = JsonParserUtil.getString("attachment", jSONObject);
        // A null or empty attachment is stored as "", so this path never sets a null attachment.
        appInfo.setAttachMent(TextUtils.isEmpty(attachment) ? "" : attachment);
        appInfo.setOneWords(JsonParserUtil.getString("oneWords", jSONObject));
        //解析sspinfo
        appInfo.getSSPInfo().setExtensionParam(
                JsonParserUtil.getString("extensionParam", jSONObject));
        // The show type is read with getInt, not getIntOrDefault, unlike most of the integer
        // fields above.
        appInfo.getSSPInfo().setShowType(
                JsonParserUtil.getInt("sspShowType", jSONObject));
        // A null trackUrls string adds nothing; otherwise the decoded entries are added to the SSP
        // info.
        parseTrackUrls(JsonParserUtil.getString("trackUrls", jSONObject), appInfo.getSSPInfo());
        // This must come after both the "apk" URL and the SSP extension parameter have been set
        // above; moving it earlier would leave the URL empty or without its suffix.
        appendExtensionParam(appInfo, appInfo.getSSPInfo().getExtensionParam());
        appInfo.setDeveloperName(JsonParserUtil.getString("developerName", jSONObject));
        appInfo.getStateCtrl().setTraceData(JsonParserUtil.getString("sTraceData", jSONObject));

        appInfo.setCategoryType(
                JsonParserUtil.getIntOrDefault("categoryType", jSONObject, -1));
        appInfo.setCategoryRankType(JsonParserUtil.getIntOrDefault("categoryRankType", jSONObject, 0));
        appInfo.setCategoryRankName(JsonParserUtil.getString("categoryRankName", jSONObject));
        appInfo.setMainTitle(JsonParserUtil.getString("mainTitle", jSONObject));
        appInfo.setClassifedRank(JsonParserUtil.getString("categoryRank", jSONObject));
        String tagsStr = JsonParserUtil.getString("tags", jSONObject);
        // The tag list is set only for a non-empty string, and otherwise left at whatever
        // BaseAppInfo starts with. The Gson TypeToken keeps the element type so each entry decodes
        // as an AppTagInfo.
        if (!TextUtils.isEmpty(tagsStr)) {
            Type type = new TypeToken<List<AppTagInfo>>() {
            }.getType();
            List<AppTagInfo> tags = (List<AppTagInfo>) JsonUtil.fromJsonSafelyWithType(tagsStr, type);
            appInfo.setTagList(tags);
        }
        appInfo.setShowType(JsonParserUtil.getInt("showType", jSONObject));
        appInfo.setMainTag(JsonParserUtil.getString("mainTag", jSONObject));
        appInfo.setAlgBuried(JsonParserUtil.getString("algBuried", jSONObject));
        appInfo.setTrackParam(JsonParserUtil.getString("trackParam", jSONObject));
        appInfo.setChannelLimit(JsonParserUtil.getBoolean("channelLimit", jSONObject));
        appInfo.setCoverPic(JsonParserUtil.getString("coverPic", jSONObject));
        // The string is passed to JsonUtil.fromJsonSafely even when it is null or empty, and the
        // result is stored as it is returned.
        String searchFactarsStr = JsonParserUtil.getString("searchFactors", jSONObject);
        FactorInfoEntity factorInfoEntity = JsonUtil
                .fromJsonSafely(searchFactarsStr, FactorInfoEntity.class);
        appInfo.setSearchFactorsInfo(factorInfoEntity);
        appInfo.setDecisionFactors(JsonParserUtil.toIntegerList(JsonParserUtil.getJSONArray("decisionFactors", jSONObject)));
        appInfo.setManuStatus(JsonParserUtil.getInt("manuStatus",jSONObject));
        appInfo.setAgeLevel(JsonParserUtil.getString("ageLv", jSONObject));
        appInfo.setAgeLevelContent(JsonParserUtil.getString("ageLvCont", jSONObject));

        //分类标签
        appInfo.setClassifedId(JsonParserUtil.getString("categoryId", jSONObject));
        appInfo.setClassifedRank(JsonParserUtil.getString("categoryRank", jSONObject));

        appInfo.setSsSize(JsonParserUtil.getString("ssSize", jSONObject));
        appInfo.setVideoSize(JsonParserUtil.getString("vSize", jSONObject));

        appInfo.setInterventionIcon(JsonParserUtil.getInt("desktopIconIntv", jSONObject));
        appInfo.setVideoCoverPic(JsonParserUtil.getString("videoCoverPic", jSONObject));
        appInfo.setVideoUrl(JsonParserUtil.getString("videoUrl", jSONObject));
        return appInfo;
    }

    /**
     * Fills only the order info and a few display fields, from keys of its own (gameId, gameName,
     * gameIcon, reservationNum). It performs no download refresh.
     */
    public static BaseAppInfo parseOrderAppInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        BaseAppInfo appInfo = new BaseAppInfo();
        appInfo.getOrderInfo().setOrderGameId(JsonParserUtil.getInt("gameId", jsonObject));
        appInfo.getOrderInfo()
                .setOrderOnSaleTime(JsonParserUtil.getLong("onSaleDate", jsonObject));
        appInfo.getOrderInfo().setOrderGameStatus(JsonParserUtil.getInt("status", jsonObject));
        appInfo.setAppIconUrl(JsonParserUtil.getString("gameIcon", jsonObject));
        appInfo.setAppPkgName(JsonParserUtil.getString("packageName", jsonObject));
        appInfo.setAppTitle(JsonParserUtil.getString("gameName", jsonObject));
        appInfo.getOrderInfo()
                .setOrderNum(JsonParserUtil.getLong("reservationNum", jsonObject));
        appInfo.getOrderInfo().setIsCommercialGame(JsonParserUtil.getBoolean("isBusiness", jsonObject));
        appInfo.setAlgBuried(JsonParserUtil.getString("algBuried", jsonObject));
        appInfo.setTrackParam(JsonParserUtil.getString("trackParam", jsonObject));
        appInfo.setAppEnlargeIconUrl(JsonParserUtil.getString("enlargeIcon", jsonObject));
        return appInfo;
    }

    /**
     * Both values default to 1 when their keys are missing. Malformed text throws in the
     * JSONObject constructor before either setter runs, so the provider is left unchanged and the
     * exception is only logged.
     */
    public static void parsePageInfo(String jsonText, PageInfoProvider pageInfoProvider) {
        if (TextUtils.isEmpty(jsonText) || pageInfoProvider == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonText);
            pageInfoProvider.setMaxPage(JsonParserUtil.getIntOrDefault("maxPage", json, 1));
            pageInfoProvider.setPageNumber(JsonParserUtil.getIntOrDefault("pageNo", json, 1));
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        }

    }

    /**
     * Only null returns early; an empty string still goes through JsonUtil. The track URLs are
     * added only when the decoded list is non-empty.
     */
    public static void parseTrackUrls(String trackUrlsStr, SSPInfo sspInfo) {
        if (trackUrlsStr == null) {
            return;
        }
        Type type = new TypeToken<ArrayList<TrackUrlDtoInfo>>() {
        }.getType();
        List<TrackUrlDtoInfo> trackUrlsList =
                (List<TrackUrlDtoInfo>) JsonUtil.fromJsonSafelyWithType(trackUrlsStr, type);
        if (CommonUtils.isEmptyList(trackUrlsList)) {
            return;
        }
        TrackUrlUtils.addTrackUrls(trackUrlsList, sspInfo);

    }

    /**
     * parseAndSaveAppInfo cannot return null here because the object is non-null, so the
     * dereference below holds. The change log, flag bits and signature hash are set after the
     * download refresh has already run.
     */
    public static BaseAppInfo parseUpdateAppInfo(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        BaseAppInfo baseAppInfo = parseAndSaveAppInfo(jSONObject);
        baseAppInfo.setNewFeature(JsonParserUtil.getString("changeLog", jSONObject));
        parseFlagTypes(baseAppInfo, jSONObject);
        baseAppInfo.setSignatureHashId(JsonParserUtil.getString("signHashId", jSONObject));
        return baseAppInfo;
    }

    /**
     * Passes four masks (1, 2, 4 and 16) to updateFlagType, each with a boolean from the JSON;
     * mask 8 is not touched. For mask 1, a missing categoryType defaults to -1 and gives false,
     * and only categoryType 2 gives true.
     */
    public static void parseFlagTypes(BaseAppInfo baseAppInfo, JSONObject jSONObject) {
        //是否是游戏
        baseAppInfo.getStateCtrl()
                .updateFlagType(1L,
                        JsonParserUtil.getIntOrDefault("categoryType", jSONObject, -1)
                                == 2);
        //是否是首页 app
        baseAppInfo.getStateCtrl()
                .updateFlagType(2L,
                        JsonParserUtil.getBoolean("topApp", jSONObject));
        //是否是多尺寸包
        boolean isMultiPackage =
                (JsonParserUtil.getInt("appMultiType", jSONObject)
                        & 2) == 2;
        // Mask 4 follows bit 2 of appMultiType. For example, 3 & 2 = 2 gives true, while 1 & 2 = 0
        // gives false.
        baseAppInfo.getStateCtrl()
                .updateFlagType(4L, isMultiPackage);
        //判断应用是否允许在文件夹中显示、获取不到默认是false、展示
        baseAppInfo.getStateCtrl().updateFlagType(16L,
                JsonParserUtil.getBoolean("folderEntrDis", jSONObject));
    }
}
