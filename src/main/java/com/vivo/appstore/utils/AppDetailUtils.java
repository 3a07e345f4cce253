/*
 * Builds the info cells for an app's detail view, such as rating, size, downloads, age rating and
 * category rank, plus two view helpers used alongside them. getDetailItems chooses which cells to
 * build. It first takes the app's own decision factors, then a factor list stored as JSON in
 * default preferences, then the fixed list 1, 2, 3. It passes that list to buildDetailItems, which
 * turns each factor code into one DetailFactors item. createDividerDecoration paints separators
 * between cells in a RecyclerView, and setStatusText fills a status line from the app's security
 * and manufacture states.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefsRegistry;

public class AppDetailUtils {

    public static ArrayList<DetailFactors> getDetailItems(BaseAppInfo appInfo, Context context) {
        List<Integer> factors = appInfo.getDecisionFactors();
        if (GeneralUtils.isEmptyList(factors)) {
            // Falls back to a factor list saved as a JSON integer array; if this still gives no
            // factors, the fixed default below applies.
            String factorsJson = PrefsRegistry.getDefaultPrefs().getString("KEY_APP_DETAIL_DECISION_FACTORS", "");
            factors = (List<Integer>) JsonUtil.fromJsonSafelyWithType(factorsJson,
                    new TypeToken<ArrayList<Integer>>() {}.getType());
        }
        // Default order is rating (1), size (2), downloads (3).
        if (GeneralUtils.isEmptyList(factors)) {
            factors = new ArrayList<>();
            factors.add(1);
            factors.add(2);
            factors.add(3);
        }
        return buildDetailItems(context, appInfo, factors);
    }

    /**
     * Maps each factor code, in list order, to at most one item, so a repeated code gives a
     * repeated item. Codes rejected by DetailFactors.isValidType are skipped, as are codes 4 and 5
     * whose data is missing. Returns an empty list, never null, when the app, context or factor
     * list is missing.
     */
    private static ArrayList<DetailFactors> buildDetailItems(Context context, BaseAppInfo appInfo, List<Integer> factors) {
        ArrayList<DetailFactors> detailInfoItems = new ArrayList<>();
        if (appInfo == null || context == null || GeneralUtils.isEmptyList(factors)) {
            return detailInfoItems;
        }
        DetailFactors detailInfoItem;
        for (int i = 0; i < factors.size(); i++) {
            Integer factor = factors.get(i);
            if (!DetailFactors.isValidType(factor)) {
                continue;
            }
            // A code that passes isValidType but matches none of the branches below still produces
            // an item, holding only the shared fields set after the branches.
            detailInfoItem = new DetailFactors();
            if (factor == 1) {
                detailInfoItem.mType = 1;
                detailInfoItem.mHeadText = CommonInfoUtil.formatOneDecimal(appInfo.getAppRate());
                detailInfoItem.mResourceId = R.drawable.comment_rate_icon;
                int totalComments = appInfo.getDetailsParams().getTotalComments();
                if (totalComments > 0) {
                    detailInfoItem.mBottomText =
                            context.getString(R.string.comments_num, ScreenUtils.formatCompact(totalComments));
                } else {
                    detailInfoItem.mBottomText = context.getString(R.string.comments_num_empty);
                }
                detailInfoItem.mFactorsName = "rating";
                // The flag is raised only when the factors came from the app itself, not from
                // preferences or the default, and there is at least one comment.
                detailInfoItem.mFlag = !GeneralUtils.isEmptyList(appInfo.getDecisionFactors()) && totalComments > 0;
            } else if (factor == 2) {
                detailInfoItem.mType = 2;
                detailInfoItem.mResourceId = R.drawable.detail_info_size;
                // Shows the full package size when the patch is not usable, otherwise the patch
                // size.
                detailInfoItem.mBottomText = PatchUtil.isPatchInvalid(appInfo) ?
                        CommonInfoUtil.getTotalSizeText(context, appInfo) : CommonInfoUtil.getPatchSizeText(context, appInfo);
                detailInfoItem.mFactorsName = "package_size";
                detailInfoItem.mFlag = false;
            } else if (factor == 3) {
                detailInfoItem.mType = 3;
                detailInfoItem.mHeadText = ScreenUtils.formatCompactPlus(appInfo.getAppDownloadNum());
                detailInfoItem.mBottomText = context.getString(R.string.download);
                detailInfoItem.mFactorsName = "downloads";
                detailInfoItem.mFlag = false;
            } else if (factor == 4) {
                // The age cell is dropped unless both age fields are present and the parsed level
                // maps to an icon; levels below 3 map to 0 and are dropped too.
                if (TextUtils.isEmpty(appInfo.getAgeLevel())
                        || TextUtils.isEmpty(appInfo.getAgeLevelContent())
                        || getAgeLevelIcon(NumberUtils.parseAgeLevel(appInfo.getAgeLevel())) == 0) {
                    continue;
                }
                // Shares display type 2 with the size cell, which likewise has an icon and a
                // bottom text.
                detailInfoItem.mType = 2;
                detailInfoItem.mFactorsName = "age_rated";
                detailInfoItem.mResourceId = getAgeLevelIcon(NumberUtils.parseAgeLevel(appInfo.getAgeLevel()));
                detailInfoItem.mBottomText = appInfo.getAgeLevelContent();
                detailInfoItem.mFlag = false;
            } else if (factor == 5) {
                // The rank cell needs a positive rank, a compatible and sellable app, and an app
                // that passes isCategoryTypeFactor; any failed check skips it.
                if (appInfo.getTopRankListClassifedRank() <= 0) {
                    continue;
                }
                if (!appInfo.checkCompatibleState() || !appInfo.checkSellState()) {
                    continue;
                }
                if (!appInfo.isCategoryTypeFactor()) {
                    continue;
                }
                // Shares display type 3 with the downloads cell, a head text above a bottom text.
                detailInfoItem.mType = 3;
                detailInfoItem.mFactorsName = "classifcation_ranking";
                detailInfoItem.mHeadText = CommonInfoUtil.addHashPrefix(String.valueOf(appInfo.getTopRankListClassifedRank()));
                detailInfoItem.mBottomText = appInfo.getAppCategory();
                // Flagged whenever the app supplied its own factors, regardless of comment count.
                detailInfoItem.mFlag = !GeneralUtils.isEmptyList(appInfo.getDecisionFactors());
            }
            // Every item, whatever its code, carries the app's category, rank name and package
            // name, and records its source code in mDecisionType.
            detailInfoItem.mSubText = appInfo.getCategoryRankName();
            detailInfoItem.mClassifiedName = appInfo.getAppCategory();
            detailInfoItem.mClassifiedId = appInfo.getClassifedId();
            detailInfoItem.mFactorsDesc = appInfo.getAppPkgName();
            detailInfoItem.mDecisionType = factor;
            detailInfoItems.add(detailInfoItem);
        }
        return detailInfoItems;
    }

    /**
     * Buckets an age into 3-6, 7-11, 12-15, 16-17 and 18 up; for example 10 falls in 7-11.
     * Anything below 3, including 0 or negatives, returns 0, which buildDetailItems reads as no
     * icon.
     */
    private static int getAgeLevelIcon(int ageLevel) {
        int resId = 0;
        if (ageLevel >= 3 && ageLevel < 7) {
            resId = R.drawable.ic_rate_threetosix;
        } else if (ageLevel >= 7 && ageLevel < 12) {
            resId = R.drawable.ic_rate_sevento11;
        } else if (ageLevel >= 12 && ageLevel < 16) {
            resId = R.drawable.ic_rate_twelveto15;
        } else if (ageLevel >= 16 && ageLevel < 18) {
            resId = R.drawable.ic_rate_sixteento17;
        } else if (ageLevel >= 18) {
            resId = R.drawable.ic_rate_eighteenup;
        }
        return resId;
    }

    /**
     * Returns a decoration that paints a thin vertical bar just to the right of each visible
     * child, in the theme's divider color.
     */
    public static RecyclerView.ItemDecoration createDividerDecoration(final Context context) {
        return new RecyclerView.ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Runs after the children are drawn, so the bars sit on top of the items.
                super.onDrawOver(c, parent, state);
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The bar starts at the child's right edge plus its right margin and is
                    // divider_dimension pixels wide.
                    int left = child.getRight() + params.rightMargin;
                    int right = left + context.getResources().getDimensionPixelSize(R.dimen.divider_dimension);
                    // Centres a bar of progress_view_height within the padded height: with 100 px
                    // available and a 40 px bar, space is 30, so the bar runs from top+30 to
                    // bottom-30.
                    int space = (bottom - top - context.getResources().getDimensionPixelSize(R.dimen.progress_view_height))
                            / 2;
                    Paint paint = new Paint();
                    int themeColor = ResourceUtil.getThemeAttrValue(context, R.attr.divider_color);
                    paint.setColor(themeColor);
                    c.drawRect(left, top + space, right, bottom - space, paint);
                }
            }
        };
    }

    /**
     * Joins the security and manufactured labels when each applies and puts the security icon at
     * the start of the text. The text view is written only when at least one label applies, so
     * otherwise it keeps its earlier text and drawable.
     */
    public static void setStatusText(Context context, BaseAppInfo appInfo, TextView textView) {
        if (appInfo == null || context == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (appInfo.checkSecurityState()) {
            stringBuilder.append(context.getString(R.string.security));
            Drawable drawable = ResourceUtil.getDrawableById(R.drawable.security_icon);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                textView.setCompoundDrawablesRelative(drawable, null, null, null);
                textView.setCompoundDrawablePadding(context.getResources()
                        .getDimensionPixelOffset(R.dimen.view_dimen_10));
            }
        }
        // The manufactured label needs status 2 or 3 and a compatible app.
        if ((appInfo.getManuStatus() == 2
                || appInfo.getManuStatus() == 3)
                && appInfo.isCompatible()) {
            // The separator is added only when the security label is already present.
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(" · ");
            }
            stringBuilder.append(context.getString(R.string.manufactured));
        }
        if (!TextUtils.isEmpty(stringBuilder)) {
            textView.setText(stringBuilder);
        }
    }
}
