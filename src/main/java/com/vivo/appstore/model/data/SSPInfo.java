/*
 * Holds SSP placement data for one app: track URLs grouped by an integer type, plus position, show
 * type, expose type, remote flag, topic position, an extension parameter and a source type read
 * out of a JSON string. addTrackUrl and addAllTrackUrl add track URLs to per-type lists, creating
 * each list the first time its type is used. getAppTrackUrls returns the stored map itself rather
 * than a copy, so callers see and can change the same lists the add methods fill.
 */
package com.vivo.appstore.model.data;

import androidx.annotation.NonNull;

import app.report.SspTrackFilter;

import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSPInfo implements Serializable {
    private static final long serialVersionUID = 7332735214298894590L;
    /**
     * Maps a track type to its URL list. Either add method creates a key even when it adds
     * nothing, so a present key does not mean its list holds entries.
     */
    private Map<Integer, List<TrackUrlDtoInfo>> mAppTrackUrls = new HashMap<>();
    private int mPosition;
    private int mShowType;
    private String mSspExtensionParam;
    private String mSourceType;
    private int mExposeType = 0;
    private boolean mIsRemote = false;
    /**
     * Stays -1 until setTopicPosition is called; nothing else here changes it.
     */
    private int mTopicPosition = -1;
    /**
     * Key that setSourceType reads from the parsed JSON.
     */
    private static final String SOURCE_TYPE = "sourceType";

    public SSPInfo() {
    }

    /**
     * Appends every entry of trackUrls to the list for type. When GeneralUtils.isListEmpty reports
     * trackUrls empty, nothing is appended, but the list for type is still created. Example: on a
     * fresh object, calling with type 1 and an empty list leaves getAppTrackUrls() equal to
     * {1=[]}.
     */
    public void addAllTrackUrl(int type, List<TrackUrlDtoInfo> trackUrls) {
        List<TrackUrlDtoInfo> trackUrlDtoInfos = this.mAppTrackUrls.get(type);
        if (trackUrlDtoInfos == null) {
            trackUrlDtoInfos = new ArrayList<>();
            this.mAppTrackUrls.put(type, trackUrlDtoInfos);
        }
        if (!GeneralUtils.isListEmpty(trackUrls)) {
            trackUrlDtoInfos.addAll(trackUrls);
        }
    }

    /**
     * Unlike addAllTrackUrl, this appends without any check. A null trackUrl is stored as a null
     * element, and duplicates are kept.
     */
    public void addTrackUrl(int type, TrackUrlDtoInfo trackUrl) {
        List<TrackUrlDtoInfo> trackUrlDtoInfos = this.mAppTrackUrls.get(type);
        if (trackUrlDtoInfos == null) {
            trackUrlDtoInfos = new ArrayList<>();
            this.mAppTrackUrls.put(type, trackUrlDtoInfos);
        }
        trackUrlDtoInfos.add(trackUrl);
    }

    public Map<Integer, List<TrackUrlDtoInfo>> getAppTrackUrls() {
        // Replaces a null field with a new map, so callers always receive a non-null map and can
        // add to it directly.
        if (this.mAppTrackUrls == null) {
            this.mAppTrackUrls = new HashMap<>();
        }
        return this.mAppTrackUrls;
    }

    /**
     * Whether a cached copy of this app must be dropped before it is shown again: the rule the
     * home page applies to cached SSP apps (SspTrackFilter.isTrackable).
     */
    public boolean isCachedSspAppNeedFiltered() {
        return SspTrackFilter.isTrackable(this);
    }

    public int getExposeType() {
        return this.mExposeType;
    }

    public String getExtensionParam() {
        return this.mSspExtensionParam;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getShowType() {
        return mShowType;
    }

    public String getSourceType() {
        return mSourceType;
    }

    public int getTopicPosition() {
        return mTopicPosition;
    }

    public boolean isRemote() {
        return this.mIsRemote;
    }

    public void setExposeType(int exposeType) {
        this.mExposeType = exposeType;
    }

    public void setExtensionParam(String extensionParam) {
        this.mSspExtensionParam = extensionParam;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setRemote(boolean remote) {
        this.mIsRemote = remote;
    }

    public void setShowType(int showType) {
        this.mShowType = showType;
    }

    /**
     * Takes a JSON object string and keeps only its "sourceType" value; results for bad JSON or a
     * missing key are whatever JsonParserUtil returns.
     */
    public void setSourceType(@NonNull String extra) {
        // The whole string is parsed to read a single key. Each call overwrites mSourceType and
        // keeps nothing else from the JSON.
        JSONObject jsonObject = JsonParserUtil.parseJSONObject(extra);
        mSourceType = JsonParserUtil.getString(SOURCE_TYPE, jsonObject);
    }

    public void setTopicPosition(int topicPosition) {
        mTopicPosition = topicPosition;
    }
}
