/*
 * Binds one row of the management list: an icon from a resource id or a loaded path, a title, and
 * extras chosen by comparing that title with string resources. The row whose title matches string
 * resource 2131690058 shows a downloading count read from default prefs, plus a resume tip while
 * DownloadPackageHelper reports that all downloads are paused. The row matching 2131689744 shows a
 * warning icon when free storage is below a threshold read from prefs. initViews must run before
 * bindData or either refresh method, since they all use the views it looks up. Tapping the
 * download button layout opens AppDownloadActivity and hides the resume tip.
 */
package com.vivo.appstore.viewbinder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadPackageHelper;
import app.image.ImageLoader;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDownloadActivity;
import com.vivo.appstore.fragment.ManagementFragment;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.appstore.view.DownloadButtonAnimatorLayout;

public class ManagementItemBinder extends ItemViewBinder implements View.OnClickListener {
    private static final String TAG = "AppStore.ManagementItemBinder";

    private ImageView icon;
    private TextView title;
    private TextView downloadingCountView;
    private ImageView spaceWarningIcon;
    private LinearLayout resumeTipLayout;
    private DownloadButtonAnimatorLayout downloadButtonLayout;

    public ManagementItemBinder(ViewGroup parent, int instanceId) {
        super(parent, instanceId);
    }

    /**
     * Reads the count saved under the prefs key. A missing value defaults to 0, which hides the
     * badge.
     */
    private void refreshDownloadingNum() {
        int number =
                PrefsRegistry.getDefaultPrefs()
                        .getInt("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM", 0);
        setDownloadingNum(number);
    }

    /**
     * Zero and negative counts hide the badge. Positive counts are formatted by
     * InfoFormatUtils.formatNumber before display.
     */
    public void setDownloadingNum(int number) {
        if (number > 0) {
            downloadingCountView.setVisibility(View.VISIBLE);
            downloadingCountView.setText(InfoFormatUtils.formatNumber(number));
        } else {
            downloadingCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the current title text equals string resource 2131690058, so on any other row
     * this call changes nothing. contentEquals compares the CharSequence returned by getText
     * directly. Each call that shows the tip also sends an intercept report.
     */
    public void refreshResumeTip() {
        if (title != null && context.getString(2131690058).contentEquals(title.getText())) {
            if (DownloadPackageHelper.isAllDownloadPaused()) {
                AppLog.logDebugWithTag(TAG, "set resume tip visible");
                resumeTipLayout.setVisibility(View.VISIBLE);
                DataAnalyticsReporter.reportUserExperienceIntercept("059|014|02|010", false, null);
            } else {
                AppLog.logDebugWithTag(TAG, "set resume tip gone");
                resumeTipLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof ManagementFragment.ManageItem)) {
            AppLog.logDebugWithTag(TAG, "data is not ItemInfo");
            return;
        }
        final ManagementFragment.ManageItem item = (ManagementFragment.ManageItem) data;
        // A resource id of zero means there is no bundled icon, so the icon is loaded from
        // iconPath instead.
        if (item.iconResId == 0) {
            ImageLoader.getInstance().loadIcon(context, 0, item.iconPath, icon);
        } else {
            icon.setImageResource(item.iconResId);
        }
        title.setText(item.title);

        // The badge is made visible before refreshDownloadingNum runs, which hides it again when
        // the stored count is zero.
        if (context.getString(2131690058).equals(item.title)) {
            downloadingCountView.setVisibility(View.VISIBLE);
            refreshDownloadingNum();
            refreshResumeTip();
        } else {
            downloadingCountView.setVisibility(View.GONE);
        }
        // spaceWarningIcon is updated only for this title. Every other row leaves its visibility
        // unchanged.
        if ((context.getResources().getText(2131689744)
                .equals(item.title))) {
            long storageSize =
                    StorageUtil.getStorageFreeSize();
            // The threshold is read as an int and multiplied by a long literal, so the product is
            // computed in long. For example, the default of 1024 gives 1024 × 1048576 =
            // 1,073,741,824 bytes, and any free space below that shows the warning.
            long threshold =
                    PrefsRegistry.getDefaultPrefs()
                            .getInt(
                                    "KEY_SPACE_WARNING_THRESHOLD",
                                    1024);

            // threshold is stored in MB
            if (storageSize < (threshold * 1048576L)) {
                spaceWarningIcon.setVisibility(View.VISIBLE);
            } else {
                spaceWarningIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews(View itemView) {
        icon = itemView.findViewById(androidx.media.R.id.icon);
        title = itemView.findViewById(androidx.media.R.id.title);
        downloadingCountView = itemView.findViewById(R.id.downloading_count);
        spaceWarningIcon = itemView.findViewById(R.id.space_warning);
        resumeTipLayout = itemView.findViewById(R.id.tip_layout);
        resumeTipLayout.setOnClickListener(this);
        downloadButtonLayout = itemView.findViewById(R.id.download_button_layout);
        downloadButtonLayout.resetToDefault();
        downloadButtonLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_button_layout) {
            Intent intent = AppDownloadActivity.Companion.createIntent(context, 5);
            // The activity is started only when createIntent returns an intent. The tip is hidden
            // only after startActivity has been called.
            if (intent != null) {
                context.startActivity(intent);
                resumeTipLayout.setVisibility(View.GONE);
            }
        }
    }

}
