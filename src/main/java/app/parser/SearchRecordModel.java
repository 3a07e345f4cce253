/*
 * Keeps the user's recent search keywords, newest first and capped at 15. They live in two static
 * structures shared by every instance: a record entity holding the ordered keyword list, and an
 * insertion-ordered map from keyword to search time in milliseconds. Both are filled lazily from
 * default preferences on first access and are written back after each recordSearch. clearAll
 * empties both and removes both preference keys. The constructor fills the time map with zero
 * timestamps for stored keywords when no time preference exists yet, and toJson outputs the times
 * as an array of keyWord and searchTime objects.
 */
package app.parser;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.model.data.SearchRecordEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;

import app.prefs.PrefsRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

public class SearchRecordModel {

    /**
     * These are static, so every instance reads and changes the same list and map.
     */
    private static SearchRecordEntity recordEntity;
    private static LinkedHashMap<String, Long> recordTimes;

    public SearchRecordModel() {
        if (!PrefsRegistry.getDefaultPrefs().contains("KEY_SEARCH_RECORD_TIME")) {
            List<String> records = getRecordEntity().getRecordList();
            if (!GeneralUtils.isEmptyList(records)) {
                Map<String, Long> maps = new LinkedHashMap<>();
                // The list is walked from the end so the oldest keyword goes in first, matching
                // the map order that recordSearch produces by appending the newest last. For [c,
                // b, a], the map becomes {a:0, b:0, c:0}.
                for (int i = records.size() - 1; i >= 0; i--) {
                    String keyword = records.get(i);
                    maps.put(keyword, 0L);
                }
                PrefsRegistry.getDefaultPrefs().putString("KEY_SEARCH_RECORD_TIME", JsonUtil.toJsonSafely(maps));
            }
        }
    }

    // json数据格式： {"SearchRecords":["表白","桃花朵朵","爱你"]}
    private ArrayList<String> parseRecordList(String key, JSONObject jsonObject) {
        // The field is read as a string and mapped to a list through a Gson type token.
        return JsonUtil.fromJsonSafelyWithType(JsonParserUtil.getString(key, jsonObject), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public void clearAll() {
        // Each static is read into a local before its null check. Both are then cleared in memory
        // and both preference keys are removed, so later getters find nothing to reload.
        final SearchRecordEntity entity = recordEntity;
        if (entity != null) {
            entity.clearRecordList();
        }
        LinkedHashMap<String, Long> map = recordTimes;
        if (map != null) {
            map.clear();
        }
        PrefsRegistry.getDefaultPrefs().remove("com.vivo.appstore.KEY_SEARCH_RECORD");
        PrefsRegistry.getDefaultPrefs().remove("KEY_SEARCH_RECORD_TIME");
    }

    /**
     * A non-empty in-memory list is trimmed to 15 and returned. Only when it is empty is the
     * stored text parsed, and at most its first 15 keywords are appended. The method is
     * synchronized, so two callers can't both create or fill the entity.
     */
    public synchronized SearchRecordEntity getRecordEntity() {
        if (recordEntity == null) {
            recordEntity = new SearchRecordEntity();
        }
        if (!GeneralUtils.isEmptyList(recordEntity.getRecordList())) {
            if (recordEntity.getRecordList().size() > 15) {
                recordEntity.setRecordList(recordEntity.getRecordList().subList(0, 15));
            }
            return recordEntity;
        }
        try {
            String preferData = PrefsRegistry.getDefaultPrefs().getString("com.vivo.appstore.KEY_SEARCH_RECORD", null);
            AppLog.logDebugWithTag("AppStore.SearchRecordModel", "preferData:" + preferData);
            if (!TextUtils.isEmpty(preferData)) {
                JSONObject jsonObject = new JSONObject(preferData);
                List<String> records = parseRecordList("SearchRecords", jsonObject);
                if (!GeneralUtils.isEmptyList(records)) {
                    for (int i = 0, count = Math.min(15, records.size()); i < count; i++) {
                        recordEntity.addRecord(records.get(i));
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            AppLog.logErrorThrowable("AppStore.SearchRecordModel", "OutOfMemoryError:", e);
            PrefsRegistry.getDefaultPrefs().remove("com.vivo.appstore.KEY_SEARCH_RECORD");
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.SearchRecordModel", "search record error", e);
        }
        return recordEntity;
    }

    public LinkedHashMap<String, Long> getRecordTimes() {
        // Follows the same lazy pattern as getRecordEntity: a non-empty map is returned as it is,
        // otherwise the stored JSON object is parsed and merged in.
        if (recordTimes == null) {
            recordTimes = new LinkedHashMap<>();
        }
        if (!GeneralUtils.isEmptyMap(recordTimes)) {
            return recordTimes;
        }
        try {
            String preferData = PrefsRegistry.getDefaultPrefs().getString("KEY_SEARCH_RECORD_TIME", null);
            if (!TextUtils.isEmpty(preferData)) {
                LinkedHashMap<String, Long> keyWordMap = JsonUtil.fromJsonSafelyWithType(preferData, new TypeToken<LinkedHashMap<String, Long>>() {
                }.getType());
                if (!GeneralUtils.isEmptyMap(keyWordMap)) {
                    this.recordTimes.putAll(keyWordMap);
                }
            }
        } catch (OutOfMemoryError e) {
            AppLog.logErrorThrowable("AppStore.SearchRecordModel", "OutOfMemoryError:", e);
            // The stored time text is removed so the next load starts from an empty map.
            PrefsRegistry.getDefaultPrefs().remove("KEY_SEARCH_RECORD_TIME");
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.SearchRecordModel", "search record time error", e);
        }
        return recordTimes;
    }

    public String toJson() {
        LinkedHashMap<String, Long> recordTimes = getRecordTimes();
        // An empty map gives "". Entries are output from last to first so the newest search comes
        // first. For {a:1, b:2}, the output is
        // [{"keyWord":"b","searchTime":2},{"keyWord":"a","searchTime":1}].
        if (GeneralUtils.isEmptyMap(recordTimes)) {
            return "";
        }
        ArrayList<Map.Entry<String, Long>> mapToArrays = new ArrayList<>(recordTimes.entrySet());
        // The iterator starts after the last entry, so hasPrevious and previous walk backwards
        // through the entries.
        ListIterator<Map.Entry<String, Long>> arrayIterator = mapToArrays.listIterator(recordTimes.size());
        JsonArray keyWordArray = new JsonArray();
        try {
            while (arrayIterator.hasPrevious()) {
                Map.Entry<String, Long> entry = arrayIterator.previous();
                JsonObject keyWordTimeObject = new JsonObject();
                keyWordTimeObject.addProperty("keyWord", entry.getKey());
                keyWordTimeObject.addProperty("searchTime", entry.getValue());
                keyWordArray.add(keyWordTimeObject);
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.SearchRecordModel", "OutOfMemoryError:", e);
        }
        return JsonUtil.toJsonSafely(keyWordArray);
    }


    public void recordSearch(String recordKeyword) {
        AppLog.logDebugObjects("AppStore.SearchRecordModel", "record:", recordKeyword, "mEntity:", recordEntity);
        if (TextUtils.isEmpty(recordKeyword)) {
            return;
        }
        // Surrounding whitespace is trimmed, so " app " and "app" count as one keyword. A keyword
        // that is only blanks is ignored.
        recordKeyword = recordKeyword.trim();
        if (TextUtils.isEmpty(recordKeyword)) {
            return;
        }
        if (recordEntity == null) {
            recordEntity = getRecordEntity();
        }
        if (recordTimes == null){
            recordTimes = getRecordTimes();
        }
        // Any earlier copy of the keyword is dropped from the list and from the time map, so the
        // keyword appears once and moves to the front.
        Iterator<String> iterator = recordEntity.getRecordList().iterator();
        while (iterator.hasNext()) {
            String tmpRecord = iterator.next();
            if (recordKeyword.equals(tmpRecord)) {
                iterator.remove();
                recordTimes.remove(tmpRecord);
            }
        }
        // Because the keyword was removed first, the put places it at the end of the
        // insertion-ordered map, with the current time.
        recordEntity.addRecord(0, recordKeyword);
        recordTimes.put(recordKeyword, System.currentTimeMillis());
        // Adding a 16th keyword drops the oldest one, at index 15, from both structures, which
        // keeps the cap at 15.
        if (recordEntity.getRecordList().size() > 15) {
            String record = recordEntity.getRecordList().remove(15);
            recordTimes.remove(record);
        }
        // Both stored forms are rewritten on every call: the list from the entity's toString, and
        // the times as JSON.
        PrefsRegistry.getDefaultPrefs().putString("com.vivo.appstore.KEY_SEARCH_RECORD", recordEntity.toString());
        PrefsRegistry.getDefaultPrefs().putString("KEY_SEARCH_RECORD_TIME", JsonUtil.toJsonSafely(recordTimes));
    }
}
