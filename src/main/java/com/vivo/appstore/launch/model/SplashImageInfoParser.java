/*
 * Parses a splash banner response into a SplashImageInfo. Dates and id come from the value object
 * and banner fields from its "content" object. Along the way it reports module and event
 * analytics, builds a track id for page "5", and fills the record's SSP info from the non-standard
 * track URLs. SplashImageInfo then decides display validity from the picture URL, its time window
 * and the banner type.
 */
package com.vivo.appstore.launch.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.analytics3.AnalyticsReporter;
import app.parser.BaseJsonParser;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class SplashImageInfoParser extends BaseJsonParser<SplashImageInfoParser.SplashImageInfo> {
    private static final String TAG = "SplashImageInfoParser";

    @Override
    public SplashImageInfo parseError(String data) {
        AppLog.logDebug(TAG, "data :" + data);
        // A missing value object or a missing "content" object returns null before any analytics
        // are reported.
        JSONObject valueObject = parseValueObject(data);
        if (valueObject == null) {
            return null;
        }
        // Dates parse to midnight in the default time zone, so the end date's own day already
        // falls outside the window.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SplashImageInfo entity = new SplashImageInfo();
        JSONObject jsonObject = JsonParserUtil.getJSONObjectField("content",
                valueObject);
        if (jsonObject == null) {
            return null;
        }
        // A missing or bad date leaves its time at 0. An endTime of 0 makes isValid false, while a
        // startTime of 0 alone does not.
        try {
            entity.startTime = format.parse(JsonParserUtil.getString("startDate", valueObject))
                    .getTime();
            entity.endTime = format.parse(JsonParserUtil.getString("endDate", valueObject))
                    .getTime();
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        }
        // Only id and the dates are read from the value object; the remaining fields come from
        // "content".
        entity.id = JsonParserUtil.getInt("id", valueObject);
        entity.relativeId = JsonParserUtil.getLong("relativeId", jsonObject);
        entity.relativeUrl = JsonParserUtil.getString("relativeUrl", jsonObject);
        entity.bannerType = JsonParserUtil.getInt("bannerType", jsonObject);
        entity.bannerPicUrl = JsonParserUtil.getString("bannerPic", jsonObject);
        entity.packageName = JsonParserUtil.getString("packageName", jsonObject);
        entity.trackParam = JsonParserUtil.getString("trackParam", jsonObject);
        entity.algBuried = JsonParserUtil.getString("algBuried", jsonObject);
        addModuleReport(baseModuleInfo, DataAnalyticsMap.newInstance()
                .putPackage(entity.packageName)
                .putAiMapContextAndTrackParam(entity.algBuried, entity.trackParam));
        // The event is reported with code 0 before the track id is built from the same request and
        // client request ids.
        String clientReqId = parseClientReqId(data);
        reportEvent(0, requestId, clientReqId);
        entity.trackId =
                AnalyticsReporter.getInstance()
                        .buildPageJson("5", 0, requestId, null, null, clientReqId);
        final String nonStandardTrackUrls = JsonParserUtil.getString("nonStandardTrackUrls", jsonObject);
        // The track URLs go into the lazily created SSPInfo, so the entity always has one after
        // parsing.
        ParseDataHelper.parseTrackUrls(nonStandardTrackUrls, entity.getSspInfo());
        AppLog.logDebugArgs(TAG, "entity :", entity);
        return entity;
    }

    public static class SplashImageInfo {
        public long startTime;          //开始时间
        public long endTime;            //结束时间
        public int id;                  //唯一ID
        public long relativeId;         //ID
        public String relativeUrl;      //落地页链接
        public int bannerType;          //类型
        public String bannerPicUrl;     //图片URL；
        public String packageName;
        public String trackParam;
        public String algBuried;
        public String trackId;
        public Bitmap bannerBitmap;

        /**
         * Requires a non-empty picture URL, start < now < end with strict bounds on both sides,
         * and an accepted banner type; the current time is read twice.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(bannerPicUrl) && startTime < endTime &&
                    System.currentTimeMillis() < endTime && System.currentTimeMillis() > startTime
                    && isTypeValid();
        }

        /**
         * Created on the first getSspInfo call; the getter never returns null.
         */
        private SSPInfo sspInfo;

        @NonNull
        public SSPInfo getSspInfo() {
            if (sspInfo == null)
                sspInfo = new SSPInfo();
            return sspInfo;
        }

        /**
         * Maps banner types to show types; type 4 passes isTypeValid but still maps to -1 here.
         */
        public int getShowType() {
            switch (bannerType) {
                case 1:
                    return 1;
                case 2:
                    return 0;
                case 3:
                    return 2;
                case 5:
                    return 3;
                case 9:
                    return 4;
                case 10:
                    return 5;
                default:
                    return -1;
            }
        }

        /**
         * Accepts exactly the types 1, 2, 3, 4, 5, 9 and 10, and logs any other value.
         */
        public boolean isTypeValid() {
            boolean flag = bannerType == 1 ||
                    bannerType == 2 ||
                    bannerType == 3 ||
                    bannerType == 4 ||
                    bannerType == 5 ||
                    bannerType == 9 ||
                    bannerType == 10;
            if (!flag) {
                AppLog.logInfo(TAG, "Entity error mType:" + bannerType);
            }
            return flag;
        }

        @Override
        @NonNull
        public String toString() {
            // 100 is only the initial capacity; longer output grows the builder as needed.
            StringBuilder builder = new StringBuilder(100);
            builder.append("Entity==>").append("mImageUrl:").append(bannerPicUrl)
                    .append(" mRelatedUrl:").append(relativeUrl).append(" mStartTime:")
                    .append(startTime).append(" mEndTime:").append(endTime)
                    .append(" mRelatedID:").append(relativeId).append(" mType:")
                    .append(bannerType).append(" mPkgName:").append(packageName);
            return builder.toString();
        }
    }
}
