/*
 * Rotates search hint words in a TextSwitcher, using two single-line TextViews created by
 * setStyle. setCarouselText fills the hidden view according to recommendType with a coloured tag,
 * a trailing icon or plain text. A tag or icon that would not fit in the measured width is
 * dropped. It then switches to that view and reports an exposure event. Width checks use textPaint
 * at the same sp_15 size as the TextViews. The switch animations are loaded only after the first
 * text is shown.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import app.analytics3.AnalyticsReporter;

import com.vivo.appstore.core.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ViewExtensionsKt;

/**
 * 轮播
 */
public class TextCarouselView extends TextSwitcher {
    /**
     * Initial text of each new TextView built by setStyle.
     */
    private String hintText;
    private boolean showHomeLogo;
    /**
     * True until the first carousel text is shown; setAnimations then clears it so the animations
     * are loaded once.
     */
    private boolean needAnimation = true;
    /**
     * Width of this view captured when a text is set, used to decide whether a tag or icon fits.
     */
    private int measuredWidth;
    private int boxType;
    private int homeTextAlign;
    /**
     * Measures text in pixels at the same sp_15 size the TextViews use.
     */
    private Paint textPaint = new Paint();

    public TextCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_15));
    }

    // 设置带有drawable的文字
    private void setDrawableText(TextView tv, String word, @DrawableRes int id) {
        float wordWidth = textPaint.measureText(word);
        Drawable drawable = ContextCompat.getDrawable(this.getContext(), id);
        int dw = 0;
        // A missing drawable adds no width, so only the word's width is checked.
        if (null != drawable) {
            dw += drawable.getMinimumWidth();
        }

        // For example, a 180 px word with a 40 px icon in a 200 px view overflows, so the icon is
        // dropped and only the word and the optional home logo are shown.
        if (wordWidth + dw >= measuredWidth) {
            tv.setCompoundDrawablesRelative(null, null, null, null);
            tv.setText(word);
            setHomeIcon(tv);
        } else {
            setTextWithIcon(tv, word, drawable);
        }
    }

    private void setTagText(TextView tv, String title, String tag, @ColorRes int tagColor) {
        tv.setCompoundDrawablesRelative(null, null, null, null);
        // If title plus tag would overflow, only the title is shown, without a tag.
        if (textPaint.measureText(title + tag) > measuredWidth) {
            tv.setText(title);
        } else {
            SpannableString span = new SpannableString(title + tag);
            // The tag span takes its text size and two offsets from dimension resources, and the
            // same colour for both colour arguments.
            RoundedTagSpan rts = new RoundedTagSpan(getResources().getDimensionPixelSize(R.dimen.sp_11),
                    getResources().getDimensionPixelOffset(R.dimen.dp_3_26),
                    getResources().getDimensionPixelOffset(R.dimen.dp_4_35),
                    ContextCompat.getColor(getContext(), tagColor),
                    ContextCompat.getColor(getContext(), tagColor));
            // The span covers only the tag characters, from the end of the title to the end of the
            // string.
            span.setSpan(rts, title.length(), span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(span);
        }
        setHomeIcon(tv);
    }

    private void reportExposure(String title, String keywordResultCard, String category, int requestScene) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putPageId(keywordResultCard);
        map.putSearchKeyword(title);
        map.put("category", category);
        map.put("recommendType", String.valueOf(requestScene));
        // Sends the map under a fixed event id; requestScene is stored under the recommendType
        // key.
        AnalyticsReporter.getInstance().reportParamsEvent("104|001|02|010", true, map);
    }

    private TextView getTextView() {
        TextView tx = new TextView(getContext());
        tx.setSingleLine(true);
        tx.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT)); //设定大小
        tx.setGravity(Gravity.START | Gravity.CENTER_VERTICAL); //文字靠起始边、垂直居中
        // Long text is cut with an ellipsis at the end, since the view is single-line.
        tx.setEllipsize(TextUtils.TruncateAt.END);
        tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));

        // boxType 0 takes the colour from a theme attribute; any other value uses a fixed colour
        // resource.
        if (boxType == 0) {
            tx.setTextColor(ResourceUtil.getThemeAttrValue(getContext(), R.attr.search_box_default_text_color));
        } else {
            tx.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FFFFFFFF));
        }

        tx.setText(hintText);
        return tx;
    }

    private void setHomeIcon(TextView tv) {
        // Only adds the logo; with showHomeLogo false, any drawables already on the view are left
        // as they are.
        if (showHomeLogo) {
            tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.appstore_search_box_normal), null, null, null);
            tv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dp_4));
        }
    }

    private void setTextWithIcon(TextView tv, String word, Drawable rightImage) {
        // With the home logo, the logo goes on the left and the icon on the right as compound
        // drawables; otherwise the icon is passed to setTextWithPrefixIcon with a small gap.
        if (showHomeLogo) {
            Drawable left = ContextCompat.getDrawable(getContext(), R.drawable.appstore_search_box_normal);
            tv.setText(word);
            rightImage.setBounds(0, 0, rightImage.getMinimumWidth(), rightImage.getMinimumHeight());
            tv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dp_4));
            tv.setCompoundDrawablesWithIntrinsicBounds(left, null, rightImage, null);
        } else {
            ViewExtensionsKt.setTextWithPrefixIcon(tv, word, rightImage,
                    getResources().getDimensionPixelOffset(R.dimen.dp_2_17));
        }
    }

    private void showCarouselText(String title, String keywordResultCard, String pageId, String category, int recommendType, int requestScene) {
        // Fills the view that is not currently shown, so the new text appears only when showNext
        // switches to it.
        TextView tv = (TextView) getNextView();
        setTextViewLayout(tv);
        switch (recommendType) {
            case 2:
                setTagText(tv, title, getResources().getString(R.string.update_label), (boxType == 1 ? R.color.color_86A2FF : R.color.color_5C81FF));
                break;
            case 4:
                setTagText(tv, title, getResources().getString(R.string.new_label), (boxType == 1 ? R.color.color_FF9A62 : R.color.color_FF8541));
                break;
            case 3:
                setDrawableText(tv, title, (boxType == 1 ? R.drawable.desktop_folder_rise : R.drawable.home_rise));
                break;
            case 1:
                setDrawableText(tv, title, (boxType == 1 ? R.drawable.desktop_folder_hot_word_fire : R.drawable.appsearch_hot_word_fire));
                break;
            default:
                tv.setCompoundDrawablesRelative(null, null, null, null);
                tv.setText(title);
                setHomeIcon(tv);
        }
        showNext();
        // Animations are set after the first showNext, so the first text appears without animation
        // and every later switch slides.
        if (needAnimation) {
            setAnimations();
        }
        reportExposure(keywordResultCard, pageId, category, requestScene);
    }

    private void setTextViewLayout(TextView tx) {
        // Centres the text only when the home logo is shown and homeTextAlign is 2; otherwise the
        // layout from getTextView stays.
        if (showHomeLogo && 2 == homeTextAlign) {
            LayoutParams paramsOne = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            paramsOne.gravity = Gravity.CENTER;
            tx.setLayoutParams(paramsOne);
        }
    }

    public void setStyle(int boxType, String defaultHintText) {
        this.boxType = boxType;
        hintText = defaultHintText;
        // Replaces any earlier children with two fresh views, which the switcher alternates
        // between.
        removeAllViews();
        addView(getTextView());
        addView(getTextView());
    }

    public void refreshFirstView() {
        // Re-applies the layout and home logo to the first child, for example after
        // setIsDisplayHomeLogo changes.
        if (getChildAt(0) instanceof TextView) {
            TextView tx = (TextView) getChildAt(0);
            setTextViewLayout(tx);
            setHomeIcon(tx);
        }
    }

    public void setAnimations() {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_out));
        needAnimation = false;
    }

    /**
     * 给轮播文字赋值并显示轮播
     *
     * @param recommendType 推荐类型
     */
    public void setCarouselText(final String title, final String keywordResultCard, final String pageId, final String category, final int recommendType, final int requestScene) {
        measuredWidth = getMeasuredWidth();
        // Before the first layout the measured width is 0, and the fit checks would then drop
        // every tag and icon. The work is therefore posted until after layout and the width is
        // read again.
        if (measuredWidth == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    measuredWidth = getMeasuredWidth();
                    showCarouselText(title, keywordResultCard, pageId, category, recommendType, requestScene);
                }
            });
        } else {
            showCarouselText(title, keywordResultCard, pageId, category, recommendType, requestScene);
        }

    }

    public void setHomeSearchTextAlign(int homeTextAlign) {
        this.homeTextAlign = homeTextAlign;
    }

    public void setIsDisplayHomeLogo(boolean showHomeLogo) {
        this.showHomeLogo = showHomeLogo;
    }

    /** Stops a running switch animation; the current text stays shown. */
    public void stopCarousel() {
        // Clears any running in or out animation on each child; the shown child stays the same.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
    }
}
