/*
 * A header view for a recommendation block. The constructor inflates either a compact or a full
 * title layout, chosen by the small_win styled attribute. bindData then shows an optional icon, a
 * title, an optional subtitle, an arrow and an optional description. It also stores the entity and
 * pierce data that onClick reads, so taps do nothing until it has run. A tap on the title row
 * reports a detail event built from the entity's first app. It then opens the entity's market URL,
 * either as a half-store page or through openUri with search parameters appended.
 */
package com.vivo.appstore.rec.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.analytics3.AnalyticsReporter;
import app.image.ImageLoader;
import app.report.SspReportUtils;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeepLinkUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;

import java.util.Map;

import navigator.AppDetailNavigator;

public class RecommendTitleDescriptionView extends LinearLayout implements View.OnClickListener {

  private String logTag = "RecommendTitleView";
  private Context context;
  private RelativeLayout titleLayout;
  private ImageView titleIcon;
  private TextView titleText;
  private TextView subtitleText;
  private ImageView arrowView;
  private TextView descriptionText = null;
  private InterceptPierceData pierceData;
  private RecommendInnerEntity recommendEntity;
  /**
   * Set once in the constructor and never changed. When true, the compact layout is used,
   * setTitleSize does nothing, and bindData always leaves the arrow hidden and the title row
   * unclickable.
   */
  private boolean smallWin = false;

  public RecommendTitleDescriptionView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecommendTitleDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public RecommendTitleDescriptionView(
      Context context,
      AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    // If reading the attribute throws, smallWin keeps its default of false. The finally block
    // returns the TypedArray whether or not the read succeeded.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecommendView, 0, 0);
    try {
      smallWin = array.getBoolean(R.styleable.RecommendView_small_win, smallWin);
    } catch (Throwable throwable) {
      AppLog.logThrowable(logTag, throwable);
    } finally {
      array.recycle();
    }

    // The layout is attached to this view, so the returned view is this one and the lookups below
    // search its inflated children.
    View view = LayoutInflater.from(context)
        .inflate(smallWin ? R.layout.rec_title_small_win : R.layout.rec_title_text_group, this,
            true);
    this.context = context;
    titleLayout = view.findViewById(R.id.rec_title);
    titleIcon = view.findViewById(R.id.recommend_title_small_icon);
    titleText = view.findViewById(R.id.recommend_main_title);
    subtitleText = view.findViewById(R.id.recommend_subtitle);
    arrowView = view.findViewById(R.id.recommend_arrow);
    descriptionText = view.findViewById(R.id.rec_text_description);
    // Registering the listener also makes the row clickable; bindData later decides whether it
    // stays that way.
    titleLayout.setOnClickListener(this);
  }

  public void applyTintColors() {
    titleText.setTextColor(ResourceUtil.getColorById(R.color.common_text_color));
    subtitleText.setTextColor(ResourceUtil.getColorById(R.color.common_grey_text_color));
    ColorStateList colorStateList = ColorStateList
        .valueOf(ContextCompat.getColor(context, R.color.common_image_color));
    arrowView.setImageTintList(colorStateList);
    titleIcon.setImageTintList(colorStateList);
  }

  /**
   * Each pair is joined with '&', so the URL must already carry a query string. For example,
   * "x?a=1" with search id "s1" and vlow "v" gives "x?a=1&search_id=s1&vlow=v". With null pierce
   * data the URL is returned unchanged.
   */
  private String buildReportUrl(InterceptPierceData interceptPierceData, String url) {
    if (interceptPierceData != null) {
      StringBuilder sb = new StringBuilder(url);
      appendParam(sb, "search_id", interceptPierceData.getTotalSearchId());
      appendParam(sb, "searchRequest_id",
          interceptPierceData.getExternalStringParam("searchRequest_id"));
      appendParam(sb, "result_category",
          interceptPierceData.getExternalStringParam("result_category"));
      appendParam(sb, "vlow", interceptPierceData.getExternalStringParam("vlow"));
      return sb.toString();
    } else {
      return url;
    }
  }

  /**
   * Null or empty values are skipped, so absent parameters leave no "name=" fragment.
   */
  private void appendParam(StringBuilder sb, String name, String value) {
    if (!TextUtils.isEmpty(value)) {
      sb.append("&").append(name).append("=").append(value);
    }
  }

  /**
   * If a view is missing or the entity is null, it returns before touching anything, so the entity
   * and pierce data from an earlier bind stay in place.
   */
  public void bindData(@Nullable RecommendInnerEntity entity, InterceptPierceData interceptPierceData) {
    if (titleIcon == null || titleText == null || subtitleText == null || arrowView == null) {
      return;
    }
    if (entity == null) {
      return;
    }
    String titleIconUrl = entity.titleIcon;
    String title = entity.title;
    String subTitle = entity.subTitle;
    recommendEntity = entity;
    this.pierceData = interceptPierceData;
    if (!TextUtils.isEmpty(titleIconUrl)) {
      titleIcon.setVisibility(View.VISIBLE);
      ImageLoader.getInstance().loadDefaultIcon(context, 0, titleIcon, titleIconUrl);
    } else {
      titleIcon.setVisibility(View.GONE);
    }
    // An empty title leaves whatever text the view already had.
    if (!TextUtils.isEmpty(title)) {
      titleText.setText(title);
    }
    if (!TextUtils.isEmpty(subTitle)) {
      subtitleText.setVisibility(View.VISIBLE);
      subtitleText.setText(subTitle);
    } else {
      subtitleText.setVisibility(View.GONE);
    }
    boolean clickable = false;
    // The row is clickable, and the arrow shown, only when there is a market URL and
    // moreShowEnable is set. The two checks below can override this.
    if (!TextUtils.isEmpty(entity.marketUrl) && entity.moreShowEnable) {
      titleLayout.setClickable(true);
      clickable = true;
    } else {
      titleLayout.setClickable(false);
    }
    arrowView.setVisibility(clickable ? View.VISIBLE : View.GONE);

    // Cached report data whose scene has a page-cache config hides the arrow and disables the
    // click, even when the entity allows "more".
    if (entity.reportDataInfo != null && entity.reportDataInfo.isCache() && RecommendUtil
        .hasPageCacheConfig(entity.reportDataInfo.getScene())) {
      arrowView.setVisibility(View.GONE);
      titleLayout.setClickable(false);
    }

    if (smallWin) {
      arrowView.setVisibility(View.GONE);
      titleLayout.setClickable(false);
    }
  }

  public void setTitleSize(float size) {
    if (smallWin) {
      return;
    }
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  public void setTitleVisibility(int visibility) {
    titleLayout.setVisibility(visibility);
  }

  public void setTitlePadding(int startSpace, int topSpace, int endSpace, int bottomSpace) {
    titleLayout.setPadding(startSpace, topSpace, endSpace, bottomSpace);
  }

  @Override
  public void onClick(View v) {
    // Each guard ends the tap silently: a fast repeat tap, no bound entity, no first app with base
    // info, an empty market URL, or no pierce data.
    if (ScreenUtils.isFastClick()) {
      return;
    }
    if (recommendEntity == null) {
      return;
    }
    if (GeneralUtils.isEmpty(recommendEntity.apps) || recommendEntity.apps.get(0) == null
        || recommendEntity.apps.get(0).getBaseAppInfo() == null) {
      return;
    }
    if (TextUtils.isEmpty(recommendEntity.marketUrl) || pierceData == null) {
      return;
    }
    // The CPD event map is serialized to JSON and stored under "cpdbus". The data source and
    // network fields come from the first app only.
    Map<String, String> map = SspReportUtils.buildCpdEventMap("06");
    DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
    RecommendUtil.fillReportMap(dataAnalyticsMap, recommendEntity.reportDataInfo, pierceData);
    BaseAppInfo info = recommendEntity.apps.get(0).getBaseAppInfo();
    dataAnalyticsMap.putDataSrc(info.getDataSrcType());
    dataAnalyticsMap.putDataNt(info.getDataNt());
    dataAnalyticsMap.put("cpdbus", JsonUtil.toJsonSafely(map));

    AnalyticsReporter
        .getInstance()
        .reportDetailEvent(
            "079|002|01|010", info,
            dataAnalyticsMap,
            false,
            true,
            true,
            true,
            false);
    if (recommendEntity.isFusionFunction()) {
      // 记录最新点击的子模块数据
      RecommendUtil.setCurrentEntity(recommendEntity);
    }

    // parent_pkg is added as packageNames only when the URL lacks that name. For example, "a?x=1"
    // with parent_pkg "p" becomes "a?x=1" plus a packageNames=p query parameter.
    String targetUrl = recommendEntity.marketUrl;
    if (!TextUtils.isEmpty(targetUrl) && !targetUrl.contains("packageNames")) {
      String packageName = pierceData.getExternalStringParam("parent_pkg");
      if (!TextUtils.isEmpty(packageName)) {
        targetUrl = DeepLinkUtils.appendQueryParam(targetUrl, "packageNames", packageName);
      }
    }
    // The half-store page needs all of these: the half_store_mode extra true, half store enabled
    // in the navigator, and a URL under the recommend-list scheme. That path opens the URL without
    // the report parameters that buildReportUrl adds on the other path.
    if (pierceData != null && pierceData.getExternalBooleanParam("half_store_mode", false)
        && AppDetailNavigator.getInstance().isHalfStoreEnabled()
        && !TextUtils.isEmpty(targetUrl)
        && targetUrl.startsWith("vivomarket://mobile/recommendlistpage")) {
      AppDetailNavigator.getInstance().openHalfStorePage(((Activity) context), pierceData, targetUrl);
    } else {
      AppDetailNavigator.getInstance().openUri(getContext(), Uri.parse(buildReportUrl(pierceData, targetUrl)));
    }
  }

  /**
   * The description view is looked up by id and may be absent from the inflated layout, so these
   * setters do nothing when it is null.
   */
  public void setDescription(String description) {
    if (descriptionText != null) {
      descriptionText.setText(description);
    }
  }

  public void setDescriptionVisibility(int visibility) {
    if (descriptionText != null) {
      descriptionText.setVisibility(visibility);
    }
  }
}
