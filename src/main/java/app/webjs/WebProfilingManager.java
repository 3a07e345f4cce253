/*
 * Turns a page's navigation-timing JSON into five durations and reports them, together with the
 * page URL, as one analytics event. A single instance held by a SingletonHolder is reached through
 * getInstance.
 */
package app.webjs;

import android.text.TextUtils;

import app.analytics4.DataAnalyticsReporter;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebProfilingManager {
    private static SingletonHolder<WebProfilingManager> instanceHolder =
            new SingletonHolder<WebProfilingManager>() {
                @Override
                protected WebProfilingManager newInstance() {
                    return new WebProfilingManager();
                }
            };

    private WebProfilingManager() {
    }

    public static WebProfilingManager getInstance() {
        return instanceHolder.getInstance();
    }

    public void reportTiming(String url, String timing) {
        // An empty or null timing string reports nothing.
        if (TextUtils.isEmpty(timing)) {
            return;
        }

        try {
            String[] datas;

            // Each duration is the absolute difference of two timestamps, and a missing key reads
            // as 0 through optLong. E.g. connectStart 1200 and responseEnd 1500 give time2 = 300.
            JSONObject jsonObject = new JSONObject(timing);
            int connetTime = (int) Math.abs(jsonObject.optLong("responseEnd") -
                    jsonObject.optLong("connectStart"));
            int domainTime = (int) Math.abs(jsonObject.optLong("domainLookupEnd") -
                    jsonObject.optLong("domainLookupStart"));
            int domTime = (int) Math.abs(jsonObject.optLong("domComplete") -
                    jsonObject.optLong("domInteractive"));
            int responseTime = (int) Math.abs(jsonObject.optLong("responseStart") -
                    jsonObject.optLong("navigationStart"));
            int completeTime = (int) Math.abs(jsonObject.optLong("loadEventEnd") -
                    jsonObject.optLong("navigationStart"));
            // Values match keys by position: time1 is navigationStart to loadEventEnd, time2
            // connect to response end, time3 DNS lookup, time4 DOM processing, and time5
            // navigationStart to first response byte.
            datas = new String[]{url, String.valueOf(completeTime), String.valueOf(connetTime),
                    String.valueOf(domainTime), String.valueOf(domTime), String.valueOf(responseTime)};
            DataAnalyticsReporter.reportKeyValues("00129|010",
                    true, new String[]{"url", "time1", "time2", "time3", "time4", "time5"}, datas);
        } catch (JSONException e) {
            // Only JSON errors are caught, and they are only logged.
            AppLog.logThrowable("WebProfilingManager", e);
        }
    }
}
