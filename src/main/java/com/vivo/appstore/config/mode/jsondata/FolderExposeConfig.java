/*
 * Decides whether a folder icon may be exposed, based on server switches, the installed launcher3
 * version and battery-optimization status. The raw int fields hold the server values with local
 * defaults. getFolderExposeNum clamps the count to 1..2 and writes it back. isSwitchOn combines
 * the switch with device checks, and configTest and toJsonStr build their results from it.
 */
package com.vivo.appstore.config.mode.jsondata;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.Keep;

import app.config.AppContext;

import com.google.gson.JsonObject;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PackageUtils;

@Keep
public class FolderExposeConfig {
    private static final String TAG = "FolderExposeConfig";

    // 目标支持的最小launcher版本代码
    private static final int sDestSupportVersionCode = 50000170;
    // 每个日期最多显示次数
    private static final int sMaxExposeNumPerDay = 2;

    // 开关，用于控制是否曝光文件夹icon
    int folderExposeSwitch = 1;                // 1开启，2关闭
    // 曝光次数，取值限制在1到2之间
    int folderExposeNum = 1;
    // 是否强制检测launcher版本
    int forceCheckLauncherVersion = 1;    // 1打开，2关闭

    /**
     * True only if the system says this package ignores battery optimizations. A null context or
     * any exception from the PowerManager call yields false.
     */
    private boolean isPowerNoLimitStatus() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return false;
        }
        boolean isIgnor;
        try {
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isIgnor = power.isIgnoringBatteryOptimizations("com.vivo.appstore");
        } catch (Exception e) {
            isIgnor = false;
            AppLog.logErrorException(TAG, "isPowerNoLimitStatus exception:", e);
        }
        AppLog.logDebugObjects(TAG, "isPowerNoLimitStatus:", isIgnor);
        return isIgnor;
    }

    // 开关打开、曝光次数为1且不强制检测launcher版本
    public boolean configTest() {
        // With the default values (force check 1) this returns false, because it needs
        // forceCheckLauncherVersion to differ from 1.
        return isSwitchOn() && getFolderExposeNum() == 1 && forceCheckLauncherVersion != 1;
    }

    /**
     * Clamps in place: 0 or negative becomes 1, and 5 becomes 2. The corrected value stays in the
     * field for later reads.
     */
    public int getFolderExposeNum() {
        if (folderExposeNum <=0) {
            folderExposeNum = 1;
        } else if (folderExposeNum > sMaxExposeNumPerDay) {
            folderExposeNum = sMaxExposeNumPerDay;
        }
        return folderExposeNum;
    }

    public boolean isSwitchOn() {
        // 一重判断
        if (folderExposeSwitch != 1) {
            AppLog.logDebugWithTag(TAG, "serverConfig folderExposeSwitch is Closed");
            return false;
        }
        // 二重判断
        boolean isLauncherSupport = PackageUtils.getVersionCode("com.android.launcher3") >= sDestSupportVersionCode;
        AppLog.logDebugObjects(TAG, "isSwitchOn isLauncherSupport = ", isLauncherSupport);
        if (forceCheckLauncherVersion == 1) {
            AppLog.logDebugWithTag(TAG, "isSwitchOn forceCheckLauncherVersion is true");
            return isLauncherSupport;
        }
        // launcher版本支持或不受电池优化限制时可以曝光
        AppLog.logDebugWithTag(TAG, "isSwitchOn forceCheckLauncherVersion is false");
        // Without a forced version check, an old launcher is still enough when battery
        // optimization is ignored for this app.
        return isLauncherSupport || isPowerNoLimitStatus();
    }

    public String toJsonStr() {
        JsonObject json = new JsonObject();
        // Writes 1 or 0 from the combined check, not the raw switch value, so a server value of 2
        // comes out as 0.
        json.addProperty("folderExposeSwitch", isSwitchOn() ? 1 : 0);
        json.addProperty("folderExposeNum", folderExposeNum);
        return json.toString();
    }

    @Override
    public String toString() {
        return "FolderIconExposeConfig{" +
                "folderExposeSwitch=" + folderExposeSwitch +
                ", folderExposeNum=" + folderExposeNum +
                ", isSwitchOn=" + isSwitchOn() +
                '}';
    }
}
