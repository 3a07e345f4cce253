/*
 * Answers a few app-store settings for other apps through ContentProvider.call, while every
 * row-based operation throws UnsupportedOperationException. onCreate registers a single handler
 * under the method name "method_query", and call looks the handler up by method, passing arg as
 * the field name. The handler rejects null fields and callers that ProviderSecurityVerifier
 * refuses. It then writes the answer for the field into the caller's extras Bundle, or a new one,
 * and returns it. Unknown fields come back with the extras unchanged.
 */
package com.vivo.appstore.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.AppBootGuideModel;
import com.vivo.appstore.model.data.ApiProviderUpdateInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.AppListModelHelper;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.appstore.utils.InstallRecommendUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ErrorReportUtil;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.utils.CommonInfoUtil;

import app.database.ProviderSecurityVerifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reflect.DeviceInfo;
import app.reflect.SystemPropertiesHelper;

import app.prefs.PrefsRegistry;

public class ApiProvider extends ContentProvider {
    private static final String TAG = "AppStore.ApiProvider";
    /**
     * Returns null both for a null field and for a rejected caller, the same result as an unknown
     * method.
     */
    private final QueryCaller queryCaller = new QueryCaller() {
        @Override
        public Bundle handleQuery(@Nullable String field, @Nullable Bundle extras) {
            AppLog.logDebugObjects(TAG, "mQueryCaller call Start# field:" + field,
                    "extras:" + extras);
            if (field == null) {
                return null;
            }
            // Binder.getCallingUid gives the uid of the process making this IPC call, which is
            // what the verifier checks.
            boolean isCallerLegal = ProviderSecurityVerifier.isValidCaller(Binder.getCallingUid(), getContext());
            AppLog.logDebugWithTag(TAG, "isCallerLegal:" + isCallerLegal);
            if (!isCallerLegal) {
                AppLog.logError(TAG, "caller is not legal");
                return null;
            }
            if (extras == null) {
                extras = new Bundle();
            }
            switch (field) {
                case "va_support_use":
                    // Gives 1 when the special-region mode is off and -1 when it is on.
                    boolean supportVaFlag = !CountryCodeUtil.instance.isSpecialRegionEnabled();
                    extras.putInt(field, supportVaFlag ? 1 : -1);
                    break;
                case "va_support_area_flag":
                    extras.putInt(field, getVaSupportAreaFlag());
                    break;
                case "update_apps_num":
                    // In law-only mode the count is -1 and no update list is attached. Otherwise
                    // the stored count is returned, defaulting to 0, and putUpdateInfo may add a
                    // JSON summary. The app-manager flag is added in both cases.
                    if (LawUtil.isLawModeOnly()) {
                        extras.putInt(field, -1);
                    } else {
                        extras.putInt(field, PrefsRegistry.getDefaultPrefs()
                                .getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0));
                        putUpdateInfo(extras);
                    }
                    extras.putBoolean("support_app_manager", isAppManagerEnabled());
                    break;
                case "field_virus":
                    extras.putBoolean(field, InstallRecommendUtil.getShowRecommendSwitch());
                    break;
                default:
                    break;
            }
            AppLog.logDebugObjects(TAG, "mQueryCaller end Start# field:" + field,
                    extras, "time:" + SystemClock.elapsedRealtime());
            return extras;
        }
    };
    /**
     * Maps a call method name to its handler; it is filled in onCreate, so a lookup before that
     * finds nothing.
     */
    private Map<String, QueryCaller> queryCallers = new HashMap<>();

    /**
     * Special-region mode always disables the app manager. A stored state of 1 enables it and any
     * other stored value disables it. With nothing stored (-1), the answer comes from a
     * case-insensitive match on the product series string.
     */
    private boolean isAppManagerEnabled() {
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            return false;
        }
        int pageSwitchState = PrefsRegistry.getDefaultPrefs().getInt("KEY_APP_MANAGER_PAGE_STATE", -1);
        if (pageSwitchState == -1) {
            // No stored state yet: decided by the device's product series
            String modelSeries = DeviceInfo.getProductSeries();
            return "Y".equalsIgnoreCase(modelSeries);
        }
        return pageSwitchState == 1;
    }

    /**
     * Returns -1 for unsupported or 1 for supported. Special-region mode and a missing local
     * boot-guide file give -1. One series is decided by its release-name property: an empty name
     * gives -1, otherwise a DeviceInfo check on the name decides. Two other listed series give -1,
     * and every remaining series gives 1.
     */
    private int getVaSupportAreaFlag() {
        int vaSupportAreaFlag = -1;
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            return vaSupportAreaFlag;
        }
        final AppBootGuideModel bootGuideModel = new AppBootGuideModel();
        if (bootGuideModel.isLocalFileMissing()) {
            // The missing file is reported through ErrorReportUtil before returning -1.
            ErrorReportUtil.reportErrorInfo(7, null);
            return vaSupportAreaFlag;
        }
        String modelSeries = DeviceInfo.getProductSeries();
        if (TextUtils.equals("iQOO", modelSeries)) {
            String name = SystemPropertiesHelper.getString("ro.vivo.product.release.name", "");
            if (TextUtils.isEmpty(name)) {
                return vaSupportAreaFlag;
            }
            vaSupportAreaFlag = DeviceInfo.isIqooModel(name) ? -1 : 1;
        } else if (TextUtils.equals("X", modelSeries) || TextUtils.equals("V", modelSeries)) {
            vaSupportAreaFlag = -1;
        } else {
            vaSupportAreaFlag = 1;
        }
        return vaSupportAreaFlag;
    }

    private void putUpdateInfo(final Bundle extras) {
        // Runs only when the caller sets request_update_list to true in its extras.
        if (!extras.getBoolean("request_update_list", false)) {
            return;
        }
        // Clears the calling identity so the update-list lookup runs as this app rather than as
        // the remote caller; the finally block restores it even when the lookup throws.
        final long ident = Binder.clearCallingIdentity();
        try {
            // Only the first list returned by getUpdateLists is used.
            List<BaseAppInfo> baseAppInfos = AppListModelHelper.getUpdateLists(AppStoreApplication
                    .getStaticContext().getApplicationContext(), null).get(0);
            if (GeneralUtils.isEmptyList(baseAppInfos)) {
                AppLog.logDebugWithTag(TAG, "returnUpdateInfo: update list empty");
                return;
            }

            List<String> pkgList = new ArrayList<>();
            long totalDownloadSize = 0;
            long totalPatchSize = 0;
            for (BaseAppInfo baseAppInfo : baseAppInfos) {
                // With an invalid patch the full APK size counts toward both totals, so that app
                // saves nothing. Otherwise the download total gets the app file size and the patch
                // total gets the patch size. For example, one 50 MB app with a 10 MB patch gives
                // totals of 50 and 10 and a saving of 40.
                if (PatchUtil.isPatchInvalid(baseAppInfo)) {
                    totalDownloadSize += baseAppInfo.getTotalSizeByApk();
                    totalPatchSize += baseAppInfo.getTotalSizeByApk();
                } else {
                    totalDownloadSize += baseAppInfo.getAppFileSize();
                    totalPatchSize += baseAppInfo.getTotalSizeByApkPatch();
                }
                pkgList.add(baseAppInfo.getAppPkgName());
            }

            // Clamped at zero so the saving never shows negative; the formatted text holds this
            // saving, not the download total.
            long saveTraffic = totalDownloadSize - totalPatchSize;
            saveTraffic = Math.max(0, saveTraffic);
            String totalDownloadSizeText = CommonInfoUtil.formatFileSize(AppStoreApplication
                            .getStaticContext().getApplicationContext(), saveTraffic);
            String pkgListText = StringUtil.joinWithComma(pkgList);
            ApiProviderUpdateInfo providerUpdateInfo = new ApiProviderUpdateInfo(pkgList.size(), totalDownloadSize,
                            totalPatchSize, totalDownloadSizeText, pkgListText);
            extras.putString("update_info", JsonUtil.toJsonSafely(providerUpdateInfo));
        } catch (Throwable throwable) {
            AppLog.logThrowable(TAG, throwable);
        } finally {
            Binder.restoreCallingIdentity(ident);
        }
    }

    @Override
    @Nullable
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Unknown methods return null before any caller check runs.
        QueryCaller queryCaller = queryCallers.get(method);
        if (queryCaller == null) {
            return null;
        }
        return queryCaller.handleQuery(arg, extras);
    }

    /**
     * Row operations are not served; only call answers requests.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        // Providers are created before Application.onCreate, so the fallback context is set here
        // for code that needs one.
        AppStoreApplication.setFallbackContext(getContext());
        queryCallers.put("method_query", queryCaller);
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    public interface QueryCaller {
        Bundle handleQuery(@Nullable String field, @Nullable Bundle extras);
    }
}
