/*
 * Collects the fields of one notification analytics report through chained setters and turns them
 * into a DataAnalyticsMap in build(). obtain() is the only way to get an instance, and each setter
 * stores its value and returns the same object. build() always writes the core notice keys and
 * adds order only for special notice types. It adds the copywriting, deciding-factor, extra,
 * rec-update and resend keys only while the user-experience switch is on, and adds the package or
 * app list last. NotifyReporter consumes the built map and supplies the JSON helpers that build()
 * uses.
 */
package app.notify2;

import app.notify5.NoticeTypes;
import app.notify5.NotifyUtils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NotifyReportParam {
    private String aiMapContext;
    private HashSet<BaseAppInfo> appInfoList;
    /**
     * Used by build() only when it is positive and the notice type is a game type; the default 0
     * turns the game-order JSON off.
     */
    private int gameId;
    /**
     * Created lazily by putExtra; when the user-experience switch is on, each entry becomes its
     * own key in build().
     */
    private HashMap<String, String> extraParams;
    private int noticeType;
    private int notifyId;
    private String requestId;
    private String foldStyle;
    /**
     * Defaults to "0". setNoticeStyle never overwrites it with an empty value, so build() reports
     * "0" unless a non-empty style was set.
     */
    private String noticeStyle = "0";
    private String noticeTriggerScene;
    private String noticeDetail;
    private String toPage;
    private String noticeClickArea;
    private String noticeIconStatus;
    private String topicId;
    private String algMessage;
    /**
     * Created lazily by addPkgName or addPkgNames; as a HashSet it drops duplicate names and keeps
     * no insertion order.
     */
    private HashSet<String> pkgNameList;
    private String sendOrder;
    private String uninstalledPackage;
    private String copyId;
    private String copywritingType;
    private String recUpdate;
    private String isResend;
    private String urlStatus;
    @Nullable
    private String decidingFactorList;

    /**
     * Private, so instances come only from obtain().
     */
    private NotifyReportParam() {
    }

    public static NotifyReportParam obtain() {
        return new NotifyReportParam();
    }

    public NotifyReportParam setUninstalledPackage(String uninstalledPackage) {
        this.uninstalledPackage = uninstalledPackage;
        return this;
    }

    public NotifyReportParam setAiMapContext(String context) {
        this.aiMapContext = context;
        return this;
    }

    public NotifyReportParam setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public NotifyReportParam setAlgMessage(String algMessage) {
        this.algMessage = algMessage;
        return this;
    }

    /**
     * Creates a fresh map on every call, so one instance can be built more than once; setter calls
     * made later affect only maps built afterwards.
     */
    public DataAnalyticsMap build() {
        DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance()
                .putNoticeType(noticeType)
                .putNotifyId(notifyId)
                .putRequestId(requestId)
                .putKeyValue("ai_mapContext", aiMapContext)
                .putKeyValue("topic_id", topicId)
                .putKeyValue("to_page", toPage)
                .putKeyValue("alg_message", algMessage)
                .putKeyValue("notice_click_area", noticeClickArea)
                .putKeyValue("notice_icon_status", noticeIconStatus)
                .putKeyValue("notice_detail", noticeDetail)
                .putKeyValue("notice_trigger_scene", noticeTriggerScene)
                .putKeyValue("uninstalled_package", uninstalledPackage)
                .putKeyValue("notice_style", noticeStyle)
                .putKeyValue("fold_style", foldStyle)
                .putKeyValueCompliance("url_status", urlStatus)
                .putKeyValue("copy_id", copyId);
        // The send order is reported only for notice types that NotifyUtils marks as special; for
        // other types sendOrder is ignored even when set.
        if (NotifyUtils.isSpecialNoticeType(noticeType)) {
            analyticsMap.putKeyValue("order", sendOrder);
        }
        // These keys depend on the switch state at the moment build() runs, not on its state when
        // the setters ran.
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            analyticsMap.putKeyValue("copywriting_type", copywritingType);
            analyticsMap.putKeyValue("deciding_factor_list", decidingFactorList);
            if (!GeneralUtils.isEmptyMap(extraParams)) {
                // Extras are added after the fixed keys, in the HashMap's unspecified iteration
                // order.
                for (String key : extraParams.keySet()) {
                    analyticsMap.putKeyValue(key, extraParams.get(key));
                }
            }
            // rec_update is left out when it is null or empty, unlike is_resend, which is put
            // whatever its value.
            if (!TextUtils.isEmpty(recUpdate)) {
                analyticsMap.putKeyValue("rec_update", recUpdate);
            }
            analyticsMap.putKeyValue("is_resend", isResend);
        }
        if (!GeneralUtils.isEmptyCollection(pkgNameList)) {
            String pkgList;
            // For a game notice with a positive gameId, only one package is reported, paired with
            // the game id; when the set holds several names, it is whichever one the iterator
            // returns first. Example: a game notice type, gameId 12 and the set {a} give
            // buildGameOrderJson("a", 12).
            if (NoticeTypes.gameNoticeTypes.contains(noticeType) && gameId > 0) {
                Iterator<String> pkIt = pkgNameList.iterator();
                if (pkIt != null && pkIt.hasNext()) {
                    String pkg = pkIt.next();
                    pkgList = NotifyReporter.buildGameOrderJson(pkg, gameId);
                } else {
                    pkgList = null;
                }
            } else {
                // Otherwise every collected name becomes its own package entry.
                pkgList = NotifyReporter.buildPackageListJson(pkgNameList);
            }
            analyticsMap.putAppList(pkgList);
        }
        // Runs after the package branch, so when both collections are non-empty the app-info JSON
        // is the second putAppList call on the map.
        if (!GeneralUtils.isEmptyCollection(appInfoList)) {
            analyticsMap.putAppList(NotifyReporter.buildAppInfoJson(appInfoList));
        }
        AppLog.logDebugObjects("NotifyReportParam", "buildReportMap ", analyticsMap.toString());
        return analyticsMap;
    }

    public NotifyReportParam setCopyId(String uuid) {
        copyId = uuid;
        return this;
    }

    public NotifyReportParam setCopywritingType(String copywritingType) {
        this.copywritingType = copywritingType;
        return this;
    }

    public NotifyReportParam setDecidingFactorList(@Nullable String factorList) {
        decidingFactorList = factorList;
        return this;
    }

    public NotifyReportParam setFoldStyle(String foldStyle) {
        this.foldStyle = foldStyle;
        return this;
    }

    public NotifyReportParam setGameId(int id) {
        gameId = id;
        return this;
    }

    /**
     * Read by NotifyReporter.reportNoticeExposure to choose the event id.
     */
    public int getNoticeType() {
        return noticeType;
    }

    public NotifyReportParam setIsResend(String isResend) {
        this.isResend = isResend;
        return this;
    }

    public NotifyReportParam setNoticeClickArea(String noticeClickArea) {
        this.noticeClickArea = noticeClickArea;
        return this;
    }

    public NotifyReportParam setNoticeDetail(String noticeDetail) {
        this.noticeDetail = noticeDetail;
        return this;
    }

    public NotifyReportParam setNoticeIconStatus(String noticeIconStatus) {
        this.noticeIconStatus = noticeIconStatus;
        return this;
    }

    public NotifyReportParam setRecUpdate(String recUpdate) {
        this.recUpdate = recUpdate;
        return this;
    }

    /**
     * Null or empty input leaves the previous style in place, which is "0" by default.
     */
    public NotifyReportParam setNoticeStyle(String noticeStyle) {
        if (!TextUtils.isEmpty(noticeStyle)) {
            this.noticeStyle = noticeStyle;
        }
        return this;
    }

    public NotifyReportParam setNoticeTriggerScene(String noticeTriggerScene) {
        this.noticeTriggerScene = noticeTriggerScene;
        return this;
    }

    /**
     * Also steers build(): the type decides whether order is added and whether the game-order
     * package path is taken.
     */
    public NotifyReportParam setNoticeType(int noticeType) {
        this.noticeType = noticeType;
        return this;
    }

    public NotifyReportParam setNotifyId(int notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    @Override
    public String toString() {
        return "NotifyReportParam{" +
                "mNoticeType=" + noticeType +
                ", mNotifyId=" + notifyId +
                ", mAiMapContext='" + aiMapContext + '\'' +
                ", mNoticeTriggerScene='" + noticeTriggerScene + '\'' +
                ", mNoticeDetail='" + noticeDetail + '\'' +
                ", mToPage='" + toPage + '\'' +
                ", mNoticeClickArea='" + noticeClickArea + '\'' +
                ", mNoticeIconStatus='" + noticeIconStatus + '\'' +
                ", mTopicId='" + topicId + '\'' +
                ", mAlgMessage='" + algMessage + '\'' +
                ", mPkgNameList=" + pkgNameList +
                ", mAppInfoList=" + appInfoList +
                ", mGameId=" + gameId +
                ", mSendOrder='" + sendOrder + '\'' +
                ", mUninstalledPackage='" + uninstalledPackage + '\'' +
                '}';
    }

    /**
     * Null or empty names are ignored and do not create the set; a repeated name is stored only
     * once.
     */
    public NotifyReportParam addPkgName(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return this;
        }
        if (pkgNameList == null) {
            pkgNameList = new HashSet<>();
        }
        pkgNameList.add(pkgName);
        return this;
    }

    /**
     * An empty list returns early. Otherwise the whole list is merged into the set, and a null
     * element would be stored as well.
     */
    public NotifyReportParam addPkgNames(List<String> pkgList) {
        if (GeneralUtils.isEmptyCollection(pkgList)) {
            return this;
        }
        if (pkgNameList == null) {
            pkgNameList = new HashSet<>();
        }
        pkgNameList.addAll(pkgList);
        return this;
    }

    /**
     * Empty keys are dropped; a repeated key replaces the earlier value, and a null value is kept.
     */
    public NotifyReportParam putExtra(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
        return this;
    }

    public NotifyReportParam setSendOrder(String sendOrder) {
        this.sendOrder = sendOrder;
        return this;
    }

    public NotifyReportParam setUrlStatus(String urlStatus) {
        this.urlStatus = urlStatus;
        return this;
    }

    public NotifyReportParam setToPage(String toPage) {
        this.toPage = toPage;
        return this;
    }
}
