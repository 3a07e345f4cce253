/*
 * A compact download progress view bound to one app: it inflates a layout holding a percent label
 * and a StreamProgressBar, and sets the bar's width from a styled attribute. Passing a BaseAppInfo
 * to setTag binds the app and refreshes the view, and attaching to a window refreshes it again.
 * Outside callers push updateStatus and updateProgressForPackage events, which are ignored unless
 * the package name matches the bound app. The values shown are read from DownloadTaskManager's
 * task for that package, with getProgress scaled by 100 to an int.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.vivo.appstore.core.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.InfoFormatUtils;

import app.download.ProgressInfo;

public class DownloadProgressBarSmall extends RelativeLayout {
    private Context context;
    private int progressBarWidth;

    private BaseAppInfo appInfo;
    private StreamProgressBar progressBar;

    private View itemView;
    private TextView percentText;

    public DownloadProgressBarSmall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBarSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // When the attribute is missing, the width falls back to the dp_55_2 dimension.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressBarSmall);
        if (a != null) {
            progressBarWidth = a.getDimensionPixelSize(
                    R.styleable.DownloadProgressBarSmall_progress_bar_width, this.getResources().getDimensionPixelSize(R.dimen.dp_55_2));
            a.recycle();
        }
        // This must come after progressBarWidth is read, because initViews copies that width into
        // the bar's layout params.
        initViews();
    }

    /**
     * First resets the label and bar from the current task, using 0 when there is no task, and
     * clears the start flag. Statuses 12, 5 and 6 then force the bar to 0, and status 1 sets the
     * start flag and reads progress again. Any other status keeps the task values; for example, a
     * progress of 0.42 gives setProgress(42).
     */
    private void applyStatus(String packageName, int packageStatus) {
        ProgressInfo downloadStatus = app.download.DownloadTaskManager.getInstance().getTask(packageName);
        percentText.setText(InfoFormatUtils.formatPercent(downloadStatus == null ? 0 : downloadStatus.getPercent()));
        progressBar.setProgress(downloadStatus == null ? 0 : (int) (downloadStatus.getProgress() * 100));
        progressBar.setShouldStart(false);
        switch (packageStatus) {
            case 12:
            case 5:
            case 6:
                progressBar.setProgress(0);
                break;
            case 1:
                progressBar.setShouldStart(true);
                updateProgressForPackage(packageName);
                break;
            default:
                break;
        }

    }

    /**
     * itemView is set by initViews in the constructor, so in practice the result depends on
     * appInfo having a non-empty package name equal to the argument.
     */
    private boolean isCurrentPackage(String packageName) {
        return itemView != null && appInfo != null && !TextUtils.isEmpty(appInfo.getAppPkgName())
                && appInfo.getAppPkgName().equals(packageName);
    }

    private void refreshFromAppInfo() {
        if (appInfo == null) {
            return;
        }
        applyStatus(appInfo.getAppPkgName(), appInfo.getPackageStatus());
        updateProgressForPackage(appInfo.getAppPkgName());
    }

    public void initViews() {
        itemView = LayoutInflater.from(context).inflate(
                R.layout.common_download_progress_bar_small, this, true);
        percentText = (TextView) findViewById(R.id.download_percent_tv);
        progressBar = (StreamProgressBar) findViewById(R.id.download_stream_progress_bar);
        //ViewGroup or LayoutInflater create child and generate LayoutParams,generateLayoutParams
        //will create too.
        ViewGroup.LayoutParams p = progressBar.getLayoutParams();
        p.width = progressBarWidth;
        progressBar.setLayoutParams(p);
    }

    // 判断Status的packageName 是否与当前期望的package一致
    public void updateProgressForPackage(String packageName) {
        // Events for other packages or an unbound view are dropped, so shared listeners can call
        // every bar.
        if (!isCurrentPackage(packageName)) {
            return;
        }
        final ProgressInfo downloadStatus = app.download.DownloadTaskManager.getInstance().getTask(packageName);
        // Without a task, the displayed values stay as they were instead of being reset to 0.
        if (downloadStatus == null) {
            return;
        }
        // The cast truncates, so a progress of 0.999 shows as 99.
        progressBar.setProgress((int) (downloadStatus.getProgress() * 100));
        percentText.setText(InfoFormatUtils.formatPercent(downloadStatus.getPercent()));
    }

    public void updateStatus(String packageName, int status) {
        if (!isCurrentPackage(packageName)) {
            return;
        }
        applyStatus(packageName, status);
    }

    public void setProgressDrawable(Drawable progressDrawable, @ColorInt int progressColor) {
        progressBar.setProgressStyle(progressDrawable, progressColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-reads the task state on attach so that a reattached view does not show old progress.
        refreshFromAppInfo();
    }

    @Override
    public void setTag(Object tag) {
        // Tags that are not BaseAppInfo are dropped, and this override never calls super.setTag.
        if (!(tag instanceof BaseAppInfo)) {
            return;
        }
        appInfo = (BaseAppInfo) tag;
        refreshFromAppInfo();
    }
}
