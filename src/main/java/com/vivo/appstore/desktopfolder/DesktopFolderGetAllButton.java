package com.vivo.appstore.desktopfolder;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.vivo.appstore.R;

/**
 * The "get all" button of a desktop folder page (DesktopFolderDownloadView). Status 1: apps of the
 * page can still be fetched, and a click downloads them through the traffic check; the label
 * carries the total size still to download when it is shown. Status 0: every app of the page is
 * on its way, and a click hands them to DownloadCenterBase.batchDownload, which pauses them.
 */
public class DesktopFolderGetAllButton extends AppCompatTextView {
    public static final int STATUS_PAUSE_ALL = 0;
    public static final int STATUS_GET_ALL = 1;

    private int ctrlBtStatus = STATUS_GET_ALL;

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

    /** Every app of the page is downloading or waiting. */
    public void setReadyState() {
        ctrlBtStatus = STATUS_PAUSE_ALL;
        setText(R.string.desktop_folder_get_all);
    }

    /** Every app of the page is installed: a click finds nothing left to fetch. */
    public void setCancelledState() {
        ctrlBtStatus = STATUS_GET_ALL;
        setText(R.string.desktop_folder_get_all);
    }

    /** Some apps of the page can still be fetched (not installed, paused or failed). */
    public void updateDownloadProgress(boolean showSize, long totalSize) {
        ctrlBtStatus = STATUS_GET_ALL;
        if (showSize && totalSize > 0) {
            setText(getContext().getString(R.string.desktop_folder_get_all_size,
                    Formatter.formatShortFileSize(getContext(), totalSize)));
        } else {
            setText(R.string.desktop_folder_get_all);
        }
    }
}
