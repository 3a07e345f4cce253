/*
 * Binds one task row's icon, title, size and age from an AppItemModel. It maps the base class's
 * checked state onto the model's flagged field, so toggling a row changes what the adapter counts.
 * The age text is the whole number of days since the task was created, rounded up.
 */
package com.vivo.appstore.download.taskclear.ui.viewholder;

import android.view.ViewGroup;

import com.vivo.appstore.R;
import com.vivo.appstore.space.ui.viewholder.BaseEvmeLixBinder;
import com.vivo.appstore.utils.AppLog;

import model.AppItemModel;
import format.SizeFormatter;
import app.image.ImageLoader;

public class RecTaskClearBinder extends BaseEvmeLixBinder {
    private AppItemModel itemModel;

    public RecTaskClearBinder(ViewGroup parent, int resId) {
        super(parent, resId);
    }

    /**
     * Rounds the elapsed time up to whole days. Example: 36 hours is 1.5 days, which becomes 2. It
     * reads appInfo without a check and is only called from bindData after its null check.
     */
    private String getDaysSinceCreatedText() {
        if (itemModel == null) {
            return "";
        }
        int timeDM = (int) Math.ceil((System.currentTimeMillis() - itemModel.appInfo.getCreateTime()) / (1000d * 60 * 60 * 24));
        return context.getString(R.string.download_days, String.valueOf(timeDM));
    }

    @Override
    protected boolean isChecked() {
       return itemModel != null && itemModel.flagged;
    }

    @Override
    protected void toggleChecked() {
        if (itemModel == null) {
            return;
        }
        // Flips the shared model, so the adapter's counts reflect the change; refreshChecked then
        // redraws the check mark.
        itemModel.flagged = !itemModel.flagged;
        refreshChecked();
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof AppItemModel)) {
            AppLog.logDebugWithTag("SpaceCheck.RecTaskClearBinder", "onBind data is not RecTaskClearEntity");
            return;
        }
        // Stored before the appInfo check, so isChecked and toggleChecked still work on rows
        // without app info.
        itemModel = (AppItemModel) data;
        if (itemModel.appInfo == null) {
            AppLog.logDebugWithTag("SpaceCheck.RecTaskClearBinder", "onBind mAppInfo == null");
            return;
        }
        AppLog.logDebugObjects("SpaceCheck.RecTaskClearBinder", "onBind", itemModel);
        ImageLoader.getInstance().loadDefaultWhiteIcon(iconView.getContext(), 1, iconView, itemModel.appInfo.getAppIconUrl());
        titleView.setText(itemModel.appInfo.getAppTitle());
        String sizeStr = SizeFormatter.formatBinary(context, itemModel.appInfo.getAppFileSize());
        descView.setText(sizeStr + " " + getDaysSinceCreatedText());
        refreshChecked();
    }
}
