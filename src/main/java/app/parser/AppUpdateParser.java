/*
 * Builds a ManageAppUpdateEntity from an update-check response, keeping only records whose app
 * feature is supported and whose package status is not excluded. Along the way it stores the
 * response's algPkgList string in default preferences. It gathers the package names of kept
 * records for which isFlagType(2L) holds as the top apps. It compares each kept record's server
 * signature hash with the installed package's SHA-256 signature and reports every mismatch
 * together in one analytics event. Finally it passes the extInfo string to the channel interceptor
 * helper.
 */
package app.parser;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ManageAppUpdateEntity;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.ApkSignatureUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FeatureUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.PatchUtil;

import app.analytics4.DataAnalyticsReporter;
import app.prefs.PrefsRegistry;
import aidl.ChannelInterceptorsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateParser extends BaseJsonParser<ManageAppUpdateEntity> {
    public AppUpdateParser() {
    }

    /**
     * 上报与签名不一致的应用
     *
     * @param enittyList 待检查的更新应用列表
     */
    private void reportSignatureMismatch(List<BaseAppInfo> enittyList) {
        // A null or empty list returns before any event is built, so no report is sent in that
        // case.
        if (GeneralUtils.isEmptyList(enittyList)) {
            return;
        }
        ArrayList<HashMap<String, String>> reportMapList = new ArrayList<HashMap<String, String>>();
        PackageManager packageManager = PackageManagerHolder.getInstance()
                .getPackageManager2();
        for (BaseAppInfo ui : enittyList) {
            String signature1 = ui.getSignatureHashId();
            String signature2 = ApkSignatureUtils.getSignatureSha256(
                    packageManager, ui.getAppPkgName());
            // If either hash is missing, the package's cached update time is removed and the
            // record is neither treated as matching nor reported.
            if (TextUtils.isEmpty(signature1) || TextUtils.isEmpty(signature2)) {
                PackageCacheManager.getInstance().removeUpdateTime(ui.getAppPkgName());
                continue;
            }
            // The comparison ignores case, so hex hashes that differ only in letter case count as
            // equal. On a mismatch, the update time is set from the app feature value and a map of
            // package, id and total APK size is queued.
            if (!signature1.equalsIgnoreCase(signature2)) {
                PackageCacheManager.getInstance().setUpdateTime(ui.getAppPkgName(),
                        ui.getAppFeature());
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("package", ui.getAppPkgName());
                map.put("id", String.valueOf(ui.getAppId()));
                map.put("pkg_size",
                        String.valueOf(ui.getTotalSizeByApk()));
                reportMapList.add(map);
            } else {
                PackageCacheManager.getInstance().removeUpdateTime(ui.getAppPkgName());
            }
        }
        // The event is sent once per call with all mismatches gathered together, even when the
        // list of maps is empty.
        DataAnalyticsMap propMap = DataAnalyticsMap.newInstance();
        propMap.putAppList(JsonParserUtil.toJsonStringFromMapList(reportMapList));
        DataAnalyticsReporter
                .reportEventInternal("00247|010",
                        true, propMap);
    }

    @Override
    public ManageAppUpdateEntity parseError(String responseData) {
        AppLog.logDebugWithTag("AppStore.AppUpdateParser", "data--->" + responseData);
        // A false or unreadable result flag gives null. A missing value array still returns an
        // empty entity with item type 9.
        if (!isResultOk(responseData)) {
            return null;
        }
        ManageAppUpdateEntity nodeData = new ManageAppUpdateEntity();
        nodeData.setItemType(9);
        // The preference is overwritten on every successful parse, and an absent or empty
        // algPkgList clears it to an empty string.
        String pkg = JsonParserUtil.getStringFromJsonString("algPkgList", responseData);
        if (TextUtils.isEmpty(pkg)) {
            PrefsRegistry.getDefaultPrefs().putString("KEY_DESKTOP_ALG_APP_PKG_LIST", "");
        } else {
            PrefsRegistry.getDefaultPrefs().putString("KEY_DESKTOP_ALG_APP_PKG_LIST", pkg);
        }
        JSONArray arrays = parseValueArray(responseData);
        if (arrays == null) {
            return nodeData;
        }
        String reqId = parseReqId(responseData);
        int jsonSize = arrays.length();
        HashSet<String> analyticsList = new HashSet<String>();
        for (int i = 0; i < jsonSize; i++) {
            JSONObject jsonObject = JsonParserUtil.getJSONObjectAt(arrays, i);
            // Elements that don't parse into an app info are skipped without any log.
            BaseAppInfo ui = ParseDataHelper.parseUpdateAppInfo(jsonObject);
            if (ui == null) {
                continue;
            }
            int packageStatus = ui.getPackageStatus();
            ui.setRequestId(reqId);
            // Records with an unsupported feature, or with package status 0, 4 or 100000, are kept
            // out of both the entity and the top-app set.
            if (!FeatureUtil.isAppTypeSupported(ui.getAppFeature())
                    || packageStatus == 0
                    || packageStatus == 4
                    || packageStatus == 100000) {
                continue;
            }
            // Patch selection runs only on kept records, before they are added.
            PatchUtil.selectMatchingPatch(ui);
            nodeData.addRecord(ui);
            if (ui.isFlagType(2L)) {
                analyticsList.add(ui.getAppPkgName());
            }
        }
        // This is a HashSet, so a flagged package name that appears twice is stored once.
        nodeData.setTopApps(analyticsList);
        // Runs on the entity's filtered record list, so skipped records are never checked or
        // reported.
        reportSignatureMismatch(nodeData.getRecordList());
        // The response is parsed a second time to read extInfo. A JSON failure here is only
        // logged, and the entity built so far is still returned.
        try {
            JSONObject resultValue = new JSONObject(responseData);
            String extInfo = JsonParserUtil.getString("extInfo", resultValue);
            ChannelInterceptorsHelper.getInstance().updateBeans(extInfo);
        } catch (JSONException e) {
            AppLog.logErrorException("AppStore.AppUpdateParser", "parseChannelData", e);
        }
        return nodeData;
    }
}
