/*
 * Builds an InstalledRecommendEntity from the "recList" array inside the response value object.
 * Each parsed app with package status 3 or 4, or whose package name is in the device's download
 * package list, is dropped and written to the extended report with reason "1" or "4". Each kept
 * app gets a checked flag capped by selectCount, a most-downloaded flag capped by mostDlTagCount,
 * request ids and track URLs. The kept list is then cut to showCount entries. It returns null when
 * the value object or "recList" is missing, or when anything in the main block throws.
 */
package app.parser;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.launch.model.LaunchPreloadManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InstalledRecommendEntity;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;

import app.download.DownloadPackageHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstalledRecommendParser extends BaseJsonParser<InstalledRecommendEntity> {
    private static final String TAG = "AppStore.InstalledRecommendParser";

    @Override
    public InstalledRecommendEntity parseError(String jsonString) {
        JSONObject jsonValue = parseValueObject(jsonString);
        String clientReqId = parseClientReqId(jsonString);
        // clientReqId has already been parsed, but a missing value object returns before anything
        // is reported.
        if (jsonValue == null) {
            return null;
        }
        JSONArray jsonArray = jsonValue.optJSONArray("recList");
        if (jsonArray == null) {
            // Reason "3" reaches the launch preload manager only for a value object that has no
            // "recList" array.
            LaunchPreloadManager.getInstance().reportOpenFailReason("3");
            return null;
        }
        List<String> downloadPkgs = DownloadPackageHelper.getDownloadPkgNames(
                AppStoreApplication.getStaticContext());
        // Computed once before the loop; when true, the short-circuit at the filter accepts every
        // app without calling contains.
        boolean emptyDownloadPkgList = GeneralUtils.isListEmpty(downloadPkgs);
        InstalledRecommendEntity entity = new InstalledRecommendEntity();

        try {
            BaseAppInfo appInfo = null;
            int length = jsonArray.length();
            AppLog.logDebugWithTag(TAG, "app num of server:" + length);
            // The title comes from the top-level JSON, not the value object; a parse failure here
            // is caught below and yields null.
            JSONObject jsonObject = new JSONObject(jsonString);
            String title = JsonParserUtil.getString("title", jsonObject);
            entity.setTitle(title);
            int showCount = jsonValue.optInt("showCount");
            entity.setmShowCount(showCount);
            // A missing mostDlTagCount gives -1, so computeDl < -1 is never true and no app gets a
            // most-downloaded flag here. A missing selectCount gives -1, which selects the
            // check-all branch. A missing showCount gives 0, so any kept apps are cut to none at
            // the truncation step.
            int mostDlNum = jsonValue.optInt("mostDlTagCount", -1);
            entity.setMostDlTagCount(mostDlNum);
            int downCheckNum = jsonValue.optInt("selectCount", -1);
            entity.setSelectCount(downCheckNum);
            String algMessage = JsonParserUtil.getString("requestId", jsonValue);
            entity.setRequestId(algMessage);
            String requestId = parseReqId(jsonString);
            // 点击下载的checked次数取决于 selectCount
            int computeDown = 0;
            // computeDown counts checked apps and computeDl counts flagged most-downloaded apps;
            // both count kept apps only.
            int computeDl = 0;
            int clickCheckCount = entity.getSelectCount();
            int downloadCount = entity.getMostDlTagCount();
            for (int i = 0; i < length; i++) {
                JSONObject appJson = jsonArray.getJSONObject(i);
                appInfo = ParseDataHelper.parseAndSaveAppInfo(appJson);
                if (appInfo != null) {
                    appInfo.setClientReqId(clientReqId);
                    addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(appInfo));
                    int pakageStatus = appInfo.getPackageStatus();
                    // This test runs before the download-list check, so these apps use up neither
                    // counter.
                    if (pakageStatus == 4 || pakageStatus == 3) {
                        addAppReport(extModuleInfo, "1", ReportAppInfo.generateReportMap(appInfo));
                        continue;
                    }
                    if (emptyDownloadPkgList || !downloadPkgs.contains(appInfo.getAppPkgName())) {
                        // 点击下载框的处理
                        if (clickCheckCount < 0) {
                            // 默认全选择
                            appInfo.setPackageChecked(true);
                        } else {
                            // Example: selectCount 2 and kept apps A, B, C; A and B are checked,
                            // then C is unchecked once computeDown reaches 2.
                            if (computeDown < clickCheckCount) {
                                appInfo.setPackageChecked(true);
                                computeDown++;
                            } else {
                                appInfo.setPackageChecked(false);
                            }
                        }
                        // 服务器有标记最多的，到这里手机里面没有downloadPkgs包含，也会算
                        if (computeDl < downloadCount) {
                            // Example: mostDlTagCount 1 with mostDlTag values 0, 1, 1; the first
                            // app gets false, the second true, and the third is not set here
                            // because computeDl already equals 1.
                            boolean isMostDld = JsonParserUtil.getIntOrDefault(
                                    "mostDlTag", appJson, 0) == 1;
                            appInfo.setMostDl(isMostDld);
                            if (isMostDld) {
                                computeDl++;
                            }
                        }
                        appInfo.setDownloadReportData(getReportData());
                        appInfo.setRequestId(requestId);
                        appInfo.setAlgMessage(algMessage);

                        // Read from the value object on every pass, so each kept app receives the
                        // same track URLs.
                        String stringTrackUrls = JsonParserUtil.getString("trackUrls", jsonValue);
                        ParseDataHelper.parseTrackUrls(stringTrackUrls, appInfo.getSSPInfo());

                        entity.addRecord(appInfo);
                    } else {
                        // 当服务器返回的包列表和手机里面的包有一致性的时候，不展示服务器的，只计入已下载，已安装
                        addAppReport(extModuleInfo, "4", ReportAppInfo.generateReportMap(appInfo));
                    }
                }
            }
            AppLog.logDebugWithTag(TAG, "app num after filter:" + entity.recordNum());
            // Truncation follows filtering: 5 kept apps with showCount 3 leave the first 3 in
            // server order.
            if (entity.getRecordList().size() > entity.getmShowCount()) {
                // 如若过滤后大于展示的数目，则截取展示的数目
                AppLog.logDebugWithTag(TAG, "app num > " + entity.getmShowCount()
                + ", need sub list, app num:" + entity.recordNum());
                entity.setRecordList(entity.getRecordList().subList(0, entity.getmShowCount()));
            }
            AppLog.logDebugWithTag(TAG, "app num:" + entity.recordNum());
            // The event is reported only after a whole parse, never on the null paths.
            reportEvent(0, "020", clientReqId);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "parseData Exception:", e);
            return null;
        }
        return entity;
    }
}
