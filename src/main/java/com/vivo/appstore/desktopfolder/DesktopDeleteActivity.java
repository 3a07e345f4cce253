package com.vivo.appstore.desktopfolder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.folder.FolderComponentManager;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.CommonDialogBuilder;

/**
 * Opened from the folder's "quick delete" shortcut: asks whether to take the desktop folder off
 * the home screen and, on confirmation, disables the folder's activity component (the launcher
 * drops its icon). The subclass names the folder component; closing the dialog finishes the
 * activity.
 */
public abstract class DesktopDeleteActivity extends Activity {
    private static final String TAG = "DesktopDeleteActivity";

    private String desktopComponentName;
    private CommonDialogBuilder deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setDesktopComponentName(String componentName) {
        this.desktopComponentName = componentName;
    }

    public String getDesktopComponentName() {
        return desktopComponentName;
    }

    protected void showAppDeleteDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        final CommonDialogBuilder builder = new CommonDialogBuilder(this);
        builder.setTitleText(getString(R.string.desktop_folder_delete_title))
                .setMessageText(getString(R.string.desktop_folder_delete_message))
                .setPositiveButton(R.string.desktop_folder_delete_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFolder();
                        builder.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
        builder.setOnDismissListener(dialog -> {
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        });
        builder.createDialog();
        deleteDialog = builder;
        builder.show();
    }

    private void deleteFolder() {
        if (desktopComponentName == null) {
            return;
        }
        AppLog.logDebugObjects(TAG, "disable folder", desktopComponentName);
        FolderComponentManager.disableComponent(desktopComponentName);
    }

    @Override
    protected void onDestroy() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        super.onDestroy();
    }
}
