/*
 * Shows a download icon that opens the download list activity when tapped. A pending privacy
 * agreement prompt can stop the tap first. After the activity starts, the tap goes to a listener
 * the caller set; if none is set, a click event tagged with the host page's id is reported
 * instead.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.common.PrivacyDialogManager;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDownloadActivity;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;

public class DownloadBadgeNumView extends RelativeLayout {

    private Context context;
    private OnClickListener downloadClickListener = null;
    private ImageView downloadIcon;

    public DownloadBadgeNumView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DownloadBadgeNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // initViews can find download_icon on this view right after.
        LayoutInflater.from(context).inflate(R.layout.common_download_badge_num_view,
                this, true);
        initViews();
    }

    private void initViews() {
        downloadIcon = findViewById(R.id.download_icon);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the agreement prompt is shown the tap is consumed: no activity starts, no
                // listener runs, nothing is reported.
                if (PrivacyDialogManager.INSTANCE.showAgreementAnchored(v)) {
                    return;
                }
                // The activity starts before the listener check, so a custom listener runs in
                // addition to the navigation but replaces the default click report.
                context.startActivity(AppDownloadActivity.Companion.createIntent(context, 1));
                if (downloadClickListener != null) {
                    downloadClickListener.onClick(v);
                    return;
                }
                DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
                // Outside a BaseActivity the event is still reported, only without a page id.
                if (context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) context;
                    String eventId = activity.getPageVisitEventId();
                    // The page id is the first segment of the activity's page-visit event id.
                    String pageId = DataReportHelper.getFirstSegment(eventId);
                    dataAnalyticsMap.putPageId(pageId);
                }
                DataAnalyticsReporter.reportEventInternal("00114|010", true, dataAnalyticsMap);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        AppLog.logInfo("DownloadBadgeNumView", "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppLog.logInfo("DownloadBadgeNumView", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    /**
     * Passing null restores the default click report.
     */
    public void setDownloadButtonOnClickListener(OnClickListener listener) {
        this.downloadClickListener = listener;
    }

    /**
     * Only valid after construction, since downloadIcon is looked up in initViews.
     */
    public void setDownloadIconRes(int resId) {
        downloadIcon.setImageResource(resId);
    }
}
