/*
 * Parses a game appointment list response into an OrderInnerListEntity, along with page info.
 * Every parsed app is reported, then either filed as a list record or only reported as an extra
 * item, depending on the appointmentEmpty flag and the app's order status.
 */
package gameorder2;

import com.vivo.appstore.gameorder.data.OrderInnerListEntity;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.JsonParserUtil;

import app.gameorder.GameOrderHelper;
import app.parser.BaseJsonParser;

import org.json.JSONArray;

public class GameOrderInnerParser extends BaseJsonParser<OrderInnerListEntity> {

    /**
     * Selects the list mode: it decides the entity's item type (97 or 98) and the status code
     * given to each recorded app.
     */
    private boolean appointmentEmpty;

    public GameOrderInnerParser(boolean appointmentEmpty) {
        this.appointmentEmpty = appointmentEmpty;
    }

    @Override
    public OrderInnerListEntity parseError(String jsonData) {
        // A response that fails isResultOk yields null rather than an empty entity.
        if (!isResultOk(jsonData)) {
            return null;
        }
        OrderInnerListEntity orderListEntity = new OrderInnerListEntity();
        ParseDataHelper.parsePageInfo(jsonData, orderListEntity);
        JSONArray array = parseValueArray(jsonData);
        if (array != null) {
            String clientReqId = parseClientReqId(jsonData);
            for (int i = 0; i < array.length(); i++) {
                BaseAppInfo appInfo =
                        ParseDataHelper.parseOrderAppInfo(JsonParserUtil.getJSONObjectAt(array, i));
                if (appInfo != null) {
                    appInfo.setClientReqId(clientReqId);
                    addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(appInfo));
                    // With appointmentEmpty false, an app whose order status is 2 is only reported
                    // under extModuleInfo with code "5" and left out of the list; every other app
                    // is recorded.
                    if (!appointmentEmpty
                            && (appInfo.getOrderInfo().getOrderGameStatus() == 2)) {
                        addAppReport(extModuleInfo, "5", ReportAppInfo.generateReportMap(appInfo));
                    } else {
                        appInfo.setPackageStatus(
                                GameOrderHelper.toStatusCode(appointmentEmpty ? 1 : 0));
                        orderListEntity.addRecord(appInfo);
                    }
                }
            }
            // Sent only when the value array was present, even if no app in it parsed.
            reportEvent(0, "086", clientReqId);
        }
        if (appointmentEmpty) {
            orderListEntity.setItemType(97);
        } else {
            orderListEntity.setItemType(98);
        }
        return orderListEntity;
    }
}
