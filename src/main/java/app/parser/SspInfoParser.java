/*
 * Parses a response into an SSPInfo. Track URLs from the top level of the value object and from
 * its app object are both added to the same SSPInfo through TrackUrlUtils. The app object also
 * supplies the extension parameter. A missing value object yields null.
 */
package app.parser;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;

import app.report.TrackUrlUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SspInfoParser extends BaseJsonParser<SSPInfo> {
    /**
     * trackUrlList is a JSON array string decoded by Gson into TrackUrlDtoInfo entries. A null
     * string, or a decoded list that is null or empty, adds nothing.
     */
    public static void parseTrackUrls(String trackUrlList, SSPInfo xdInfo) {
        if (trackUrlList != null) {
            Type type = new TypeToken<ArrayList<TrackUrlDtoInfo>>() { }.getType();
            List<TrackUrlDtoInfo> trackUrlDtoInfoList =
                    (List<TrackUrlDtoInfo>) JsonUtil.fromJsonSafelyWithType(trackUrlList, type);
            if (!GeneralUtils.isListEmpty(trackUrlDtoInfoList)) {
                TrackUrlUtils.addTrackUrls(trackUrlDtoInfoList, xdInfo);
            }
        }
    }

    @Override
    public SSPInfo parseError(String responseStr) {
        JSONObject jsonObject = parseValueObject(responseStr);
        if (jsonObject == null) {
            AppLog.logError("SSPCastInfoParser", "parser error");
            return null;
        }
        SSPInfo cast = new SSPInfo();
        String trackUrlList = JsonParserUtil.getString("trackUrls", jsonObject);
        parseTrackUrls(trackUrlList, cast);
        JSONObject jsonApp = JsonParserUtil.getJSONObjectField("app",jsonObject);
        if (jsonApp != null) {
            cast.setExtensionParam(JsonParserUtil.getString("extensionParam", jsonApp));
            // The app object's trackUrls are added after the top-level ones, to the same SSPInfo,
            // so both sets end up on the result.
            trackUrlList = JsonParserUtil.getString("trackUrls", jsonApp);
            parseTrackUrls(trackUrlList, cast);
        }
        return cast;
    }
}
