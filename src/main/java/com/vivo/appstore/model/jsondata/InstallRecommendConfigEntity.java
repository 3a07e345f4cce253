/*
 * Config bean for an install recommendation: app type, button text and switch, target link and
 * package, optional SSP info, tracking URLs, landing deep link and extension parameter, plus a
 * browser redirect switch read through isBrowerRedirectEnable.
 */
package com.vivo.appstore.model.jsondata;

import androidx.annotation.Nullable;

import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;

import java.util.List;

public class InstallRecommendConfigEntity {
    public int appType;
    public String btnContent;
    public int btnSwitch;
    public boolean isRepoAppExist;//是否是当前商店已存在的应用
    public String link;
    public String packageName;
    /**
     * Nullable marks these four fields as possibly absent; check before use.
     */
    @Nullable
    public SSPInfo sspInfo;
    @Nullable
    public List<TrackUrlDtoInfo> trackUrls;
    @Nullable
    public String ldpDeeplink;
    @Nullable
    public String extensionParam;
    public int browerRedirectEnable; //跳转浏览器开关 1:打开

    public boolean isBrowerRedirectEnable() {
        // Only the value 1 enables redirect; 0, 2 or -1 all return false.
        return 1 == browerRedirectEnable;
    }

    @Override
    public String toString() {
        return "InstallRecommendConfigEntity{" +
                "appType=" + appType +
                ", btnContent='" + btnContent + '\'' +
                ", btnSwitch=" + btnSwitch +
                ", isRepoAppExist=" + isRepoAppExist +
                ", link='" + link + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
