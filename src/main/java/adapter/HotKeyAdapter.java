/*
 * Shows hot search words in a list, one text row per word, and decorates each by its icon type. A
 * type gets either a leading drawable or a trailing rounded tag span; other types get plain text.
 * Before decorating, the word is measured with a shared Paint set to the small text size. When the
 * word plus its decoration would reach the maximum width, the decoration is dropped and only the
 * word is shown. The first row may also get the theme's primary color, depending on a stored
 * preference.
 */
package adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import app.prefs.PrefsRegistry;
import com.vivo.appstore.R;
import com.vivo.appstore.model.jsondata.HotKeyInfo;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.RoundedTagSpan;

public class HotKeyAdapter extends BaseListAdapter<HotKeyInfo> {
    /**
     * Used only to measure text, so its text size must match the row's text size for the width
     * checks to hold.
     */
    private Paint paint = new Paint();
    private int maxTextWidth;
    private int iconPadding;

    public HotKeyAdapter(Context context) {
        super(context);
        // Upper bound, in pixels, for a word together with its icon or tag and padding; reaching
        // it drops the decoration.
        maxTextWidth = context.getResources().getDimensionPixelOffset(R.dimen.hotkey_max_with);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.module_small_text_size));
        iconPadding = context.getResources().getDimensionPixelOffset(R.dimen.common_line_width_0_33);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hotkey, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The preference defaults to false, so without it row 0 uses the same color as the others;
        // the color is set on every bind because rows are reused.
        if ((position == 0 && PrefsRegistry.getDefaultPrefs().getBoolean("KEY_SEARCH_HIGHLIGHT_FIRST_HOTWORD", false))) {
            viewHolder.textView.setTextColor(MaterialYouUtil.getThemeColor(convertView.getContext(), androidx.appcompat.R.attr.colorPrimary));
        } else {
            viewHolder.textView.setTextColor(ResourceUtil.getThemeAttrValue(convertView.getContext(), R.attr.commonTextBreviaryColor1));
        }
        HotKeyInfo data = items.get(position);
        if (data != null) {

            // Types 1 and 3 add a leading icon, types 2 and 4 add a trailing tag text with its own
            // color, and any other value shows the bare word.
            switch (data.getIconType()) {
                case 1:
                    setTextWithIcon(viewHolder.textView, data.getWord(), 2131231054);
                    break;
                case 3:
                    setTextWithIcon(viewHolder.textView, data.getWord(), 2131231316);
                    break;
                case 4:
                    String word = context.getResources().getString(2131690186);
                    setTextWithSpan(viewHolder.textView, data.getWord(), word, 2131099944);
                    break;
                case 2:
                    String tag = context.getResources().getString(2131690630);
                    setTextWithSpan(viewHolder.textView, data.getWord(), tag, 2131099827);
                    break;
                default:
                    // Clears any icon a reused row kept from an earlier bind before setting plain
                    // text.
                    viewHolder.textView.setCompoundDrawablesRelative(null, null, null, null);
                    viewHolder.textView.setText(data.getWord());
            }
        }
        convertView.setTag(data);
        return convertView;
    }

    private void setTextWithIcon(TextView textView, String content, @DrawableRes int resId) {
        // Total padding is one icon gap plus the horizontal padding on both sides of the word.
        int padding = iconPadding
                + context.getResources().getDimensionPixelOffset(R.dimen.hotkey_word_horizontal_padding) * 2;
        float textWidth = paint.measureText(content);
        Drawable hotDrawable = ContextCompat.getDrawable(context, resId);
        int drawableWidth = 0;
        if (hotDrawable != null) {
            drawableWidth = hotDrawable.getMinimumWidth();
        }
        // Example: text 100 px, drawable 20 px, padding 1 + 2×10 = 21 px gives 141; with a maximum
        // of 140 the icon is dropped and the plain word is shown.
        if ((textWidth + drawableWidth + padding) >= maxTextWidth) {
            textView.setCompoundDrawablesRelative(null, null, null, null);
            textView.setText(content);
        } else {
            ViewExtensionsKt.setTextWithPrefixIcon(textView, content, hotDrawable, iconPadding);
        }
    }

    private void setTextWithSpan(TextView textView, String content, String tag, @ColorRes int textColor) {
        // Clears a leading icon a reused row may still carry from setTextWithIcon, since this
        // branch never sets one.
        textView.setCompoundDrawablesRelative(null, null, null, null);
        // The tag has two icon gaps, one on each side, plus the word's horizontal padding on both
        // sides.
        int padding = 2 * iconPadding
                + context.getResources().getDimensionPixelOffset(R.dimen.hotkey_word_horizontal_padding) * 2;
        // The word and tag are measured together because they are shown on one line.
        float textWidth = paint.measureText(content + tag);
        // When too wide, the word is shown without its tag rather than cut off.
        if ((textWidth + padding) >= maxTextWidth) {
            textView.setText(content);
            return;
        }
        String realContent = content + tag;
        SpannableString spannableString = new SpannableString(realContent);

        int radius = context.getResources().getDimensionPixelSize(R.dimen.hotkey_ad_radius);
        RoundedTagSpan span = new RoundedTagSpan(
                radius, iconPadding,
                context.getResources().getDimensionPixelOffset(R.dimen.hotkey_ad_stroke_width),
                ContextCompat.getColor(context, textColor),
                ContextCompat.getColor(context, textColor));
        // The span covers only the appended tag: for content "abc" and tag "AD" it runs from index
        // 3 to 5.
        spannableString.setSpan(span, content.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    static class ViewHolder {
        private TextView textView;
    }
}
