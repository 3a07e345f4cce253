/*
 * Extends the generic response parsing for category pages. After the base parser builds the
 * response, it walks each category's banner list. It stamps every banner with the response's
 * client request id and adds a module report built from the banner name, the algorithm data and
 * the track param. A single page event is reported once at the end.
 */
package app.parser;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.BannerContainer;
import com.vivo.appstore.model.jsondata.CategoryDetail;
import com.vivo.appstore.model.jsondata.CategoryEntity;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.List;

import app.net.request.ResponseParser;

public class CategoryResponseParser extends ResponseParser<CategoryEntity> {
    public CategoryResponseParser(Class<?> cls) {
        super(cls);
    }

    @Override
    public ResponseDataNew<CategoryEntity> parseError(String result) {
        ResponseDataNew<CategoryEntity> responseDataNew = super.parseError(result);
        // A null response, a null value or an empty category list is returned unchanged, and no
        // event is reported.
        if (responseDataNew == null || responseDataNew.value == null || GeneralUtils.isEmpty(responseDataNew.value.getCategoryList())) {
            return responseDataNew;
        }

        for (int i = 0; i < responseDataNew.value.getCategoryList().size(); ++i) {
            CategoryDetail categoryDetail = responseDataNew.value.getCategoryList().get(i);
            List<BannerContainer> bannerContainer = categoryDetail.getCategoryBannerList();
            if (GeneralUtils.isEmpty(bannerContainer)) {
                // Categories without banners are skipped, so they contribute no reports and do not
                // trigger the module-type setting below.
                continue;
            }
            for (int j = 0; j < bannerContainer.size(); ++j) {
                BannerContainer banner = bannerContainer.get(j);
                banner.setClientReqId(responseDataNew.clientReqId);
                addModuleReport(baseModuleInfo, DataAnalyticsMap.newInstance().putPackage(banner.mBannerName)
                        .putAiMapContextAndTrackParam(banner.mAlgBuried, banner.mTrackParam));
            }
            // 有banner数据的才设置模块类型
            baseModuleInfo.setModuleType("4");
        }
        // This is reached for any non-empty category list, even when no category had banners.
        reportEvent(0, requestId, responseDataNew.clientReqId);
        return responseDataNew;
    }
}
