/*
 * Builds one analytics event as string key/value pairs on top of ParamMap, through chained calls
 * that each return the same instance. Callers start from newInstance() and add fields one at a
 * time, in any order. Most setters convert numbers and booleans to strings and pass them to
 * putKeyValue. A few write through put directly. putKeyValueCompliance writes only while the
 * user-experience switch is on. putAppList(List) first serializes the package names to a JSON
 * string and then reuses the String overload.
 */
package com.vivo.appstore.model.analytics;

import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.ParamMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataAnalyticsMap extends ParamMap<DataAnalyticsMap> {

  public static final String TAG = "DataAnalyticsMap";

  /**
   * The constructor is private, so instances come only from newInstance() and every chain starts
   * from a fresh, empty map.
   */
  private DataAnalyticsMap() {
  }

  public static DataAnalyticsMap newInstance() {
    return new DataAnalyticsMap();
  }

  public DataAnalyticsMap putAiMapContextAndTrackParam(String aiContext, String trackParam) {
    putKeyValue("ai_mapContext", aiContext);
    putKeyValue("trackParam", trackParam);
    return this;
  }

  public DataAnalyticsMap putAlgMessage(String algMessage) {
    putKeyValue("alg_message", algMessage);
    return this;
  }

  public DataAnalyticsMap putAppId(long appId) {
    // The long is stored as its decimal text, so 123 becomes "123" under "id". This is the same
    // key that putApps writes.
    return putKeyValue("id", String.valueOf(appId));
  }

  public DataAnalyticsMap putAppList(List<String> list) {
    // A null or empty list leaves the map untouched, so no "applist" key is added at all.
    if (GeneralUtils.isNullOrEmpty(list)) {
      return this;
    }

    // Each name becomes its own object, so ["a","b"] turns into [{"package":"a"},{"package":"b"}].
    // If building one object throws, that failure is logged and that entry is skipped, while the
    // loop carries on with the rest.
    JSONArray jsonArray = new JSONArray();
    for (String packageName : list) {
      try {
        JSONObject json = new JSONObject();
        json.put("package", packageName);
        jsonArray.put(json);
      } catch (Exception e) {
        AppLog.logErrorException(TAG, "putAppList", e);
      }
    }
    // Delegates to the String overload, so the serialized array ends up under "applist".
    return putAppList(jsonArray.toString());
  }

  public DataAnalyticsMap putAppList(String applist) {
    return putKeyValue("applist", applist);
  }

  public DataAnalyticsMap putAppName(String packageName) {
    return putKeyValue("app_name", packageName);
  }

  /**
   * Writes the same "id" key as putAppId, but takes the value as text that has already been
   * formatted.
   */
  public DataAnalyticsMap putApps(String appId) {
    return putKeyValue("id", appId);
  }

  public DataAnalyticsMap putBannerId(int bannerId) {
    return putKeyValue("banner_id", String.valueOf(bannerId));
  }

  public DataAnalyticsMap putCacheTime(String cacheTime, boolean isFromNetWork) {
    // The cache time is recorded only for network-sourced data; with isFromNetWork false the call
    // leaves the map unchanged.
    if (isFromNetWork) {
      putKeyValue("cache_time", cacheTime);
    }
    return this;
  }

  public DataAnalyticsMap putCleanFrom(String cleanFrom) {
    put("clean_from2", cleanFrom);
    return this;
  }

  public DataAnalyticsMap putClientTrackInfo(String clientTrackInfo) {
    return putKeyValue("client_track_info", clientTrackInfo);
  }

  public DataAnalyticsMap putDataNt(String noticeType) {
    put("data_nt", noticeType);
    return this;
  }

  public DataAnalyticsMap putDataNt(boolean isShowRedDot) {
    // Shares the "data_nt" key with the String overload and encodes the flag as "1" or "0".
    put("data_nt", isShowRedDot ? "1" : "0");
    return this;
  }

  public DataAnalyticsMap putDataSrc(String type) {
    // The key written here is "data_type".
    put("data_type", type);
    return this;
  }

  public DataAnalyticsMap putDownloadId(String downLoadId) {
    return putKeyValue("dl_id", downLoadId);
  }

  public DataAnalyticsMap putDownloadStatus(String status) {
    return putKeyValue("dl_status", status);
  }

  public DataAnalyticsMap putExtensionParam(String extensionParam) {
    putKeyValue("extensionParam", extensionParam);
    return this;
  }

  public DataAnalyticsMap putFromPkg(String fromPkg) {
    return putKeyValue("from_pkg", fromPkg);
  }

  public DataAnalyticsMap putFromPkgVersion(String version) {
    return putKeyValue("from_pkg_ver", version);
  }

  public DataAnalyticsMap putJumpType(int jumpType) {
    return putKeyValue("jump_type", String.valueOf(jumpType));
  }

  public DataAnalyticsMap putKeyValueCompliance(String key, String value) {
    // The switch is read on every call, so the same chain can include the pair in one event and
    // drop it in another. When the switch is off, the pair is discarded without any signal to the
    // caller.
    if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
      put(key, value);
    }
    return this;
  }

  public DataAnalyticsMap putModuleId(int moduleId) {
    return putKeyValue("module_id", String.valueOf(moduleId));
  }

  public DataAnalyticsMap putModulePosition(int modulePosition) {
    return putKeyValue("module_position", String.valueOf(modulePosition));
  }

  public DataAnalyticsMap putNoticeClickArea(String noticeClickArea) {
    return putKeyValue("notice_click_area", noticeClickArea);
  }

  public DataAnalyticsMap putNoticeToPage(String toPage) {
    return putKeyValue("to_page", toPage);
  }

  public DataAnalyticsMap putNoticeTriggerScene(String scene) {
    return putKeyValue("notice_trigger_scene", scene);
  }

  public DataAnalyticsMap putNoticeType(int noticeType) {
    return putKeyValue("notice_type", String.valueOf(noticeType));
  }

  public DataAnalyticsMap putNotifyId(int pushId) {
    return putKeyValue("notify_id", String.valueOf(pushId));
  }

  public DataAnalyticsMap putOrderGameId(int orderGameId) {
    return putKeyValue("game_id", String.valueOf(orderGameId));
  }

  public DataAnalyticsMap putPackage(String packageName) {
    return putKeyValue("package", packageName);
  }

  public DataAnalyticsMap putPageId(int pageId) {
    // The int overload writes "page", while the String overload below writes "page_id", so the two
    // overloads fill different fields.
    return putKeyValue("page", String.valueOf(pageId));
  }

  public DataAnalyticsMap putPageId(String pageId) {
    put("page_id", pageId);
    return this;
  }

  public DataAnalyticsMap putPageIndex(int pageIndex) {
    return putKeyValue("page_index", String.valueOf(pageIndex));
  }

  public DataAnalyticsMap putPkgSize(long pkgSize) {
    return putKeyValue("pkg_size", String.valueOf(pkgSize));
  }

  public DataAnalyticsMap putPos(String pos) {
    return putKeyValue("pos", pos);
  }

  public DataAnalyticsMap putPosition(int position) {
    return putKeyValue("position", String.valueOf(position));
  }

  public DataAnalyticsMap putRecScene(String sceneId) {
    return putKeyValue("rec_scene_id", sceneId);
  }

  public DataAnalyticsMap putRequestId(String requestId) {
    // Writes "ai_request_id", which is a separate key from the "searchRequest_id" written by
    // putSearchRequestId.
    put("ai_request_id", requestId);
    return this;
  }

  public DataAnalyticsMap putSearchHasAtmosphere(boolean hasAtmosphere) {
    // Encodes the flag under "is_background" as "1" when true and "0" when false.
    return putKeyValue("is_background", hasAtmosphere ? "1" : "0");
  }

  public DataAnalyticsMap putSearchInputType(int inputType) {
    return putKeyValue("keyword_type", String.valueOf(inputType));
  }

  public DataAnalyticsMap putSearchKeyword(String keyword) {
    return putKeyValue("keyword", keyword);
  }

  public DataAnalyticsMap putSearchRequestId(String requestId) {
    return putKeyValue("searchRequest_id", requestId);
  }

  public DataAnalyticsMap putSearchResultCategory(String category) {
    return putKeyValue("result_category", category);
  }

  public DataAnalyticsMap putStatus(String status) {
    return putKeyValue("status", status);
  }

  public DataAnalyticsMap putTime(long timeStamp) {
    return putKeyValue("time", String.valueOf(timeStamp));
  }

  public DataAnalyticsMap putTitle(String title) {
    return putKeyValue("title", title);
  }

  public DataAnalyticsMap putTotalSearchId(String searchIds) {
    // Uses the first two elements returned by the split. The input must produce at least two
    // parts, otherwise reading ids[1] throws ArrayIndexOutOfBoundsException. Element 0 goes to
    // "search_session_id" and element 1 goes to "search_id".
    String[] ids = StringUtil.splitPipeSeparated(searchIds);
    return putKeyValue("search_session_id", ids[0])
        .putKeyValue("search_id", ids[1]);
  }

  public DataAnalyticsMap putUpdate(String updateStatus) {
    return putKeyValue("update", updateStatus);
  }

}
