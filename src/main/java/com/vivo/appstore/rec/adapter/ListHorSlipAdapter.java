/*
 * Recommendation adapter that shows each app as a card with icon, name, category, score, download
 * count and size, plus a download button and a progress bar tagged with the app's BaseAppInfo.
 * Each holder keeps the AppInfo it last bound. As a download task listener, it updates that app's
 * stored package status and swaps between a score-and-count layout and a progress layout. Card
 * width is fixed to the screen width minus a dp_30 dimension. The item count hides lists with
 * fewer than three entries and, when trimming is on, drops trailing items beyond a multiple of
 * three.
 */
package com.vivo.appstore.rec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadTaskManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.utils.AppFormatUtils;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.DownloadProgressBar;
import com.vivo.appstore.view.SaveModeIconView;

import java.util.HashMap;

public class ListHorSlipAdapter extends RecommendChildBaseAdapter<ListHorSlipAdapter.AppViewHolder> {

    // 删减为完整行数（3的倍数）
    private boolean trimToRowMultiple = true;

    public ListHorSlipAdapter(int type) {
        super(type);
    }

    /**
     * Gives the base adapter the app icon as each item's target view.
     */
    @Override
    protected View getTargetView(View holderView) {
        return holderView.findViewById(R.id.smiv_vertical_app_icon);
    }

    /**
     * Returns early when the app or its BaseAppInfo is missing, leaving that row's views as they
     * were. The button gets two tags: the BaseAppInfo as its plain tag and the position under the
     * POSITION id. This adapter is set as its start listener.
     */
    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        AppInfo appInfo = getItem(position);
        if (appInfo == null || appInfo.getBaseAppInfo() == null) {
            return;
        }
        holder.appInfo = appInfo;

        holder.appIconView.loadImage(appInfo.gifIcon, appInfo.icon);
        holder.appNameView.setText(appInfo.title);
        holder.appTypeView.setText(appInfo.category);
        holder.appScoreView.setText(AppFormatUtils.formatScore(String.valueOf(appInfo.rate)));
        // formatDownloadCount returns a raw map; the shown text joins its amount and amount_unit
        // entries with no space between them.
        HashMap downloadCountMap = ClickUtils.formatDownloadCount(appInfo.downloadCount);
        holder.downloadNumView.setText((String) downloadCountMap.get("amount")
                + (String) downloadCountMap.get("amount_unit"));

        BaseAppInfo baseAppInfo = appInfo.getBaseAppInfo();
        holder.appSizeView.setText(AppFormatUtils.getSizeText(
                holder.appSizeView.getContext(),
                baseAppInfo));

        holder.downloadButton.setTag(baseAppInfo);
        holder.downloadButton.setTag(com.vivo.appstore.resource.R.id.POSITION, position);
        holder.downloadButton.setDownloadStartListener(this);

        holder.downloadProgressBar.setTag(baseAppInfo);

        // Layout follows the status at bind time; later status changes are applied by
        // onTaskProgress when it is called.
        holder.applyPackageStatusLayout(baseAppInfo.getPackageStatus());
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.rec_item_horizontal_list_slip,
                        parent, false);

        RelativeLayout rootView = view.findViewById(R.id.rl_root);
        // The root gets new params: width is the screen width minus the dp_30 offset and height
        // wraps content. These replace any margins or rules the root had in the inflated layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceUtils2.getScreenWidth(
                view.getContext()) - parent.getContext().getResources().getDimensionPixelOffset(
                R.dimen.dp_30),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);

        return new AppViewHolder(view);
    }

    /**
     * Worked cases: 2 items give 0, 5 give 5, 7 give 6, 8 give 6 and 9 give 9. With trimming off,
     * 8 stay 8. Counts from three to six are never trimmed.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (count < 3) {
            return 0;
        }

        if (trimToRowMultiple && count > 6) {
            return count - (count % 3);
        }

        return count;
    }

    /**
     * Caches the card's views and the bound AppInfo, which onTaskProgress uses to decide whether a
     * status event belongs to this card.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder implements DownloadTaskManager.TaskListener {
        SaveModeIconView appIconView;
        TextView appNameView;
        TextView appTypeView;
        TextView appSizeView;
        TextView appScoreView;
        TextView downloadNumView;
        DownloadButton downloadButton;
        DownloadProgressBar downloadProgressBar;
        LinearLayout centerContainer;
        ImageView scoreIconView;
        View scoreDividerView;
        ImageView downloadIconView;

        AppInfo appInfo;

        public AppViewHolder(View itemView) {
            super(itemView);

            appIconView = itemView.findViewById(R.id.smiv_vertical_app_icon);
            appNameView = itemView.findViewById(R.id.tv_vertical_app_name);
            appTypeView = itemView.findViewById(R.id.tv_vertical_app_type);
            appSizeView = itemView.findViewById(R.id.tv_vertical_app_size);
            appScoreView = itemView.findViewById(R.id.tv_vertical_app_score);
            downloadNumView = itemView.findViewById(R.id.tv_vertical_app_download_num);
            downloadButton = itemView.findViewById(R.id.db_vertical_app_download);
            downloadProgressBar = itemView.findViewById(R.id.download_progress_bar);
            centerContainer = itemView.findViewById(R.id.ll_vertical_center_container);
            scoreIconView = itemView.findViewById(R.id.iv_vertical_app_score_icon);
            scoreDividerView = itemView.findViewById(R.id.view_vertical_app_score_divider);
            downloadIconView = itemView.findViewById(R.id.iv_vertical_app_download_icon);
        }

        /**
         * Both branches set every toggled view, so a recycled holder never keeps the other state.
         * Downloading statuses use the dp_1_3 name margin, hide the score, divider, icon and count
         * views, and show the progress bar. All other statuses use dp_3_3 and the reverse.
         */
        private void applyPackageStatusLayout(int packageStatus) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) appNameView.getLayoutParams();
            if (DownloadTaskManager.isDownloadingStatus(packageStatus)) {
                params.topMargin =
                        appNameView.getResources().getDimensionPixelOffset(R.dimen.dp_1_3);
                appNameView.setLayoutParams(params);

                centerContainer.setVisibility(View.GONE);
                appScoreView.setVisibility(View.GONE);
                scoreDividerView.setVisibility(View.GONE);
                downloadIconView.setVisibility(View.GONE);
                scoreIconView.setVisibility(View.GONE);
                downloadNumView.setVisibility(View.GONE);

                downloadProgressBar.setVisibility(View.VISIBLE);
            } else {
                params.topMargin =
                        appNameView.getResources().getDimensionPixelOffset(R.dimen.dp_3_3);
                appNameView.setLayoutParams(params);

                centerContainer.setVisibility(View.VISIBLE);
                appScoreView.setVisibility(View.VISIBLE);
                scoreDividerView.setVisibility(View.VISIBLE);
                downloadIconView.setVisibility(View.VISIBLE);
                scoreIconView.setVisibility(View.VISIBLE);
                downloadNumView.setVisibility(View.VISIBLE);

                downloadProgressBar.setVisibility(View.GONE);
            }
        }

        /**
         * The stored status and the layout change only when the event's package matches the bound
         * app. The button and bar receive every event, and any filtering by package is up to them.
         */
        @Override
        public void onTaskProgress(String pkgName, int status, int progress) {
            if (appInfo != null && pkgName != null && pkgName.equals(appInfo.packageName)
                    && appInfo.getBaseAppInfo() != null) {
                appInfo.getBaseAppInfo().setPackageStatus(status);
                applyPackageStatusLayout(status);
            }

            downloadButton.onItemStatusChanged(pkgName, status);
            downloadProgressBar.onStatusChanged(pkgName, status);
        }

        /**
         * Refreshes the button's progress and the bar's speed for the given package.
         */
        @Override
        public void onPackageEvent(String pkgName) {
            downloadButton.updateProgressByPkg(pkgName);
            downloadProgressBar.updateDownloadSpeed(pkgName);
        }
    }

    public boolean isTrimToRowMultiple() {
        return trimToRowMultiple;
    }

    /**
     * Default true. Trimming only affects lists of more than six items and takes effect at the
     * next getItemCount call.
     */
    public void setTrimToRowMultiple(boolean trimToRowMultiple) {
        this.trimToRowMultiple = trimToRowMultiple;
    }
}
