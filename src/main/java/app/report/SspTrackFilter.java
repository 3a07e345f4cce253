/*
 * Decides from the extension param and the expiry of the track URLs whether an SSPInfo should be
 * reported. isTrackable prunes expired URLs from the info's lists in place. This happens only when
 * the info is non-null, has an extension param, and the filter type is not none.
 */
package app.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 过滤逻辑：广告来源必须存在扩展参数数据
 */
public class SspTrackFilter {

  public static boolean isTrackable(SSPInfo info) {
    // Trackable only when hasUnexpiredTracks is false. For example, one expired URL plus one with
    // expiry 0 sets hasExpired and not hasUnexpired, so the info is trackable.
    return info != null && isExtensionParamSet(info.getExtensionParam()) && !hasUnexpiredTracks(
        info);
  }

  // 过期的上报链接直接删除，只保留未过期的
  private static boolean hasUnexpiredTracks(@NonNull SSPInfo info) {
    if (AppConfigManager.getInstance().isSspFilterTypeNone()) {
      // 仅按 show_type 判断
      return info.getShowType() == 1;
    }
    // With no track lists at all, this returns true, so isTrackable gives false.
    if (info.getAppTrackUrls().isEmpty()) {
      return true;
    }
    boolean hasExpired = false, hasUnexpired = false;
    long now = System.currentTimeMillis();
    for (List<TrackUrlDtoInfo> list : info.getAppTrackUrls().values()) {
      if (GeneralUtils.isEmpty(list)) {
        continue;
      }
      for (Iterator<TrackUrlDtoInfo> it = list.iterator(); it.hasNext(); ) {
        TrackUrlDtoInfo urlDtoInfo = it.next();
        // An expiry of 0 or below counts as no expiry: the URL is kept and sets neither flag.
        if (urlDtoInfo.getExpiryDate() > 0) {
          // 时间已经过期，则移除
          if (urlDtoInfo.getExpiryDate() < now) {
            it.remove();
            hasExpired = true;
          } else {
            hasUnexpired = true;
          }
        }
      }
    }
    // 没有已过期的链接，或仍有未过期的链接时返回 true
    return !hasExpired || hasUnexpired;
  }

  /**
   * The value must not contain the literal text extensionParam.
   */
  public static boolean isValidParam(String key, String value) {
    return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !value
        .contains("extensionParam");
  }

  // 检查广告来源是否含有扩展参数
  public static boolean hasSspExtensionParam(BaseAppInfo appInfo) {
    // Assumes getSSPInfo() is non-null for a non-null app.
    return appInfo != null && isExtensionParamSet(appInfo.getSSPInfo().getExtensionParam());
  }

  public static boolean isExtensionParamSet(String extensionParam) {
    return !TextUtils.isEmpty(extensionParam);
  }
}
