/*
 * Binds one app row of a notice load page, showing its icon, title, an info line and a download
 * button, with behaviour chosen by the noticeType passed to the constructor. For type 89 the info
 * line is the last-modify date and a new-feature text can be folded to one line or expanded. For
 * other types the info line is the file size, and the first row with an SSP extension param gets a
 * special background, side margins and an optional fade-in with a delayed button animation. Status
 * callbacks from the base binder keep the download button and the cached appInfo in step. Card
 * clicks and download starts report analytics events built from package name, one-based position
 * and file size.
 */
package com.vivo.appstore.notice.loadpage;

import callback.LoadPageCallback;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics4.DataAnalyticsReporter;
import app.report.SspTrackFilter;

import com.torviria.core.utils.DensityUtils;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.SaveModeIconView;
import com.vivo.appstore.viewbinder.StatusViewBinder;

import java.util.Objects;

public class NoticeLoadPageBinder extends StatusViewBinder implements DownloadButton.DownloadStartListener{
    private TextView titleView;
    private TextView infoView;
    private SaveModeIconView saveModeIcon;
    private DownloadButton downloadButton;
    private FrameLayout cardLayout;
    /**
     * Zero-based row index set through setPosition2; reports add one, and row 0 is the only row
     * that can get the special card treatment.
     */
    public int listPosition;
    public LoadPageCallback callback;
    public BaseAppInfo appInfo;
    /**
     * One-shot flag: bindData consumes it and resets it to false, so a later rebind of the same
     * binder does not replay the fade-in.
     */
    public boolean pendingAnimation = false;
    private ObjectAnimator alphaAnimator;
    private View expandView;
    private ImageView expandIcon;
    private TextView newFeatureView;
    /**
     * Fixed at construction; initViews, bindData and both event-id lookups branch on it, and only
     * 88 and 89 have event ids.
     */
    private int noticeType;

    public NoticeLoadPageBinder(ViewGroup parent, int itemLayoutId , int noticeType) {
        super(parent, itemLayoutId);
        this.noticeType = noticeType;
    }

    /**
     * Any noticeType other than 88 or 89 yields null.
     */
    private String getExposureEventId() {
        switch (noticeType) {
            case 88:
                return "084|002|03|010";
            case 89:
                return "085|002|03|010";
            default:
                return null;
        }
    }

    private String getClickEventId() {
        switch (noticeType) {
            case 88:
                return "084|002|01|010";
            case 89:
                return "085|002|01|010";
            default:
                return null;
        }
    }

    @Override
    public TraceEvent getExposureEvent() {
        return null;
    }

    @Override
    protected void resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false);
    }

    @Override
    protected boolean matchesPackage(String packageName) {
        // Before any BaseAppInfo has been bound, no package matches.
        return appInfo != null && packageName.equals(appInfo.getAppPkgName());
    }

    @Override
    protected void applyDownloading(final String pkg) {
        super.applyDownloading(pkg);
        downloadButton.updateProgressByPkg(pkg);
    }

    @Override
    protected void applyStatusChanged(String pkg, int status) {
        super.applyStatusChanged(pkg, status);
        // The new status is written into appInfo as well, so a later bindData of the same object
        // shows it again.
        if (appInfo != null) {
            appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(pkg, status);
    }

    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that ScreenUtils rejects are dropped before any report or navigation.
            if (!ScreenUtils.isClickAllowed(v)) {
                return;
            }
            // Position is reported one-based: listPosition 0 is sent as "1".
            DataAnalyticsReporter.reportEventArrayJump(getClickEventId(), true,
                    new String[]{"package", "position", "pkg_size"},
                    new String[]{String.valueOf(appInfo.getAppPkgName()),
                            String.valueOf(listPosition + 1),
                            String.valueOf(appInfo.getAppFileSize())});
            AppDetailActivity.startFromAppInfo(context, appInfo, saveModeIcon);
        }
    };

    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Registered only in the type-89 branch of bindData, so expandIcon and newFeatureView
            // exist whenever this runs.
            if (appInfo == null) {
                return;
            }

            // The expand flag lives on appInfo rather than the binder, so bindData can restore it;
            // each branch switches the icon and line mode, then sets the normalized text again.
            if (appInfo.isAppUpdateItemExpand()) {
                appInfo.setAppUpdateItemExpand(false);
                expandIcon.setBackgroundResource(R.drawable.vivos_yinyong_dropdown_bottom_icon);
                newFeatureView.setSingleLine(true);
                newFeatureView.setText(ScreenUtils.normalizeNewlines(appInfo.getNewFeature()));
            } else {
                appInfo.setAppUpdateItemExpand(true);
                expandIcon.setBackgroundResource(R.drawable.vivos_yinyong_dropdown_top_icon);
                newFeatureView.setSingleLine(false);
                newFeatureView.setText(ScreenUtils.normalizeNewlines(appInfo.getNewFeature()));
            }
        }
    };

    public void setCallback(LoadPageCallback callback) {
        this.callback = callback;
    }

    public void setPendingAnimation(boolean pending) {
        this.pendingAnimation = pending;
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Data that is not a BaseAppInfo returns early, leaving the previous appInfo and listeners
        // in place.
        if (data == null || !(data instanceof BaseAppInfo)) {
            AppLog.logDebugWithTag("AppStore.NoticeLoadPageBinder", "-data is not baseAppInfo");
            return;
        }
        appInfo = (BaseAppInfo) data;
        cardLayout.setOnClickListener(cardClickListener);
        // The GIF icon URL is passed ahead of the static icon URL.
        saveModeIcon.loadImage(new String[]{appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl()});
        titleView.setText(appInfo.getAppTitle());
        // This branch uses expandView, expandIcon and newFeatureView, which initViews creates only
        // for type 89.
        if (noticeType == 89) {
            infoView.setText(DateUtils.formatDate(appInfo.getLastModify()));
            newFeatureView.setText(appInfo.getNewFeature());
            expandView.setOnClickListener(expandClickListener);
            String formatFeature = ScreenUtils.normalizeNewlines(appInfo.getNewFeature());
            // Restores the folded or expanded look from the flag saved on appInfo by
            // expandClickListener.
            if (appInfo.isAppUpdateItemExpand()) {
                expandIcon.setBackgroundResource(R.drawable.vivos_yinyong_dropdown_top_icon);
                newFeatureView.setSingleLine(false);
            } else {
                expandIcon.setBackgroundResource(R.drawable.vivos_yinyong_dropdown_bottom_icon);
                newFeatureView.setSingleLine(true);
            }
            newFeatureView.setText(formatFeature);
        } else {
            infoView.setText(InfoFormatUtils.formatFileSize(context, appInfo.getAppFileSize()));
            // Every other row takes the plain background and zero margins, so a binder rebound
            // from row 0 loses the special look.
            if (listPosition == 0 && SspTrackFilter.hasSspExtensionParam(appInfo)) {
                setCardBackground(true);
                // The card fades in over 1200 ms and the button's open animation starts 320 ms
                // after the fade begins.
                if (pendingAnimation) {
                    startFadeInAnimation();
                    // 延迟启动按钮动画
                    downloadButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadButton.startOpenAnim();
                        }
                    }, 320L);
                }
            } else {
                setCardBackground(false);
            }
        }
        // Cleared on every successful bind, whichever branch ran.
        pendingAnimation = false;
        // The button gets the app as its tag, this binder as its download-start listener, and the
        // app's current status so it draws the right state at once.
        downloadButton.setTag(appInfo);
        downloadButton.setDownloadStartListener(this);
        downloadButton.onItemStatusChanged(appInfo.getAppPkgName(), appInfo.getPackageStatus());
    }

    @Override
    protected void unbindChildren() {
        // Stops a running fade so it does not keep animating a card that has been unbound.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        super.unbindChildren();
    }

    @Override
    protected void initViews(View itemView) {
        saveModeIcon = (SaveModeIconView) findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.title);
        infoView = (TextView) findViewById(R.id.site);
        downloadButton = (DownloadButton) findViewById(R.id.download_btn);
        downloadButton.setVisibility(View.VISIBLE);
        resetButtonState();
        cardLayout = (FrameLayout) findViewById(R.id.card_layout);
        // The stub is inflated once, here; for other types expandView, expandIcon and
        // newFeatureView stay null.
        if (noticeType == 89) {
            ViewStub expandViewStub = (ViewStub) findViewById(R.id.expand_view_stub);
            expandView = expandViewStub.inflate();
            expandIcon = expandView.findViewById(R.id.expand_icon);
            newFeatureView = (TextView) findViewById(R.id.new_function);
            newFeatureView.setVisibility(View.VISIBLE);
        }
    }

    private void startFadeInAnimation() {
        // A fade still running from an earlier bind is cancelled so two animators never drive the
        // same alpha.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        alphaAnimator = ObjectAnimator.ofFloat(cardLayout, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.setDuration(1200L);
        alphaAnimator.start();
    }

    private void setCardMargin(boolean isAnim) {
        // Margins change only when the card sits in a FrameLayout; otherwise nothing happens. For
        // example, the special card gets 12 dp each side, converted to pixels by DensityUtils, and
        // the plain card gets 0.
        boolean needSetMargin = cardLayout.getLayoutParams() instanceof FrameLayout.LayoutParams;
        if (needSetMargin) {
            int cardMargin = isAnim ? DensityUtils.dp2px(12.0f) : 0;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardLayout.getLayoutParams();
            layoutParams.leftMargin = cardMargin;
            layoutParams.rightMargin = cardMargin;
            cardLayout.setLayoutParams(layoutParams);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setCardBackground(boolean isSpecial) {
        if (isSpecial) {
            cardLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_update_card));
            setCardMargin(true);
        } else {
            cardLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.new_card_3525));
            setCardMargin(false);
        }
    }

    @Override
    public void onDownloadStart() {
        // Called by the download button when a download starts; sends the type's event id with
        // package, one-based position and size.
        String eventId = getExposureEventId();
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
                .putKeyValue("package", String.valueOf(appInfo.getAppPkgName()))
                .putKeyValue("position", String.valueOf(listPosition + 1))
                .putKeyValue("pkg_size", String.valueOf(appInfo.getAppFileSize()));

        // 首个条目上报 special_button 参数
        if (listPosition == 0 && Objects.equals(eventId, "084|002|03|010")
                && UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            // special_button is added only for row 0, only when the event id is type 88's, and
            // only while the user-experience switch is on: "1" when the app has the SSP extension
            // param, else "0".
            dataAnalyticsMap.putKeyValue("special_button", SspTrackFilter.hasSspExtensionParam(
                    appInfo) ? "1" : "0");
        }
        DataAnalyticsReporter.reportEventJump(getExposureEventId(), false, dataAnalyticsMap);
    }

    @Override
    public void setPosition2(int position) {
        // The only writer of listPosition shown here; reports and the row-0 checks read it.
        this.listPosition = position;
    }
}
