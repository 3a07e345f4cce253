package com.vivo.appstore.installnotice;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps installed since the install notice was last dismissed, newest first, as one snapshot:
 * the install notice shows their icons and hands their packages to its land page.
 */
public class DownloadInstallRecord {
    private final ArrayList<BaseAppInfo> appInfoList;

    DownloadInstallRecord(List<BaseAppInfo> apps) {
        appInfoList = new ArrayList<>(apps);
    }

    public ArrayList<BaseAppInfo> getAppInfoList() {
        return new ArrayList<>(appInfoList);
    }

    public ArrayList<String> getPackageList() {
        ArrayList<String> list = new ArrayList<>();
        for (BaseAppInfo info : appInfoList) {
            list.add(info.getAppPkgName());
        }
        return list;
    }

    public ArrayList<String> getIconUrlList() {
        ArrayList<String> list = new ArrayList<>();
        for (BaseAppInfo info : appInfoList) {
            list.add(info.getAppIconUrl());
        }
        return list;
    }

    /** Puts info first; an app recorded before moves to the front instead of counting twice. */
    static void add(List<BaseAppInfo> apps, BaseAppInfo info) {
        String pkgName = info.getAppPkgName();
        for (int i = apps.size() - 1; i >= 0; i--) {
            BaseAppInfo old = apps.get(i);
            if (old == null || (pkgName != null && pkgName.equals(old.getAppPkgName()))) {
                apps.remove(i);
            }
        }
        apps.add(0, info);
    }
}
