/*
 * Binds an installed app offered for uninstall into a selectable row, showing its label, last-used
 * text, formatted size and a composited icon loaded off the main thread. Selection lives in the
 * app info's selected field. The box's own checked-change listener writes checked and selected
 * first, so after a box click the base click handler finds box and model equal and does not toggle
 * again. bindData must run after initViews, because the size view and that listener are set up in
 * initExtraViews.
 */
package com.vivo.appstore.space.ui.viewholder;

import app.task.ThreadPools;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.rubbish.BaseFileInfo;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.MainHandlerUtils;

import space.clean.SpaceCleanupDialogManage;

public class RecUninstallAppBinder extends BaseEvmeLixBinder {
    private TextView sizeView;
    private InstalledAppInfo appInfo;
    private boolean hasLoadIcon = false;

    private SelectionCallback checkedListener;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The model is written only once a callback is set. With none, a box click leaves the
            // model stale, and the base onClick sees the mismatch and toggles it instead, so
            // either path ends with box and model equal.
            if (checkedListener != null) {
                appInfo.checked = isChecked;
                appInfo.selected = isChecked;
                checkedListener.onSelectionChanged();
            }
        }
    };

    public interface SelectionCallback {
        void onSelectionChanged();
    }

    public RecUninstallAppBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initExtraViews() {
        sizeView = (TextView) findViewById(R.id.app_size);

        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private CharSequence buildDescription() {
        if (appInfo == null) {
            return "";
        }
        return SpaceCleanupDialogManage.getInstance().formatLastUsedTime(context,
                appInfo.lastUsedTime, "", false);
    }

    private void loadIcon() {
        // Skips when the current item's icon is already shown. The flag turns true only on the
        // main thread after the bitmap is set, so each bind before that point starts another load.
        if (hasLoadIcon) {
            AppLog.logDebugWithTag("SpaceCheck.RecUninstallAppBinder", "loadIcon mHasLoadIcon = true");
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so appInfo is read when the task runs, not when it was
                // queued.
                Bitmap packageIcon = ImageUtil.getPackageIcon(context, appInfo.packageName);
                final Bitmap bitmap =  ImageUtil.compositeWithDrawables(
                        context, packageIcon, 2131231830, 2131231849);
                MainHandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logDebugObjects("SpaceCheck.RecUninstallAppBinder",
                                "loadIcon setImageDrawable position=", getPosition2());
                        hasLoadIcon = true;
                        iconView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    @Override
    protected boolean isChecked() {
        BaseFileInfo fileInfo = appInfo;
        if (fileInfo != null) {
            return fileInfo.selected;
        }
        return false;
    }

    @Override
    protected void toggleChecked() {
        BaseFileInfo fileInfo = appInfo;
        if (fileInfo != null) {
            fileInfo.selected = !fileInfo.selected;
            refreshChecked();
        }
    }

    public VCheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckedListener(SelectionCallback checkedListener) {
        if (checkedListener != null) {
            // Null is ignored, so once a callback is set it cannot be cleared through this method.
            this.checkedListener = checkedListener;
        }
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Other data leaves the previously bound app and every view as they were.
        if (!(data instanceof InstalledAppInfo)) {
            AppLog.logDebugWithTag("SpaceCheck.RecUninstallAppBinder", "onBind data is not InstalledAppInfo");
            return;
        }

        // This is an identity compare: a different object resets the flag so its icon loads, while
        // rebinding the same object keeps the icon already drawn.
        if (this.appInfo != data) {
            hasLoadIcon = false;
        }
        this.appInfo = (InstalledAppInfo) data;
        AppLog.logDebugObjects("SpaceCheck.RecUninstallAppBinder", "onBind", this.appInfo);

        titleView.setText(appInfo.appLabel);
        descView.setText(buildDescription());
        sizeView.setText(InfoFormatUtils.formatFileSize(context,
                appInfo == null ? 0L : appInfo.appSize));

        refreshChecked();
        loadIcon();
    }
}
