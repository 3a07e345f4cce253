/*
 * Offers referrer read and write to other apps through ContentProvider.call, sending each method
 * name to a handler kept in a map. Reading returns only the calling package's own referrer.
 * Writing passes four checks in order: caller UID, a configurable package allowlist, installation
 * of the target package, then storing through InstallReferrerManager. All cursor-based operations
 * throw UnsupportedOperationException.
 */
package com.vivo.appstore.referrer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.jsondata.ReferrerEntity;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;

import app.database.ProviderSecurityVerifier;
import app.prefs.PrefsRegistry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Referrer相关对外提供的方法类，主要提供读写referrer 能力
 */
public class ReferrerProvider extends ContentProvider {

    /**
     * Filled in onCreate with two method names; a name not in the map makes call return null.
     */
    private final Map<String, ReferrerHandler> handlers = new HashMap<>();

    private final ReferrerHandler readHandler = new ReferrerHandler() {
        @Override
        public Bundle handle(@Nullable String arg, @Nullable Bundle extras) {
            // The key is the calling package, so no caller can name another package to read.
            String caller = getCallingPackage();
            AppLog.logDebugObjects("ReferrerProvider", "calling read, callingPkg", caller);
            ReferrerEntity entity = InstallReferrerManager.getInstance().readReferrer(caller);
            if (entity != null) {
                // When a referrer exists, its fields are added to the caller's own Bundle, or to a
                // new one if extras is null.
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putString("package_name", caller);
                extras.putString("install_referrer", entity.getInstallReferrer());
                extras.putLong("referrer_click_timestamp_seconds", entity.getClickTime());
                extras.putLong("download_begin_timestamp_seconds", entity.getDownloadBeginTime());
                extras.putLong("install_finish_timestamp_seconds", entity.getInstallFinishTime());
                extras.putString("install_version", entity.getInstallVersion());
            }
            // When nothing is stored, the caller's extras come back unchanged, or null if none
            // were sent.
            return extras;
        }
    };

    private final ReferrerHandler writeHandler = new ReferrerHandler() {
        @Override
        public Bundle handle(@Nullable String arg, @Nullable Bundle extras) {
            String caller = getCallingPackage();
            AppLog.logDebugObjects("ReferrerProvider", "calling write, callingPkg", caller);
            // 1.校验 调用者 Uid
            if (!ProviderSecurityVerifier.isValidCaller(Binder.getCallingUid(), getContext()) || extras == null) {
                AppLog.logDebugWithTag("ReferrerProvider", "calling not system");
                return null;
            }
            //白名单实体类是数组，这里需处理数组类型
            String json = PrefsRegistry.getDefaultPrefs().getString("KEY_CONFIG_WRITE_REFERRER_ALLOWLIST",
                    "[\"com.vivo.browser\"]");
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            ArrayList<String> allowPkgList = (ArrayList<String>) JsonUtil.fromJsonSafelyWithType(json, type);
            // 2.检验caller 是否在白名单
            if (allowPkgList == null || !allowPkgList.contains(caller)) {
                AppLog.logDebugWithTag("ReferrerProvider", "calling not in white list");
                return null;
            }
            // 3.检验 包名对应的apk 在本地是否已安装
            if (!ApkUtils.isInstalled(extras.getString("package_name"))) {
                AppLog.logDebugWithTag("ReferrerProvider", "apk not installed");
                return null;
            }
            // 4.检验参数，写referrer
            ReferrerEntity entity = new ReferrerEntity();
            entity.setInstallReferrer(extras.getString("install_referrer"));
            // Missing long extras read as 0, so the stored times are 0 when a caller leaves them
            // out.
            entity.setClickTime(extras.getLong("referrer_click_timestamp_seconds"));
            entity.setDownloadBeginTime(extras.getLong("download_begin_timestamp_seconds"));
            entity.setInstallFinishTime(extras.getLong("install_finish_timestamp_seconds"));
            entity.setInstallVersion(extras.getString("install_version"));
            boolean isSuc = InstallReferrerManager.getInstance()
                    .writeReferrer(caller, extras.getString("package_name"),
                            entity, extras.getString("package_name"));
            // The result is written back into the caller's extras, which are then returned.
            extras.putBoolean("write_result", isSuc);
            return extras;
        }
    };

    @Override
    public boolean onCreate() {
        AppStoreApplication.setFallbackContext(getContext());
        handlers.put("read_referrer", readHandler);
        handlers.put("write_referrer", writeHandler);
        return true;

    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Unknown method names get null rather than an exception.
        ReferrerHandler handler = handlers.get(method);
        if (handler == null) {
            return null;
        }
        return handler.handle(arg, extras);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
        @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    public interface ReferrerHandler {
        Bundle handle(@Nullable String arg, @Nullable Bundle extras);
    }
}
