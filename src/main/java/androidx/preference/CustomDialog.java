package androidx.preference;

import android.app.Dialog;
import android.content.Context;

/**
 * A preference's dialog: the subclass builds it from the params the first time it is shown.
 */
abstract class CustomDialog {
    protected final Context mContext;
    protected final DialogParams mDialogParams;
    private Dialog dialog;

    CustomDialog(Context context, DialogParams dialogParams) {
        mContext = context;
        mDialogParams = dialogParams;
    }

    protected abstract Dialog initDialog(Context context, DialogParams dialogParams);

    /** Builds the dialog once and shows it; null when the params name no dialog style. */
    public Dialog show() {
        if (dialog == null) {
            dialog = initDialog(mContext, mDialogParams);
        }
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }
}
