package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.R;
import com.torviria.core.utils.ColorCompatUtils;

/**
 * The small views that list items put at their end: a loading circle and a text widget.
 */
final class ListItemViews {
    private ListItemViews() {
    }

    static ProgressBar createLoadingView(Context context) {
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        return bar;
    }

    static TextView createTextWidget(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.torviria_vlistitem_heading_title_text_size_vos5_0));
        text.setTextColor(ColorCompatUtils.getColor(context, R.color.torviria_selection_text_color_vos5_0));
        return text;
    }

    static void setWidgetText(View widget, CharSequence text) {
        if (widget instanceof TextView) {
            ((TextView) widget).setText(text);
        }
    }

    static void setWidgetTint(View widget, ColorStateList colors) {
        if (widget instanceof TextView) {
            ((TextView) widget).setTextColor(colors);
        } else if (widget instanceof ImageView) {
            ((ImageView) widget).setImageTintList(colors);
        }
    }
}
