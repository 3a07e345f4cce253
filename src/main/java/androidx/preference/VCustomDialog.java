/*
 * Creates the actual dialog for CustomDialog from DialogParams, choosing the build path by the
 * params' style. Style 1 builds a titled single-choice list with optional negative and positive
 * buttons. Style 2 builds a titled dialog with optional buttons and the params' custom view. Any
 * other style leaves mVDialog unchanged, so the method returns whatever it held before, null on
 * the first call.
 */
package androidx.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.dialog.VDialog;

import dialog.DialogBuilder;

class VCustomDialog extends CustomDialog{
    VCustomDialog(Context context, DialogParams dialogParams) {
        super(context, dialogParams);
    }

    private Dialog mVDialog;
    @Override
    protected Dialog initDialog(Context context, DialogParams dialogParams) {
        switch (dialogParams.getStyle()) {
            case 1:
                // A button text is treated as absent when it is null or empty, and then its button
                // is not added.
                DialogBuilder builder = new DialogBuilder(mContext, -4);
                builder.setSingleChoiceItems(dialogParams.getSingleChoiceItems(), dialogParams.getDefaultSingleChoiceIndex(), dialogParams.getOnClickListener());
                builder.setTitle(dialogParams.getDialogTitle());
                if (!TextUtils.isEmpty(dialogParams.getNegativeButtonText())) {
                    // The negative button runs the caller's listener and then dismisses the
                    // dialog. The positive button below only runs the listener.
                    builder.setNegativeButton(dialogParams.getNegativeButtonText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogParams.getNegativeOnClickListener().onClick(dialog,which);
                            dialog.dismiss();
                        }
                    });
                }
                if (!TextUtils.isEmpty(dialogParams.getPositiveButtonText())) {
                    builder.setPositiveButton(dialogParams.getPositiveButtonText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogParams.getPositiveOnClickListener().onClick(dialog,which);
                        }
                    });
                }
                mVDialog = builder.create();
                break;
            case 2:
                int buttonNum;
                // The builder gets -2 only when both button texts are present and the ROM check
                // passes; any other case, such as a positive button alone, gets -1.
                if(!TextUtils.isEmpty(dialogParams.getNegativeButtonText()) && !TextUtils.isEmpty(dialogParams.getPositiveButtonText())
                        && (!CanvasUtils.isLegacyRom() || VRomVersionUtils.isVosOrFuntouchAboveLimit(mContext))) {
                    buttonNum = -2;
                } else {
                    buttonNum = -1;
                }
                DialogBuilder simpleBuilder = new DialogBuilder(mContext, buttonNum);
                simpleBuilder.setTitle(dialogParams.getDialogTitle());

                if (!TextUtils.isEmpty(dialogParams.getNegativeButtonText())) {
                    simpleBuilder.setNegativeButton(dialogParams.getNegativeButtonText(), dialogParams.getNegativeOnClickListener());

                }
                if (!TextUtils.isEmpty(dialogParams.getPositiveButtonText())) {
                    simpleBuilder.setPositiveButton(dialogParams.getPositiveButtonText(), dialogParams.getPositiveOnClickListener());
                }
                mVDialog = simpleBuilder.create();
                // The custom view is attached in whichever way the created dialog's type supports;
                // a dialog of neither type gets no view.
                if(mVDialog instanceof VDialog){
                    ((VDialog)mVDialog).setCustomView(dialogParams.getView());
                } else if (mVDialog instanceof AlertDialog) {
                    ((AlertDialog)mVDialog).setView(dialogParams.getView());
                }
                break;
        }
        return mVDialog;
    }
}
