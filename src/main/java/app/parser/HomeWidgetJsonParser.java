/*
 * Deserializes a home widget response into a HomeWidgetEntity. When the entity carries
 * non-standard track URLs, they are added into its non-standard SSP info through TrackUrlUtils.
 * Empty input gives null, and any exception is logged while the entity built so far is returned.
 */
package app.parser;

import android.text.TextUtils;

import app.report.TrackUrlUtils;

import com.vivo.appstore.model.jsondata.HomeWidgetEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;

public class HomeWidgetJsonParser extends BaseJsonParser<HomeWidgetEntity> {

    @Override
    public HomeWidgetEntity parseError(String rawData) {
        AppLog.logDebugWithTag("HWEJsonParser", rawData);
        if (TextUtils.isEmpty(rawData)) {
            return null;
        }
        HomeWidgetEntity entity = null;
        try {
            entity = JsonUtil.fromJsonSafely(rawData, HomeWidgetEntity.class);
            // An entity with no value or no non-standard track URLs is returned as deserialized,
            // with no track URLs added.
            if (entity == null || entity.getValue() == null || entity.getValue().getNonStandardTrackUrls() == null) {
                return entity;
            }
            TrackUrlUtils.addTrackUrls(entity.getValue().getNonStandardTrackUrls(),
                    entity.getValue().getNonStandardSSPInfo());
        } catch (Exception e) {
            AppLog.logError("HWEJsonParser", e.getMessage());
        }
        return entity;
    }
}
