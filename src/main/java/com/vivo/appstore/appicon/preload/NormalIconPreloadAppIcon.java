/*
 * Picks out the app icon configurations whose iconType is anything other than 1 and whose icon
 * string is non-empty, the complement of HighIconPreloadAppIcon, and hands preloading to the
 * interface's shared default routine with this instance and both callbacks.
 */
package com.vivo.appstore.appicon.preload;

import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.config.mode.jsondata.AppIconConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;

/**
 * 普通图标
 */
public final class NormalIconPreloadAppIcon implements IPreloadAppIcon {
    @Override
    public void preloadIcons(Function0<Unit> callBackSuccess, Function0<Unit> callBackFail) {
        IPreloadAppIcon.DefaultImpls.preloadIcons(this, callBackSuccess, callBackFail);
    }

    @Override
    public List<AppIconConfig> getThemeAppIcons() {
        List<AppIconConfig> configs = AppConfigManager.getInstance().getAppIconConfigs();
        if (configs == null || configs.isEmpty()) {
            return CollectionsKt.emptyList();
        }
        List<AppIconConfig> list = new ArrayList<>();
        for (AppIconConfig nodeData : configs) {
            // An entry with iconType 0 and a non-empty icon is kept; one with iconType 1, or with
            // an empty or null icon, is skipped.
            if (!(nodeData.iconType == 1) && !TextUtils.isEmpty(nodeData.icon)) {
                list.add(nodeData);
            }
        }
        return list;
    }
}
