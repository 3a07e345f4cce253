/*
 * Collects install-failure entities through BaseReporter hooks. Each entity is marked with whether
 * PackageCacheManager knows its package and with the current time. Failures whose source is
 * com.vivo.appstore are dropped. The config names a prefs store and key, the cached JSON is read
 * back as a list of InstallFailEntity, and the list is sent as a single analytics event together
 * with the network type.
 */
package com.vivo.appstore.third.installfail;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.InstallFailEntity;
import com.vivo.appstore.model.data.RequestParams;
import com.vivo.appstore.utils.BaseReporter;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;

public final class ThirdInstallFailReportHelper extends BaseReporter<InstallFailEntity> {

    private static SingletonHolder<ThirdInstallFailReportHelper> sInstance = new SingletonHolder<ThirdInstallFailReportHelper>() {
        @Override
        protected ThirdInstallFailReportHelper newInstance() {
            return new ThirdInstallFailReportHelper();
        }
    };

    public static ThirdInstallFailReportHelper getInstance() {
        return sInstance.getInstance();
    }

    private ThirdInstallFailReportHelper() {
    }

    @Override
    protected String createTag() {
        return "ThirdInstallFail.ThirdInstallFailReportHelper";
    }

    @Override
    @NonNull
    protected RequestParams createConfig() {
        // Builds on the base config with this reporter's filter name, prefs keyword, prefs file
        // name and sort type 6.
        return super.createConfig()
                .setFilterName("cache_event")
                .setKeyword("KEY_REPORT_INSTALL_FAIL_SRC")
                .setTagName("install_fail_source_preferences")
                .setSortType(6);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<InstallFailEntity> getCachedList() {
        // TypeToken supplies the generic ArrayList type that Gson needs, and the raw cast turns
        // the result into the declared List type.
        return (List) JsonUtil.fromJsonSafelyWithType(getCachedJson(),
                new TypeToken<ArrayList<InstallFailEntity>>() {
                }.getType());
    }

    @Override
    protected void sendReport(@NonNull List<InstallFailEntity> list) {
        // The whole list is turned into one JSON string under applist, so a single event carries
        // every cached failure.
        DataAnalyticsReporter.reportEventInternal("00318|010", false,
                DataAnalyticsMap.newInstance()
                        .putKeyValue("applist", JsonUtil.toJsonSafely(list))
                        .putKeyValue("netType",
                                String.valueOf(DataReportHelper.getNetworkType()))
        );
    }

    @Override
    protected void prepareEntity(@NonNull InstallFailEntity entity) {
        // "1" when the package cache has info for pkg, otherwise "0".
        entity.update = PackageCacheManager.getInstance().getPackageInfo(entity.pkg) != null ? "1" : "0";
        entity.installTime = System.currentTimeMillis();
    }

    @Override
    protected void doReport(@NonNull InstallFailEntity entity) {
        //应用商店自身的安装数据不需要上报
        if (!TextUtils.isEmpty(entity.src_pkg) && "com.vivo.appstore".equals(entity.src_pkg)) {
            AppLog.logError("ThirdInstallFail.ThirdInstallFailReportHelper", "doReport srcName is appstore");
            return;
        }
        // Failures from any other source, or with no source, go through the base handling.
        super.doReport(entity);
    }
}
