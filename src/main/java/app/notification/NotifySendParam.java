/*
 * Mutable, chainable holder for what one push notification needs: display settings, analytics and
 * routing extras, two flag words and a list of slots. Most setters return this, so they can be
 * chained after create(). Several extras setters write a field and also copy the value into a
 * lazily created Bundle under a fixed key. Some getters read that Bundle rather than a field, so a
 * value put there directly is visible through them.
 */
package app.notification;

import android.app.PendingIntent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装推送通知所需参数
 */
public class NotifySendParam {
    /**
     * All three groups are created eagerly, so getters never reach through a null group.
     */
    private DisplayParams display = new DisplayParams();
    private ExtraParams extras = new ExtraParams();
    private FlagBits flags = new FlagBits();
    private BaseAppInfo appInfo;
    private boolean notifyFlag;
    private int noticeType;
    /**
     * Stays null until the first addSlot call.
     */
    private List<NoticeSlot> slots;
    private String packageName;
    /**
     * setTags stores the caller's list itself, not a copy.
     */
    private ArrayList<String> tags;

    /**
     * Visible-notification settings. Only canClose (true) and priority (PRIORITY_DEFAULT) have
     * explicit defaults; every other field starts at its Java default.
     */
    private class DisplayParams {
        private String iconUrl;
        private int iconRes;
        private CharSequence noticeTitle;
        private CharSequence noticeContent;
        private CharSequence title;
        private String channelId;
        private boolean canPush;
        private boolean canClose = true;
        private boolean autoCancel;
        private int priority = NotificationCompat.PRIORITY_DEFAULT;
        private long time;
        private int displayFlags;
        private int badgeCount;
        private int notifyId;
        private int layoutRes;
        private RemoteViews bigContentView;
        private RemoteViews contentView;
        private NotificationCompat.Style style;
    }

    /**
     * Analytics and routing data. extras is the Bundle that putExtra and getExtraBundle create on
     * first use.
     */
    private class ExtraParams {
        private double notifyScore;
        private int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        private boolean showInApp;
        private boolean silentMode;
        private String landPageClassName;
        private String copyId;
        private String copywritingType;
        private boolean resend;
        private boolean core;
        private String appName;
        private String aiRequestId;
        private String mapContext;
        private String triggerScene;
        private String foldStyle;
        private String noticeStyle = "0";
        private String decidingFactorList;
        private Bundle extras;
    }

    /**
     * Two independent flag words; hasFlagA and hasFlagB test bits 0x01 and 0x02 of them.
     */
    public class FlagBits {
        private long flagsA;
        private long flagsB;
    }

    /**
     * A start/end pair added by addSlot; any ints are accepted, including negatives or a start
     * greater than its end.
     */
    public static class NoticeSlot {
        private int rangeStart;
        private int rangeEnd;

        public NoticeSlot(int start, int end) {
            rangeStart = start;
            rangeEnd = end;
        }

        public int getRangeStart() {
            return rangeStart;
        }

        public int getRangeEnd() {
            return rangeEnd;
        }
    }

    public NotifySendParam() {
    }

    /**
     * Same as the public constructor; a starting point for a chain of setters.
     */
    public static NotifySendParam create() {
        return new NotifySendParam();
    }


    /**
     * Returns the field; the Bundle copy written by setCopywritingType is not consulted.
     */
    public String getCopywritingType() {
        return extras.copywritingType;
    }

    /**
     * The score reaches putExtra boxed as a Double, which is stored by its Serializable branch.
     */
    public NotifySendParam setNotifyScore(double notifyScore) {
        this.extras.notifyScore = notifyScore;
        putExtra("INTENT_EXTRA_NOTIFY_SCORE", notifyScore);
        return this;
    }

    public RemoteViews getBigContentView() {
        return display.bigContentView;
    }

    public NotifySendParam setAutoCancel(boolean autoCancel) {
        this.display.autoCancel = autoCancel;
        return this;
    }

    public RemoteViews getContentView() {
        return display.contentView;
    }

    public NotifySendParam setShowInApp(boolean mIsShowInApp) {
        this.extras.showInApp = mIsShowInApp;
        return this;
    }

    public int getBadgeCount() {
        return display.badgeCount;
    }

    public NotifySendParam setPendingFlags(int pendingFlags) {
        this.extras.pendingFlags = pendingFlags;
        return this;
    }

    public String getFoldStyle() {
        return extras.foldStyle;
    }

    public NotifySendParam setSilentMode(boolean silentMode) {
        this.extras.silentMode = silentMode;
        return this;
    }

    public String getIconUrl() {
        return display.iconUrl;
    }

    public NotifySendParam setCanClose(boolean canClose) {
        this.display.canClose = canClose;
        return this;
    }

    /**
     * Creates the Bundle on first call and never returns null. The object returned is the live
     * one, so changes to it alter the stored extras.
     */
    public Bundle getExtraBundle() {
        if (this.extras.extras == null) {
            this.extras.extras = new Bundle();
        }
        return this.extras.extras;
    }

    /**
     * Unlike most setters this returns nothing, so it cannot sit inside a chain.
     */
    public void setNotifyFlag(boolean notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    /**
     * Adds FLAG_IMMUTABLE without changing the stored flags. With the default FLAG_UPDATE_CURRENT
     * (0x08000000) the result is 0x0C000000; if the bit is already set, the value comes back
     * unchanged.
     */
    public int getPendingFlagsWithImmutable() {
        return this.extras.pendingFlags | PendingIntent.FLAG_IMMUTABLE;
    }

    public NotifySendParam setStyle(NotificationCompat.Style style) {
        this.display.style = style;
        return this;
    }

    public boolean isCore() {
        return extras.core;
    }

    public NotifySendParam setPriority(int priority) {
        this.display.priority = priority;
        return this;
    }

    public boolean isResend() {
        return extras.resend;
    }

    public NotifySendParam setNotifyId(int notifyId) {
        this.display.notifyId = notifyId;
        return this;
    }

    public String getLandPageClassName() {
        return this.extras.landPageClassName;
    }

    public NotifySendParam setTitle(CharSequence title) {
        this.display.title = title;
        return this;
    }

    public int getDisplayFlags() {
        return display.displayFlags;
    }

    public NotifySendParam setTime(long time) {
        this.display.time = time;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getNoticeContent() {
        return display.noticeContent;
    }

    /**
     * Read only from the Bundle; no setter in this class writes this key, so it is null unless a
     * caller used putExtra or getExtraBundle.
     */
    public String getNoticeDetail() {
        return getExtraBundle().getString("notice_detail");
    }

    /**
     * Returns "0" until setNoticeStyle is called.
     */
    public String getNoticeStyle() {
        return extras.noticeStyle;
    }

    public CharSequence getNoticeTitle() {
        return display.noticeTitle;
    }

    public String getTriggerScene() {
        return extras.triggerScene;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public int getIconRes() {
        return display.iconRes;
    }

    /**
     * Null until setTags is called; the returned list is the one that was passed in.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    public int getLayoutRes() {
        return this.display.layoutRes;
    }

    public double getNotifyScore() {
        return extras.notifyScore;
    }

    public int getNotifyId() {
        return display.notifyId;
    }

    public NotificationCompat.Style getStyle() {
        return this.display.style;
    }

    public CharSequence getTitle() {
        return this.display.title;
    }

    public NotifySendParam setAppName(String appName) {
        this.extras.appName = appName;
        return this;
    }

    public long getTime() {
        return this.display.time;
    }

    /**
     * Shorthand for a slot starting at 0; addSlot(5) appends (0, 5).
     */
    public NotifySendParam addSlot(int end) {
        return addSlot(0, end);
    }

    /**
     * Like getNoticeDetail, this key is filled only through putExtra or getExtraBundle.
     */
    public String getUninstalledPackage() {
        return this.getExtraBundle().getString("uninstalled_package");
    }

    /**
     * Appends without checking order or duplicates, so calling addSlot(0, 5) twice stores two
     * equal slots.
     */
    public NotifySendParam addSlot(int start, int end) {
        if (slots == null) {
            slots = new ArrayList<>();
        }
        slots.add(new NoticeSlot(start, end));
        return this;
    }

    /**
     * Returns "1" only when the Bundle holds a non-empty string under this key; a missing key or
     * an empty string gives "0".
     */
    public String getBigPicFlag() {
        return TextUtils.isEmpty(getExtraBundle().getString("notice_ini_tail_big_pic")) ? "0" : "1";
    }

    /**
     * Stores the value by its runtime type, tried in this order: String, Boolean, non-empty List,
     * then Serializable. A null value matches none of them, so nothing is written and any earlier
     * entry for the key stays. A non-empty List whose first element is not a String takes the List
     * branch and is then skipped, so it is not stored.
     */
    public NotifySendParam putExtra(String key, Object value) {
        if (this.extras.extras == null) {
            this.extras.extras = new Bundle();
        }
        if (value instanceof String) {
            this.extras.extras.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            this.extras.extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof List && !((List) value).isEmpty()) {
            // Only string lists are stored; an empty list falls through to the Serializable case
            if (((List) value).get(0) instanceof String) {
                // Only the first element is type-checked. An ArrayList is stored as the same
                // object; any other List is first copied into a new ArrayList.
                this.extras.extras.putStringArrayList(key, value instanceof ArrayList
                        ? (ArrayList<String>) value : new ArrayList<String>((List<String>) value));
            }
        } else if (value instanceof Serializable) {
            // Reached by other serializable values, such as the boxed Double from setNotifyScore
            // or an empty list.
            this.extras.extras.putSerializable(key, (Serializable) value);
        }
        return this;
    }

    public int getPriority() {
        return this.display.priority;
    }

    /**
     * Writes the field and the Bundle, but getMapContext reads the Bundle, so a later putExtra on
     * this key changes what it returns.
     */
    public NotifySendParam setMapContext(String mapContext) {
        this.extras.mapContext = mapContext;
        putExtra("ai_mapContext", mapContext);
        return this;
    }

    public boolean isShowInApp() {
        return extras.showInApp;
    }

    /**
     * getAiRequestId reads this Bundle copy, not the field.
     */
    public NotifySendParam setAiRequestId(String id) {
        this.extras.aiRequestId = id;
        putExtra("ai_request_id", id);
        return this;
    }

    public NotifySendParam setIconUrl(String iconUrl) {
        this.display.iconUrl = iconUrl;
        return this;
    }

    public NotifySendParam setAppInfo(BaseAppInfo info) {
        this.appInfo = info;
        return this;
    }

    /**
     * Tests bit 0x02 of flagsA when checkB is true and bit 0x01 otherwise. With flagsA = 2,
     * hasFlagA(true) is true and hasFlagA(false) is false; with 3, both are true.
     */
    public boolean hasFlagA(boolean checkB) {
        if (checkB) {
            return (flags.flagsA & 0x02) > 0;
        } else {
            return (flags.flagsA & 0x01) > 0;
        }
    }

    /**
     * Replaces the whole word instead of OR-ing into it, so setFlagA(1) after setFlagA(2) clears
     * bit 0x02.
     */
    public NotifySendParam setFlagA(long flag) {
        this.flags.flagsA = flag;
        return this;
    }

    /**
     * The boolean reaches the Bundle through putExtra's Boolean branch as well as being kept in
     * the field.
     */
    public NotifySendParam setCore(boolean isCore) {
        this.extras.core = isCore;
        putExtra("INTENT_EXTRA_NOTIFY_IS_CORE", isCore);
        return this;
    }

    public boolean isCanPush() {
        return this.display.canPush;
    }

    public NotifySendParam setChannelId(String mChannelId) {
        this.display.channelId = mChannelId;
        return this;
    }

    public boolean isCanClose() {
        return this.display.canClose;
    }

    public NotifySendParam setCopyId(String copyId) {
        this.extras.copyId = copyId;
        putExtra("copy_id", copyId);
        return this;
    }

    /**
     * Same bit tests as hasFlagA, applied to flagsB.
     */
    public boolean hasFlagB(boolean checkB) {
        if (checkB) {
            return (flags.flagsB & 0x02) > 0;
        } else {
            return (flags.flagsB & 0x01) > 0;
        }
    }

    public NotifySendParam setCopywritingType(String copywritingType) {
        this.extras.copywritingType = copywritingType;
        putExtra("copywriting_type", copywritingType);
        return this;
    }

    public boolean isNotifyFlag() {
        return notifyFlag;
    }

    public NotifySendParam setBigContentView(RemoteViews bigContentView) {
        this.display.bigContentView = bigContentView;
        return this;
    }

    /**
     * Like setCore, it keeps the value in the field and also stores it as a Bundle boolean.
     */
    public NotifySendParam setResend(boolean isResend) {
        this.extras.resend = isResend;
        putExtra("INTENT_EXTRA_NOTIFY_IS_RESEND", isResend);
        return this;
    }

    public NotifySendParam setContentView(RemoteViews contentView) {
        this.display.contentView = contentView;
        return this;
    }

    public boolean isSilentMode() {
        return extras.silentMode;
    }

    public NotifySendParam setCanPush(boolean canPush) {
        this.display.canPush = canPush;
        return this;
    }

    public NotifySendParam setLandPageClassName(String landPageClassName) {
        this.extras.landPageClassName = landPageClassName;
        return this;
    }

    public NotifySendParam setDecidingFactorList(String decidingFactorList) {
        this.extras.decidingFactorList = decidingFactorList;
        putExtra("deciding_factor_list", decidingFactorList);
        return this;
    }

    public NotifySendParam setDisplayFlags(int displayFlags) {
        this.display.displayFlags = displayFlags;
        return this;
    }

    public NotifySendParam setBadgeCount(int badgeCount) {
        this.display.badgeCount = badgeCount;
        return this;
    }

    public NotifySendParam setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public NotifySendParam setFoldStyle(String foldStyle) {
        this.extras.foldStyle = foldStyle;
        putExtra("fold_style", foldStyle);
        return this;
    }

    public NotifySendParam setNoticeContent(CharSequence noticeContent) {
        this.display.noticeContent = noticeContent;
        return this;
    }

    public String getAppName() {
        return extras.appName;
    }

    /**
     * The Bundle gets this key only once a style is set, so while the "0" default applies it has
     * no entry.
     */
    public NotifySendParam setNoticeStyle(String noticeStyle) {
        this.extras.noticeStyle = noticeStyle;
        putExtra("notice_style", noticeStyle);
        return this;
    }

    /**
     * Returns the internal list itself, or null before any addSlot call.
     */
    public List<NoticeSlot> getSlots() {
        return slots;
    }

    public NotifySendParam setNoticeTitle(CharSequence noticeTitle) {
        display.noticeTitle = noticeTitle;
        return this;
    }

    /**
     * Shows only a few display and routing fields; the Bundle, flags, slots and app info are left
     * out.
     */
    @Override
    public String toString() {
        return "NotifySendParam{" +
                "mIconUrl='" + display.iconUrl + '\'' +
                ", mNoticeTitle='" + display.noticeTitle + '\'' +
                ", mNoticeContent='" + display.noticeContent + '\'' +
                ", mNoticeType='" + noticeType + '\'' +
                ", mChannelId='" + display.channelId + '\'' +
                ", mLandPageClassName='" + extras.landPageClassName + '\'' +
                '}';
    }

    /**
     * Reads the Bundle, not the mapContext field; the two agree only when setMapContext was the
     * last writer of this key.
     */
    public String getMapContext() {
        return getExtraBundle().getString("ai_mapContext");
    }

    public NotifySendParam setTriggerScene(String triggerScene) {
        this.extras.triggerScene = triggerScene;
        putExtra("notice_trigger_scene", triggerScene);
        return this;
    }

    public String getAiRequestId() {
        return getExtraBundle().getString("ai_request_id");
    }

    public NotifySendParam setNoticeType(int noticeType) {
        this.noticeType = noticeType;
        return this;
    }

    public BaseAppInfo getAppInfo() {
        return this.appInfo;
    }

    public NotifySendParam setIconRes(int iconRes) {
        this.display.iconRes = iconRes;
        return this;
    }

    public String getChannelId() {
        return this.display.channelId;
    }

    /**
     * Replaces flagsB entirely, just as setFlagA does for flagsA.
     */
    public NotifySendParam setFlagB(long flag) {
        this.flags.flagsB = flag;
        return this;
    }

    public boolean isAutoCancel() {
        return this.display.autoCancel;
    }

    public NotifySendParam setTags(ArrayList<String> tags) {
        this.tags = tags;
        return this;
    }

    public String getCopyId() {
        return this.extras.copyId;
    }

    public NotifySendParam setLayoutRes(int layoutRes) {
        this.display.layoutRes = layoutRes;
        return this;
    }
}
