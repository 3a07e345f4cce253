/*
 * Builds ad tracking URLs from the per-type track lists held in an SSPInfo, fills their
 * placeholder macros, and hands the results as ReportEntity objects to the SspReportHelper
 * singleton. Type 1 lists always go through reportExposureList. Type 2 and type 5 lists go through
 * the click methods. replaceClickArea and replaceMacros fill position, network and extension-param
 * macros, and drop the URL when the info has no extension param. buildReportUrls fills device,
 * page and advertising-ID macros without that check.
 */
package app.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.request.NetParamsUtils;
import app.reflect.DeviceInfo;

import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SspReportUtils {

  /**
   * Returns a fresh mutable map holding only the given event type under the key cpd_event_type.
   */
  public static Map<String, String> buildCpdEventMap(String eventType) {
    Map<String, String> eventMap = new HashMap<>();
    eventMap.put("cpd_event_type", eventType);
    return eventMap;
  }

  /**
   * Flattens the tracks of the given type for every info into one list, skipping null entries and
   * empty URLs. Each info's getPosition() goes in as buildIndexedTrackList's blkIndex and blkIndex
   * goes in as its position; buildIndexedTrackList crosses them again, so the position ends up in
   * __INDEX__ and blkIndex in __CLICK_AREA__. A null context or empty input gives an empty list,
   * never null.
   */
  private static List<ReportEntity> buildTrackList(Context context, List<SSPInfo> sspInfoList,
      int type, int blkIndex) {
    List<ReportEntity> datalist = new ArrayList<>();
    if (GeneralUtils.isEmpty(sspInfoList) || context == null) {
      return datalist;
    }
    for (SSPInfo sspInfo : sspInfoList) {
      List<ReportEntity> list = buildIndexedTrackList(context, sspInfo, sspInfo.getPosition(),
          blkIndex, type);
      for (ReportEntity item : list) {
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
          continue;
        }
        datalist.add(item);
      }
    }
    return datalist;
  }

  /**
   * Writes blkIndex into __CLICK_AREA__, then lets replaceMacros fill the rest, using the info's
   * topic position as the block index. Returns "" for an empty url or a missing extension param,
   * and callers treat that as skipping the URL. For example, exposure calls pass -1, so
   * __CLICK_AREA__ reads -1.
   */
  private static String replaceClickArea(Context context, String url, int position, int blkIndex,
      int level, SSPInfo sspInfo) {
    if (TextUtils.isEmpty(url) || sspInfo == null || TextUtils
        .isEmpty(sspInfo.getExtensionParam())) {
      return "";
    }
    String urlTmp = url.replace("__CLICK_AREA__", String.valueOf(blkIndex));
    return replaceMacros(context, urlTmp, sspInfo.getTopicPosition(), position, level, sspInfo);
  }

  /**
   * Returns "" rather than a URL when url is empty or the info has no extension param, which drops
   * that track from every list built here. Each replace swaps all occurrences, and a macro absent
   * from the URL is left unchanged.
   */
  public static String replaceMacros(Context context, String url, int blockIndex, int position,
      int level, SSPInfo sspInfo) {
    if (TextUtils.isEmpty(url) || sspInfo == null || TextUtils
        .isEmpty(sspInfo.getExtensionParam())) {
      return "";
    }

    // 上报链接需要拼装的埋点参数：当前时间戳
    String urlTmp = url.replace("__TS__", String.valueOf(System.currentTimeMillis()));

    // Only a positive block index is written; with 0 or a negative index the literal __BLK_INDEX__
    // stays in the URL.
    if (blockIndex > 0) {
      urlTmp = urlTmp.replace("__BLK_INDEX__", String.valueOf(blockIndex));
    }
    urlTmp = urlTmp.replace("__INDEX__", String.valueOf(position));
    urlTmp = urlTmp
        .replace("__NET_TYPE__", String.valueOf(NetUtils.getNetworkType(context)));
    urlTmp = urlTmp.replace("__EXT_PARAM__", sspInfo.getExtensionParam());
    String sourceType = sspInfo.getSourceType();
    // The source type is filled only for level-1 tracks; other levels keep the __SOURCE_TYPE__
    // macro.
    if (!TextUtils.isEmpty(sourceType) && level == 1) {
      urlTmp = urlTmp.replace("__SOURCE_TYPE__", sourceType);
    }
    // Takes the info's current expose type, which reportExposeExcludingApps sets to 1 before
    // reporting.
    urlTmp = urlTmp.replace("__IMP_TYPE__", String.valueOf(sspInfo.getExposeType()));
    return urlTmp;
  }

  @NonNull
  private static String getNetTypeCode(@NonNull Context context) {
    String netTypeCode;
    // Maps the level to the __NET_TYPE__ code used by buildReportUrls: 6 gives "5", 2 to 4 keep
    // their digit, 1 gives "100", and any other level, including 5, gives "0".
    int level = NetUtils.getNetworkTypeLevel(context, true);
    switch (level) {
      case 6:
        netTypeCode = "5";
        break;
      case 4:
        netTypeCode = "4";
        break;
      case 3:
        netTypeCode = "3";
        break;
      case 2:
        netTypeCode = "2";
        break;
      case 1:
        netTypeCode = "100";
        break;
      default:
        netTypeCode = "0";
    }
    return netTypeCode;
  }

  /**
   * Builds app-state reports from the type 5 list. Each URL gets retCode, fromUrl and a fixed "1"
   * for the deeplink and window flags, then passes through replaceClickArea with index and click
   * area 0. retCode and fromUrl must be non-null whenever a URL is present, since String.replace
   * throws on a null replacement.
   */
  private static List<ReportEntity> buildAppStateTrackList(Context context, SSPInfo appInfo,
      String retCode, String fromUrl) {
    List<ReportEntity> datalist = new ArrayList<>();
    List<TrackUrlDtoInfo> trackUrlDtoInfoList = appInfo.getAppTrackUrls().get(5);
    if (!GeneralUtils.isEmpty(trackUrlDtoInfoList)) {
      for (TrackUrlDtoInfo info : trackUrlDtoInfoList) {
        String url = info.getUrl();
        if (!TextUtils.isEmpty(url)) {
          url = url.replace("__APP_STATE__", retCode);
          url = url.replace("__IS_DEEPLINK__", "1");
          url = url.replace("__IS_WINDOW__", String.valueOf(1));
          url = url.replace("__CLICK_RES__", fromUrl);
        }
        // An empty url reaches this call too; replaceClickArea returns "" for it, so nothing is
        // added.
        String item = replaceClickArea(context, url, 0, 0, info.getLevel(), appInfo);
        if (!TextUtils.isEmpty(item)) {
          datalist.add(new ReportEntity(item, info.getExpiryDate()));
        }
      }
    }
    return datalist;
  }

  /**
   * The arguments cross on the way to replaceClickArea: blkIndex fills its position slot
   * (__INDEX__) and position fills its click-area slot. For example, reportTrackEvents(ctx, info,
   * 3, 7) yields __INDEX__=3 and __CLICK_AREA__=7. Each entity keeps its track's expiry date.
   */
  private static List<ReportEntity> buildIndexedTrackList(Context context, SSPInfo appInfo,
      int blkIndex, int position, int type) {
    List<ReportEntity> datalist = new ArrayList<>();
    List<TrackUrlDtoInfo> trackUrlDtoInfoList = appInfo.getAppTrackUrls().get(type);
    if (!GeneralUtils.isEmpty(trackUrlDtoInfoList)) {
      for (TrackUrlDtoInfo info : trackUrlDtoInfoList) {
        String url = info.getUrl();
        String item = replaceClickArea(context, url, blkIndex, position, info.getLevel(), appInfo);
        if (!TextUtils.isEmpty(item)) {
          datalist.add(new ReportEntity(item, info.getExpiryDate()));
        }
      }
    }
    return datalist;
  }

  /**
   * Unlike replaceMacros, this does not require an extension param. Page id, topic id, source
   * package, advertising ID and click code are written only when non-empty, so any missing one
   * leaves its macro in the URL.
   */
  @NonNull
  private static List<ReportEntity> buildReportUrls(@NonNull Context context, @NonNull SSPInfo appInfo,
      int type, @Nullable String pageId, @NonNull String topicId,
      @Nullable String sourcePkgName, @Nullable String code) {
    List<ReportEntity> datalist = new ArrayList<>();
    List<TrackUrlDtoInfo> trackUrlDtoInfoList = appInfo.getAppTrackUrls().get(type);
    if (!GeneralUtils.isEmpty(trackUrlDtoInfoList)) {
      for (TrackUrlDtoInfo info : trackUrlDtoInfoList) {
        if (info == null) {
          continue;
        }

        String url = info.getUrl();
        if (!TextUtils.isEmpty(url)) {
          // Any Throwable while filling one URL is logged and drops only that URL; the loop goes
          // on with the next track.
          try {
            // The advertising ID is fetched again for each URL, not once per call.
            String gaid = AdvertisingIdManager.getAdvertisingId();
            url = url.replace("__TS__", String.valueOf(System.currentTimeMillis())) // 时间戳
                .replace("__USER_AGENT__", NetParamsUtils.getWebViewUserAgent()) // User-Agent
                .replace("__COUNTRY_CODE__", CountryCodeUtil.INSTANCE.getCountryCode()) // 国家
                .replace("__MODEL__", Build.MODEL) // 手机机型
                .replace("__NET_TYPE__", getNetTypeCode(context)) // 网络类型
                .replace("__ANDROID_NAME__", String.valueOf(Build.VERSION.RELEASE)) // Android 版本名称
                .replace("__ANDROID_VERSION__", String.valueOf(Build.VERSION.SDK_INT)) // Android 版本号
                .replace("__MEDIA_PKG__", "com.vivo.appstore") // 媒体包名称
                .replace("__MEDIA_VERSION__", String.valueOf(DeviceInfo.getVersionCode())); // 应用版本号

            if (!TextUtils.isEmpty(pageId)) {
              url = url.replace("__PAGE_ID__", pageId); // 来源页面id
            }
            if (!TextUtils.isEmpty(topicId)) {
              url = url.replace("__SOURCE_ID__", topicId); // 上级来源ID
            }
            if (!TextUtils.isEmpty(sourcePkgName)) {
              url = url.replace("__PACKAGE_NANE__", sourcePkgName); // 上级来源包名
            }
            if (!TextUtils.isEmpty(gaid)) {
              url = url.replace("__GAID__", gaid); // GAID
            }
            if (!TextUtils.isEmpty(code)) {
              url = url.replace("__CLICK_ACTION__", code); // 点击响应行为
            }
            if (!TextUtils.isEmpty(url)) {
              datalist.add(new ReportEntity(url, info.getExpiryDate()));
            }
          } catch (Throwable e) {
            AppLog.logThrowable("SSPReportUtils", e);
          }

        }

      }
    }
    return datalist;
  }

  /**
   * Sends the type 2 tracks as one batch through reportClickList, with code filling
   * __CLICK_ACTION__. Nothing is sent when context or info is null or when no URL is built.
   */
  public static void reportClickTracks(@Nullable Context context, @Nullable SSPInfo appInfo,
      @Nullable String pageId, @NonNull String topicId,
      @Nullable String sourcePkgName, String code) {
    if (context == null || appInfo == null) {
      return;
    }
    List<ReportEntity> list = buildReportUrls(context, appInfo, 2,
        pageId, topicId, sourcePkgName, code);
    if (!GeneralUtils.isEmpty(list)) {
      SspReportHelper.getInstance().reportClickList(list);
    }
  }

  /**
   * Sends each type 2 track as its own reportClick call, without batching.
   */
  public static void reportTrackEvents(Context context, SSPInfo appInfo, int blkIndex, int position) {
    if (context == null || appInfo == null) {
      return;
    }
    List<ReportEntity> trackList = buildIndexedTrackList(context, appInfo, blkIndex, position, 2);
    for (ReportEntity item : trackList) {
      if (item == null || TextUtils.isEmpty(item.getUrl())) {
        continue;
      }
      SspReportHelper.getInstance().reportClick(item);
    }
  }

  /**
   * Queues each type 2 track to be sent after delayTime milliseconds. allowTime is computed once
   * per call, so delayTime 3000 at time T gives every entity allowTime T+3000.
   */
  public static void reportDelayedTracks(Context context, SSPInfo appInfo, int blkIndex, int position,
      int delayTime) {
    if (context == null || appInfo == null) {
      return;
    }
    List<ReportEntity> list = buildIndexedTrackList(context, appInfo, blkIndex, position, 2);
    long delay = delayTime;
    long allowTime = System.currentTimeMillis() + delay;
    for (ReportEntity entity : list) {
      if (entity == null || TextUtils.isEmpty(entity.getUrl())) {
        continue;
      }
      entity.setAllowTime(allowTime);
      SspReportHelper.getInstance().reportClickDelayed(entity, delay);
    }

  }

  /**
   * Reports the type 2 tracks of all infos as one click batch, with blkIndex in __CLICK_AREA__ and
   * each info's own position in __INDEX__.
   */
  public static void reportExposeBatchWithIndex(Context context, List<SSPInfo> appInfoList,
      int blkIndex) {
    if (context == null || GeneralUtils.isEmpty(appInfoList)) {
      return;
    }
    List<ReportEntity> datalist = buildTrackList(context, appInfoList, 2, blkIndex);
    if (!GeneralUtils.isEmpty(datalist)) {
      SspReportHelper.getInstance().reportClickList(datalist);
    }
  }

  public static void reportAppStateTracks(Context context, SSPInfo appInfo, String retCode,
      String fromUrl) {
    if (context == null || appInfo == null) {
      return;
    }
    List<ReportEntity> trackList = buildAppStateTrackList(context, appInfo, retCode, fromUrl);
    for (ReportEntity item : trackList) {
      if (item == null || TextUtils.isEmpty(item.getUrl())) {
        continue;
      }
      SspReportHelper.getInstance().reportClick(item);
    }
  }

  /**
   * Wraps the info in a one-element list so it follows the same exposure path as a list.
   */
  public static void reportSingleWithPage(@Nullable Context context, @Nullable SSPInfo appInfo,
      @Nullable String pageId, @NonNull String topicId,
      @Nullable String sourcePkgName) {
    if (context == null || appInfo == null) {
      return;
    }
    List<SSPInfo> list = new ArrayList<>();
    list.add(appInfo);
    reportListWithPage(context, list, pageId, topicId, sourcePkgName);
  }

  /**
   * No click code is passed, so __CLICK_ACTION__ stays unfilled in these type 1 URLs.
   */
  public static void reportListWithPage(
      @Nullable Context context, @Nullable List<SSPInfo> list,
      @NonNull String pageId, @NonNull String topicId,
      @Nullable String sourcePkgName) {
    if (context == null || GeneralUtils.isEmpty(list)) {
      return;
    }
    List<ReportEntity> datalist = new ArrayList<>();
    for (SSPInfo appInfo : list) {
      List<ReportEntity> tmpList = buildReportUrls(context, appInfo, 1,
          pageId, topicId, sourcePkgName, null);
      for (ReportEntity item : tmpList) {
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
          continue;
        }
        datalist.add(item);
      }
    }
    if (!GeneralUtils.isEmpty(datalist)) {
      SspReportHelper.getInstance().reportExposureList(datalist);
    }
  }

  /**
   * Same as reportExposeBatch for one info: type 1 tracks with click area -1.
   */
  public static void reportExposeSingle(@Nullable Context context, @Nullable SSPInfo appInfo) {
    if (context == null || appInfo == null) {
      return;
    }
    List<SSPInfo> list = new ArrayList<>();
    list.add(appInfo);
    List<ReportEntity> datalist = buildTrackList(context, list, 1, -1);
    if (!GeneralUtils.isEmpty(datalist)) {
      SspReportHelper.getInstance().reportExposureList(datalist);
    }
  }

  public static void reportExposeBatch(Context context, List<SSPInfo> appInfoList) {
    if (context == null || GeneralUtils.isEmpty(appInfoList)) {
      return;
    }
    List<ReportEntity> datalist = buildTrackList(context, appInfoList, 1, -1);
    if (!GeneralUtils.isEmpty(datalist)) {
      SspReportHelper.getInstance().reportExposureList(datalist);
    }
  }

  /**
   * Reports exposure only for apps whose package name is not in settledPkgNames, which must be
   * non-null. Each kept SSPInfo is mutated in place to expose type 1, so its __IMP_TYPE__ reads 1.
   * For example, three apps with one settled package report two. The null-context check happens in
   * reportExposeBatch.
   */
  public static void reportExposeExcludingApps(Context context, List<BaseAppInfo> originalDataList,
      Collection<String> settledPkgNames) {
    if (GeneralUtils.isEmpty(originalDataList)) {
      return;
    }
    List<SSPInfo> needReportList = new ArrayList<>();
    for (BaseAppInfo appInfo : originalDataList) {
      if (settledPkgNames.contains(appInfo.getAppPkgName())) {
        continue;
      }
      SSPInfo sspInfo = appInfo.getSSPInfo();
      sspInfo.setExposeType(1);
      needReportList.add(sspInfo);
    }
    if (!GeneralUtils.isEmpty(needReportList)) {
      reportExposeBatch(context, needReportList);
    }
  }

}
