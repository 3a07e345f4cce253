/*
 * Gson type token keeping the generic type ResponseDataNew<NoticeEntityNew> for
 * ResponseExtParser's first parsing step.
 */
package notice;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew;

public final class ResponseNewTypeToken extends TypeToken<ResponseDataNew<NoticeEntityNew>> {
    ResponseNewTypeToken() {
    }
}
