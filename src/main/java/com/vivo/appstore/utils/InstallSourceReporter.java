/*
 * Supplies InstalledSourceCache with a log tag, a cache config and the report step for batched
 * install-source entries, through one lazily created instance. sendReport turns the given entries
 * into one JSON field, adds network, ABI, OS and privacy fields, and sends them all as a single
 * analytics event. buildClientId and appendParam assemble the client_id field from device
 * identifiers, and only while the user experience switch is on.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.prefs.PrefsRegistry;
import app.reflect.RomVersion;
import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.RequestParams;
import com.vivo.appstore.model.data.SourceEntity;

import java.util.List;

/**
 * 待上报安装来源事件缓存类，批量上报
 */
public final class InstallSourceReporter extends InstalledSourceCache {
    /**
     * The constructor is private, so the holder's newInstance is the only place an instance is
     * created, and getInstance returns it.
     */
    private static SingletonHolder<InstallSourceReporter> instanceHolder = new SingletonHolder<InstallSourceReporter>() {
        @Override
        protected InstallSourceReporter newInstance() {
            return new InstallSourceReporter();
        }
    };

    public static InstallSourceReporter getInstance() {
        return instanceHolder.getInstance();
    }

    private InstallSourceReporter() {
    }

    @Override
    protected String createTag() {
        return "InstallSourceHelper";
    }

    @NonNull
    @Override
    protected RequestParams createConfig() {
        // Starts from the base class's config and overrides four of its settings.
        return super.createConfig().setFilterName("cache_event")
                .setKeyword("KEY_REPORT_INSTALL_SRC").setTagName("source_preferences")
                .setSortType(1);
    }

    @Override
    protected void sendReport(List<SourceEntity> reportList) {
        // client_id is put as null whenever buildClientId finds the user experience switch off.
        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance()
                .putKeyValue("applist", JsonUtil.toJsonSafely(reportList))
                .putKeyValue("netType", String.valueOf(DataReportHelper.getNetworkType()))
                .putKeyValue("abi", SpecialParamsManager.getInstance().getSupportedAbis())
                .putKeyValue("os_version", RomVersion.romValue[1])
                .putKeyValue("privacy_status", LawUtil.isLawNewDisabled() ? "1" : "0")
                .putKeyValue("client_id", buildClientId());
        DataAnalyticsReporter.reportEventInternal("00205|010", true, dataMap);
    }

    private String buildClientId() {
        // Null when the switch is off; otherwise the three pairs are written in the fixed order
        // imei, gaid, guid.
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            StringBuilder builder = new StringBuilder();
            appendParam(builder, "imei", FlavorUtil.loadImei());
            appendParam(builder, "gaid", AdvertisingIdManager.getAdvertisingId());
            appendParam(builder, "guid", PrefsRegistry.getDefaultPrefs().getString("guid", ""));
            return builder.toString();
        }
        return null;
    }

    private void appendParam(StringBuilder builder, String name, String value) {
        if (null == builder || TextUtils.isEmpty(name)) {
            return;
        }
        // Writes name, "@@" and value with no separator between pairs, giving for example
        // "imei@@123gaid@@abcguid@@xyz"; a null value is written as "null".
        builder.append(name);
        builder.append("@");
        builder.append("@");
        builder.append(value);
    }
}
