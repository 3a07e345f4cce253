/*
 * Keeps the search history as a string list from ListArrange. toString turns it into JSON text: an
 * object whose single key holds the records as an array.
 */
package com.vivo.appstore.model.data;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtils2;

import java.util.List;

public class SearchRecordEntity extends ListArrange<String> {

    public static final String SEARCH_RECORDS = "SearchRecords";
    private static final String TAG = "SearchRecordEntity";

    public boolean checkData() {
        return !GeneralUtils.isListEmpty(getRecordList());
    }

    @Override
    public String toString() {
        // Returns an empty string, not "{}", when the list is null or empty, or when serialising
        // throws.
        String stringValue = "";
        List<String> recordList = this.getRecordList();
        if (recordList != null && recordList.size() > 0) {
            try {
                stringValue = "{\"" + SEARCH_RECORDS + "\":" + JsonUtils2.toJsonSafely(recordList) + "}";
                AppLog.logDebugWithTag(TAG, SEARCH_RECORDS + " to json : ---" + stringValue);
            } catch (Exception exp) {
                AppLog.logThrowable(TAG, exp);
            } catch (OutOfMemoryError exp) {
                AppLog.logError(TAG, exp.getMessage());
                clearRecordList();
            }
        }
        return stringValue;
    }
}
