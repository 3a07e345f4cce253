/*
 * Turns the JSON body of a pre-download reply into a PreDownloadInfo. The top-level code and
 * backupHost are always read; the value object, patch, vdex and split-bundle details only when the
 * code equals DOWNLOAD_CODE_SUCCESS. Every URL taken from the reply passes through verifyUrl so it
 * uses https. Errors are logged, not thrown, so callers get null for unparseable text or a partly
 * filled object if a later step fails.
 */
package com.vivo.ic.dm.predownload;

import android.text.TextUtils;

import com.vivo.appstore.model.data.ObbInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.ic.dm.download.task.BundleInfo;

import java.util.ArrayList;
import java.util.List;

import detail.AppDetailNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreDownloadParser {
    /**
     * Also the value PreDownloadInfo.check() requires, written there as a literal.
     */
    public static final String DOWNLOAD_CODE_SUCCESS = "10000"; //数据返回正常状态值

    private static final String TAG = "PreDownloadParser";

    /**
     * The keys below name reply fields; the patch URL, hash id, version, size and lvHashId keys
     * are read inside the patches object, the vdex keys inside vdexInfo, and the split keys inside
     * each bundleSplites element.
     */
    private static final String RETURN_CODE = "code";

    private static final String RETURN_VALUE = "value";

    private static final String RETURN_URL = "url";

    private static final String RETURN_HASH_ID = "hashId";

    private static final String RETURN_SOURCE = "source";

    private static final String RETURN_SELL = "sell";

    private static final String RETURN_SECURITY = "security";

    private static final String RETURN_COMPATIBLE = "compatible";

    private static final String RETURN_PATCH = "patch";

    private static final String RETURN_NEW_SIGN = "isNewSign";

    private static final String RETURN_PATCH_OBJECT = "patches";

    private static final String RETURN_PATCH_URL = "patchUrl";

    private static final String RETURN_PATCH_HASH_ID = "fileHashId";

    private static final String RETURN_PATCH_VERSION = "patchVer";

    private static final String RETURN_PATCH_SIZE = "patchSize";

    private static final String RETURN_FIELD_PATCH_LVHASH_ID = "lvHashId";

    private static final String RETURN_TYPES = "types";

    private static final String RETURN_APKSIZE = "apkSize";

    private static final String RETURN_MAINOBB_URL = "mainObb";
    private static final String RETURN_PATCHOBB_URL = "patchObb";
    private static final String RETURN_MAINOBB_SIZE = "mainObbSize";
    private static final String RETURN_PATCHOBB_SIZE = "patchObbSize";
    private static final String VDEX_INFO = "vdexInfo";
    private static final String VDEX_URL = "vdexUrl";
    private static final String VDEX_VERSION = "vdexVersion";
    private static final String VDEX_SIZE = "vdexSize";

    private static final String BUNDLE_SPLITES = "bundleSplites";
    private static final String BUNDLE_URL = "splitUrl";
    private static final String BUNDLE_TITLE = "splitName";
    private static final String BUNDLE_SIZE = "splitSize";
    private static final String DYNAMIC_BUNDLE_TYPE = "dynamicBundleType";
    private static final String SPLIT_HASH_ID = "splitHashId";
    private static final String REQUIRED_SPLIT_TYPES = "requiredSplitTypes";
    private static final String SUPPORT_AUTO_OPEN = "supportAutoOpen";
    private static final String DEX_STATUS = "dexStatus";
    private static final String BACKUPURL = "backupUrl";
    private static final String BACKUP_HOST = "backupHost";

    private String verifyUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("https://")) {
                if (url.startsWith("http://")) {
                    url = url.replace("http://", "https://");
                } else {
                    url = "https://" + url;
                }
            }
        }
        return url;
    }

    /**
     * Returns null only when jsonData is not valid JSON, since the result object is created right
     * after the JSONObject constructor succeeds; missing keys fall back to the opt defaults
     * instead of failing.
     */
    public PreDownloadInfo parseData(String pkgName, String jsonData) {
        AppLog.logDebugWithTag(TAG, "pkgName:" + pkgName + ",parseData jsonData:" + jsonData);
        JSONObject jsonObject;
        PreDownloadInfo preDownloadInfo = null;
        try {
            jsonObject = new JSONObject(jsonData);
            preDownloadInfo = new PreDownloadInfo();
            preDownloadInfo.setDownloadCode(jsonObject.optString(RETURN_CODE));
            // Read before the code check, so it is set even for error replies.
            preDownloadInfo.setBackupHost(jsonObject.optInt(BACKUP_HOST, 0) == 1);
            // For any other code only the code and backup flag are filled, which later makes
            // check() fail.
            if (DOWNLOAD_CODE_SUCCESS.equals(preDownloadInfo.getDownloadCode())) {
                JSONObject jsonObject1 = jsonObject.optJSONObject(RETURN_VALUE);
                // A success code without a value object leaves the file URL unset, so check()
                // rejects it too.
                if (jsonObject1 != null) {
                    preDownloadInfo.setFileUrl(verifyUrl(jsonObject1.optString(RETURN_URL)));
                    preDownloadInfo.setFileHashId(jsonObject1.optString(RETURN_HASH_ID));
                    preDownloadInfo.setAppSource(jsonObject1.optInt(RETURN_SOURCE));
                    // Security and sell default to 0 when absent, the state check() accepts.
                    preDownloadInfo.setStateSecurity(jsonObject1.optInt(RETURN_SECURITY, 0));
                    preDownloadInfo.setStateSell(jsonObject1.optInt(RETURN_SELL, 0));
                    preDownloadInfo.setStateCompatible(jsonObject1.optInt(RETURN_COMPATIBLE, 0));
                    preDownloadInfo.setIsPatch(jsonObject1.optBoolean(RETURN_PATCH, false));
                    preDownloadInfo.setNewSignFile(jsonObject1.optBoolean(RETURN_NEW_SIGN, false));
                    preDownloadInfo.setType(jsonObject1.optInt(RETURN_TYPES, 0));
                    preDownloadInfo.setApkSize(jsonObject1.optLong(RETURN_APKSIZE, 0));
                    // Only a value of exactly 1 sets the flag; supportAutoOpen and backupHost
                    // follow the same rule.
                    preDownloadInfo.setDynamicBundle(jsonObject1.optInt(DYNAMIC_BUNDLE_TYPE, 0) == 1);
                    ObbInfo obbInfo;
                    obbInfo = new ObbInfo();
                    obbInfo.setMainObbUrl(verifyUrl(jsonObject1.optString(RETURN_MAINOBB_URL)));
                    obbInfo.setMainObbSize(jsonObject1.optLong(RETURN_MAINOBB_SIZE, 0));
                    obbInfo.setPatchObbUrl(verifyUrl(jsonObject1.optString(RETURN_PATCHOBB_URL)));
                    obbInfo.setPatchObbSize(jsonObject1.optLong(RETURN_PATCHOBB_SIZE, 0));
                    preDownloadInfo.setObbInfo(obbInfo);
                    // Vdex details are read only when this preference flag check returns true;
                    // otherwise the vdex fields keep their defaults.
                    boolean useVdex = GeneralUtils.isPrefFlagSet("USE_VDEX_SWITCH",
                                    1);
                    if (useVdex) {
                        JSONObject vdexInfo = jsonObject1.optJSONObject(VDEX_INFO);
                        if (vdexInfo != null) {
                            preDownloadInfo.setVdexUrl(verifyUrl(vdexInfo.optString(VDEX_URL)));
                            preDownloadInfo.setVdexVersion(vdexInfo.optInt(VDEX_VERSION, 0));
                            preDownloadInfo.setVdexSize(vdexInfo.optLong(VDEX_SIZE, 0));
                        }
                    }

                    preDownloadInfo.setBackupUrl(verifyUrl(jsonObject1.optString(BACKUPURL)));
                    preDownloadInfo.setRequiredSplitTypes(jsonObject1.optString(REQUIRED_SPLIT_TYPES));
                    preDownloadInfo.isSupportAutoOpen = jsonObject1.optInt(SUPPORT_AUTO_OPEN, 0) == 1;
                    preDownloadInfo.setDexStatus(jsonObject1.optInt(DEX_STATUS, 1));
                }
                // The patch and bundle sections test the value object again because it may be null
                // here.
                JSONObject patch = null;
                if (jsonObject1 != null) {
                    patch = jsonObject1.optJSONObject(RETURN_PATCH_OBJECT);
                }
                if (patch != null) {
                    PatchInfo patchInfo = new PatchInfo();
                    patchInfo.setPatchHashId(patch.optString(RETURN_PATCH_HASH_ID));
                    patchInfo.setPatchSize(patch.optInt(RETURN_PATCH_SIZE));
                    patchInfo.setPatchURL(verifyUrl(patch.optString(RETURN_PATCH_URL)));
                    patchInfo.setLowHashId(patch.optString(RETURN_FIELD_PATCH_LVHASH_ID));
                    patchInfo.setPatchVer(patch.optInt(RETURN_PATCH_VERSION));
                    preDownloadInfo.setPatchInfo(patchInfo);
                }
                if (jsonObject1 != null) {
                    final JSONArray bundleSplites = jsonObject1.optJSONArray(BUNDLE_SPLITES);
                    if (bundleSplites != null) {
                        final int count = bundleSplites.length();
                        List<BundleInfo> bundleList = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            BundleInfo bundleInfo = new BundleInfo();
                            // getJSONObject throws if an element is not an object; the outer catch
                            // then returns the info without any bundle list.
                            JSONObject bundle = bundleSplites.getJSONObject(i);
                            bundleInfo.setUrl(verifyUrl(bundle.optString(BUNDLE_URL)));
                            String hashId = bundle.optString(SPLIT_HASH_ID);
                            // A missing split hash id becomes the current time plus the index,
                            // e.g. time 5000 gives "5000", "5001", "5002" for three entries, so
                            // ids within one list stay distinct as long as the clock does not go
                            // back.
                            if (TextUtils.isEmpty(hashId)) {
                                hashId = String.valueOf(System.currentTimeMillis() + i);
                            }
                            bundleInfo.setHashId(hashId);
                            bundleInfo.setSize(bundle.optLong(BUNDLE_SIZE));
                            bundleInfo.setTitle(bundle.optString(BUNDLE_TITLE));
                            bundleInfo.setPackageName(pkgName);
                            bundleList.add(bundleInfo);
                        }
                        // Set even for an empty array, giving an empty list rather than null.
                        preDownloadInfo.setBundleDownloadInfoList(bundleList);
                    }
                    // Runs for every success reply that has a value object, passing extInfo even
                    // when the key is absent.
                    AppDetailNavigator.getInstance().saveExtInfo(jsonObject1.optString("extInfo"));
                }
            }
        } catch (Exception e) {
            // Only logged, so whatever was set before the failure is returned.
            AppLog.logDebugWithTag(TAG, "parseData jsonData Exception:" + e);
        }

        return preDownloadInfo;
    }
}
