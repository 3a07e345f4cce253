/*
 * Deserializes the whole response into a MonthlyRecommendEntity and accepts it only when its
 * result equals the string "true". Its value groups are then filtered by AppFilterUtils using the
 * client request id and reportDisabled. Each app in each remaining group gets the response request
 * id, the group's own requestId as alg message, and the group's track URLs. The first two groups
 * then exchange colours. It returns null for empty input, failed deserialization, a result other
 * than "true", or an empty filtered list.
 */
package app.parser;

import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.MonthlyRecommendEntity;
import com.vivo.appstore.model.jsondata.MonthlyRecommendInfo;
import com.vivo.appstore.utils.AppFilterUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;

import app.report.TrackUrlUtils;

import java.util.List;

public class MonthlyRecommendParser extends BaseJsonParser<MonthlyRecommendEntity> {
    private static final String TAG = "AppStore.MonthlyRecommendParser";

    @Override
    public MonthlyRecommendEntity parseError(String data) {
        if (TextUtils.isEmpty(data)) {
            AppLog.logDebugWithTag(TAG, "data is empty");
            return null;
        }
        //通过data（json原始数据）创建所有的app数据
        MonthlyRecommendEntity monthlyRecommendEntity = JsonUtil.fromJsonSafely(data,
                MonthlyRecommendEntity.class);
        if (monthlyRecommendEntity == null) {
            AppLog.logDebugWithTag(TAG, "appRecommendEntity is null");
            return null;
        }
        // The comparison is against a string, so a null result also fails here.
        if (!"true".equals(monthlyRecommendEntity.getResult())) {
            AppLog.logDebugObjects(TAG, "monthlyRecommendEntity result is ",
                    monthlyRecommendEntity.getResult());
            return null;
        }
        String clientReqId = parseClientReqId(data);
        List<MonthlyRecommendInfo> recommendInfos = AppFilterUtils.filterMonthlyRecommends(
                monthlyRecommendEntity.getValue(), clientReqId, reportDisabled);
        if (GeneralUtils.isListEmpty(recommendInfos)) {
            AppLog.logDebugWithTag(TAG, "monthlyRecommendEntity value is empty");
            return null;
        }
        String requestId = parseReqId(data);
        // Groups with a null or empty app list are skipped, and so are null apps inside a group.
        for (MonthlyRecommendInfo info : recommendInfos) {
            if (info == null || info.getBaseAppInfos() == null
                    || info.getBaseAppInfos().size() <= 0) {
                continue;
            }
            for (BaseAppInfo baseAppInfo : info.getBaseAppInfos()) {
                if (baseAppInfo == null) {
                    continue;
                }
                baseAppInfo.setRequestId(requestId);
                // The request id is shared by the whole response, while the alg message differs
                // per group.
                baseAppInfo.setAlgMessage(info.getRequestId());
                TrackUrlUtils.addTrackUrls(info.getTrackUrls(), baseAppInfo.getSSPInfo());
            }
        }
        if (recommendInfos.size() >= 2) {
            MonthlyRecommendInfo firstInfo = recommendInfos.get(0);
            MonthlyRecommendInfo secondInfo = recommendInfos.get(1);
            if (firstInfo != null && secondInfo != null) {
                // Both colours are read before either is set, so the first group's bottom colour
                // is the second group's original topic colour. Example: topics "A" and "B" give
                // the second a topic of "A" and the first a bottom colour of "B".
                String firstInfoTopicColor = firstInfo.getTopicColor();
                String secondInfoTopicColor = secondInfo.getTopicColor();
                if (!TextUtils.isEmpty(firstInfoTopicColor)) {
                    secondInfo.setTopicColor(firstInfoTopicColor);
                }
                if (!TextUtils.isEmpty(secondInfoTopicColor)) {
                    firstInfo.setBottomColor(secondInfoTopicColor);
                }
            }
        }
        return monthlyRecommendEntity;
    }
}
