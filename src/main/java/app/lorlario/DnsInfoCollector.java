/*
 * Receives DNS result events as JSON and parses them into DnsResultInfo. Only cache hits are
 * reported, as an analytics event carrying time, total cost, first host and phase info as strings.
 */
package app.lorlario;

import android.content.Context;

import app.dns2.DnsResultInfo;
import app.image.LogDispatcher;

import com.vivo.appstore.model.ParamMap;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.httpdns.BaseCollector;

public class DnsInfoCollector extends BaseCollector {
    private static final String TAG = "DnsInfoCollector";

    /**
     * Nothing to set up.
     */
    @Override
    public void init(Context context) {}

    @Override
    public void onEvent(String data) {
        AppLog.logDebugWithTag(TAG, "onEvent");

        // A parse failure yields null and the event is dropped.
        DnsResultInfo reportItem = JsonUtil.fromJsonSafely(data, DnsResultInfo.class);
        if (reportItem != null) {
            try {
                if (reportItem.isCacheHit()) {
                    AppLog.logDebugWithTag(TAG, "need report dns result");

                    final ParamMap param = DataAnalyticsMap.newInstance();
                    param.put("time", String.valueOf(reportItem.getEventTime()));
                    param.put("dns_total_cost", String.valueOf(reportItem.getTotalCost()));
                    param.put("dns_host", reportItem.getFirstHost());
                    param.put("dns_phase_info", reportItem.getDataInfoJson());

                    LogDispatcher.INSTANCE.reportEvent("00277|010", false, param);
                }
            } catch (Exception e) {
                // Errors while building or sending the report are logged and swallowed, so later
                // events are still handled.
                AppLog.logErrorException(TAG, "onEvent error", e);
            }
        }
    }
}
