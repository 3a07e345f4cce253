/*
 * A data source that holds a count and a RankInfo list and parses RankInfo items from a JSONArray.
 */
package app.recommend3;

import java.util.List;

import org.json.JSONArray;

/**
 * 抽象推荐数据源
 *
 */
public interface RecommendSource {

    int getCount();

    void setCount(int count);

    List<RankInfo> getItems();

    List<RankInfo> parseItems(JSONArray rowsArray);

}
