/*
 * Maps a tag response to an AppTagEntity with Gson and gives each tag a color from
 * TagColorManager's shared color list, which is initialized first on every parse. Each tag's color
 * comes from a random offset chosen once per parse plus the tag's position modulo 4. Consecutive
 * tags therefore cycle through four neighboring colors, wrapping around the end of the list.
 */
package app.parser;

import com.vivo.appstore.model.jsondata.AppTagEntity;
import com.vivo.appstore.tag.TagColorManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;

import java.util.List;
import java.util.Random;

public class TagJsonParser extends BaseJsonParser<AppTagEntity> {

    @Override
    public AppTagEntity parseError(String responseData) {
        AppLog.logVerbose("TagJsonParser", "parseData:" + responseData);
        TagColorManager.getInstance().initColors();
        int startIndex = 0;
        Random rand = new Random();
        startIndex = rand.nextInt(TagColorManager.tagColors.size());
        AppTagEntity entity = null;
        entity = JsonUtil.fromJsonSafely(responseData, AppTagEntity.class);
        // A null entity from the mapping is returned as null. A missing or empty tag list returns
        // the entity unchanged.
        if (entity == null) {
            return entity;
        }
        List<AppTagEntity.AppTagInfo> appTagList = entity.getAppTagList();
        if (appTagList != null && appTagList.size() > 0) {
            AppTagEntity.AppTagInfo.TagColorBean tagColor;
            int index;
            for (int i = 0; i < appTagList.size(); i++) {
                // With 6 colors and startIndex 4, tags 0 to 4 get indexes 4, 5, 0, 1, 4: the
                // pattern repeats every four tags and wraps around the list.
                index = i % 4 + startIndex;
                index %= TagColorManager.tagColors.size();
                tagColor = (AppTagEntity.AppTagInfo.TagColorBean) TagColorManager.tagColors.get(index);
                AppTagEntity.AppTagInfo tag = appTagList.get(i);
                tag.setTagColorBean(tagColor);
            }
        }
        return entity;
    }
}
