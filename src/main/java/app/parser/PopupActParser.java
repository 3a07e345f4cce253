/*
 * Parses popup activities with Gson through a TypeToken. For each activity with apps, content type
 * 2 or 4 builds BaseAppInfos through AppFilterUtils.filterPopApps. Type 2 takes checked flags from
 * the activity's position array, and type 4 checks every app. Each built app gets track URLs and
 * the client request id. Each type 2 or 4 activity adds one normal and one special
 * ReportModuleInfo, and the pairs are reported together under module 114 after the loop.
 */
package app.parser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.PopAppInfo;
import com.vivo.appstore.model.jsondata.PopupActInfo;
import com.vivo.appstore.model.jsondata.PopupActInfoEntity;
import com.vivo.appstore.model.jsondata.ReportModuleInfo;
import com.vivo.appstore.utils.AppFilterUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;

import app.analytics3.AnalyticsReporter;
import app.report.TrackUrlUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PopupActParser extends BaseJsonParser<PopupActInfoEntity> {
    private static final String TAG = "PopupActParser";

    /**
     * Instance lists that receive one entry per type 2 or 4 activity with apps; parseError reads
     * them after its loop.
     */
    List<ReportModuleInfo> reportInfos = new ArrayList<>();
    List<ReportModuleInfo> reportExtraInfos = new ArrayList<>();

    @Override
    public PopupActInfoEntity parseError(String data) {
        if (TextUtils.isEmpty(data)) {
            AppLog.logDebugWithTag(TAG, "data is empty");
            return null;
        }
        Type type = new TypeToken<PopupActInfoEntity>(){}.getType();
        PopupActInfoEntity popupActInfoEntity = JsonUtil.fromJsonSafelyWithType(data, type);
        if (popupActInfoEntity == null) {
            AppLog.logDebugWithTag(TAG, "fromJsonIgnoreException is null");
            return null;
        }

        if (!popupActInfoEntity.isResult()) {
            AppLog.logDebugWithTag(TAG, "result is false");
            return null;
        }

        if (popupActInfoEntity.getValue()== null) {
            AppLog.logDebugWithTag(TAG, "value is null");
            return null;
        }

        List<BaseAppInfo> list;
        String clientReqId = parseClientReqId(data);
        for(int i=0;i<popupActInfoEntity.getValue().size();i++) {
            PopupActInfo popupActInfo = popupActInfoEntity.getValue().get(i);
            if (popupActInfo == null) {
                AppLog.logDebugWithTag(TAG, "value is empty");
                continue;
            }
            // For types other than 2 or 4, the list stays the empty ArrayList from below, is still
            // stored on the activity, and adds no report entry.
            int actionType = popupActInfo.getContentType();
            //构造默认的上报信息
            ReportModuleInfo normalInfo = new ReportModuleInfo(String.valueOf(i + 1), "1", null);
            ReportModuleInfo specialeInfo = new ReportModuleInfo(String.valueOf(i + 1), "1", "0");
            // Non-standard track URLs are added for every non-null activity, whatever its type or
            // app list.
            TrackUrlUtils.addTrackUrls(popupActInfo.getNonStandardTrackUrls(), popupActInfo.getNonStandardSSPInfo());
            List<PopAppInfo> dataList = popupActInfo.getApps();
            if (!GeneralUtils.isListEmpty(dataList)) {
                list = new ArrayList<>();
                if (actionType == 2) {
                    // buildBaseAppInfos can return null, and then null is stored on the activity
                    // at setList.
                    list = buildBaseAppInfos(dataList, popupActInfo.getPosition(),
                            String.valueOf(popupActInfo.getPopupId()), popupActInfo.getRequestId(),
                            normalInfo, specialeInfo);
                } else if (actionType == 4) {
                    list = buildBaseAppInfos(dataList, null,
                            String.valueOf(popupActInfo.getPopupId()), popupActInfo.getRequestId(),
                            normalInfo, specialeInfo);
                }
                if (!GeneralUtils.isListEmpty(list)) {
                    for (BaseAppInfo baseAppInfo : list) {
                        TrackUrlUtils.addTrackUrls(popupActInfo.getTrackUrls(), baseAppInfo.getSSPInfo());
                        baseAppInfo.setClientReqId(clientReqId);
                    }
                }
                //把解析到的数据放进去
                popupActInfo.setList(list);
                if (actionType == 2 || actionType == 4) {
                    reportInfos.add(normalInfo);
                    reportExtraInfos.add(specialeInfo);
                }
            }
        }
        // One report call covers every activity, with the single clientReqId of this response.
        if (!GeneralUtils.isListEmpty(reportInfos)) {
            AnalyticsReporter.getInstance().reportModuleLists(
                    114, null, clientReqId, reportInfos, reportExtraInfos);
        }
        return popupActInfoEntity;
    }

    /**
     * Filters the apps using the full list size as the second argument and returns null if nothing
     * remains. j indexes the filtered list, not dataList. Example: position [1, 0] and three
     * filtered apps give checked true, false, false, because the third index is past the array. A
     * null position, used for type 4, checks every app.
     */
    private List<BaseAppInfo> buildBaseAppInfos(List<PopAppInfo> dataList, int[] position,
                                                String popupActId, String algMessage,
                                                ReportModuleInfo normalInfo, ReportModuleInfo specialeInfo){
        List<BaseAppInfo> list = AppFilterUtils.filterPopApps(dataList, dataList.size(),
                normalInfo, specialeInfo);
        if (GeneralUtils.isListEmpty(list)) {
            return null;
        }
        for (int j = 0; j < list.size(); j++) {
            BaseAppInfo baseAppInfo = list.get(j);
            if (baseAppInfo != null) {
                // 没有位置信息时默认全部选中
                baseAppInfo.setPackageChecked(
                        (position == null) || ((j < position.length) && (position[j] == 1)));
                baseAppInfo.setPopupId(popupActId);
                baseAppInfo.setAlgMessage(algMessage);
            }
        }
        return list;
    }
}
