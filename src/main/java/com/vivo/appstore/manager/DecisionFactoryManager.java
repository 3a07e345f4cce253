/*
 * Builds single-line text views for an app's decision factors, such as category, score, size or
 * tags, and places each one in one of two containers by the line number it carries. bindFactors
 * clears and shows the containers, then calls createFactorView for each factor; that method picks
 * text, size, color and padding, and calls fillTags for the tags factor. A static remainingWidth
 * is shared across these calls as the width still free on the current line. bindFactors resets it
 * at each new line, createFactorView subtracts each view's measured width, and fillTags stops
 * adding tags once they would pass it.
 */
package com.vivo.appstore.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.appstore.core.R;
import com.vivo.appstore.model.jsondata.AppTagEntity.AppTagInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DecisionViewParams;
import com.vivo.appstore.model.jsondata.DecisionFactorEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import app.config.AppContext;

import java.util.ArrayList;
import java.util.List;

public class DecisionFactoryManager {
    /**
     * Width left on the line being built, in the units measureText returns. It is static, so it
     * means something only during a bindFactors call, which resets it.
     */
    private static float remainingWidth;
    /**
     * The first tag is always added without a width check. Each later tag is added with a "  •  "
     * separator only if the text so far plus the new piece fits in remainingWidth, and the first
     * piece that does not fit ends the loop, so shorter tags after it are dropped too. Example:
     * with 300 left and 120 already measured, a piece of 90 is added (210) and a further piece of
     * 100 is not (310). With no tags, the category text is shown instead.
     */
    private static void fillTags(BaseAppInfo item, TextView textView) {
        List<AppTagInfo> tags = item.getTagList();
        if (!GeneralUtils.isEmpty(tags)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            TextPaint paint = textView.getPaint();
            for (int i = 0; i < tags.size(); i++) {
                if (i > 0) {
                    String data = "  •  " + tags.get(i).getTagName();
                    SpannableString ss = new SpannableString(data);
                    // Bolds only the bullet, which sits at index 2 between two pairs of spaces.
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    float width = paint.measureText(data) + paint.measureText(ssb.toString());
                    if (width > remainingWidth) {
                        break;
                    }
                    ssb.append(ss);
                } else {
                    String data = tags.get(i).getTagName();
                    SpannableString ss = new SpannableString(data);
                    ssb.append(ss);
                }
            }
            textView.setText(ssb);
        } else {
            AppLog.logDebugWithTag("DecisionFactoryManager", "tagList is null,use category");
            textView.setText(item.getAppCategory());
        }
    }

    /**
     * Uses up width as it builds the view: remainingWidth drops by the measured text plus any
     * start padding, so later factors and tags on the same line see less room.
     */
    private static View createFactorView(Context context, BaseAppInfo appInfo,
                                         String factorType, boolean isLiteMode, boolean isSecond,
                                         int position,boolean isExpanded) {
        // The mode flag only switches the text size between the 9sp and 12sp dimens.
        int textSize = isLiteMode ? R.dimen.sp_9 : R.dimen.sp_12;
        TextView factorView = new TextView(context);
        String factorText = getFactorText(appInfo, factorType);
        factorView.setText(factorText);
        factorView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimenPixelOffsetWithContext(context, textSize));
        factorView.setMaxLines(1);
        factorView.setEllipsize(TextUtils.TruncateAt.END);
        factorView.setIncludeFontPadding(false);
        int offsetStart = 0;
        // A factor placed second on its line gets a 10dp start padding, which also counts against
        // the remaining width.
        if (isSecond) {
            int ten = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_10);
            offsetStart = ten;
        }
        factorView.setPaddingRelative(offsetStart, 0, 0, 0);
        // getFactorText returns an empty string for tags, so fillTags is what fills the text.
        if ("tags".equals(factorType)) {
            fillTags(appInfo, factorView);
        }
        int textColor;
        // These three positions use white text. Elsewhere, score takes its own theme color and
        // other factors take the secondary text color.
        if (position == 51 || position == 15||position==31) {
            textColor = ResourceUtil.getColorById(R.color.white);
            factorView.setTextColor(textColor);
        } else {
            if ("score".equals(factorType)) {
                textColor = ResourceUtil.getThemeAttrValue(context, R.attr.factor_score_text_color);
                factorView.setTextColor(textColor);
            } else {
                textColor = ResourceUtil.getThemeAttrValue(context, R.attr.second_text_color);
                factorView.setTextColor(textColor);
            }
        }
        // The star icon is tinted with the chosen text color and drawn after the text, on the end
        // side in layout direction.
        if ("score".equals(factorType)) {
            Drawable icon = ContextCompat.getDrawable(context, R.drawable.app_rate_star_white);
            if (icon != null) {
                icon.setTint(textColor);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                factorView.setCompoundDrawablesRelative(null, null, icon, null);
                int padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_0_7);
                factorView.setCompoundDrawablePadding(padding);
            }
        }
        // Measured with the view's own paint after the text size has been set.
        float factorViewWidth = factorView.getPaint().measureText(factorText);
        remainingWidth -= (factorViewWidth + offsetStart);
        return factorView;
    }

    /**
     * Returns a new list on each call: category, score and packageSize, each with a fixed pair of
     * numbers.
     */
    public static List<DecisionFactorEntity> getDefaultFactors() {
        List<DecisionFactorEntity> factors = new ArrayList<>();
        DecisionFactorEntity category = new DecisionFactorEntity(1, 1, "category");
        factors.add(category);
        DecisionFactorEntity score = new DecisionFactorEntity(2, 1, "score");
        factors.add(score);
        DecisionFactorEntity packageSize = new DecisionFactorEntity(2, 2, "packageSize");
        factors.add(packageSize);
        return factors;
    }

    /**
     * Unknown types, including tags, give an empty string. A null or empty value from any source
     * is also turned into an empty string, so callers never get null.
     */
    private static String getFactorText(BaseAppInfo appInfo, final String type) {
        AppLog.logDebugObjects("DecisionFactoryManager", "type:",type);
        String factorText = "";
        switch (type) {
            case "packageSize":
                factorText = CommonInfoUtil.getTotalSizeText(AppContext.getInstance().getContext(), appInfo);
                break;
            case "downloadNum":
                factorText = ScreenUtils.formatCompactPlus(appInfo.getAppDownloadNum());
                break;
            case "score":
                // The rate is turned into a string first and then formatted to one decimal.
                factorText = CommonInfoUtil.formatOneDecimal(String.valueOf(appInfo.getAppRate()));
                break;
            case "category":
                factorText = appInfo.getAppCategory();
                break;
            case "developer":
                factorText = appInfo.getDeveloperName();
                break;
            case "mainTag":
                factorText = appInfo.getMainTag();
                break;
            default:
        }
        if (TextUtils.isEmpty(factorText)) {
            return "";
        }
        return factorText;
    }

    /**
     * Null params do nothing. Both containers are cleared and shown before the input is checked,
     * so empty factors or a missing context or app info leave them visible but empty.
     */
    public static void bindFactors(DecisionViewParams decisionViewParams) {
        if (decisionViewParams == null) {
            return;
        }
        ViewGroup factorContainer = decisionViewParams.getContainer();
        ViewGroup factorSecondContainer = decisionViewParams.getSecondContainer();
        if (factorContainer != null) {
            factorContainer.removeAllViews();
            factorContainer.setVisibility(View.VISIBLE);
        }
        if (factorSecondContainer != null) {
            factorSecondContainer.removeAllViews();
            factorSecondContainer.setVisibility(View.VISIBLE);
        }
        List<DecisionFactorEntity> decisionFactors = decisionViewParams.getDecisionFactors();
        if (GeneralUtils.isEmpty(decisionFactors) || decisionViewParams.getContext() == null ||
                decisionViewParams.getAppInfo() == null) {
            return;
        }
        // The ratio is the full width that each line starts with.
        float factorsRemaining = decisionViewParams.getRatio();
        int lineNumber = 0;
        for (int i = 0; i < decisionFactors.size(); i++) {
            DecisionFactorEntity factorEntity = decisionFactors.get(i);
            int factorLine = factorEntity.lineNumber;
            // A place of 2 or more marks a factor that follows another on its line, which gives it
            // padding.
            boolean isSecond = factorEntity.place >= 2;
            // each new line starts with the full available width
            if (lineNumber != factorLine) {
                remainingWidth = factorsRemaining;
            }
            View factorView = createFactorView(decisionViewParams.getContext(), decisionViewParams.getAppInfo(), factorEntity.type, decisionViewParams.isEnabled(), isSecond,decisionViewParams.getPosition(),decisionViewParams.isExpanded());
            // Both containers were made visible above, so these checks pass for any non-null
            // container. Factors on any other line are built and measured but not added.
            if (factorLine == 1 && isViewVisible(factorContainer)) {
                factorContainer.addView(factorView);
            } else if (factorLine == 2 && isViewVisible(factorSecondContainer)) {
                factorSecondContainer.addView(factorView);
            }
            lineNumber = factorLine;
        }
        // Hides the second row when no factor landed in it.
        if (isViewVisible(factorSecondContainer) && factorSecondContainer.getChildCount() == 0) {
            factorSecondContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Null counts as not visible.
     */
    private static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }


}
