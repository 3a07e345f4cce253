/*
 * Stand-in for the push SDK (com.vivo.push): the receiver base class that the SDK calls with
 * push events. No push service runs here, so onReceive turns a local broadcast into the same
 * calls: extra "push_event" = "transmission" (extras "message", "msg_id", "target_type"),
 * "notification_arrived" or "notification_clicked" (the UPSNotificationMessage fields as extras
 * "title", "content", "skip_content", "icon_url", "cover_url", "pure_pic_url", "notify_type",
 * "msg_id"), "reg_id" (extra "reg_id").
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vivo.push.model.NotifyArriveCallbackByUser;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_EVENT = "push_event";

    /** The last answer to an arriving notification, as the SDK would act on it. */
    public NotifyArriveCallbackByUser lastArriveResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent == null ? null : intent.getStringExtra(EXTRA_EVENT);
        if (event == null) {
            return;
        }
        switch (event) {
            case "transmission":
                onTransmissionMessage(context, new UnvarnishedMessage(intent.getStringExtra("message"),
                        intent.getIntExtra("target_type", 0), intent.getLongExtra("msg_id", 0L)));
                break;
            case "notification_arrived":
                lastArriveResult = onNotificationMessageArrived(context, toMessage(intent));
                break;
            case "notification_clicked":
                onNotificationMessageClicked(context, toMessage(intent));
                break;
            case "reg_id":
                onReceiveRegId(context, intent.getStringExtra("reg_id"));
                break;
            default:
                break;
        }
    }

    private static UPSNotificationMessage toMessage(Intent intent) {
        UPSNotificationMessage msg = new UPSNotificationMessage();
        msg.setTitle(intent.getStringExtra("title"));
        msg.setContent(intent.getStringExtra("content"));
        msg.setSkipContent(intent.getStringExtra("skip_content"));
        msg.setIconUrl(intent.getStringExtra("icon_url"));
        msg.setCoverUrl(intent.getStringExtra("cover_url"));
        msg.setPurePicUrl(intent.getStringExtra("pure_pic_url"));
        msg.setNotifyType(intent.getIntExtra("notify_type", 0));
        msg.setMsgId(intent.getLongExtra("msg_id", 0L));
        return msg;
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    public NotifyArriveCallbackByUser onNotificationMessageArrived(Context context, UPSNotificationMessage msg) {
        return new NotifyArriveCallbackByUser(null, false);
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {
    }

    public void onLog(Context context, String log, int level, boolean debug) {
        Log.println(level >= Log.VERBOSE && level <= Log.ASSERT ? level : Log.DEBUG, "PushSdk", String.valueOf(log));
    }

    public void onSetTags(Context context, int responseCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    public void onDelTags(Context context, int responseCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    public void onListTags(Context context, int responseCode, List<String> tags, String requestId) {
    }

    public void onSetAlias(Context context, int responseCode, List<String> successAlias, List<String> failAlias, String requestId) {
    }

    public void onDelAlias(Context context, int responseCode, List<String> successAlias, List<String> failAlias, String requestId) {
    }

    public void onPublish(Context context, int responseCode, String requestId) {
    }

    public void onBind(Context context, int errorCode, String requestId) {
    }

    public void onUnBind(Context context, int errorCode, String requestId) {
    }
}
