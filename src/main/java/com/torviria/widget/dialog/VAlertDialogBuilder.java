package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Builder of the widget library's {@link VAlertDialog} dialog. The style number (-1, -2, -9, -13 ...)
 * names the library's dialog kind; the look here is the platform's alert dialog.
 */
public class VAlertDialogBuilder {
    private final Context context;
    private final int style;
    private CharSequence title;
    private CharSequence message;
    private boolean loading;
    private List<?> items;
    private DialogInterface.OnClickListener itemListener;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence neutralText;
    private DialogInterface.OnClickListener neutralListener;
    private boolean cancelable = true;

    public VAlertDialogBuilder(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    /** Title. */
    public VAlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /** A loading line: the text beside a spinner when withProgress is true. */
    public VAlertDialogBuilder setProgressMessage(CharSequence text, boolean withProgress) {
        this.message = text;
        this.loading = withProgress;
        return this;
    }

    /** A loading dialog with this text. */
    public VAlertDialogBuilder setLoadingMessage(CharSequence text) {
        return setProgressMessage(text, true);
    }

    /** A single-choice list; each item shows its toString(). */
    public VAlertDialogBuilder setSingleChoiceItems(List<?> items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemListener = listener;
        return this;
    }

    /** Positive button. */
    public VAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    /** Neutral button. */
    public VAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        neutralText = text;
        neutralListener = listener;
        return this;
    }

    /** Negative button. */
    public VAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    /** Cancelable by back. */
    public VAlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Creates the dialog. */
    public VAlertDialog create() {
        final VAlertDialog dialog = new VAlertDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (loading) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(message);
            text.setPadding(pad, 0, 0, 0);
            layout.addView(text);
            dialog.setView(layout);
        } else if (items != null) {
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<Object>(context,
                    android.R.layout.simple_list_item_single_choice, new java.util.ArrayList<Object>(items)));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemListener != null) {
                        itemListener.onClick(dialog, position);
                    }
                }
            });
            dialog.setView(list);
        } else if (message != null) {
            dialog.setMessage(message);
        }
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        if (neutralText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
        }
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
