package com.vivo.appstore.desktopfolder;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.vivo.appstore.R;

/**
 * The "get all" button of a desktop folder page. Status 0: a click downloads every app of the page
 * at once; status 1 (after the mobile-data dialog was cancelled): a click goes through the traffic
 * check again. With the size shown, the label carries the total size still to download.
 */
public class DesktopFolderGetAllButton extends AppCompatTextView {
    public static final int STATUS_READY = 0;
    public static final int STATUS_CANCELLED = 1;

    private int ctrlBtStatus = STATUS_READY;

    public DesktopFolderGetAllButton(Context context) {
        this(context, null);
    }

    public DesktopFolderGetAllButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.desktop_folder_get_all);
    }

    public int getCtrlBtStatus() {
        return ctrlBtStatus;
    }

    public void setReadyState() {
        ctrlBtStatus = STATUS_READY;
        setText(R.string.desktop_folder_get_all);
    }

    public void setCancelledState() {
        ctrlBtStatus = STATUS_CANCELLED;
        setText(R.string.desktop_folder_get_all);
    }

    public void updateDownloadProgress(boolean showSize, long totalSize) {
        ctrlBtStatus = STATUS_READY;
        if (showSize && totalSize > 0) {
            setText(getContext().getString(R.string.desktop_folder_get_all_size,
                    Formatter.formatShortFileSize(getContext(), totalSize)));
        } else {
            setText(R.string.desktop_folder_get_all);
        }
    }
}
