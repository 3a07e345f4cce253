package com.vivo.appstore.utils

import android.content.pm.PackageManager
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.model.data.SourceEntity
import java.util.ArrayList

/**
 * 读取本地来源缓存
 * [SourceEntity]
 *
 */
abstract class InstalledSourceCache : BaseReporter<SourceEntity>() {

  override fun getCachedList(): List<SourceEntity>? {
    // The anonymous TypeToken keeps the element type, so items come back as SourceEntity rather
    // than generic maps. An empty cache ("", also what a cleared cache stores) parses to null,
    // which BaseReporter's callers check for.
    return JsonUtil.fromJsonSafelyWithType(
      getCachedJson(), object : TypeToken<ArrayList<SourceEntity>>() {}.type
    )
  }

  /**
   * If the package is not installed, the package fields keep their previous values, but the source
   * is still restored.
   */
  override fun prepareEntity(entity: SourceEntity) {
    val pm = AppStoreApplication.getAppContext().packageManager
    try {
      val pi = pm.getPackageInfo(entity.pkg, 0)
      entity.installTime = pi.firstInstallTime
      entity.updateTime = pi.lastUpdateTime
      entity.target_ver_code = pi.versionCode
      entity.target_ver_name = pi.versionName
      entity.if_icon = (if (PackageUtils.hasLauncherActivity(pm, pi.packageName)) "1" else "0")
    } catch (e: PackageManager.NameNotFoundException) {
      AppLog.logError(createTag(), e.message)
    }
    SilentInstallTracker.restoreSource(entity)
  }

  override fun doReport(entity: SourceEntity) {
    // Entities without a package name are never reported.
    if (TextUtils.isEmpty(entity.pkg)) {
      return
    }
    super.doReport(entity)
  }
}
