package androidx.preference;

import android.content.DialogInterface;
import android.view.View;

/**
 * What a preference's dialog shows: its style (1 single choice, 2 buttons with the view), title,
 * choices and their listener, the two buttons and the body view.
 */
class DialogParams {
    private int style;
    private CharSequence dialogTitle;
    private CharSequence[] singleChoiceItems;
    private int defaultSingleChoiceIndex = -1;
    private DialogInterface.OnClickListener onClickListener;
    private CharSequence positiveButtonText;
    private DialogInterface.OnClickListener positiveOnClickListener;
    private CharSequence negativeButtonText;
    private DialogInterface.OnClickListener negativeOnClickListener;
    private View view;

    DialogParams setStyle(int style) {
        this.style = style;
        return this;
    }

    DialogParams setDialogTitle(CharSequence title) {
        this.dialogTitle = title;
        return this;
    }

    DialogParams setSingleChoiceItems(CharSequence[] items, int defaultIndex, DialogInterface.OnClickListener listener) {
        this.singleChoiceItems = items;
        this.defaultSingleChoiceIndex = defaultIndex;
        this.onClickListener = listener;
        return this;
    }

    DialogParams setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveButtonText = text;
        this.positiveOnClickListener = listener;
        return this;
    }

    DialogParams setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeButtonText = text;
        this.negativeOnClickListener = listener;
        return this;
    }

    DialogParams setView(View view) {
        this.view = view;
        return this;
    }

    int getStyle() {
        return style;
    }

    CharSequence getDialogTitle() {
        return dialogTitle;
    }

    CharSequence[] getSingleChoiceItems() {
        return singleChoiceItems;
    }

    int getDefaultSingleChoiceIndex() {
        return defaultSingleChoiceIndex;
    }

    DialogInterface.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    CharSequence getPositiveButtonText() {
        return positiveButtonText;
    }

    DialogInterface.OnClickListener getPositiveOnClickListener() {
        return positiveOnClickListener;
    }

    CharSequence getNegativeButtonText() {
        return negativeButtonText;
    }

    DialogInterface.OnClickListener getNegativeOnClickListener() {
        return negativeOnClickListener;
    }

    View getView() {
        return view;
    }
}
