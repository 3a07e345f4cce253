/*
 * Carries an intercepted jump into the half screen on top of the base intercept info: the enable
 * flag, channel, source and jump type come from the caller, and download and tracking options are
 * read from the jump Uri's query. putReportInfo adds channel and jump type to the analytics map.
 * Only the six caller-side fields travel through a Parcel, written and read in the same fixed
 * order.
 */
package com.vivo.appstore.brarerix.halfscreen;

import android.net.Uri;
import android.os.Parcel;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;
import com.vivo.appstore.brarerix.InterceptIntentInfo;

import app.jump.IxviRa;

import java.util.List;

/**
 * 类描述： 拦截跳转信息
 */

public class LanleBexScreenJumpData extends InterceptIntentInfo {
    private boolean enabled;
    private String channel;
    private String source;
    private String jumpType;
    private boolean reserved = false;
    private boolean directDownload = false;
    private List<TrackUrlDtoInfo> trackUrls = null;
    private String extensionParam;
    private String attachment;

    public LanleBexScreenJumpData(String channelPkg,
            String targetDetailPagePkgName, Uri data, boolean getJumpFlag, String channel,
            String source, boolean isMarketRecommendFlag) {
        super(channelPkg, targetDetailPagePkgName, data);
        this.enabled = getJumpFlag;
        this.channel = channel;
        this.source = source;
        // Kept as a string: a market-recommend jump gives "2", any other gives "0".
        this.jumpType = String.valueOf(isMarketRecommendFlag ? 2 : 0);
        // With a null Uri the query fields keep their defaults: directDownload false, trackUrls,
        // extensionParam and attachment null.
        if (data != null) {
            // Android's boolean query reading treats a missing key as the given false, "false" or
            // "0" as false, and any other value as true.
            directDownload = data.getBooleanQueryParameter("direct_download", false);
            extensionParam = data.getQueryParameter("extensionParam");
            attachment = data.getQueryParameter("attachment");
            trackUrls = IxviRa.parseTrackUrls(data);
        }
    }

    @Override
    public void putReportInfo(DataAnalyticsMap dataAnalyticsMap) {
        // Base entries are added first, then channel; jump_type goes through putKeyValueCompliance
        // rather than a plain put.
        super.putReportInfo(dataAnalyticsMap);
        dataAnalyticsMap.put("channel", channel);
        dataAnalyticsMap.putKeyValueCompliance("jump_type", jumpType);
    }

    public String getAttachment() {
        return attachment;
    }

    public String getChannel() {
        return channel;
    }

    public List<TrackUrlDtoInfo> getTrackUrls() {
        return trackUrls;
    }

    public String getExtensionParam() {
        return extensionParam;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getSource() {
        return source;
    }

    public boolean isDirectDownload() {
        return directDownload;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Booleans are written as the text "true" or "false" and parsed back with
        // Boolean.parseBoolean, which yields false for any other string, including null.
        dest.writeString(String.valueOf(enabled));
        dest.writeString(String.valueOf(directDownload));
        dest.writeString(channel);
        dest.writeString(source);
        dest.writeString(jumpType);
        // The reserved flag is encoded as "1" or "0", and reading compares with "1", so anything
        // else restores as false.
        dest.writeString(reserved ? "1" : "0");
    }

    /**
     * Reads what writeToParcel wrote, in its order and format; the fields it does not write keep
     * their defaults.
     */
    protected LanleBexScreenJumpData(Parcel in) {
        super(in);
        enabled = Boolean.parseBoolean(in.readString());
        directDownload = Boolean.parseBoolean(in.readString());
        channel = in.readString();
        source = in.readString();
        jumpType = in.readString();
        reserved = "1".equals(in.readString());
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel, going
     * through the protected Parcel constructor.
     */
    public static final Creator<LanleBexScreenJumpData> CREATOR = new Creator<LanleBexScreenJumpData>() {
        @Override
        public LanleBexScreenJumpData createFromParcel(Parcel source) {
            return new LanleBexScreenJumpData(source);
        }

        @Override
        public LanleBexScreenJumpData[] newArray(int size) {
            return new LanleBexScreenJumpData[size];
        }
    };
}
