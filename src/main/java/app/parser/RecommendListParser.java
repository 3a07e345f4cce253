/*
 * Turns a recommendation response into a flat list of BaseAppInfo. Success text goes through
 * RecOuterParserHelper's cache loader with id 20111, and error text goes through Gson into a
 * ResponseRecommend. Both paths then share toRecommendApps. It flattens the apps of every inner
 * group in order, converts each one, refreshes its download info, and keeps only those that pass
 * the status, compatibility and sale checks.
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
import com.vivo.appstore.rec.model.ResponseRecommend;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;

import app.net.request.DataParser;
import app.recommend.parser.RecOuterParserHelper;
import app.download.DownloadPackageHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendListParser implements DataParser<List<BaseAppInfo>> {
    @Override
    public List<BaseAppInfo> parseSuccess(String responseData) {
        ResponseDataNew<RecommendOuterEntity> cache = RecOuterParserHelper.INSTANCE.loadCacheData(responseData, 20111);
        return toRecommendApps(cache);
    }

    private List<BaseAppInfo> toRecommendApps(ResponseDataNew<RecommendOuterEntity> responseRecommend) {
        // A null response, a null value or an empty recList gives null. If groups exist but every
        // app is filtered out, the result is an empty list instead.
        if (responseRecommend == null
                || responseRecommend.value == null
                || GeneralUtils.isEmptyList(responseRecommend.value.recList)) {
            return null;
        }
        List<AppInfo> apps = new ArrayList<>();
        // Null groups and groups without apps are skipped. The result keeps group order, then the
        // order of apps within each group.
        for (RecommendInnerEntity inner : responseRecommend.value.recList) {
            if (inner == null || GeneralUtils.isEmptyList(inner.apps)) {
                continue;
            }
            apps.addAll(inner.apps);
        }
        List<BaseAppInfo> recApps = new ArrayList<>();
        for (AppInfo app : apps) {
            if (app == null) {
                continue;
            }
            BaseAppInfo info = RecommendUtil.toBaseAppInfo(app);
            // The refresh runs before the filter below, so the status checks see the app's state
            // after refreshing.
            DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(), info);
            // 过滤掉状态为 4、3 的应用以及不兼容或不可售的应用
            if (info.getPackageStatus() != 4
                    && info.getPackageStatus() != 3
                    && info.checkCompatibleState() && info.isAppSell()) {
                recApps.add(info);
            }
        }
        return recApps;
    }

    @Override
    public List<BaseAppInfo> parseError(String errorData) {
        // If the text can't be turned into a response object and null comes back, toRecommendApps
        // returns null.
        ResponseRecommend<RecommendOuterEntity> responseRecommend = JsonUtil.fromJsonSafelyWithType(errorData, new TypeToken<ResponseRecommend<RecommendOuterEntity>>() {
        }.getType());
        return toRecommendApps(responseRecommend);
    }
}
