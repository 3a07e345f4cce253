/*
 * Sends intercept-page events with fixed "097" ids. Every event adds the trace id, whichever
 * pageType was passed.
 */
package app.halfscreen.report;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.brarerix.InterceptIntentInfo;

import app.analytics4.DataAnalyticsReporter;
import app.brarerix.halfscreen.JumpDataFactory;

public class InterceptReport extends BaseHalfScreenReport {

    public InterceptReport(int pageType) {
        super(pageType);
    }

    public void reportIntercept(BaseAppInfo relativeInfo, InterceptIntentInfo interceptIntentInfo){
        // Returns without reporting if either argument is null.
        if (relativeInfo == null || interceptIntentInfo == null){
            return;
        }
        // The client track and algorithm fields come from the related app, while the base fields
        // come from the intercept info.
        DataAnalyticsMap dataAnalyticsMap = JumpDataFactory.createAnalyticsMap(interceptIntentInfo)
                .putClientTrackInfo(relativeInfo.getClientTrackInfo())
                .putAiMapContextAndTrackParam(relativeInfo.getAlgBuried(), relativeInfo.getTrackParam());
        dataAnalyticsMap.putKeyValue("trace_id", getTraceId());
        DataAnalyticsReporter.reportEventJump("097|002|01|010", true, dataAnalyticsMap);
    }

    /**
     * The caller's map must be non-null and gains trace_id in place.
     */
    public void reportInterceptVisit(DataAnalyticsMap dataAnalyticsMap) {
        dataAnalyticsMap.putKeyValue("trace_id", getTraceId());
        DataAnalyticsReporter.reportEventJump("097|003|01|010", true, dataAnalyticsMap);
    }
}
