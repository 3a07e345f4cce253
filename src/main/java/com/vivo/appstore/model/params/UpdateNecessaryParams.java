package com.vivo.appstore.model.params;

import com.vivo.appstore.model.data.HomeRecommendAppsEntity;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.model.data.TopicRecord;
import com.vivo.appstore.model.data.UpgradeNecessaryEntity;

import app.parser.BaseJsonParser;
import app.parser.HomeRecommendAppJsonParser;

/**
 * The processor of the update-necessary request: its answer holds topic containers as the home
 * feed does; the topics (with their apps) become the entity's records.
 */
public class UpdateNecessaryParams extends BaseJsonParser<UpgradeNecessaryEntity> {
    @Override
    public UpgradeNecessaryEntity parseError(String rawData) {
        HomeRecommendAppsEntity feed = new HomeRecommendAppJsonParser().parseError(rawData);
        if (feed == null) {
            return null;
        }
        UpgradeNecessaryEntity entity = new UpgradeNecessaryEntity();
        for (ItemTyped item : feed.getRecordList()) {
            if (item instanceof TopicRecord) {
                entity.addRecord((TopicRecord) item);
            }
        }
        return entity;
    }
}
