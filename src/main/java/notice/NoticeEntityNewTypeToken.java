/*
 * Subclassing Gson's TypeToken keeps the generic type ResponseDataNew<NoticeEntityNew>, which
 * erasure would lose at runtime.
 */
package notice;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew;

public final class NoticeEntityNewTypeToken extends TypeToken<ResponseDataNew<NoticeEntityNew>> {
    NoticeEntityNewTypeToken() {
    }
}
