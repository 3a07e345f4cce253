/*
 * Parses an error body in two steps: first as a ResponseDataNew of NoticeEntityNew, then its
 * extJson string as ResponseExtEntity.
 */
package notice;

import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew;
import com.vivo.appstore.notify.model.jsondata.ResponseExtEntity;
import com.vivo.appstore.utils.JsonUtil;

import app.parser.BaseJsonParser;

public final class ResponseExtParser extends BaseJsonParser<ResponseExtEntity> {
    @Override
    public ResponseExtEntity parseError(String json) {
        ResponseDataNew<NoticeEntityNew> responseDataNew = JsonUtil.fromJsonSafelyWithType(json,new ResponseNewTypeToken().getType());
        // When the first parse yields null, null is handed to the second parse, so the result then
        // depends on how JsonUtil treats null input.
        return JsonUtil.fromJsonSafelyWithType(responseDataNew != null ? responseDataNew.extJson : null,new ResponseExtTypeToken().getType());
    }
}
