/*
 * Gson type token for ResponseExtEntity, used to parse the extJson string in ResponseExtParser.
 */
package notice;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.notify.model.jsondata.ResponseExtEntity;

public final class ResponseExtTypeToken extends TypeToken<ResponseExtEntity> {
    ResponseExtTypeToken() {
    }
}
