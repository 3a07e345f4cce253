/*
 * Pulls the app list of the first module with style 12 out of a recommendation response, whether
 * the call succeeded or not. The response is read either from the cache for a key or by
 * deserializing raw JSON. Apps are converted to BaseAppInfo, tagged with data source "1" and
 * refreshed against local download state. Trackable SSP apps and apps with package status 3 or 4
 * are dropped. A missing response, value, list or module gives null, while filtering can leave an
 * empty list.
 */
package app.parser;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;

import app.download.DownloadPackageHelper;
import app.net.request.DataParser;
import app.recommend.parser.RecOuterParserHelper;
import app.report.SspTrackFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 从推荐接口数据中提取appList，无论成功或失败
 */
public class RecommendAppListParser implements DataParser<List<BaseAppInfo>> {

    private List<BaseAppInfo> extractAppList(ResponseDataNew<RecommendOuterEntity> response) {
        if (response == null || response.value == null || GeneralUtils.isEmptyCollection(response.value.recList)) {
            return null;
        }

        //提取模块样式为12的数据
        RecommendInnerEntity entity = null;
        // Only the first module with style 12 is used; any later ones are ignored.
        for (RecommendInnerEntity item : response.value.recList) {
            if (item != null && item.moduleStyle == 12) {
                entity = item;
                break;
            }
        }
        if (entity == null || GeneralUtils.isEmptyCollection(entity.apps)) {
            return null;
        }

        List<BaseAppInfo> appInfoList = new ArrayList<>();
        for (AppInfo item : entity.apps) {
            if (item == null) {
                continue;
            }
            BaseAppInfo baseAppInfo = RecommendUtil.toBaseAppInfo(item);
            // Apps whose SSP info counts as trackable are left out of this list.
            if (baseAppInfo == null || SspTrackFilter.isTrackable(baseAppInfo.getSSPInfo())) {
                continue;
            }
            baseAppInfo.setDataSrcType("1");
            // The download state is refreshed before the status checks below, so those checks see
            // the local state rather than the server value.
            DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(), baseAppInfo);
            if (baseAppInfo.getPackageStatus() == 4) {
                continue;
            }
            if (baseAppInfo.getPackageStatus() == 3) {
                continue;
            }
            appInfoList.add(baseAppInfo);
        }
        return appInfoList;
    }

    @Override
    public List<BaseAppInfo> parseSuccess(String key) {
        // Loads the cached response for the key using 20111, and returns whatever extractAppList
        // makes of it.
        ResponseDataNew<RecommendOuterEntity> response = RecOuterParserHelper.INSTANCE.loadCacheData(key, 20111);
        return extractAppList(response);
    }

    @Override
    public List<BaseAppInfo> parseError(String data) {
        // The anonymous TypeToken subclass keeps the generic type, so the whole
        // ResponseDataNew<RecommendOuterEntity> is deserialized. A null result is handled inside
        // extractAppList.
        ResponseDataNew<RecommendOuterEntity> response = JsonUtil.fromJsonSafelyWithType(data, new TypeToken<ResponseDataNew<RecommendOuterEntity>>() {
        }.getType());
        return extractAppList(response);
    }



}
