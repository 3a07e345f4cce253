/*
 * Base for response parsers. Success text goes through ParserHelper, and errors give null by
 * default. It keeps two module report holders that subclasses fill with app entries and later send
 * through the shared AnalyticsReporter. The reportDisabled flag is checked before every add and
 * every send, so setting it leaves the holders untouched and sends nothing.
 */
package app.parser;

import android.text.TextUtils;

import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.model.jsondata.ReportModuleInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;

import app.analytics3.AnalyticsReporter;
import app.net.request.DataParser;
import app.net.request.ParserHelper;

import java.util.Map;

import org.json.JSONObject;

public class BaseParser<T> implements DataParser<T> {
    protected AnalyticsReporter reporter = AnalyticsReporter.getInstance();

    /**
     * The base and ext holders differ only in the third constructor argument. BaseJsonParser's
     * extraction adds its removed apps to the ext holder.
     */
    protected ReportModuleInfo baseModuleInfo = new ReportModuleInfo(null, "1", null);
    protected ReportModuleInfo extModuleInfo = new ReportModuleInfo(null, "1", "0");

    public String requestId;

    public boolean reportDisabled;

    @Override
    public T parseSuccess(String responseData) {
        return ParserHelper.parse(this, responseData);
    }

    @Override
    public T parseError(String errorData) {
        return null;
    }

    protected void addAppReport(ReportModuleInfo module, String status, Map<String, String> data) {
        // Appends an entry with the given status. addModuleReport does the same with a null
        // status.
        if (!reportDisabled) {
            module.addInfo(new ReportAppInfo(status, data));
        }
    }

    protected void addModuleReport(ReportModuleInfo module, Map<String, String> data) {
        if (!reportDisabled) {
            module.addInfo(new ReportAppInfo(null, data));
        }
    }

    /**
     * Unlike parseReqId, this returns a real null on empty or malformed text.
     */
    public String parseClientReqId(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String clientReqId = JsonParserUtil.getString("clientReqId", jsonObject);
            return clientReqId;
        } catch (Exception e) {
            AppLog.logThrowable("BaseParser", e);
        }
        return null;
    }

    public String getRequestId() {
        return requestId;
    }

    protected void reportEvent(int eventId, String className, String methodName){
        if (!reportDisabled) {
            // Passes new holders built from the current ones by the ReportModuleInfo constructor,
            // rather than the fields themselves.
            ReportModuleInfo tmpBase = new ReportModuleInfo(baseModuleInfo);
            ReportModuleInfo tmpExt = new ReportModuleInfo(extModuleInfo);
            reporter.reportModuleList(eventId, className, methodName, tmpBase, tmpExt);
        }
    }

    public void setReportDisabled(boolean reportDisabled) {
        this.reportDisabled = reportDisabled;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
