/*
 * Holds server-sent settings for automatically expanding desktop folder icons and decides whether
 * the feature is enabled on this device. isSwitchOn first requires the server switch. It then
 * requires the launcher's version code to reach the threshold, unless the server waives that
 * check, in which case exemption from battery optimization also enables it. toJsonStr and toString
 * both re-evaluate isSwitchOn on each call, and getFolderExposeNum clamps the daily count into
 * 1..2.
 */
package com.vivo.appstore.model.jsondata;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.Keep;

import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.PackageUtils;

import app.config.AppContext;

import com.google.gson.JsonObject;

@Keep
public class FolderExposeConfig {
    private static final String TAG = "FolderExposeConfig";
    private static final int sDestSupportVersionCode = 50000170; // vivoLauncher里 桌面文件夹自动展开图标 功能增加的版本号
    private static final int sMaxExposeNumPerDay = 2; // 文件夹自动展示 单日阈值

    /**
     * Only the exact value 1 turns the feature on; every other value counts as closed in
     * isSwitchOn.
     */
    int folderExposeSwitch = 1; //0: close 1: open
    int folderExposeNum = 1; //自动展示 单日阈值，最大为2
    /**
     * Only 1 makes the launcher version decisive; any other value lets the battery-optimization
     * exemption enable the feature as well.
     */
    int forceCheckLauncherVersion = 1; //1: need check vivo lanucher version 0:no need check vivo lanucher version

    /**
     * Asks PowerManager whether the app package is exempt from battery optimizations; a null
     * context or any exception thrown by the query yields false.
     */
    private boolean isPowerNoLimitStatus() {
        boolean isPowerNoLimitStatus = false;
        Context context = AppContext.getInstance().getContext();

        if (context == null) {
            return isPowerNoLimitStatus;
        }

        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isPowerNoLimitStatus = pm.isIgnoringBatteryOptimizations("com.vivo.appstore");
        } catch (Exception e) {
            isPowerNoLimitStatus = false;
            LogUtils.logException(TAG, "isPowerNoLimitStatus exception:", e);
        }

        LogUtils.debugValues(TAG, "isPowerNoLimitStatus:", isPowerNoLimitStatus);
        return isPowerNoLimitStatus;
    }

    public boolean isSwitchOn() {
        if (folderExposeSwitch != 1) {
            LogUtils.debug(TAG, "serverConfig folderExposeSwitch is Closed");
            return false;
        }

        // For example, a launcher version code of 50000169 gives false and 50000170 gives true.
        boolean isLauncherSupport = PackageUtils.getVersionCode("com.android.launcher3") >=
                sDestSupportVersionCode; // VIVO Launcher版本号 大于等于 sDestSupportVersionCode 开启该功能
        LogUtils.debugValues(TAG, "isSwitchOn isLauncherSupport = ", isLauncherSupport);

        if (forceCheckLauncherVersion == 1) { // 服务端需要判断vivo lanucher版本
            LogUtils.debug(TAG, "isSwitchOn forceCheckLauncherVersion is true");
            return isLauncherSupport;
        }

        LogUtils.debug(TAG, "isSwitchOn forceCheckLauncherVersion is false");
        // Because of short-circuiting, the power query runs only when the launcher check failed;
        // for example, an old launcher with the app exempt from battery optimizations still
        // returns true.
        return isLauncherSupport || isPowerNoLimitStatus(); // 不做vivo lanucher版本进行判断
    }

    public String toJsonStr() {
        JsonObject builder = new JsonObject();
        // Writes the evaluated result of isSwitchOn rather than the raw server field, so the
        // launcher and battery checks are already applied.
        builder.addProperty("folderExposeSwitch", isSwitchOn() ? 1 : 0);
        builder.addProperty("folderExposeNum", folderExposeNum);
        return builder.toString();
    }

    @Override
    public String toString() {
        return "FolderIconExposeConfig{" +
                "folderExposeSwitch=" + folderExposeSwitch +
                ", folderExposeNum=" + folderExposeNum +
                ", isSwitchOn=" + isSwitchOn() +
                '}';
    }

    public int getFolderExposeNum() {
        // Stores the clamped value back into the field: 0 or a negative becomes 1, 5 becomes 2,
        // and 1 or 2 pass through unchanged.
        if (this.folderExposeNum <= 0) {
            this.folderExposeNum = 1;
        } else if (this.folderExposeNum > sMaxExposeNumPerDay) {
            this.folderExposeNum = sMaxExposeNumPerDay;
        }

        return this.folderExposeNum;
    }
}
