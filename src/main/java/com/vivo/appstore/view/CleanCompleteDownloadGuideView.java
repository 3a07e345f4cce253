/*
 * Shows a card with one or more app icons, a close control and a retry control. updateImages fills
 * either a single ImageView or a 2x2 GridLayout of up to four icons. onClick hides the card or
 * opens AppDownloadActivity, and reports each click with a button type. The layout is inflated
 * into this view in the constructor, so the child lookups and click listeners exist before any
 * update.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.image.ImageLoader;
import app.analytics4.DataAnalyticsReporter;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDownloadActivity;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ResourceUtil;

import java.util.List;

public class CleanCompleteDownloadGuideView extends LinearLayout implements View.OnClickListener {
    private LinearLayout closeLayout;
    private ImageView iconView;
    private TextView retryText;
    private GridLayout gridLayout;
    private Context context;

    public CleanCompleteDownloadGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.clean_complete_download_guide, this);
        iconView = view.findViewById(R.id.iv_app_icon);
        gridLayout = view.findViewById(R.id.gv_app_icon);
        closeLayout = view.findViewById(R.id.ll_close);
        closeLayout.setOnClickListener(this);
        retryText = view.findViewById(R.id.tv_retry);
        retryText.setOnClickListener(this);
    }

    public void updateImages(List<String> iconList) {
        // A null or empty list leaves the current icons as they are, and so does a single entry
        // with an empty URL.
        if (GeneralUtils.isEmpty(iconList)) {
            return;
        }
        if (iconList.size() == 1) {
            String url = iconList.get(0);
            if (!TextUtils.isEmpty(url)) {
                iconView.setVisibility(VISIBLE);
                gridLayout.setVisibility(GONE);
                ImageLoader.getInstance().loadDefaultIcon(context, 0, iconView, url);
            }
        } else {
            iconView.setVisibility(GONE);
            gridLayout.setVisibility(VISIBLE);
            // The grid is cleared first so repeated calls don't pile up views. Entries past the
            // fourth are ignored, and an empty URL leaves its cell blank while the others keep
            // their row and column.
            gridLayout.removeAllViews();
            int halfMargin = context.getResources().getDimensionPixelSize(R.dimen.half_cut_size);
            int smallMargin = context.getResources().getDimensionPixelSize(R.dimen.shadow_span_offset_x);
            int imageSize = context.getResources().getDimensionPixelSize(R.dimen.common_size_10_25);
            for (int row = 0; row < 2; row++) {
                for (int column = 0; column < 2; column++) {
                    int index = row * 2 + column;
                    if (index < iconList.size()) {
                        String url = iconList.get(index);
                        if (!TextUtils.isEmpty(url)) {
                            ImageView itemView = new ImageView(context);
                            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                            layoutParams.rowSpec = GridLayout.spec(row);
                            layoutParams.columnSpec = GridLayout.spec(column);
                            layoutParams.width = imageSize;
                            layoutParams.height = imageSize;
                            // Outer edges get halfMargin. The gaps between the columns and between
                            // the rows are smallMargin, added only on the right of the left column
                            // and on the bottom of the top row.
                            switch (index) {
                                case 0:
                                    layoutParams.setMargins(halfMargin, halfMargin, smallMargin, smallMargin);
                                    break;
                                case 1:
                                    layoutParams.setMargins(0, halfMargin, halfMargin, smallMargin);
                                    break;
                                case 2:
                                    layoutParams.setMargins(halfMargin, 0, smallMargin, halfMargin);
                                    break;
                                case 3:
                                    layoutParams.setMargins(0, 0, halfMargin, halfMargin);
                                    break;
                                default:
                                    break;
                            }
                            itemView.setLayoutParams(layoutParams);
                            Drawable drawable = ResourceUtil.getDrawableById(R.drawable.appstore_clean_complete_icon_bg);
                            itemView.setBackground(drawable);
                            ImageLoader.getInstance().loadDefaultIcon(context, 0, itemView, url);
                            gridLayout.addView(itemView);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Stays 0 for any other view, though only the two controls have this listener; the event
        // is reported for every click, with 1 for close and 2 for retry.
        int buttonType = 0;
        if (viewId == R.id.ll_close) {
            AppLog.debug("CleanCompleteDownloadGu", "click close");
            buttonType = 1;
            setVisibility(GONE);
        } else if (viewId == R.id.tv_retry) {
            AppLog.debug("CleanCompleteDownloadGu", "click retry");
            buttonType = 2;
            Intent intent = AppDownloadActivity.Companion.createIntent(context, 4);
            // When createIntent gives null nothing starts, but the click is still reported below.
            if (intent != null) {
                context.startActivity(intent);
            }
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("button_type", String.valueOf(buttonType));
        DataAnalyticsReporter.reportEvent("026|005|01|010", false, map);
    }
}
