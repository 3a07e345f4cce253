/*
 * Parses an error body as a ResponseDataNew wrapping NoticeEntityNew, using a Gson type token, and
 * returns the wrapped value, or null when parsing yields no response.
 */
package notice;

import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew;
import com.vivo.appstore.utils.JsonUtil;

import app.parser.BaseJsonParser;

/**
 * 弹窗请求接口实体类的json解析器
 */
public final class NoticeEntityNewParser extends BaseJsonParser<NoticeEntityNew> {
    @Override
    public NoticeEntityNew parseError(String json) {
        ResponseDataNew<NoticeEntityNew> response= JsonUtil.fromJsonSafelyWithType(json, new NoticeEntityNewTypeToken() .getType());
        return response != null ? response.value : null;
    }
}
