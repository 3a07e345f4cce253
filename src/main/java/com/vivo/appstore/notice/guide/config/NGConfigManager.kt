/*
 * Supplies the texts and pictures for the notification guide page. Each call reads the config JSON
 * stored in default prefs and parses it into a fresh NGConfig, so nothing is cached. The stored
 * config is used only when its langCode equals the current language code. Otherwise callers fall
 * back to the built-in strings from getGuideInfo and the drawables from getIconRes. getInfoByType
 * also resolves an entry's light or dark image URL to a file stored in the notification-guide
 * image directory.
 */
package com.vivo.appstore.notice.guide.config

import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import app.brand.AppNameHelper
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.R
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.LanguageUtils
import com.vivo.appstore.utils.NetImageStoreHelper
import app.prefs.PrefsRegistry

object NGConfigManager {

  @Keep
  class NGInfo {
    // 通知类型
    var type: Int = 0

    // 主标题
    var mainTitle: String? = null

    // 内容
    var content: String? = null

    // 正常主题下图片url
    var img: String? = null

    // 暗色主题下图片url
    var darkImg: String? = null

    // 图片文件路径,根据当前主题，获取对应主题下的图片路径
    var imgFilePath: String? = null

    constructor()

    /**
     * Used by getGuideInfo for the built-in defaults, so the image URLs and imgFilePath stay null
     * there.
     */
    constructor(type: Int, mainTitle: String?, content: String?) {
      this.type = type
      this.mainTitle = mainTitle
      this.content = content
    }
  }

  @Keep
  class NGConfig {
    /**
     * Entries may be null, so readers reach their fields only through safe calls.
     */
    var configList: List<NGInfo?>? = null

    // 多语言code
    var langCode: String? = null

    // 配置版本号
    var version = 0

    override fun toString(): String {
      return "version:$version, langCode:$langCode, configList:$configList"
    }
  }

  /**
   * Returns null when the pref is missing or empty, or when the parser yields nothing. Callers
   * therefore treat a null result as "no config".
   */
  private fun readConfig(): NGConfig? {
    val configJs = PrefsRegistry.getDefaultPrefs().getString("KEY_NOTI_GUIDE_PAGE_CONFIG_JSON", "")
    var config: NGConfig? = null
    if (!TextUtils.isEmpty(configJs)) {
      config = JsonUtil.fromJsonSafelyWithType(configJs, object : TypeToken<NGConfig?>() {}.type)
    }
    return config
  }

  /**
   * Types 1 and 2 share one icon pair. Each type picks between two drawables by
   * AppNameHelper.isBrandOverridden(), and any other type gets null. For example, type 3 without
   * the override gives ic_self_reduce_notification_guide.
   */
  @DrawableRes
  fun getIconRes(type: Int): Int? = if (type == 1
    || type == 2
  ) {
    if (AppNameHelper.isBrandOverridden()) {
      R.drawable.ic_self_mobile_guide
    } else {
      R.drawable.ic_self_notification_guide
    }
  } else if (type == 3) {
    if (AppNameHelper.isBrandOverridden()) {
      R.drawable.ic_self_reduce_mobile_guide
    } else {
      R.drawable.ic_self_reduce_notification_guide
    }
  } else if (type == 4) {
    if (AppNameHelper.isBrandOverridden()) {
      R.drawable.ic_self_accelerate_mobile_guide
    } else {
      R.drawable.ic_self_accelerate_notification_guide
    }
  } else {
    null
  }

  /**
   * Builds the built-in default texts from app string resources; a type outside 1 to 4 returns
   * null.
   */
  fun getGuideInfo(type: Int): NGInfo? {
    val context = AppStoreApplication.getAppContext()
    return if (type == 1) { // 1 应用自动更新
      NGInfo(type,
          context.getString(R.string.open_push_noti_for_auto_update),
          context.getString(R.string.open_push_noti_for_auto_update_content)
      )
    } else if (type == 2) { // 2 普通更新
      NGInfo(type,
          context.getString(R.string.open_push_noti_for_update),
          context.getString(R.string.open_push_noti_for_update_content)
      )
    } else if (type == 3) { // 垃圾清理 3
      NGInfo(type,
          context.getString(R.string.no_push_in_unclean_time),
          context.getString(R.string.no_push_in_unclean_time_content)
      )
    } else if (type == 4) { // 重启建议 4
      NGInfo(type,
          context.getString(R.string.open_push_noti_for_maybe_reboot),
          context.getString(R.string.open_push_noti_for_maybe_reboot_content)
      )
    } else {
      null
    }
  }

  /**
   * Example: a stored config with version 7 and a matching langCode gives "7". A language mismatch
   * or no config gives "0", the same as having no config at all.
   */
  fun getConfigVersion(): String {
    val config = readConfig()
    var versionStr = "0"
    if (config != null && config.langCode == LanguageUtils.getLanguageCode()) {
      versionStr = config.version.toString()
    }
    return versionStr
  }

  /**
   * Example: with a matching language and two entries of type 3, the first one wins. In dark mode
   * its darkImg URL is looked up in the image directory and the result is stored in imgFilePath.
   * Setting that field is safe here because the parsed object is new on each call.
   */
  fun getInfoByType(type: Int, isDarkMode: Boolean): NGInfo? {
    val config = readConfig()
    var info: NGInfo? = null
    // 多语言一样的情况下再获取通知引导页配置，否则还是用默认和图片
    if (config?.langCode == LanguageUtils.getLanguageCode()) {
      config?.configList?.let {
        info = it.firstOrNull { i -> i?.type == type }
      }
      info?.let {
        it.imgFilePath = NetImageStoreHelper.findStoredImage(
            NetImageStoreHelper.notiguideDir,
            if (isDarkMode) it.darkImg else it.img
        )
      }
    }
    return info
  }

  /**
   * Also true when nothing is stored or parsing failed, because a null langCode differs from a
   * non-null current code.
   */
  val isLanguageChanged: Boolean
    get() {
      val config = readConfig()
      return config?.langCode != LanguageUtils.getLanguageCode()
    }
}
