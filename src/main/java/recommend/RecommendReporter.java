package recommend;

import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefsRegistry;
import app.recommend3.RankInfo;
import app.recommend3.RecommendSource;

/**
 * The search page's ranking lists as the server last sent them, and the rank code of the list the
 * user chose last (the count). Both are kept in the default prefs, so they outlive the process.
 */
public class RecommendReporter implements RecommendSource {
    private static final String TAG = "RecommendReporter";
    private static final String KEY_RANK_CODE = "search_selected_rank_code";
    private static final String KEY_RANK_LIST = "search_rank_list";

    /** The rank code of the chosen list; 1, the main ranking, until one is chosen. */
    @Override
    public int getCount() {
        return PrefsRegistry.getDefaultPrefs().getInt(KEY_RANK_CODE, 1);
    }

    @Override
    public void setCount(int count) {
        PrefsRegistry.getDefaultPrefs().putInt(KEY_RANK_CODE, count);
    }

    /** The stored lists, in server order; empty when none was stored. */
    @Override
    public List<RankInfo> getItems() {
        String json = PrefsRegistry.getDefaultPrefs().getString(KEY_RANK_LIST, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            return readRows(new JSONArray(json));
        } catch (JSONException e) {
            AppLog.logError(TAG, "stored rank list: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Reads the rows (rank code under searchChartCode or rankCode, title under title or name) and
     * stores them as the current lists. Rows without a positive code are skipped; a null array
     * gives an empty list and keeps what was stored.
     */
    @Override
    public List<RankInfo> parseItems(JSONArray rowsArray) {
        if (rowsArray == null) {
            return new ArrayList<>();
        }
        List<RankInfo> items = readRows(rowsArray);
        JSONArray stored = new JSONArray();
        try {
            for (RankInfo info : items) {
                stored.put(new JSONObject().put("rankCode", info.getRankCode()).put("title", info.getTitle()));
            }
        } catch (JSONException e) {
            AppLog.logError(TAG, "save rank list: " + e.getMessage());
        }
        PrefsRegistry.getDefaultPrefs().putString(KEY_RANK_LIST, stored.toString());
        return items;
    }

    private static List<RankInfo> readRows(JSONArray rows) {
        List<RankInfo> items = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;
            }
            int code = row.optInt("searchChartCode", row.optInt("rankCode", 0));
            if (code <= 0) {
                continue;
            }
            items.add(new RankInfo(code, row.optString("title", row.optString("name", ""))));
        }
        return items;
    }
}
