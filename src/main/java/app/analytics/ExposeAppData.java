/*
 * Holds the state of one exposed item: its event id, an extra info string, string parameters, the
 * exposed flag and a duration tracker. ExposeManager first checks isExposed and then calls
 * setExposed(true), which resumes the tracker. It then turns getExtraParams into a batch entry
 * through toJson. doReport hands reporting to the owned DownloadListCallback, and getExposeString
 * builds a debug label whose shape depends on DebugLog.exposeMode.
 */
package app.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.expose2.ExposeItem;
import app.log.DebugLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExposeAppData implements Serializable {
    private String eventId;
    private String extraInfo;
    private boolean exposed;
    private HashMap<String, String> extraParams = new HashMap<>();
    private final DownloadListCallback dataContainer = new DownloadListCallback();
    private boolean reported = false;
    private final ExposeDurationTracker durationTracker = new ExposeDurationTracker();

    /**
     * Builds a flat JSON object, skipping empty keys and null values. A null or empty map gives an
     * empty object, and a JSONException is logged and keeps the entries put so far.
     */
    public static JSONObject toJson(HashMap<String, String> params) {
        JSONObject jsonObj = new JSONObject();
        try {
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        jsonObj.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            DebugLog.log("ExposeAppData", "JSONException");
        }
        return jsonObj;
    }

    @Nullable
    public HashMap<String, String> getExtraParams() {
        // Returns a copy, so callers can change it without touching this object's map.
        if (this.extraParams == null) {
            return null;
        }
        return new HashMap<>(this.extraParams);
    }

    public String getEventId() {
        // Returns the literal text "null" for a null or empty id, so callers get a non-null
        // string.
        if (TextUtils.isEmpty(this.eventId)) {
            return "null";
        }
        return this.eventId;
    }

    public String getExposeString() {
        int pageType;
        // Returns an empty string whenever debug logging is off, whatever the mode.
        if (!DebugLog.enabled) {
            return "";
        }
        LifecycleCallbackHelper config = ReportManager2.getEventConfig();
        pageType = DebugLog.exposeMode;

        if (pageType == 2) {
            if (TextUtils.isEmpty(this.extraInfo)) {
                return "null";
            }
            return this.extraInfo;
        }

        // A null extraInfo prints as "null" here; for example, null and "E1" give "null|E1".
        if (pageType == 3) {
            return this.extraInfo + "|" + this.eventId;
        }

        String extra = "";
        if (pageType == 4) {
            if (TextUtils.isEmpty(this.extraInfo)) {
                extra = "";
            } else {
                // Removes every occurrence of that literal before appending. For example, id "E1"
                // with extraInfo "a|02|029b" gives "E1|ab".
                extra = "|" + this.extraInfo.replace("|02|029", "");
            }
            return this.eventId + extra;
        }

        // default
        return "" + this.eventId;
    }

    @NonNull
    public DownloadListCallback getDataContainer() {
        return dataContainer;
    }

    public boolean isReported() {
        return this.reported;
    }

    public boolean isExposed() {
        return exposed;
    }

    public ExposeAppData addParam(String key, String value) {
        // Empty keys are ignored. A null value is stored, but toJson drops it later.
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        this.extraParams.put(key, value);
        return this;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Delegates to the owned DownloadListCallback and returns its result; the data object to
     * report is passed in separately from this one.
     */
    public boolean doReport(boolean flag, ReportManager2 reportManager2, ExposeAppData exposeAppData, ExposeItem model, @NonNull ExposeAppDataProvider exposeAppDataProvider) {
        return this.dataContainer.process(flag, reportManager2, exposeAppData, model, exposeAppDataProvider);
    }

    /**
     * Each call forwards to the tracker even when the flag does not change. ExposeManager avoids a
     * second resume by checking isExposed first.
     */
    void setExposed(boolean exposed) {
        this.exposed = exposed;
        if (exposed) {
            durationTracker.onResume();
        } else {
            durationTracker.onPause();
        }
    }

    @NonNull
    public ExposeDurationTracker getDurationTracker() {
        return durationTracker;
    }
}
