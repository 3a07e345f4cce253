/*
 * Deserialises a game order message response directly into GameOrderMessage, returning null for
 * empty input or when deserialisation yields nothing.
 */
package gameorder2;

import android.text.TextUtils;

import com.vivo.appstore.model.jsondata.GameOrderMessage;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtils2;

import app.parser.BaseJsonParser;

public class GameOrderMessageParser extends BaseJsonParser<GameOrderMessage> {

    @Override
    public GameOrderMessage parseError(String jsonData) {

        if (TextUtils.isEmpty(jsonData)) {
            AppLog.logDebugWithTag(TAG, "jsonData is empty");
            return null;
        }

        // No result-code check is made here, so any JSON that maps onto GameOrderMessage is
        // returned.
        GameOrderMessage entity = JsonUtils2.fromJsonSafely(jsonData, GameOrderMessage.class);
        if (entity == null) {
            AppLog.logDebugWithTag(TAG, "fromJsonIgnoreException is null");
            return null;
        }

        return entity;
    }

    private static final String TAG = "AppStore.GameOrderOnlineParser";
}
