/*
 * Builds the unused-apps uninstall notification, as a singleton for notice type 11, from packages
 * collected through addPkgNames. showNotify and doShow do nothing; the notification is sent from
 * handleResponseData after the base handling. It uses a default batch text when the response lacks
 * a title or content, and otherwise uses the response text with the apps' icons. Both paths point
 * the tap at the uninstall page, pass the package list as an extra, pick the channel by whether
 * exactly one package is listed and send through the notice thread strategy.
 */
package com.vivo.appstore.notify.notifymanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew;
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManagerNew;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.StringUtil;

import app.config.AppContext;
import app.notification.NotifySendParam;
import app.notify4.NoticeConfigHelper;
import notify2.NotifyParamBuilder;
import app.notify5.NotifyIconComposer;
import app.notify5.NotifyThreadStrategy;
import registry.StringRegistry;
import com.vivo.appstore.notify.helper.NotificationSendHelper;

import java.util.ArrayList;
import java.util.List;

public class UnusedAppsNotifyManager extends BaseNotifyManagerNew<NoticeEntityNew> {

    private static SingletonHolder<UnusedAppsNotifyManager> instanceHolder = new SingletonHolder<UnusedAppsNotifyManager>() {
        @Override
        protected UnusedAppsNotifyManager newInstance() {
            return new UnusedAppsNotifyManager();
        }
    };
    private UnusedAppsNotifyManager() {
        super(11, "NotifyLog.NotUsedAppsNotifyManager");
    }
    public static UnusedAppsNotifyManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Packages accumulate across addPkgNames calls, duplicates included, since nothing in this
     * class removes them.
     */
    private List<String> pkgNames = new ArrayList<>();
    private Context context = AppContext.getInstance().getContext();


    @Override
    public void showNotify(NoticeEntityNew data) {
        // Notifications are sent from handleResponseData.
    }

    /**
     * pkgs must not be null, as addAll would throw.
     */
    public void addPkgNames(List<String> pkgs) {
        pkgNames.addAll(pkgs);
    }

    @Override
    protected void handleResponseData(@NonNull NoticeEntityNew data) {
        super.handleResponseData(data);

        // A missing title or content sends the default batch text rather than a half-filled
        // notification.
        if (TextUtils.isEmpty(data.getTitle())
                || TextUtils.isEmpty(data.getContent())) {
            showBatchUninstallNotify();
        } else {
            showUninstallNotifyWithIcons(data);
        }
    }

    /**
     * 一键卸载
     */
    private void showBatchUninstallNotify() {
        // With no packages collected, there is nothing to count or list, so nothing is sent.
        if (pkgNames.isEmpty()) {
            AppLog.logError("NotifyLog.NotUsedAppsNotifyManager", "pkgNames is null");
            return;
        }

        final NotifySendParam param = NotifyParamBuilder.buildParam(noticeType);
        param.setLandPageClassName(StringRegistry.get("AppUninstallActivity"));
        param.putExtra("package_name_list",pkgNames);
        // The count is passed as a string, so three packages put "3" into the title format.
        String format = StringUtil.getFormattedStringResource(R.string.batch_uninstall_notify_title_default, "" + pkgNames.size());
        param.setNoticeTitle(format);
        param.setNoticeContent(StringUtil.getStringResource(R.string.batch_uninstall_notify_content_default));
        param.addSlot(R.string.batch_uninstall_notify_button);
        // The boolean asks for the single-app channel only when exactly one package is listed.
        param.setChannelId(NoticeConfigHelper.getInstance().getChannelId(noticeType,pkgNames.size() == 1));
        param.setPriority(1);
        NotifyThreadStrategy.instance.runOnNoticeThread(noticeType,new Runnable() {
            @Override
            public void run() {
                NotificationSendHelper.getInstance().showNotificationInThread(param, null);
            }
        });
    }

    /**
     * 展示卸载 包含文案和icon
     * @param data 内容
     */
    private void showUninstallNotifyWithIcons(NoticeEntityNew data) {
        final CharSequence htmlTitle = getHtmlTextOrDefault(data.getHtmlTitle(), data.getTitle(), "");
        final CharSequence htmlContent = getHtmlTextOrDefault(data.getHtmlContent(), data.getContent(), "");
        final NotifySendParam param = NotifyParamBuilder.buildParam(noticeType);
        param.setLandPageClassName(StringRegistry.get("AppUninstallActivity"));
        param.setNoticeTitle(htmlTitle);
        param.setNoticeContent(htmlContent);
        param.addSlot(R.string.batch_uninstall_notify_button);
        param.putExtra("package_name_list", pkgNames);
        param.setChannelId(NoticeConfigHelper.getInstance().getChannelId(noticeType,pkgNames.size() == 1));
        param.setPriority(1);
        // Icon loading and composing happen inside the Runnable, so they run wherever
        // runOnNoticeThread executes it, not in this method.
        NotifyThreadStrategy.instance.runOnNoticeThread(noticeType, new Runnable() {
            @Override
            public void run() {
                List<Bitmap> bitmapList = new ArrayList<>();
                for (String pkgName : pkgNames) {
                    // An empty name skips only that icon.
                    if (TextUtils.isEmpty(pkgName)) {
                        continue;
                    }
                    Bitmap icon = ImageUtil.getPackageIcon(context, pkgName);
                    // The radius is truncated to a whole pixel count before it is used as a float.
                    float cornerRadius = (int)context.getResources().getDimension(R.dimen.uninstall_notify_radius);
                    int imgHeight = (int)context.getResources().getDimension(R.dimen.push_notify_app_img_size);
                    int imgWidth = (int)context.getResources().getDimension(R.dimen.push_notify_app_img_size);
                    // Each icon is rounded and scaled to the push image size, and a null result is
                    // dropped, so for ["a", "", "b"] the composed icon holds at most two images.
                    Bitmap bitmap = ImageUtil.roundCorners(icon, cornerRadius, imgHeight, imgWidth);
                    if (bitmap != null) {
                      bitmapList.add(bitmap);
                    }
                }
                Bitmap bitmap = NotifyIconComposer.composeIcons(bitmapList);
                NotificationSendHelper.getInstance().showNotificationInThread(param,bitmap);
            }
        });
    }

    @Override
    protected void doShow(NoticeEntityNew entity) {
        // Like showNotify: notifications are sent from handleResponseData.
    }
}
