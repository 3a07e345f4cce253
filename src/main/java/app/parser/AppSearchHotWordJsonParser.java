/*
 * Turns a raw search hot-word response into an AppSearchHotKeyEntity through
 * JsonUtil.fromJsonSafely. It then drops every hot word longer than 20 characters and numbers the
 * kept words from 1 in list order. Any exception is logged, and the entity as built up to that
 * point is returned, so callers may get null, an entity with an empty word list, or a filtered and
 * numbered one.
 */
package app.parser;

import android.text.TextUtils;

import com.vivo.appstore.model.jsondata.AppSearchHotKeyEntity;
import com.vivo.appstore.model.jsondata.HotKeyInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;

import java.util.Iterator;

public class AppSearchHotWordJsonParser extends BaseJsonParser<AppSearchHotKeyEntity> {

    @Override
    public AppSearchHotKeyEntity parseError(String rawData) {
        AppLog.logVerbose("AppStore.HotWordJsonParser", "parseData:" + rawData);

        AppSearchHotKeyEntity entity = null;
        try {
            entity = JsonUtil.fromJsonSafely(rawData, AppSearchHotKeyEntity.class);
            // A null value object makes getValue() throw here; the catch below logs it and the
            // deserialized entity is still returned.
            if (entity == null || GeneralUtils.isEmptyCollection(entity.getValue().getHotWords())) {
                return entity;
            }

            entity.setRawData(rawData);
            int position = 1;
            // An explicit Iterator is used so that words can be removed during the loop without a
            // ConcurrentModificationException.
            Iterator<HotKeyInfo> hotWords = entity.getValue().getHotWords().iterator();
            while (hotWords.hasNext()) {
                HotKeyInfo info = hotWords.next();
                // Null or empty words are kept. Removed words do not use up a position: for words
                // of length 5, 25 and 8, the 25-character word is dropped and the others get
                // positions 1 and 2.
                if (!TextUtils.isEmpty(info.getWord()) && info.getWord().length() > 20) {
                    hotWords.remove();
                    continue;
                }
                info.setPosition(position++);
            }
        } catch (Exception e) {
            AppLog.logError("AppStore.HotWordJsonParser", e.getMessage());
        }
        return entity;
    }

}
