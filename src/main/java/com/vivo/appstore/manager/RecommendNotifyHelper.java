package com.vivo.appstore.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.service.NotifyClickService;
import com.vivo.appstore.utils.SingletonHolder;

/**
 * Tap targets of the single-app recommendation notices (recommend, download recommend, non-store
 * install and update). Each tap goes to NotifyClickService with the app, the algorithm's data and
 * the notice type; the notice's id is the request code, so the taps of two notices stay apart,
 * and one notice's body, button and delete differ by action or click area.
 */
public class RecommendNotifyHelper {
    private static final SingletonHolder<RecommendNotifyHelper> INSTANCE = new SingletonHolder<RecommendNotifyHelper>() {
        @Override
        protected RecommendNotifyHelper newInstance() {
            return new RecommendNotifyHelper();
        }
    };

    public static RecommendNotifyHelper getInstance() {
        return INSTANCE.getInstance();
    }

    /** A recommendation is posted under its package name's hash, which cancelByPackage removes. */
    public int getNotifyId(String pkgName) {
        return TextUtils.isEmpty(pkgName) ? 0 : pkgName.hashCode();
    }

    public static PendingIntent createPendingIntent(String action, String pkgName, int notifyId, long appId,
            String requestId, String algMessage, String noticeType, String extensionParam, String clickArea) {
        Intent intent = createIntent(action, pkgName, noticeType, clickArea);
        intent.putExtra("push_notify_dl_app_id", appId);
        intent.putExtra("ai_request_id", requestId);
        intent.putExtra("alg_message", algMessage);
        intent.putExtra("extension_param", extensionParam);
        return NotifyClickService.createPendingIntent(AppStoreApplication.getAppContext(), notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT, notifyId);
    }

    /** Only the package and the notice type; requestCode is also the notice's id. */
    public static PendingIntent createSimplePendingIntent(String action, String pkgName, int requestCode,
            String noticeType, String clickArea) {
        Intent intent = createIntent(action, pkgName, noticeType, clickArea);
        return NotifyClickService.createPendingIntent(AppStoreApplication.getAppContext(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT, requestCode);
    }

    private static Intent createIntent(String action, String pkgName, String noticeType, String clickArea) {
        Context context = AppStoreApplication.getAppContext();
        Intent intent = new Intent(context, NotifyClickService.class);
        intent.setAction(action);
        intent.putExtra("push_notify_dl_pkn", pkgName);
        intent.putExtra("notice_type", noticeType);
        intent.putExtra("from_type", "3");
        if (!TextUtils.isEmpty(clickArea)) {
            intent.putExtra("notice_click_area", clickArea);
        }
        return intent;
    }
}
