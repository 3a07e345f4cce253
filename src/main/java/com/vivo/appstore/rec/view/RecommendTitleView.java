/*
 * Compound title row for a recommendation block: it inflates a layout holding a small icon, a
 * title, a subtitle and an arrow, and exposes setters for their content, colors and sizes. setData
 * fills or hides each view; applyTint recolors them from color resources. onItemClick checks the
 * entity, reports a detail click event with CPD data, optionally remembers the entity, then builds
 * the market URL by adding a packageNames parameter and search report parameters before opening it
 * through AppDetailNavigator.
 */
package com.vivo.appstore.rec.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.DeepLinkUtils;
import com.vivo.appstore.utils.JsonUtils;
import com.vivo.appstore.utils.ResourceUtil;

import app.analytics3.AnalyticsReporter;

import java.util.Map;

import app.report.SspReportUtils;

import navigator.AppDetailNavigator;

import app.image.ImageLoader;

public class RecommendTitleView extends RelativeLayout {
    private Context context;
    private ImageView smallIconView;
    private TextView subtitleView;
    private TextView titleView;
    private ImageView arrowView;

    /**
     * Each pair is prefixed with "&", so it is appended after whatever query the URL already has:
     * "x?a=1" with key search_id and value s1 becomes "x?a=1&search_id=s1". Empty or null values
     * add nothing.
     */
    private void appendParam(StringBuilder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.append("&");
            builder.append(key);
            builder.append("=");
            builder.append(value);
        }
    }

    /**
     * With no pierce data the URL is returned unchanged; otherwise up to four parameters are
     * appended in a fixed order, each skipped when its value is empty.
     */
    private String appendReportParams(InterceptPierceData interceptPierceData, String targetUrl) {
        if (interceptPierceData != null) {
            StringBuilder builder = new StringBuilder(targetUrl);
            appendParam(builder, "search_id", interceptPierceData.getTotalSearchId());
            appendParam(builder, "searchRequest_id", interceptPierceData.getExternalStringParam("searchRequest_id"));
            appendParam(builder, "result_category", interceptPierceData.getExternalStringParam("result_category"));
            appendParam(builder, "vlow", interceptPierceData.getExternalStringParam("vlow"));
            targetUrl = builder.toString();
        }
        return targetUrl;
    }

    public RecommendTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendTitleView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21. Inflating with
     * attachToRoot true returns this view as the root, so the lookups below search the rec_title
     * children attached to it.
     */
    public RecommendTitleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        View view = LayoutInflater.from(context).inflate(R.layout.rec_title, this, true);
        this.context = context;
        this.smallIconView = (ImageView) view.findViewById(R.id.recommend_title_small_icon);
        this.titleView = (TextView) view.findViewById(R.id.recommend_main_title);
        this.subtitleView = (TextView) view.findViewById(R.id.recommend_subtitle);
        this.arrowView = (ImageView) view.findViewById(R.id.recommend_arrow);
    }

    /**
     * The arrow and the small icon share one tint list built from the same color resource.
     */
    public void applyTint() {
        this.titleView.setTextColor(ResourceUtil.getColorById(R.color.common_text_color));
        this.subtitleView.setTextColor(ResourceUtil.getColorById(R.color.common_grey_text_color));
        ColorStateList tintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.common_image_color));
        this.arrowView.setImageTintList(tintList);
        this.smallIconView.setImageTintList(tintList);
    }

    public void onItemClick(RecommendInnerEntity entity, InterceptPierceData interceptPierceData) {
        // The click is ignored when it is a fast repeat click, when the entity has no first app
        // with base info, or when there is no market URL to open.
        if (!ScreenUtils.isFastClick() && entity != null && !ListUtils.isEmpty(entity.apps) && entity.apps.get(0) != null && entity.apps.get(0).getBaseAppInfo() != null && !TextUtils.isEmpty(entity.marketUrl)) {
            Map<String, String> cpdRparam = SspReportUtils.buildCpdEventMap("06");
            DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance();
            RecommendUtil.fillReportMap(analyticsMap, entity.reportDataInfo, interceptPierceData);
            BaseAppInfo baseAppInfo = entity.apps.get(0).getBaseAppInfo();
            analyticsMap.putDataSrc(baseAppInfo.getDataSrcType());
            analyticsMap.putDataNt(baseAppInfo.getDataNt());
            // The CPD map built for event code "06" is sent as a single JSON string under
            // "cpdbus".
            analyticsMap.put("cpdbus", JsonUtils.toJson(cpdRparam));
            AnalyticsReporter.getInstance().reportDetailEvent("079|002|01|010", baseAppInfo, analyticsMap, false, true, true, true, false);
            // Fusion entities are recorded through RecommendUtil before navigating, so whatever
            // that stored entity serves is set before the target page opens.
            if (entity.isFusionFunction()) {
                RecommendUtil.setCurrentEntity(entity);
            }
            String url = entity.marketUrl;
            // packageNames is added only when the URL does not already mention it and a non-empty
            // parent_pkg is available, so an existing value is never overridden.
            if (!TextUtils.isEmpty(url) && !url.contains("packageNames") && interceptPierceData != null) {
                String parentPkg = interceptPierceData.getExternalStringParam("parent_pkg");
                if (!TextUtils.isEmpty(parentPkg)) {
                    url = DeepLinkUtils.appendQueryParam(url, "packageNames", parentPkg);
                }
            }
            // Report parameters are appended after packageNames, so they end up at the tail of the
            // final URI.
            AppDetailNavigator.getInstance().openUri(getContext(), Uri.parse(appendReportParams(interceptPierceData, url)));
        }
    }

    public void setData(@Nullable String smallIconUrl, @Nullable String title, @Nullable String subtitle, int arrowVisible) {
        // If any child view is missing, the whole call is skipped and nothing is updated.
        if (this.smallIconView != null && this.titleView != null && this.subtitleView != null && this.arrowView != null) {
            if (TextUtils.isEmpty(smallIconUrl)) {
                this.smallIconView.setVisibility(View.GONE);
            } else {
                this.smallIconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadWithDefaultOptions(this.context, this.smallIconView, smallIconUrl);
            }
            // An empty title leaves the previous text in place rather than clearing it.
            if (!TextUtils.isEmpty(title)) {
                this.titleView.setText(title);
            }
            if (TextUtils.isEmpty(subtitle)) {
                this.subtitleView.setVisibility(View.GONE);
            } else {
                this.subtitleView.setVisibility(View.VISIBLE);
                this.subtitleView.setText(subtitle);
            }
            // The int is passed straight to setVisibility, so callers pass View.VISIBLE,
            // View.INVISIBLE or View.GONE.
            this.arrowView.setVisibility(arrowVisible);
        }
    }

    public void setArrowVisible(int visible) {
        this.arrowView.setVisibility(visible);
    }

    public void setTitleSize(float size) {
        // The size is in raw pixels, not sp.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
