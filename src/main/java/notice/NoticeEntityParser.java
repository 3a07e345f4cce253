/*
 * Parses notice responses: success bodies are passed to ParserHelper together with this parser,
 * while error bodies map straight onto NoticeEntity through JsonUtil.
 */
package notice;

import com.vivo.appstore.notify.model.jsondata.NoticeEntity;
import com.vivo.appstore.utils.JsonUtil;

import app.net.request.DataParser;
import app.net.request.ParserHelper;

/**
 * 弹窗请求接口实体类的json解析器
 */
public class NoticeEntityParser implements DataParser {

    @Override
    public Object parseSuccess(String json) {
        return ParserHelper.parse(this,json);
    }

    @Override
    public NoticeEntity parseError(String json) {
        return JsonUtil.fromJson(json, NoticeEntity.class);
    }
}
