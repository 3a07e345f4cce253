/*
 * Shows, on the thread that runs it, a dialog that offers to uninstall manager.packageName and
 * uses the title the manager resolved. With no live activity on top it goes straight to the
 * manager's error path, which asks for the install again. Confirm starts the silent uninstall
 * through the manager. Cancel and the back key both end the pending install as cancelled. Each
 * choice also sends a click event.
 */
package com.vivo.appstore.install;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.dialog.AppNoticeDialog;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.utils.DialogUtil;

class ConflictDialogRunnable implements Runnable {
    final SigConflictManager manager;

    ConflictDialogRunnable(SigConflictManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Activity topActivity = LocalActivityManager.getInstance().getTopActivity();
        // A dialog needs a live activity window; without one the install is requested again with
        // no uninstall.
        if (topActivity == null || topActivity.isFinishing()) {
            manager.showDialogError();
            return;
        }
        final AppNoticeDialog dialog = new AppNoticeDialog(topActivity, manager.packageName, manager.appTitle);
        dialog.setPositiveButton(R.string.sig_conflict_dialog_uninstall, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
                // The uninstall runs on a pool thread, and the install restarts only if the
                // uninstall result is 1.
                manager.checkConflictSignature(manager.packageName);
                manager.reportClick("00249|010");
            }
        }).setNegativeButton(R.string.sig_conflict_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
                manager.reportConflictCancel();
                manager.reportClick("00250|010");
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back is treated like the cancel button and consumed; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    manager.reportConflictCancel();
                    manager.reportClick("00250|010");
                    return true;
                }
                return false;
            }
        });
        // The dialog is built before it is shown.
        dialog.createDialog();
        DialogUtil.showCenterDialog(dialog);
    }
}
