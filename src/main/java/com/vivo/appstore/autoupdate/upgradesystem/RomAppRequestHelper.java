/*
 * Supplies the two endpoint URLs and the common parameters that both update requests send.
 */
package com.vivo.appstore.autoupdate.upgradesystem;

import android.content.Context;

import app.net.request.ApiUrls;
import app.reflect.DeviceInfo;
import app.reflect.RomVersion;

import com.vivo.appstore.manager.DetailInfoManager;

import java.util.HashMap;
import java.util.Map;

public class RomAppRequestHelper {

    /**
     * Built once when the class loads, from ApiUrls.host at that moment.
     */
    public static final String SUPPORT_APP_LIST_URL = getBaseUrl() + "/querySupportAppList";

    public static final String UPGRADE_INFO_URL = getBaseUrl() + "/queryAppListUpgradeInfo";

    /**
     * A null map is replaced by a new one; otherwise the given map is changed in place and
     * returned, and these keys overwrite any existing values.
     */
    public static Map<String, String> addCommonParams(Context context, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("origin", String.valueOf(10));
        // 商店包名
        params.put("pkgName", DeviceInfo.getAppStorePackageName());
        // 应用版本名
        params.put("versionName", DeviceInfo.getVersionName());
        // 应用版本
        params.put("versionCode", String.valueOf(DeviceInfo.getVersionCode()));
        // 增加补丁升级标识
        params.put("supPatch", String.valueOf(3));
        // OS标识
        final String[] romValue = RomVersion.romValue;
        // Reads the first two entries of RomVersion.romValue as OS name and OS version, so that
        // array must have at least two elements.
        params.put("osName", romValue[0]);
        // OS版本号
        params.put("osVersion", romValue[1]);
        // 版本平台号
        params.put("plat_key_ver",
                DetailInfoManager.getInstance().getPlatformVersion());

        return params;
    }

    public static String getBaseUrl() {
        return "https://" + ApiUrls.host;
    }
}
