/*
 * Holds self-upgrade settings as public fields whose initial values stay in effect whenever
 * nothing overwrites them; for example, recallDays stays 15.
 */
package com.vivo.appstore.model.jsondata;

import com.vivo.appstore.utils.AppConstants;

public class SelfUpgradeConfigEntity {
    /**
     * popTextStyle is the only string setting; the rest are ints.
     */
    public String popTextStyle = AppConstants.centerAlign;
    //每天静默升级流量
    public int mobileSilentUpgradeSizePerDay = 20;
    //每天升级提示通知次数
    public int upgradePopTimesPerDay = 1;
    //升级提示召回天数
    public int recallDays = 15;
    //是否开启资料浮层
    public int guideFloatingLayer = 0;
    //每天静默升级WiFi上限
    public int wifiSilentUpgradeCountPerDay = 4;
    //同个版本静默升级流量上限
    public int mobileSilentUpgradeCountPerVer = 4;

    @Override
    public String toString() {
        // The label printed here is SelfAutoUpgradeConfigEntity, not the class name, which matters
        // when searching logs for these values.
        return "SelfAutoUpgradeConfigEntity{" +
                "popTextStyle='" + popTextStyle + '\'' +
                ", mobileSilentUpgradeSizePerDay=" + mobileSilentUpgradeSizePerDay +
                ", upgradePopTimesPerDay=" + upgradePopTimesPerDay +
                ", recallDays=" + recallDays +
                ", guideFloatingLayer=" + guideFloatingLayer +
                ", wifiSilentUpgradeCountPerDay=" + wifiSilentUpgradeCountPerDay +
                ", mobileSilentUpgradeCountPerVer=" + mobileSilentUpgradeCountPerVer +
                '}';
    }
}
