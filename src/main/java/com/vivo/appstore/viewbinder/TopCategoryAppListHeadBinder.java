/*
 * Shows the first three apps of a ranking list as one header row, each with a title, icon, rating,
 * size, download button and progress bar. bindData stores the list in appList and fills the three
 * slots. Download progress and status callbacks from StatusViewBinder then redraw the buttons and
 * progress bars. Clicks open the app's detail page, and downloads, exposure and clicks are sent to
 * DataAnalyticsReporter. All of these read the shared appList, and isNewStyle picks which family
 * of event ids each report uses.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import app.image.ImageLoader;
import com.vivo.appstore.manager.PackageStatusUtils;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppFormatUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.DownloadProgressBarSmall;

import java.util.ArrayList;
import java.util.List;

public class TopCategoryAppListHeadBinder extends StatusViewBinder implements View.OnClickListener {
    private final static String TAG = "AppStore.TopCategoryAppListHeadBinder";
    private TextView firstTitle;
    private ImageView firstIcon;
    private TextView firstRate;
    private TextView firstSize;
    private DownloadButton firstDownloadButton;
    private TextView secondTitle;
    private ImageView secondIcon;
    private TextView secondRate;
    private TextView secondSize;
    private DownloadButton secondDownloadButton;
    private TextView thirdTitle;
    private ImageView thirdIcon;
    private TextView thirdRate;
    private TextView thirdSize;
    private DownloadButton thirdDownloadButton;
    private RelativeLayout firstItemLayout;
    private RelativeLayout secondItemLayout;
    private RelativeLayout thirdItemLayout;
    private ImageView rankBadge;
    /**
     * Picks the rank badge: 0 gives the popular badge, 1 gives the game badge, and any other value
     * leaves the badge as it was.
     */
    private int category;
    private DownloadProgressBarSmall firstProgress;
    private DownloadProgressBarSmall secondProgress;
    private DownloadProgressBarSmall thirdProgress;
    private LinearLayout firstDownloadLayout;
    private LinearLayout secondDownloadLayout;
    private LinearLayout thirdDownloadLayout;
    /**
     * Starts as an empty list, so the size checks in the callbacks and in onClick work before the
     * first bind. bindData replaces it with the list it receives.
     */
    private List<BaseAppInfo> appList = new ArrayList<>();
    /**
     * Defaults to true and is read at report time. This single flag chooses between the two
     * event-id families in every download, exposure and click report.
     */
    private boolean isNewStyle = true;

    public TopCategoryAppListHeadBinder(ViewGroup parent, int category) {
        super(parent, R.layout.appstore_top_category_applist_head_item);
        this.category = category;
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Null data returns before appList is assigned, so the previous list and everything the
        // slots show stay in place.
        if (data == null) {
            AppLog.warn("tags", "Data is error");
            return;
        }

        // This is an unchecked cast, so data must be a List of BaseAppInfo. The list reference
        // itself is kept, so later callbacks see whatever that list holds at the time they run.
        appList = (List<BaseAppInfo>) data;

        bindTopThreeItems();
    }

    private void bindTopThreeItems() {
        // A list of two apps stops here with no slot redrawn, but appList already holds it. Later
        // status callbacks, download listeners and clicks therefore return early through their own
        // size checks.
        if (appList.size() < 3) {
            AppLog.warn(TAG, "The top three Data No more than three ");
            return;
        }
        AppLog.debug(TAG, "itemPosition = " + getItemPosition());
        // Rank badge depends on the list category
        switch (category) {
            case 0:
                rankBadge.setBackgroundResource(R.drawable.appstore_top_category_popular_rank_flag);
                break;
            case 1:
                rankBadge.setBackgroundResource(R.drawable.appstore_top_category_game_rank_flag);
                break;
            // For other categories the badge keeps whatever background the layout or an earlier
            // bind gave it.
            default:
                break;
        }

        firstTitle.setText(appList.get(0).getAppTitle());
        // Both the animated icon URL and the static icon URL go to the loader for this slot's
        // icon.
        ImageLoader.getInstance().loadGifIcon(context, firstIcon, appList.get(0).getAppGifIconUrl(), appList.get(0).getAppIconUrl());
        firstRate.setText(AppFormatUtils.formatRate(appList.get(0).getAppRate()));
        firstSize.setText(AppFormatUtils.formatSize(context, appList.get(0)));
        // The button and progress bar are tagged with this slot's entry before the slot's download
        // status is applied below.
        firstDownloadButton.setTag(appList.get(0));
        firstProgress.setTag(appList.get(0));
        // The download status comes from the entry itself, so a freshly bound row shows its
        // progress bar at once if that app is already downloading.
        updateFirstItemStatus(appList.get(0).getAppPkgName(), appList.get(0).getPackageStatus());
        // A new listener replaces the old one on each bind. It reads appList when the download
        // starts, not when it is bound, and the last argument is the 1-based slot position.
        firstDownloadButton.setDownloadStartListener(new DownloadButton.DownloadStartListener() {
            @Override
            public void onDownloadStart() {
                // A slot still showing an earlier list has no entry in a shorter list.
                if (appList.size() < 3) {
                    return;
                }
                DataAnalyticsReporter.reportDownload(
                        isNewStyle ? "004|002|03" :
                                "005|008|03|010", appList.get(0), 1);
            }
        });

        // All three slots share this binder as their click listener, and onClick tells them apart
        // by view id.
        firstItemLayout.setOnClickListener(this);

        secondTitle.setText(appList.get(1).getAppTitle());
        ImageLoader.getInstance().loadGifIcon(context, secondIcon, appList.get(1).getAppGifIconUrl(), appList.get(1).getAppIconUrl());
        secondRate.setText(AppFormatUtils.formatRate(appList.get(1).getAppRate()));
        secondSize.setText(AppFormatUtils.formatSize(context, appList.get(1)));
        secondDownloadButton.setTag(appList.get(1));
        secondProgress.setTag(appList.get(1));
        updateSecondItemStatus(appList.get(1).getAppPkgName(), appList.get(1).getPackageStatus());
        secondDownloadButton.setDownloadStartListener(new DownloadButton.DownloadStartListener() {
            @Override
            public void onDownloadStart() {
                if (appList.size() < 3) {
                    return;
                }
                DataAnalyticsReporter.reportDownload(
                        isNewStyle ? "004|002|03" :
                                "005|008|03|010", appList.get(1), 2);
            }
        });

        secondItemLayout.setOnClickListener(this);

        thirdTitle.setText(appList.get(2).getAppTitle());
        ImageLoader.getInstance().loadGifIcon(context, thirdIcon, appList.get(2).getAppGifIconUrl(), appList.get(2).getAppIconUrl());
        thirdRate.setText(AppFormatUtils.formatRate(appList.get(2).getAppRate()));
        thirdSize.setText(AppFormatUtils.formatSize(context, appList.get(2)));
        thirdDownloadButton.setTag(appList.get(2));
        thirdProgress.setTag(appList.get(2));
        updateThirdItemStatus(appList.get(2).getAppPkgName(), appList.get(2).getPackageStatus());
        thirdDownloadButton.setDownloadStartListener(new DownloadButton.DownloadStartListener() {
            @Override
            public void onDownloadStart() {
                if (appList.size() < 3) {
                    return;
                }
                DataAnalyticsReporter.reportDownload(
                        isNewStyle ? "004|002|03" :
                                "005|008|03|010", appList.get(2), 3);
            }
        });

        thirdItemLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews(View itemView) {
        // Each slot looks up the same eight views under its own ids. The rank badge is a single
        // view shared by the row.
        firstTitle = (TextView) findViewById(R.id.tv_first_tcal_item_title);
        firstIcon = (ImageView) findViewById(R.id.iv_first_tcal_item_icon);
        firstRate = (TextView) findViewById(R.id.tv_first_tcal_item_rate);
        firstSize = (TextView) findViewById(R.id.tv_first_tcal_item_size);
        firstDownloadButton = (DownloadButton) findViewById(R.id.btn_first_tcal_item_download);
        firstItemLayout = (RelativeLayout) findViewById(R.id.rv_first_item_layout);
        firstProgress = (DownloadProgressBarSmall) findViewById(R.id.dpb_first);
        firstDownloadLayout = (LinearLayout) findViewById(R.id.download_font_layout_first);

        secondTitle = (TextView) findViewById(R.id.tv_second_tcal_item_title);
        secondIcon = (ImageView) findViewById(R.id.iv_second_tcal_item_icon);
        secondRate = (TextView) findViewById(R.id.tv_second_tcal_item_rate);
        secondSize = (TextView) findViewById(R.id.tv_second_tcal_item_size);
        secondDownloadButton = (DownloadButton) findViewById(R.id.btn_second_tcal_item_download);
        secondItemLayout = (RelativeLayout) findViewById(R.id.rv_second_item_layout);
        secondProgress = (DownloadProgressBarSmall) findViewById(R.id.dpb_second);
        secondDownloadLayout = (LinearLayout) findViewById(R.id.download_font_layout_second);

        thirdTitle = (TextView) findViewById(R.id.tv_third_tcal_item_title);
        thirdIcon = (ImageView) findViewById(R.id.iv_third_tcal_item_icon);
        thirdRate = (TextView) findViewById(R.id.tv_third_tcal_item_rate);
        thirdSize = (TextView) findViewById(R.id.tv_third_tcal_item_size);
        thirdDownloadButton = (DownloadButton) findViewById(R.id.btn_third_tcal_item_download);
        thirdItemLayout = (RelativeLayout) findViewById(R.id.rv_third_item_layout);
        thirdProgress = (DownloadProgressBarSmall) findViewById(R.id.dpb_third);
        thirdDownloadLayout = (LinearLayout) findViewById(R.id.download_font_layout_third);

        rankBadge = (ImageView) findViewById(R.id.app_borm);
    }

    @Override
    public TraceEvent getExposureEvent() {
        AppLog.debug(TAG, "onItemExposure, itemPosition :  " + getItemPosition());
        // Returning null here skips the exposure report entirely.
        if (appList == null) {
            AppLog.warn(TAG, "onItemExposure mAttachedAppInfo is null");
            return null;
        }

        String eventId;

        eventId = isNewStyle
                ? "004|002|02|010" :
                "005|008|02|010";

        // Sends the whole stored list, not just its first three entries, in one exposure report.
        // The method always returns null, so the caller gets no event object back.
        DataAnalyticsReporter.reportExposure(eventId, appList, null, null, null, false);
        return null;
    }

    @Override
    protected boolean matchesPackage(String packageName) {

        // Limits status callbacks to the apps shown. For a list [a, b, c, d], the name "d" gives
        // false because only the first three entries are checked.
        return appList != null
                && !TextUtils.isEmpty(packageName)
                && hasTopThreePackage(packageName);
    }

    private boolean hasTopThreePackage(String packageName) {
        if (ListUtils.isEmpty(appList) || TextUtils.isEmpty(packageName)) {
            return false;
        }

        // Capping the scan at the list size avoids reading past the end of a list with fewer than
        // three apps.
        int len = Math.min(appList.size(), 3);

        for (int i = 0; i < len; i++) {
            BaseAppInfo appInfo = appList.get(i);
            // Null entries are skipped rather than matched.
            if (appInfo != null && packageName.equals(appInfo.getAppPkgName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void applyDownloading(String packageName) {
        // Each of the six progress widgets receives the package name.
        super.applyDownloading(packageName);
        firstDownloadButton.updateProgressByPkg(packageName);
        secondDownloadButton.updateProgressByPkg(packageName);
        thirdDownloadButton.updateProgressByPkg(packageName);
        firstProgress.updateProgressForPackage(packageName);
        secondProgress.updateProgressForPackage(packageName);
        thirdProgress.updateProgressForPackage(packageName);
    }

    @Override
    protected void applyStatusChanged(String packageName, int status) {
        super.applyStatusChanged(packageName, status);

        firstDownloadButton.onItemStatusChanged(packageName, status);
        secondDownloadButton.onItemStatusChanged(packageName, status);
        thirdDownloadButton.onItemStatusChanged(packageName, status);

        // The three buttons have already been told about the change above this check, so they
        // update even when the list is too short to redraw the slots.
        if (appList.size() < 3) {
            AppLog.info(TAG, "onItemStatusChanged The top three Data No more than three ");
            return;
        }
        // Each slot's update reads its package and status from its own entry in appList, not from
        // the arguments, so every slot is re-evaluated on any matching change.
        updateFirstItemStatus(packageName, status);
        updateSecondItemStatus(packageName, status);
        updateThirdItemStatus(packageName, status);
    }

    private void updateFirstItemStatus(String packageName, int status) {
        int packageStatus = appList.get(0).getPackageStatus();
        String appPackageName = appList.get(0).getAppPkgName();
        // While the app is downloading, the progress bar takes the place of the size-and-button
        // layout, and the reverse holds otherwise. For example, a slot that stops downloading
        // shows its download layout again on the next status change.
        if (PackageStatusUtils.isDownloading(packageStatus)) {
            firstDownloadLayout.setVisibility(View.GONE);
            firstProgress.setVisibility(View.VISIBLE);
            firstProgress.updateStatus(appPackageName, packageStatus);
        } else {
            firstDownloadLayout.setVisibility(View.VISIBLE);
            firstProgress.setVisibility(View.GONE);
        }
    }

    private void updateSecondItemStatus(String packageName, int status) {
        int packageStatus = appList.get(1).getPackageStatus();
        String appPackageName = appList.get(1).getAppPkgName();
        if (PackageStatusUtils.isDownloading(packageStatus)) {
            secondDownloadLayout.setVisibility(View.GONE);
            secondProgress.setVisibility(View.VISIBLE);
            secondProgress.updateStatus(appPackageName, packageStatus);
        } else {
            secondDownloadLayout.setVisibility(View.VISIBLE);
            secondProgress.setVisibility(View.GONE);
        }
    }

    private void updateThirdItemStatus(String packageName, int status) {
        String appPackageName = appList.get(2).getAppPkgName();
        int packageStatus = appList.get(2).getPackageStatus();
        if (PackageStatusUtils.isDownloading(packageStatus)) {
            thirdDownloadLayout.setVisibility(View.GONE);
            thirdProgress.setVisibility(View.VISIBLE);
            thirdProgress.updateStatus(appPackageName, packageStatus);
        } else {
            thirdDownloadLayout.setVisibility(View.VISIBLE);
            thirdProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Only reports made after this call use the new event-id family, because the flag is read at
     * report time.
     */
    public void setNewStyle(boolean playStyle) {
        this.isNewStyle = playStyle;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored, so they neither open the detail page nor send a report.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Slots still showing an earlier list have no matching entry in a shorter list.
        if (appList.size() < 3) {
            return;
        }
        // The values -1 stand for "no slot". Each of the three slots sets index to 0–2, and the
        // reported position is index + 1; a click on the second slot, for example, reports id as
        // that app's id and position as "2".
        long id = -1;

        int index = -1;
        switch (v.getId()) {
            case R.id.rv_first_item_layout:
                id = appList.get(0).getAppId();
                AppDetailActivity.startFromAppInfo(context, appList.get(0), firstIcon);
                index = 0;
                break;
            case R.id.rv_second_item_layout:
                id = appList.get(1).getAppId();
                AppDetailActivity.startFromAppInfo(context, appList.get(1), secondIcon);
                index = 1;
                break;
            case R.id.rv_third_item_layout:
                id = appList.get(2).getAppId();
                AppDetailActivity.startFromAppInfo(context, appList.get(2), thirdIcon);
                index = 2;
                break;
            default:
                AppLog.warn(TAG, "ID is error");
                break;
        }

        // The click event id follows isNewStyle at the moment of the click.
        String eventId = isNewStyle
                ? "004|002|01"
                : "005|008|01|010";
        DataAnalyticsReporter.reportClick(eventId,
                index != -1 ? appList.get(index) : null,
                new String[]{"id", "position", "package"}, new String[]{
                        id != -1 ? String.valueOf(id) : "",
                        String.valueOf(index + 1),
                        appList.get(index).getAppPkgName()},
                false, true, true, true);
    }
}
