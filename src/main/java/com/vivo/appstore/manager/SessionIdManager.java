/*
 * Keeps one analytics session id for the whole process in static fields and replaces it when the
 * app's activity count drops to zero more than 30 seconds after the last nonzero count.
 * ensureSessionId must run first: it subscribes to activity-count changes and builds the first id.
 * Each nonzero count stamps lastActiveTime. A later zero count past the 30 s limit builds a new id
 * from a GUID plus the current source type and subtype. It then reports the previous id with the
 * elapsed seconds.
 */
package com.vivo.appstore.manager;

import android.text.TextUtils;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.SingletonHolder;

import app.analytics3.AnalyticsReporter;

/**
 * sessionId generate manager
 */
public class SessionIdManager implements FrontBackgroundStatusManager.OnStatusChangedListener {
    /**
     * Creates the single instance lazily through the private constructor, so getInstance is the
     * only way to obtain it.
     */
    public static SingletonHolder<SessionIdManager> instanceHolder =
            new SingletonHolder<SessionIdManager>() {
                @Override
                protected SessionIdManager newInstance() {
                    return new SessionIdManager();
                }
            };

    private SessionIdManager() {
    }

    /**
     * Static and therefore shared by every caller; stays null until ensureSessionId or a rotation
     * in onStatusChanged assigns it.
     */
    private static String sessionId;

    /**
     * Holds the id that the latest updateSessionId replaced; it is null after the first build, and
     * that suppresses the rotation report.
     */
    private static String lastSessionId;

    /**
     * Stays zero until the first nonzero activity count arrives, and a zero value blocks rotation
     * in onStatusChanged.
     */
    private static long lastActiveTime;

    public static SessionIdManager getInstance() {
        return instanceHolder.getInstance();
    }

    public static String getSessionId() {
        return sessionId;
    }

    private void updateSessionId() {
        // The old id is saved before the new one is built so that the rotation report can still
        // name it.
        lastSessionId = sessionId;
        sessionId = buildSessionId();
        AnalyticsReporter.setChannel(AnalyticsReporter.getSourceType());
    }

    /**
     * Example: source "2" with an empty push type gives "<guid>$2$null". Source "3" appends the
     * notice type. Any other non-empty source, such as "1", also ends in "$null" because the
     * subtype stays empty. An empty source gives a bare GUID.
     */
    public String buildSessionId() {
        String sourceType = AnalyticsReporter.getSourceType();
        String subType = "";
        if ("2".equals(sourceType)) {
            subType = AnalyticsReporter.getPushType();
        } else if ("3".equals(sourceType)) {
            subType = AnalyticsReporter.getNoticeType();
        }
        if (TextUtils.isEmpty(sourceType)) {
            return ShaUtil.generateGuid();
        }
        return ShaUtil.generateGuid()
                + "$" + sourceType
                + "$" + (TextUtils.isEmpty(subType) ? "null" : subType);
    }

    public void registerListener() {
        FrontBackgroundStatusManager.getInstance().addListener(this);
    }

    public void ensureSessionId() {
        // Acts only while no id exists, so repeated calls neither add the listener again nor
        // replace the current id.
        if (TextUtils.isEmpty(sessionId)) {
            this.getInstance().registerListener();
            updateSessionId();
        }
    }

    @Override
    public void onStatusChanged(int activityCount) {
        if (activityCount == 0) {
            // 30s
            if (lastActiveTime != 0
                    && System.currentTimeMillis() - lastActiveTime > 30000L) {
                // Runs before updateSessionId because buildSessionId reads the source type and
                // subtype that this call may reset.
                AnalyticsReporter.resetSourceIfExpired();
                updateSessionId();
                if (lastSessionId != null) {
                    DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                    map.put("last_client_session_id", lastSessionId);
                    map.put("duration", String
                            .valueOf((System.currentTimeMillis() - lastActiveTime) / 1000));
                    AnalyticsReporter.getInstance().reportDirectEvent("00349|010", true, map);
                    AppLog.logDebugObjects("SessionIdManager", "lastSessionId", lastSessionId,
                            "current SessionId", sessionId);
                }
            }
        } else {
            // Every nonzero count refreshes the stamp, so only the most recent change counts
            // toward the 30 s limit.
            lastActiveTime = System.currentTimeMillis();
        }
    }
}
