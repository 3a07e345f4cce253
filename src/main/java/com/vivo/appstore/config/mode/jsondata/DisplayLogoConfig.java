/*
 * Holds server-sent switches that decide whether the store logo appears in third-party, folder and
 * notification scenes, and which title text to show. Gson fills the fields from short JSON keys; a
 * value of 1 means on, and any other value, including 0 when the key is absent, means off.
 * setDefaultConfig can turn every switch on and flag the object as default, which sends getTitle
 * down the default-title path. isLogoTitle recognises any title getTitle can produce.
 */
package com.vivo.appstore.config.mode.jsondata;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.brand.AppNameHelper;
import app.reflect.DeviceInfo;

import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;

import com.google.gson.annotations.SerializedName;

@Keep
public class DisplayLogoConfig {

    private static final String TAG = "DisplayLogoConfig";

    /**
     * The "on" value for every switch and text-type field; every check below compares against it.
     */
    private static final int LOGO_CONFIG_VALUE_1 = 1;
    public static final int LOGO_CONFIG_VALUE_2 = 2;
    public static final String INTENT_KEY_IS_HOME_DISPLAY_LOGO = "is_home_display_logo";

    @SerializedName("th")
    private                  int     thirdHome;
    @SerializedName("td")
    private                  int     thirdDetail;
    @SerializedName("nh")
    private                  int     notifyHome;
    @SerializedName("nd")
    private                  int     notifyDetail;
    @SerializedName("fh")
    private                  int     folderHome;
    @SerializedName("fd")
    private                  int     folderDetail;
    @SerializedName("vtt")
    private                  int     vivoTextType;  //1 vivo  2 应用商店
    @SerializedName("itt")
    private                  int     iqooTextType;  //配置同上
    // 搜索框文本对齐方式
    @SerializedName("bta")
    private                  int     homeSearchTextAlign;
    /**
     * Has no serialized key; only setDefaultConfig sets it, and it changes how getTitle builds its
     * text.
     */
    private                  boolean isDefaultConfig;

    public int getHomeSearchTextAlign() {
        return homeSearchTextAlign;
    }

    /**
     * Order matters: a Jovi device always gets the plain store name, even when default config is
     * active. Otherwise the default flag is checked before the server text types.
     */
    public String getTitle(boolean isHome){
        if(DeviceInfo.isJovi()){
            return ColorUtils2.getStringById(R.string.app_name_store);
        }
        if (isDefaultConfig) {
            return getDefaultLogoTitle(isHome);
        }
        return getLogoTitle();
    }

    /**
     * On the home page the formatted logo title gets the brand name chosen by DeviceInfo.isIqoo();
     * elsewhere it is the plain store name.
     */
    private String getDefaultLogoTitle(boolean isHome) {
        String title;
        if (isHome) {
            if (DeviceInfo.isIqoo()) {
                title = ColorUtils2.getFormattedString(R.string.v_appstore_logo_title,"iQOO");
            } else {
                title = ColorUtils2.getFormattedString(R.string.v_appstore_logo_title,"vivo");
            }
        } else {
            title = ColorUtils2.getStringById(R.string.app_name_store);
        }
        return title;
    }

    /**
     * The text type for the current device brand decides: 1 gives the brand-formatted title, and
     * any other value gives the plain store name.
     */
    private String getLogoTitle() {
        String mobleBrand;
        String title;
        if (DeviceInfo.isIqoo()) {
            mobleBrand = "iQOO";
            if (iqooTextType == LOGO_CONFIG_VALUE_1) {
                title = ColorUtils2.getFormattedString(R.string.v_appstore_logo_title,mobleBrand);
            } else {
                title = ColorUtils2.getStringById(R.string.app_name_store);
            }
        } else {
            mobleBrand = "vivo";
            if (vivoTextType == LOGO_CONFIG_VALUE_1) {
                title = ColorUtils2.getFormattedString(R.string.v_appstore_logo_title,mobleBrand);
            } else {
                title = ColorUtils2.getStringById(R.string.app_name_store);
            }
        }
        return title;
    }

    // 判断Button中的字体是更新、下载
    private boolean isButtonTextGetOrUpdate(String pkgStatus) {
        AppLog.logDebugObjects(TAG, "PkgStatus \uff1a", pkgStatus);
        // Only package status "0" or "1" passes; null or any other status gives false.
        return TextUtils.equals(pkgStatus, "1") || TextUtils.equals(pkgStatus, "0");
    }

    /**
     * Scenes are checked in fixed order: third-party, then folder, then notify. If several flags
     * are true, the first one wins. For example, (true, true, false, "2", true) returns folderHome
     * == 1, and pkgStatus is ignored because it is only checked in the third-party scene. No scene
     * flag set returns false.
     */
    public boolean isDisplayLogo(boolean isFolderScene, boolean isNotifyScene, boolean isThirdScene,
                                 String pkgStatus, boolean isHome) {
        // 第三方场景
        if (isThirdScene) {
            AppLog.logDebugWithTag(TAG, "Third Scene");
            if (!isButtonTextGetOrUpdate(pkgStatus)) {
                return false;
            }
            if (isHome) {
                return thirdHome == LOGO_CONFIG_VALUE_1;
            }
            return thirdDetail == LOGO_CONFIG_VALUE_1;
        }
        // 文件夹场景
        if (isFolderScene) {
            AppLog.logDebugWithTag(TAG, "Folder Scene");
            if (isHome) {
                return folderHome == LOGO_CONFIG_VALUE_1;
            }
            return folderDetail == LOGO_CONFIG_VALUE_1;
        }
        // 通知场景
        if (isNotifyScene) {
            AppLog.logDebugWithTag(TAG, "Notify Scene");
            if (isHome) {
                return notifyHome == LOGO_CONFIG_VALUE_1;
            }
            return notifyDetail == LOGO_CONFIG_VALUE_1;
        }
        return false;
    }

    /**
     * Compares against all three titles the getters can return, so a title from either brand or
     * the plain name counts.
     */
    public boolean isLogoTitle(String title) {
        return TextUtils.equals(title, ColorUtils2.getStringById(R.string.app_name_store))
                || TextUtils.equals(title, ColorUtils2.getFormattedString(R.string.v_appstore_logo_title,"vivo"))
                || TextUtils.equals(title, ColorUtils2.getFormattedString(R.string.v_appstore_logo_title,"iQOO")) ;
    }

    /**
     * When the brand name is overridden, the parsed values stay as they are and isDefaultConfig
     * stays false. Otherwise every switch, text type and alignment is set to 1.
     */
    public void setDefaultConfig() {
        if (AppNameHelper.isBrandOverridden()) {
            return;
        }
        thirdHome = LOGO_CONFIG_VALUE_1;
        thirdDetail = LOGO_CONFIG_VALUE_1;
        notifyHome = LOGO_CONFIG_VALUE_1;
        notifyDetail = LOGO_CONFIG_VALUE_1;
        folderHome = LOGO_CONFIG_VALUE_1;
        folderDetail = LOGO_CONFIG_VALUE_1;
        vivoTextType = LOGO_CONFIG_VALUE_1;
        iqooTextType = LOGO_CONFIG_VALUE_1;
        homeSearchTextAlign = LOGO_CONFIG_VALUE_1;
        isDefaultConfig = true;
        AppLog.logDebugWithTag(TAG, "Default Config");
    }

    @NonNull @Override public String toString() {
        return "{" +
                "th='" + thirdHome + '\'' +
                ", td=" + thirdDetail +
                "', nh='" + notifyHome + '\'' +
                ", nd='" + notifyDetail + '\'' +
                ", fh='" + folderHome + '\'' +
                ", fd='" + folderDetail + '\'' +
                ", vtt='" + vivoTextType + '\'' +
                ", itt='" + iqooTextType + '\'' +
                ", bta='" + homeSearchTextAlign + '\'' +
                '}';
    }
}
