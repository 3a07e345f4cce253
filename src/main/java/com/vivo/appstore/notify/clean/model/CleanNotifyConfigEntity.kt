/*
 * Holds the clean-notification settings, each starting with a default that stays in place unless
 * the field is assigned. The fields cover a general part, a garbage part marked Gc and a low-space
 * part marked Sne. toString prints every field, with string fields in quotes.
 */
package com.vivo.appstore.notify.clean.model

import androidx.annotation.Keep

@Keep
class CleanNotifyConfigEntity {
  var clNoPushBatteryThreshold = 5
  /**
   * The default window is written as start-end in 24-hour time.
   */
  var clNoReTiAllowTime: String = "06:00-23:59"
  var clNoCachePeriod: Int = 12
  var clNoScanBatteryThreshold: Int = 20
  /**
   * An Int flag defaulting to 1, like the main switches below.
   */
  var clNoEnableSpaceScanning: Int = 1

  /**
   * 垃圾通知
   */
  var clNoGcGarbageThreshold: Int = 3 * 1024
  var clNoGcPushThreshold: Int = 1
  /**
   * Holds several windows separated by commas, here 9:00-11:30 and 17:00-19:30. The hour may have
   * one digit.
   */
  var clNoGcRevAllowTime: String = "9:00-11:30,17:00-19:30"
  var clNoGcMainSwitch: Int = 1

  /**
   * 空间不足通知
   */
  var clNoSneSpaceThreshold: String = "1000/4000/6000"
  var clNoSnePushThreshold: Int = 1
  /**
   * Uses the same comma-separated window format as clNoGcRevAllowTime.
   */
  var clNoSneRevAllowTime: String = "12:00-14:30,20:00-22:30"
  /**
   * The low-space part's main switch, an Int defaulting to 1.
   */
  var clNoSneMainSwitch: Int = 1

  override fun toString(): String {
    return "CleanNotifyConfigEntity(clNoPushBatteryThreshold=$clNoPushBatteryThreshold, " +
        "clNoReTiAllowTime='$clNoReTiAllowTime', clNoCachePeriod=$clNoCachePeriod, " +
        "clNoScanBatteryThreshold=$clNoScanBatteryThreshold, " +
        "clNoEnableSpaceScanning=$clNoEnableSpaceScanning, " +
        "clNoGcGarbageThreshold=$clNoGcGarbageThreshold, " +
        "clNoGcPushThreshold=$clNoGcPushThreshold, " +
        "clNoGcRevAllowTime='$clNoGcRevAllowTime', " +
        "clNoGcMainSwitch=$clNoGcMainSwitch, " +
        "clNoSneSpaceThreshold='$clNoSneSpaceThreshold', " +
        "clNoSnePushThreshold=$clNoSnePushThreshold, " +
        "clNoSneRevAllowTime='$clNoSneRevAllowTime', " +
        "clNoSneMainSwitch=$clNoSneMainSwitch)"
  }

}
