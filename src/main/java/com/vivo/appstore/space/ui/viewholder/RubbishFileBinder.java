/*
 * Binds one rubbish-file entry into the shared selectable row, showing its own icon, a fixed title
 * string and its size formatted as the description. Selection is the entry's selected field,
 * flipped by toggleChecked and mirrored onto the check box by refreshChecked. With nothing bound
 * it reads as unchecked and toggling does nothing.
 */
package com.vivo.appstore.space.ui.viewholder;

import android.view.ViewGroup;

import app.rubbish.BaseFileInfo;
import app.rubbish.RubbishFileInfo;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;

public class RubbishFileBinder extends BaseEvmeLixBinder {

    private RubbishFileInfo rubbishInfo;

    public RubbishFileBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected boolean isChecked() {
        BaseFileInfo fileInfo = rubbishInfo;
        if (fileInfo != null) {
            return fileInfo.selected;
        }
        return false;
    }

    @Override
    protected void toggleChecked() {
        BaseFileInfo fileInfo = rubbishInfo;
        if (fileInfo != null) {
            fileInfo.selected = !fileInfo.selected;
            refreshChecked();
        }
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Other data keeps the previous entry, so isChecked keeps answering for it.
        if (!(data instanceof RubbishFileInfo)) {
            AppLog.logDebugWithTag("SpaceCheck.RubbishFileBinder", "onBind data is not RubbishFileInfo");
            return;
        }
        this.rubbishInfo = (RubbishFileInfo) data;
        AppLog.logDebugObjects("SpaceCheck.RubbishFileBinder", "onBind", this.rubbishInfo);

        iconView.setImageDrawable(rubbishInfo.icon);
        titleView.setText(2131690014);
        descView.setText(InfoFormatUtils.formatFileSize(context, rubbishInfo.size));

        refreshChecked();
    }
}
