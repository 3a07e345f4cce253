/*
 * Drives the footer of the download list: a recommendation view, a loading and empty-state view,
 * and a foot bar that stays hidden until the owner shows it. initViews sizes the row to the screen
 * width and wires the bar. A tap on the bar notifies the FootClickListener, hides the bar and
 * reports an event. The owner calls loadRecommend or refreshRecommend for recommendations and
 * hideLoading or showNoDownloadText for the state view, and it passes on pause, resume and
 * configuration changes.
 */
package com.vivo.appstore.viewbinder;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.view.LifecycleCallback;

import app.analytics4.DataAnalyticsReporter;
import app.brand.AppNameHelper;

public class AppDownloadFootBinder extends ItemViewBinder implements LifecycleCallback {
    private LinearLayout footLayout;
    private TextView footText;
    /**
     * While this is null, taps on the bar are ignored.
     */
    private FootClickListener footListener;
    private LoadDefaultView loadView;
    private RecommendView recommendView;

    public AppDownloadFootBinder(ViewGroup parent, int itemLayoutId, Context context) {
        super(parent, itemLayoutId);
        // Replaces the inherited context with the caller's; strings and theme colors below resolve
        // against it.
        this.context = context;
    }

    @Override
    protected void initViews(View itemView) {
        // Makes the row as wide as the screen; onConfigurationChanged repeats this.
        updateItemWidth();
        loadView = (LoadDefaultView) findViewById(R.id.download_load_view);
        recommendView = rootView.findViewById(R.id.app_download_foot_recommend_view);
        footLayout = rootView.findViewById(R.id.download_foot_bar);
        footLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap leaves the bar visible and reports nothing.
                if (footListener == null) {
                    return;
                }
                footListener.onFootClicked();
                // Hidden after the listener runs, so each setFootVisible(true) allows one tap.
                setFootVisible(false);
                DataAnalyticsReporter.reportUserExperienceIntercept("038|020|01|010", false, null);
            }
        });
        footText = rootView.findViewById(R.id.update_num_text);
        // The bar starts hidden; only setFootVisible(true) shows it.
        setFootVisible(false);
    }

    private void updateItemWidth() {
        // Reuses the row's existing layout params, so the row must already have them.
        if (rootView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(context);
        rootView.setLayoutParams(layoutParams);
    }

    public RecommendView getRecommendView() {
        return recommendView;
    }

    public void hideLoading() {
        loadView.setLoadType(8);
        // Fades the state view out over 500 ms and marks it gone.
        loadView.animate().alpha(0.0f).setDuration(500).start();
        loadView.setVisible(View.GONE);
    }

    public void refreshRecommend() {
        recommendView.downloadRefresh();
    }

    public void loadRecommend(String pkgName) {
        // Builds the request context around the given package and hands it to the recommendation
        // view.
        RecommendContextInfo info = RecommendContextInfo.create()
                .setScene(20002)
                .setParentPkgName(pkgName)
                .setCategoryType(0);
        recommendView.requestWithInfo(info);
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        updateItemWidth();
        if (recommendView != null) {
            recommendView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onPause() {
        if (loadView != null) {
            loadView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (loadView != null) {
            loadView.onResume();
        }
    }

    public void onDestroy() {

    }

    public void setFootListener(FootClickListener footListener) {
        // A null listener is ignored, so an existing one cannot be cleared this way.
        if (footListener != null) {
            this.footListener = footListener;
        }
    }

    public void setFootVisible(boolean isVisible) {
        if (footLayout == null) {
            return;
        }
        footLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The text is set only when showing; hiding just changes visibility.
        if (!isVisible) {
            return;
        }
        if (footText != null && context != null) {
            footText.setText(context.getString(R.string.update_more_app));
        }
    }

    public void showNoDownloadText() {
        // With the default brand, the first annotation with key click in the resource text gets
        // the theme's primary color over its range. The cast needs the resource to hold markup,
        // since getText returns a SpannedString only for styled text. With an overridden brand a
        // plain string is shown.
        if (!AppNameHelper.isBrandOverridden()) {
            SpannedString spannedString = (SpannedString) context.getText(R.string.no_token);
            Annotation[] annotations = spannedString.getSpans(0, spannedString.length(), Annotation.class);
            SpannableString noForgetToken = new SpannableString(spannedString);
            for (Annotation annotation : annotations) {
                if (annotation.getKey().equals("click")) {
                    int start = spannedString.getSpanStart(annotation);
                    int end = spannedString.getSpanEnd(annotation);

                    ForegroundColorSpan visitRule = new ForegroundColorSpan(
                            MaterialYouUtil.getThemeColor(context, R.attr.appstorePrimaryColor));

                    noForgetToken.setSpan(visitRule, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
            loadView.setNoDownloadText(noForgetToken);

        } else {
            loadView.setNoDownloadText(ResourceUtil.getStringById(R.string.no_forget_no_download));
        }

        // Fades the state view in over 500 ms and makes it visible.
        loadView.animate().alpha(1.0f).setDuration(500).start();
        loadView.setVisible(View.VISIBLE);
        loadView.setLoadType(8);
        TextView tv = loadView.findViewById(R.id.iknow_tv);

        if (tv != null) {
            // Tapping iknow_tv opens the main screen and reports an event. Each call sets a new
            // listener, replacing the last.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainTabActivity.startMain(context);
                    DataAnalyticsReporter.reportEventIntercept("038|018|01|010",
                            false, null);
                }
            });
        }
    }

    public interface FootClickListener {
        void onFootClicked();
    }
}
