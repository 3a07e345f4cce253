/*
 * Keeps per-package user ratings as one JSON document under a single key in the global data store,
 * capped at 100 packages. Reads and writes both run on the default thread pool. Each call loads
 * and parses the whole document; saves then serialize it back, first evicting the earliest entry
 * when a new package would exceed the cap.
 */
package app.prefs;

import app.task.ThreadPools;

import android.text.TextUtils;

import com.vivo.appstore.model.data.ScoreData;
import com.vivo.appstore.utils.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScoreStore {

    /**
     * Opened once through PrefsRegistry, when the singleton is created.
     */
    private final AppPrefs prefs = PrefsRegistry.getPrefs("com.vivo.appstore_global_data");
    private static final int MAX_SCORE_SIZE = 100;

    public static ScoreStore getInstance() {
        return ScoreHolder.INSTANCE;
    }

    /**
     * 获取最早缓存的key
     */
    private String findEvictKey(Map<String, Integer> map) {
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * 读取评分
     */
    private ScoreData loadScore() {
        // Always returns a ScoreData with a non-null map; missing, empty or unparseable JSON
        // yields an empty one.
        ScoreData scoreData = null;
        String jsonScore = prefs.getString("com.vivo.appstore.KEY_APP_SCORE", "");
        if (!TextUtils.isEmpty(jsonScore)) {
            scoreData = JsonUtil.fromJsonSafely(jsonScore, ScoreData.class);
        }

        if (scoreData == null) {
            scoreData = new ScoreData();
        }

        if (scoreData.getMaps() == null) {
            scoreData.setMaps(new LinkedHashMap<String, Integer>());
        }

        return scoreData;
    }

    /**
     * 获取用户保存的app评分
     */
    public void queryScore(String packageName, final ScoreCallback callback) {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                ScoreData data = loadScore();
                LinkedHashMap<String, Integer> map = data.getMaps();
                // An unknown or empty package name reports 0, so 0 also means "not rated". The
                // callback runs on the pool thread, not on the caller's thread.
                if (TextUtils.isEmpty(packageName) || map == null || !map.containsKey(packageName)) {
                    if (callback != null) {
                        callback.onScore(0);
                    }
                } else {
                    if (callback != null) {
                        int score = map.get(packageName);
                        callback.onScore(score);
                    }
                }
            }
        });
    }

    /**
     * 保存用户的app评分
     */
    public void saveScore(String packageName, final int score) {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                ScoreData data = loadScore();
                LinkedHashMap<String, Integer> maps = data.getMaps();
                // Updating a package that is already stored never evicts and keeps its place in
                // insertion order. Example: with 100 entries and a new package, the first entry is
                // removed and the new one appended, leaving 100.
                if (maps != null && maps.size() >= MAX_SCORE_SIZE && !maps.containsKey(packageName)) {
                    String key = ScoreStore.getInstance().findEvictKey(maps);
                    maps.remove(key);
                }
                maps.put(packageName, score);
                data.setMaps(maps);

                String scoreData = JsonUtil.toJsonSafely(data);
                // If serialization yields an empty string, the stored document is left unchanged.
                if (!TextUtils.isEmpty(scoreData)) {
                    prefs.putString("com.vivo.appstore.KEY_APP_SCORE", scoreData);
                }
            }
        });
    }

    private ScoreStore() {
    }

    private static class ScoreHolder {
        private static final ScoreStore INSTANCE = new ScoreStore();
    }

    public interface ScoreCallback {
        void onScore(int score);
    }
}
