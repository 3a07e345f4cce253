/*
 * Builds styled dialogs for an Activity from a content view the caller supplies, using the
 * vivo_crash_dialog style. createDialog centers the title and subtitle, clears the window
 * background and sizes the window to 90% of the display width, with height fitted to the content.
 * createDialogWithActions centers the title and message, hands the callback to the click listeners
 * on the clear and cancel views, and sets a key listener on the dialog. Both methods return null
 * when the Activity is null.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.ic.crashcollector.model.DialogCallback;
import com.vivo.ic.crashsdk.R;

public final class DialogFactory implements DialogProvider {

    @Override
    public final Dialog createDialog(Activity activity, View dialogRoot) {
        // There is no Activity to use as the dialog's context or to read display metrics from, so
        // callers must be ready for a null result.
        if (activity == null) {
            return null;
        }
        Dialog dialog = new Dialog(activity, R.style.vivo_crash_dialog);
        // A null root leaves the dialog without content, but its window is still styled below.
        if (dialogRoot != null) {
            dialog.setContentView(dialogRoot);
            TextView title = dialogRoot.findViewById(R.id.title);
            TextView subTitle = dialogRoot.findViewById(R.id.sub_title);
            title.setGravity(Gravity.CENTER);
            subTitle.setGravity(Gravity.CENTER);
        }
        final Window window = dialog.getWindow();
        if (window != null) {
            //hide background
            final ColorDrawable background = new ColorDrawable(0);
            window.setBackgroundDrawable(background);

            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            //dialog width
            lp.width = (int) (dm.widthPixels * 0.9);
            //dialog height
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//-2
            // Changes to lp take effect only once they are written back to the window.
            window.setAttributes(lp);
        }

        return dialog;
    }

    @Override
    public final Dialog createDialogWithActions(final Activity activity, View dialogRoot, final DialogCallback callback) {
        if (activity == null) {
            return null;
        }
        final Dialog dialog = new Dialog(activity, R.style.vivo_crash_dialog);
        dialog.setContentView(dialogRoot);
        TextView title = dialogRoot.findViewById(R.id.title);
        TextView msgView = dialogRoot.findViewById(R.id.msg);
        TextView clear = dialogRoot.findViewById(R.id.clear);
        TextView cancel = dialogRoot.findViewById(R.id.cancel);
        msgView.setGravity(Gravity.CENTER);
        title.setGravity(Gravity.CENTER);
        // Unlike createDialog, this method leaves the window background and size as the style sets
        // them.
        clear.setOnClickListener(new ClearClickListener(callback));
        cancel.setOnClickListener(new DismissClickListener(dialog, callback));
        dialog.setOnKeyListener(new BackKeyListener());
        return dialog;
    }
}
