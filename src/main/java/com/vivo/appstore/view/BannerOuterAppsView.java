package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.download.DownloadStatusHelper;
import app.image.ImageLoader;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.manager.PackageStatusUtils;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadIdHelper;
import com.vivo.appstore.model.data.HomeTopAdvEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DrawableUtils;
import com.vivo.appstore.utils.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Horizontal row of app cards shown beside a banner advert, each with an icon, a title and a
 * download button tinted from the advert's colours. setData rebuilds the row from an AdvRecord's
 * app list. createAppView inflates each card and wires a card click to click reporting plus the
 * detail page, and a download start to button-click reporting. While attached to a window, the
 * view is registered with PackageStatusUtils and forwards status and reset callbacks to every
 * card's DownloadButton. Static helpers turn positions and package names into the JSON array
 * strings used as the "applist" analytics value.
 */
public class BannerOuterAppsView extends LinearLayout implements DownloadStatusHelper.StatusListener {
    private Context context;
    /**
     * Radius in pixels from dp_50, shared by every generated shape so the button, its pressed
     * state and its progress layers have matching corners.
     */
    private int cornerRadius;
    private int progressTextStartColor = Color.WHITE;

    public BannerOuterAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerOuterAppsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        cornerRadius = context.getResources().getDimensionPixelSize(
            R.dimen.dp_50);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Returns null when info or advRecord is missing, and setData skips such cards. The card is
     * inflated without a parent, so setData supplies its layout params.
     */
    private View createAppView(final int position, final BaseAppInfo info, final HomeTopAdvEntity.AdvRecord advRecord) {
        if (info == null || advRecord == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(
            R.layout.banner_outer_sub_app_item, null);
        // Unparsable colour strings fall back to white. buttonColor drives the fills and the text
        // start colour pair, while buttonTextColor is only the end text colour.
        int progressStartColor = ListUtils.parseIntOrDefault(advRecord.buttonColor, Color.WHITE);
        int progressEndColor = ListUtils.parseIntOrDefault(advRecord.buttonTextColor, Color.WHITE);
        final DownloadButton downloadButton = (DownloadButton) view.findViewById(
            R.id.download_btn);
        downloadButton.setTag(info);
        downloadButton.setProgressDrawable(createProgressDrawable(progressStartColor));
        downloadButton.setProgressAnimDrawable(createProgressAnimDrawable(progressStartColor));
        downloadButton.setProgressTextStartColor(progressTextStartColor);
        downloadButton.setProgressTextColors(progressEndColor, progressStartColor);
        downloadButton.setDownloadTextSelector(createTextSelector(progressStartColor));
        downloadButton.setButtonBgColor(progressStartColor);
        // The position captured here is the app's index in advRecord.appList, not its child index
        // in this row.
        downloadButton.setDownloadStartListener(new DownloadButton.DownloadStartListener() {
            @Override
            public void onDownloadStart() {
                reportClickButton(position, info, advRecord);
            }
        });
        TextView name = (TextView) view.findViewById(R.id.banner_outer_sub_app_name);
        name.setText(info.getAppTitle());
        final ImageView icon = (ImageView) view.findViewById(R.id.banner_outer_sub_app_icon);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setPlaceholderId(R.drawable.default_icon);
        builder.setCornerRadius(context.getResources()
                .getDimensionPixelSize(R.dimen.dp_15));
        ImageOptions options = builder.build();
        options.setUrl(info.getAppIconUrl());
        ImageLoader.getInstance().display(context, icon, options);
        // A click anywhere on the card reports the click, then opens the detail page, passing the
        // icon view along.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickItem(position, info, advRecord.bannerId, icon);
            }
        });
        return view;
    }

    private Drawable createTextSelector(int startColor) {
        // The pressed fill is the same RGB at alpha 76 of 255 (about 30%). For example, 0xFF3366FF
        // becomes 0x4C3366FF.
        int pressColor = Color.argb(76, Color.red(startColor),
                Color.green(startColor), Color.blue(startColor));
        ShapeDrawable pressDrawable = DrawableUtils.createShape(pressColor, cornerRadius);
        ShapeDrawable normalDrawable = DrawableUtils.createShape(startColor, cornerRadius);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed is listed first because a StateListDrawable uses the first entry whose states
        // match.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
        stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, normalDrawable);
        return stateListDrawable;
    }

    private ClipDrawable createProgressAnimDrawable(int startColor) {
        // The animated overlay uses the colour at alpha 51 of 255 (20%), clipped so it can be
        // revealed by level.
        int areaColor = Color.argb(51, Color.red(startColor),
                Color.green(startColor), Color.blue(startColor));
        ShapeDrawable areaDrawable = DrawableUtils.createShape(areaColor,
            cornerRadius);
        ClipDrawable clipDrawable = DrawableUtils.createClip(areaDrawable);
        return clipDrawable;
    }

    private Drawable createProgressDrawable(int startColor) {
        // The background uses the colour at alpha 128 (about 50%) and the main bar uses the full
        // colour. The same translucent shape also backs the secondary-progress clip.
        int areaColor = Color.argb(128, Color.red(startColor),
                Color.green(startColor), Color.blue(startColor));
        ShapeDrawable areaDrawable = DrawableUtils.createShape(areaColor,
            cornerRadius);
        ClipDrawable secondaryProgressDrawable = DrawableUtils.createClip(areaDrawable);
        ShapeDrawable barDrawable = DrawableUtils.createShape(startColor,
            cornerRadius);
        ClipDrawable clipDrawable = DrawableUtils.createClip(barDrawable);
        Drawable[] drawables = {
                areaDrawable,
                secondaryProgressDrawable,
                clipDrawable
        };
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // These are the standard Android ids by which progress drawables locate their background,
        // secondary and main layers.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    public void setData(HomeTopAdvEntity.AdvRecord advRecord) {
        // On null, empty or invalid input the method returns before removeAllViews, so the
        // previous cards stay.
        if (advRecord == null || ListUtils.isEmpty(advRecord.appList)) {
            return;
        }
        if (!advRecord.isValid()) {
            return;
        }
        int appNum = advRecord.appList.size();
        int rightPadding = 0;
        // Right padding depends on a count of one to three apps, each with its own dimension; any
        // other count gets 0.
        if (appNum == 1) {
            rightPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.banner_outer_three_padding_right);
        } else if (appNum == 2) {
            rightPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.banner_outer_two_padding_right);
        } else if (appNum == 3) {
            rightPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.banner_outer_one_padding_right);
        }
        setPaddingRelative(0, 0, rightPadding, 0);
        int itemWidth = context.getResources().getDimensionPixelSize(
                R.dimen.banner_outer_item_width);
        int itemHeight = context.getResources().getDimensionPixelSize(
                R.dimen.banner_outer_item_height);
        int itemMargin = context.getResources().getDimensionPixelSize(
                R.dimen.banner_outer_item_margin);
        removeAllViews();
        // Iterating backwards adds the last app first, so it becomes the child at the start. A, B,
        // C appear as C, B, A, while each card keeps its list index for reporting.
        for (int i = appNum - 1; i >= 0; i--) {
            View view = createAppView(i, advRecord.appList.get(i), advRecord);
            if (view == null) {
                continue;
            }
            LayoutParams params = new LayoutParams(itemWidth, itemHeight);
            // Every card except the first one added gets a start margin, giving gaps only between
            // cards.
            if (i != appNum - 1) {
                params.setMarginStart(itemMargin);
            }
            addView(view, params);
        }
    }

    private void handleClickItem(int position, BaseAppInfo info, long bannerId, ImageView icon) {
        if (info == null || icon == null) {
            return;
        }
        AppLog.debug("AppStore.BannerOuterAppsView", "handleClickItem()");
        // The same map is passed twice; clone gives the second argument its own copy.
        DataAnalyticsMap detailMap = DataAnalyticsMap.newInstance()
                .putKeyValue("banner_id", String.valueOf(bannerId)).putKeyValue("applist",
                        getSingleAppString(position, info));
        DataAnalyticsReporter.reportClickEvent("003|022|01|010", true, true,
                detailMap, detailMap.clone(), false);
        AppDetailActivity.startFromAppInfo(context, info, icon);
    }

    private void reportClickButton(int position, BaseAppInfo info, HomeTopAdvEntity.AdvRecord advRecord) {
        if (advRecord == null) {
            return;
        }
        AppLog.debug("AppStore.BannerOuterAppsView", "reportClickButton()");
        // The button-click event sends the detailed entry, with size, update type and download id,
        // rather than the plain position and package.
        DataAnalyticsReporter.reportEvent(
                DataAnalyticsReporter.buildEvent("003|022|03|010", false,
                        true, new String[] {"banner_id", "applist" },
                        new String[] { String.valueOf(advRecord.bannerId),
                                getDetailAppString(position, info, advRecord, context) }, false));
    }

    @Override
    public void updateProgress(String pkgName, int status, int progress) {
        final int count = getChildCount();
        for (int i = 0; i < count;i++) {
            View itemView = getChildAt(i);
            // The cast assumes every child is an inflated card containing download_btn, which
            // holds because only setData adds children.
            final DownloadButton downloadButton = (DownloadButton) itemView.findViewById(
                    R.id.download_btn);
            downloadButton.updateStatus(pkgName, status);
        }
    }

    @Override
    public void resetDownloadState(String pkgName) {
        final int count = getChildCount();
        for (int i = 0; i < count;i++) {
            View itemView = getChildAt(i);
            final DownloadButton downloadButton = (DownloadButton) itemView.findViewById(
                    R.id.download_btn);
            downloadButton.refreshProgress(pkgName);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment and undone in onDetachedFromWindow, so only an
        // attached row receives status callbacks.
        PackageStatusUtils.getInstance().addStatusListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PackageStatusUtils.getInstance().removeStatusListener(this);
    }

    /**
     * Position is zero-based here and written one-based, as a number. For example, 0 and package
     * "a" give [{"position":1,"package":"a"}]. If a put fails, the error is logged and the partly
     * filled object is still added.
     */
    public static String getSingleAppString(int position, BaseAppInfo info) {
        if (info == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("position", position + 1);
            json.put("package", info.getAppPkgName());
        } catch (Exception e) {
            AppLog.errorWithCause("AppStore.BannerOuterAppsView", "getSingleAppString() error", e);
        }
        jsonArray.put(json);
        return jsonArray.toString();
    }

    /**
     * Emits one entry per app in list order, with the index plus one as the position.
     */
    public static String getAppListString(
            HomeTopAdvEntity.AdvRecord advRecord) {
        if (advRecord == null || ListUtils.isEmpty(advRecord.appList)) {
            return null;
        }
        AppLog.debug("AppStore.BannerOuterAppsView",
                "getAppListString,topAdvRecord=" + advRecord);
        List<BaseAppInfo> appLists = advRecord.appList;
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < appLists.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                BaseAppInfo info = appLists.get(i);
                json.put("position", i + 1);
                json.put("package", info.getAppPkgName());
            } catch (Exception e) {
                AppLog.errorWithCause("AppStore.BannerOuterAppsView", "getAppListString() error", e);
            }
            jsonArray.put(json);
        }
        return jsonArray.toString();
    }

    /**
     * Unlike the other helpers, the position is written as a string. The download id comes from
     * DownloadIdHelper, with -1 passed as its default argument. The method returns null when the
     * record or the context is missing.
     */
    public static String getDetailAppString(int position, BaseAppInfo info, HomeTopAdvEntity.AdvRecord advRecord, Context context) {
        if (advRecord == null || ListUtils.isEmpty(advRecord.appList)) {
            return null;
        }
        if (context == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("position", String.valueOf(position + 1));
            json.put("package", info.getAppPkgName());
            json.put("pkg_size", String.valueOf(info.getAppFileSize()));
            json.put("update", DownloadStatusHelper.getUpdateType(info.getPackageStatus(), info.getAppPkgName()));
            long downloadId = DownloadIdHelper.getDownloadId(context, info.getAppPkgName(), -1L, info.getPackageStatus());
            json.put("dl_id", downloadId);
        } catch (Exception e) {
            AppLog.errorWithCause("AppStore.BannerOuterAppsView", "getDetailAppString() error", e);
        }
        jsonArray.put(json);
        AppLog.logValues("AppStore.BannerOuterAppsView", "getDetailAppString,jsonArray=", jsonArray);
        return jsonArray.toString();
    }
}
