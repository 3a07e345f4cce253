/*
 * Posts and cancels app notifications on a dedicated background handler thread, and can gather
 * them under a group with a summary notification. Callers fill a ShowNotifyWithGroupParams and
 * call showNotify, or pass ids to cancelNotify or cancelNotifies. Each non-null request becomes a
 * Message, and the callback runs showNotifyWithGroup or cancelNotifyIds for it on that thread,
 * while syncCancelNotify cancels on the calling thread instead. Showing filters by region and
 * notice kind, skips closed channels, and calls NotifyCancelManager before and after posting. It
 * then adds a group summary when none is active. Cancelling rebuilds three maps from the active
 * status bar notifications, so that a summary goes away together with its last child.
 */
package com.vivo.appstore.notify.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.torviria.core.utils.XSpaceUtils;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.notify4.NoticeConfigHelper;

import app.notify5.NotifyUtils;

import app.config.AppContext;

import app.prefs.PrefsRegistry;

public class NotifyManager {
    private static final String TAG = "NotifyShowManager";

    private static final String HANDLER_THREAD_NAME = "handle_notify_display";
    /**
     * Message codes that the callback switches on; each one is paired with a fixed payload type.
     */
    private static final int MSG_HANDLE_NOTIFY_SHOW = 1;
    private static final int MSG_HANDLE_NOTIFY_CANCEL = 2;

    /**
     * Under the XSpaceUtils.isPrivacyFileManager case, only non-push notices of these types still
     * get through the filter in showNotifyWithGroup.
     */
    private static final List<Integer> SPECIAL_NOTICE_TYPES =
            Arrays.asList(6, 7, 8, 9, 16, 18);

    /**
     * Supplies, through newInstance, the instance that getInstance returns; the private
     * constructor leaves no other way to create one.
     */
    private static SingletonHolder<NotifyManager> instanceHolder =
            new SingletonHolder<NotifyManager>() {
                protected NotifyManager newInstance() {
                    return new NotifyManager();
                }
            };

    /**
     * Mutable bundle of everything one show request needs; each setter returns this, so a request
     * can be chained from the no-arg constructor. Unset fields keep Java defaults: null builder
     * and strings, 0 for the ids and type, false for the flags. It is read later on the handler
     * thread, so changes made after showNotify may or may not be seen.
     */
    public static class ShowNotifyWithGroupParams {
        CharSequence title;
        /**
         * Passed to NotificationManagerCompat.notify and to saveSentData; passing the same id to
         * cancelNotify removes the notification.
         */
        int notifyId;
        NotificationCompat.Builder builder;
        boolean isNoClear;
        /**
         * When this is non-empty on Android 8 or later, the notification joins the group. Where
         * isAndroidOreo or isAndroid15OrLater holds, the key's absolute hashCode also becomes the
         * summary's id.
         */
        String groupKey;
        boolean isCustomViewNotify;
        /**
         * Small icon for the summary notification; it is applied only when greater than 0.
         */
        int iconResId;
        String channelId;
        int noticeType;
        boolean isPush;
        /**
         * The only public field; no constructor sets it, only setPackageName.
         */
        public String packageName;

        public ShowNotifyWithGroupParams(CharSequence title, int notifyId,
                NotificationCompat.Builder builder, boolean isNoClear, String groupKey,
                boolean isCustomViewNotify, int iconResId, String channelId, int noticeType,
                boolean isPush) {
            this.title = title;
            this.notifyId = notifyId;
            this.builder = builder;
            this.isNoClear = isNoClear;
            this.groupKey = groupKey;
            this.isCustomViewNotify = isCustomViewNotify;
            this.iconResId = iconResId;
            this.channelId = channelId;
            this.noticeType = noticeType;
            this.isPush = isPush;
        }

        /** A notice that is not a push and reports no notice type (0). */
        public ShowNotifyWithGroupParams(CharSequence title, int notifyId,
                NotificationCompat.Builder builder, boolean isNoClear, String groupKey,
                boolean isCustomViewNotify, int iconResId, String channelId) {
            this(title, notifyId, builder, isNoClear, groupKey, isCustomViewNotify, iconResId, channelId, 0,
                    false);
        }

        /**
         * A request whose builder is never set passes no further than the builder check in
         * showNotifyWithGroup, which logs an error and posts nothing.
         */
        public ShowNotifyWithGroupParams() {
        }

        public ShowNotifyWithGroupParams setBuilder(NotificationCompat.Builder builder) {
            this.builder = builder;
            return this;
        }

        public ShowNotifyWithGroupParams setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public ShowNotifyWithGroupParams setGroupKey(String groupKey) {
            this.groupKey = groupKey;
            return this;
        }

        public ShowNotifyWithGroupParams setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public ShowNotifyWithGroupParams setCustomViewNotify(boolean customViewNotify) {
            isCustomViewNotify = customViewNotify;
            return this;
        }

        public ShowNotifyWithGroupParams setNoClear(boolean noClear) {
            isNoClear = noClear;
            return this;
        }

        public ShowNotifyWithGroupParams setPush(boolean push) {
            isPush = push;
            return this;
        }

        public ShowNotifyWithGroupParams setNoticeType(int noticeType) {
            this.noticeType = noticeType;
            return this;
        }

        public ShowNotifyWithGroupParams setNotifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        public ShowNotifyWithGroupParams setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public ShowNotifyWithGroupParams setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        @Override
        public String toString() {
            return "ShowNotifyWithGroupParams{"
                    + "title=" + title
                    + ", notifyId=" + notifyId
                    + ", builder=" + builder
                    + ", isNoClear=" + isNoClear
                    + ", groupKey='" + groupKey + '\''
                    + ", isCustomViewNotify=" + isCustomViewNotify
                    + ", iconResId=" + iconResId
                    + ", channelId='" + channelId + '\''
                    + ", noticeType=" + noticeType
                    + ", isPush=" + isPush
                    + ", packageName='" + packageName + '\''
                    + '}';
        }
    }

    /**
     * Null when AppContext has no context at construction, which also leaves both notification
     * managers null; show and cancel then log an error and return.
     */
    private Context context;
    /**
     * Bound to handlerThread's looper, so every queued request runs on that one thread.
     */
    private Handler handler;
    private NotificationManager systemNotificationManager;
    private NotificationManagerCompat notificationManagerCompat;
    private HandlerThread handlerThread;
    /**
     * Notification id to group key, for active grouped notifications only; resetNotifyCheckMap
     * refills it at the start of each cancel pass.
     */
    private Map<Integer, String> notifyGroupMap = new HashMap<>();
    /**
     * Group key to the id of that group's active summary notification.
     */
    private Map<String, Integer> groupSummaryIds = new HashMap<>();
    /**
     * Group key to the ids of its active non-summary notifications; it is read and written only
     * inside the synchronized cancelNotifyIds.
     */
    private Map<String, List<Integer>> groupChildIds = new HashMap<>();

    /**
     * Requests with a null payload are dropped silently. Messages run one at a time in queue order, so
     * a cancel sent after a show runs after it.
     */
    private void sendMessage(int msgWhat, Object payload) {
        if (handler == null || payload == null) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = msgWhat;
        msg.obj = payload;
        handler.sendMessage(msg);
    }

    /**
     * Asynchronous: queues the list for cancelNotifyIds and returns at once. A null list is
     * dropped here, and an empty one does nothing on the handler thread.
     */
    public void cancelNotifies(List<Integer> childNotifyIds) {
        AppLog.logDebugWithTag(TAG, "call cancelNotifies.");
        sendMessage(MSG_HANDLE_NOTIFY_CANCEL, childNotifyIds);
    }

    /**
     * Wraps the single id in a fresh list so it takes the same queued path as cancelNotifies.
     */
    public void cancelNotify(int childNotifyId) {
        AppLog.logDebugWithTag(TAG, "call cancelNotify.");
        List<Integer> cancelIds = new ArrayList<Integer>();
        cancelIds.add(childNotifyId);
        sendMessage(MSG_HANDLE_NOTIFY_CANCEL, cancelIds);
    }

    /**
     * Runs on the handler thread. It posts only when the special region flag is off and either
     * isPrivacyFileManager is false for the context or the request is a non-push of a
     * SPECIAL_NOTICE_TYPES type; any other request is dropped without a log. Example: under the
     * privacy file manager, a push of type 6 is dropped, but the same type sent as a non-push goes
     * on.
     */
    @SuppressLint("MissingPermission")
    private void showNotifyWithGroup(ShowNotifyWithGroupParams showNotifyWithGroupParams) {
        AppLog.logDebugObjects(TAG, "call showNotifyWithGroup()", showNotifyWithGroupParams);
        if (!CountryCodeUtil.instance.isSpecialRegionEnabled()
                && (!(XSpaceUtils.isPrivacyFileManager(context))
                || (!showNotifyWithGroupParams.isPush
                && SPECIAL_NOTICE_TYPES.contains(showNotifyWithGroupParams.noticeType)))) {
            if (notificationManagerCompat == null || showNotifyWithGroupParams == null
                    || showNotifyWithGroupParams.builder == null) {
                AppLog.logError(TAG, "showNotifyWithGroup error.");
                return;
            }
            // Checked before any change to the builder, so a closed channel leaves the builder
            // untouched.
            if (NotifyUtils.isClosedChannel(showNotifyWithGroupParams.channelId)) {
                AppLog.logDebugObjects(TAG,
                        "above android 8 and channel is close, don't send notify. channelId=",
                        showNotifyWithGroupParams.channelId);
                return;
            }
            // -1 means no summary is posted. The value changes only when the group key is set and
            // isAndroidOreo or isAndroid15OrLater holds; on other versions from Android 8 on, the
            // notification is grouped but gets no summary here.
            int groupId = -1;
            if (!TextUtils.isEmpty(showNotifyWithGroupParams.groupKey)
                    && GeneralUtils.isAndroidOreoOrLater()) {
                showNotifyWithGroupParams.builder.setGroup(showNotifyWithGroupParams.groupKey);
                if (GeneralUtils.isAndroidOreo() || GeneralUtils.isAndroid15OrLater()) {
                    if (showNotifyWithGroupParams.isCustomViewNotify
                            && !TextUtils.isEmpty(showNotifyWithGroupParams.title)) {
                        showNotifyWithGroupParams.builder.setContentTitle(showNotifyWithGroupParams.title);
                    }
                    // The id comes from the key, so every notification with the same group key
                    // points at the same summary id across posts.
                    groupId = Math.abs(showNotifyWithGroupParams.groupKey.hashCode());
                }
            }
            // The notification is built first, so FLAG_NO_CLEAR is added to the final Notification
            // object rather than to the builder.
            Notification notification = showNotifyWithGroupParams.builder.build();
            if (showNotifyWithGroupParams.isNoClear) {
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
            // Read from the child's builder; Bundle.getInt yields 0 when the key is absent, and
            // then no summary icon extra is set.
            Bundle extras = showNotifyWithGroupParams.builder.getExtras();
            int summaryIconRes = extras.getInt("vivo.summaryIconRes");

            // Called before notify with the push flag, type and package; the force-collapse config
            // decides whether cancelExpiredNotify or cancelNotify is used.
            if (NoticeConfigHelper.getInstance().isForceCollapse()) {
                NotifyCancelManager.INSTANCE.cancelExpiredNotify(
                        showNotifyWithGroupParams.isPush,
                        showNotifyWithGroupParams.noticeType,
                        showNotifyWithGroupParams.packageName
                );
            } else {
                NotifyCancelManager.INSTANCE.cancelNotify(
                        showNotifyWithGroupParams.isPush,
                        showNotifyWithGroupParams.noticeType,
                        showNotifyWithGroupParams.packageName
                );
            }
            notificationManagerCompat.notify(showNotifyWithGroupParams.notifyId, notification);
            AppLog.logDebugObjects(TAG, "notify:", showNotifyWithGroupParams.notifyId, " set custom group:", showNotifyWithGroupParams.groupKey);
            // Recorded only after notify, along with the notice_trigger_scene string from the
            // builder extras, which is null when that key is absent.
            NotifyCancelManager.INSTANCE.saveSentData(showNotifyWithGroupParams.isPush,
                    showNotifyWithGroupParams.noticeType,
                    showNotifyWithGroupParams.notifyId,
                    showNotifyWithGroupParams.packageName,
                    extras.getString("notice_trigger_scene"));
            // The summary is posted only when no active notification already has its id, so
            // repeated posts in one group add a single summary.
            if (groupId >= 0 && !hasNotifyOnStatusBar(Integer.valueOf(groupId))) {
                NotificationCompat.Builder groupBuilder =
                        new NotificationCompat.Builder(context)
                                .setGroup(showNotifyWithGroupParams.groupKey)
                                .setAutoCancel(true)
                                .setGroupSummary(true);
                AppLog.logDebugObjects(TAG, "summaryIconRes",
                        showNotifyWithGroupParams.iconResId, summaryIconRes);
                if (showNotifyWithGroupParams.iconResId > 0) {
                    groupBuilder.setSmallIcon(showNotifyWithGroupParams.iconResId);
                }
                if (GeneralUtils.isAndroidOreoOrLater() && !TextUtils.isEmpty(
                        showNotifyWithGroupParams.channelId)) {
                    groupBuilder.setChannelId(showNotifyWithGroupParams.channelId);
                    // With GROUP_ALERT_CHILDREN the summary stays silent and only the children
                    // alert.
                    groupBuilder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN);
                }
                // Copies the child's summary icon extra onto the summary; setSummaryIconRes
                // replaces this builder's extras with it.
                if (summaryIconRes > 0) {
                    setSummaryIconRes(groupBuilder, summaryIconRes);
                }
                notificationManagerCompat.notify(groupId, groupBuilder.build());
            }
        }
    }

    /**
     * Returns null for a null map, a null key or a missing key, so callers need only one null
     * check.
     */
    private <K, T> T getValueByKey(Map<K, T> map, K key) {
        if (map != null && key != null && map.containsKey(key)) {
            return map.get(key);
        }
        return null;
    }

    /**
     * Single-id form of hasAnyNotifyOnStatusBar, used to test whether a group's summary id is
     * already showing.
     */
    private boolean hasNotifyOnStatusBar(Integer id) {
        List<Integer> list = new ArrayList<>();
        list.add(id);
        return hasAnyNotifyOnStatusBar(list);
    }

    /**
     * Returns true as soon as any active notification of this app has one of the given ids; tags
     * are ignored. It returns false when the system manager is missing, the id list is empty or
     * the active list is null, so a failed lookup lets the caller post the summary again.
     */
    private boolean hasAnyNotifyOnStatusBar(List<Integer> notifyIds) {
        if (systemNotificationManager == null) {
            AppLog.logError(TAG, "hasTargetNotifyOnStatusBar error, param exception!");
            return false;
        }
        if (GeneralUtils.isEmptyList(notifyIds)) {
            return false;
        }
        StatusBarNotification[] activeNotifications =
                systemNotificationManager.getActiveNotifications();
        if (activeNotifications == null) {
            AppLog.logError(TAG, "hasTargetNotifyOnStatusBar error, getActiveNotifications is null!");
            return false;
        }
        for (StatusBarNotification sbn : activeNotifications) {
            if (sbn != null) {
                for (int i = 0; i < notifyIds.size(); i++) {
                    // The Integer unboxes here, so ids are compared by value.
                    if (sbn.getId() == notifyIds.get(i)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clears and refills the three group maps from the active notifications and returns true, even
     * when the active list is null and the maps stay empty. It returns false, leaving the maps
     * untouched, only when the system manager is missing.
     */
    private boolean resetNotifyCheckMap() {
        if (systemNotificationManager == null) {
            AppLog.logError(TAG, "resetNotifyCheckMap error, NotificationManager not found!");
            return false;
        }
        groupChildIds.clear();
        groupSummaryIds.clear();
        notifyGroupMap.clear();
        StatusBarNotification[] activeNotifications =
                systemNotificationManager.getActiveNotifications();
        if (activeNotifications == null) {
            AppLog.logError(TAG, "resetNotifyCheckMap error, getActiveNotifications is null!");
            return true;
        }

        // Example: with summary 99 in group g, children 5 and 7 in g, and an ungrouped 3, the loop
        // yields notifyGroupMap {5, 7, 99 to g}, groupSummaryIds {g to 99} and groupChildIds {g to
        // [5, 7]}; id 3 is recorded nowhere.
        for (StatusBarNotification sbn : activeNotifications) {
            if (sbn == null) {
                continue;
            }
            Notification notify = sbn.getNotification();
            if (notify == null) {
                continue;
            }

            String groupKey = notify.getGroup();
            int notifyId = sbn.getId();

            if (!TextUtils.isEmpty(groupKey)) {
                notifyGroupMap.put(Integer.valueOf(notifyId), groupKey);
            }

            boolean isGroupSummary = (notify.flags & Notification.FLAG_GROUP_SUMMARY) != 0;

            if (!TextUtils.isEmpty(groupKey) && isGroupSummary) {
                groupSummaryIds.put(groupKey, Integer.valueOf(notifyId));
                AppLog.logDebugObjects(TAG, "this is a summary group notify: id:", notifyId, " , groupKey:", groupKey);
            }

            // A non-summary notification with no group key is skipped, because its new list is
            // stored only when the key is non-empty.
            if (!isGroupSummary) {
                List<Integer> list = getValueByKey(groupChildIds, groupKey);
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (!TextUtils.isEmpty(groupKey)) {
                    list.add(Integer.valueOf(notifyId));
                    groupChildIds.put(groupKey, list);
                }
            }
        }
        return true;
    }

    /**
     * Synchronized because it runs both on the handler thread and, through syncCancelNotify, on
     * the caller's thread, and both paths use the three group maps.
     */
    private synchronized void cancelNotifyIds(List<Integer> childNotifyId) {
        AppLog.logDebugObjects(TAG, "cancelNotify , childNotifyId:", childNotifyId);
        if (GeneralUtils.isEmptyList(childNotifyId)) {
            return;
        }

        if (notificationManagerCompat == null) {
            AppLog.logError(TAG, "cancelNotify error, NotificationManager not found!");
            return;
        }
        // The maps are rebuilt once per call, before the loop, so every id in the list is checked
        // against the same snapshot.
        if (GeneralUtils.isAndroidOreo() || GeneralUtils.isAndroid15OrLater()) {
            resetNotifyCheckMap();
            for (int i = 0; i < childNotifyId.size(); i++) {
                int notifyId = childNotifyId.get(i);

                String groupKey = getValueByKey(notifyGroupMap, Integer.valueOf(notifyId));
                // This branch handles a child of a group with an active summary. Ids with no
                // group, or whose group has no summary, go to the direct cancel below.
                if (!TextUtils.isEmpty(groupKey) && groupSummaryIds.containsKey(groupKey)) {
                    int summaryNotifyId = groupSummaryIds.get(groupKey);
                    notificationManagerCompat.cancel(notifyId);
                    AppLog.logDebugObjects(TAG, "cancel child notify--->", childNotifyId.get(i));

                    // 约束：最后一个子通知的取消会影响到父通知的取消
                    List<Integer> childs = getValueByKey(groupChildIds, groupKey);
                    // Example: group g has summary 99 and children [5, 7], so cancelling 5 keeps
                    // 99; once only [5] is active, cancelling 5 also cancels 99. A null list means
                    // the summary has no recorded children, and it is removed too; get(0) unboxes,
                    // so ids compare by value.
                    if (childs == null || (childs.size() == 1 && childs.get(0) == notifyId)) {
                        notificationManagerCompat.cancel(summaryNotifyId);
                        AppLog.logDebugObjects(TAG, "cancel group notify--->",
                                summaryNotifyId);
                    }

                } else {
                    notificationManagerCompat.cancel(notifyId);
                    AppLog.logDebugObjects(TAG, "notify:", childNotifyId.get(i),
                            "is not a custom group, directly cancel.");
                }
            }
        } else {
            // Other versions cancel each id directly. showNotifyWithGroup posts summaries only
            // under the same version check, so this class has posted no summary to remove here.
            for (Integer childId : childNotifyId) {
                notificationManagerCompat.cancel(childId);
            }
        }
    }

    /**
     * Does nothing below Android 8 or for a non-positive id; otherwise it replaces the builder's
     * extras with a bundle holding only this key.
     */
    private void setSummaryIconRes(NotificationCompat.Builder builder, int iconRes) {
        if (!GeneralUtils.isAndroidOreoOrLater() || iconRes <= 0) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putInt("vivo.summaryIconRes", iconRes);
        builder.setExtras(extras);
    }

    /**
     * Private, so instances come only from instanceHolder. It starts the worker thread and binds
     * the handler to its looper, so requests can be queued as soon as getInstance returns.
     */
    private NotifyManager() {
        context = AppContext.getInstance().getContext();
        if (context != null) {
            systemNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManagerCompat = NotificationManagerCompat.from(context);
        }
        handlerThread = new HandlerThread(HANDLER_THREAD_NAME);
        handlerThread.setPriority(9);
        handlerThread.start();
        // callback is already assigned here, because field initializers run before the constructor
        // body no matter where they appear in the class.
        handler = new Handler(handlerThread.getLooper(), callback);
    }

    /**
     * Casts msg.obj according to msg.what without checking; the types match only because
     * showNotify and the cancel methods send them in these pairs. It returns true for every
     * message, including unknown codes.
     */
    private Handler.Callback callback =
            new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_HANDLE_NOTIFY_SHOW:
                            ShowNotifyWithGroupParams showNotifyWithGroupParams =
                                    (ShowNotifyWithGroupParams) msg.obj;
                            showNotifyWithGroup(showNotifyWithGroupParams);
                            break;
                        case MSG_HANDLE_NOTIFY_CANCEL:
                            List<Integer> childNotifyIds = (List<Integer>) msg.obj;
                            cancelNotifyIds(childNotifyIds);
                            break;
                    }
                    return true;
                }
            };

    public static NotifyManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Queues the request and writes the current time under KEY_NOTIFY_SEND_TIME straight away, so
     * the time is recorded even if the handler later filters out or drops the request.
     */
    public void showNotify(ShowNotifyWithGroupParams showNotifyWithGroupParams) {
        AppLog.logDebugObjects(TAG, "call showNotify()",
                "noticeType", showNotifyWithGroupParams.noticeType,
                "notifyId", showNotifyWithGroupParams.notifyId);
        sendMessage(MSG_HANDLE_NOTIFY_SHOW, showNotifyWithGroupParams);
        PrefsRegistry.getDefaultPrefs().putLong("KEY_NOTIFY_SEND_TIME",
                System.currentTimeMillis());
    }

    /**
     * Cancels on the calling thread and returns after the cancel calls. It does not wait for
     * queued show requests, so one queued earlier can still post after this runs.
     */
    public void syncCancelNotify(List<Integer> childNotifyIds) {
        AppLog.logDebugWithTag(TAG, "syncCancelNotify");
        cancelNotifyIds(childNotifyIds);
    }
}
