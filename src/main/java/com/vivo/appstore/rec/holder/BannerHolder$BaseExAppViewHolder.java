package com.vivo.appstore.rec.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.rec.R$id;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.SaveModeIconView;

import app.download.DownloadTaskManager;

/**
 * Banner holder with an app row that follows download events. The manager keeps the listener until
 * unregisterStatusListener, so calls must be paired.
 */
public class BannerHolder$BaseExAppViewHolder extends BannerHolder$SingleBannerViewHolder implements DownloadTaskManager.TaskListener {

    public BaseAppInfo appInfo;
    public SaveModeIconView saveModeIconView;
    public TextView appNameView;
    public DownloadButton downloadButton;
    LinearLayout appInfoLayout;

    public BannerHolder$BaseExAppViewHolder(View itemView) {
        super(itemView);
        appInfoLayout = itemView.findViewById(R$id.ll_banner_app_info);
        saveModeIconView = itemView.findViewById(R$id.smiv_banner_app_icon);
        appNameView = itemView.findViewById(R$id.tv_banner_app_name);
        downloadButton = itemView.findViewById(R$id.db_banner_app_download);
    }

    public void registerStatusListener() {
        DownloadTaskManager.getInstance().addListener(this);
    }


    @Override
    public void onPackageEvent(String pkgName) {
        if (this.downloadButton != null) {
            this.downloadButton.updateProgressByPkg(pkgName);
        }
    }

    public void unregisterStatusListener() {
        DownloadTaskManager.getInstance().removeListener(this);
    }


    @Override
    public void onTaskProgress(String pkg, int status, int progress) {
        // The status is stored only when the event's package matches the bound app. The button
        // gets every event.
        if (appInfo != null && pkg != null && TextUtils.equals(pkg, appInfo.getAppPkgName())) {
            appInfo.setPackageStatus(status);
        }
        if (this.downloadButton != null) {
            this.downloadButton.onItemStatusChanged(pkg, status);
        }
    }

}
