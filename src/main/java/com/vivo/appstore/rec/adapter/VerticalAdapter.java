/*
 * Binds the rows of a vertical app recommendation list, filling each row's rank, icon, name and
 * download controls from an AppInfo item. Each ViewHolder also acts as a package status listener,
 * so download state changes update the stored status and swap the two decision factor lines for a
 * progress bar. Clicks either open the detail page directly and notify DynamicHelper, or go to the
 * base adapter's handling. One chosen row can play a flash animation on its icon, and it plays
 * only until it has run once.
 */
package com.vivo.appstore.rec.adapter;

import imageload.FlashAnimCallback;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.rec.DynamicHelper;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.utils.DimenUtils;
import com.vivo.appstore.utils.ScreenUtils2;
import com.vivo.appstore.utils.ViewUtils;
import com.vivo.appstore.utils.ThreadUtils;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.DownloadProgressBar;
import com.vivo.appstore.view.SaveModeIconView;
import com.vivo.expose.view.ExposableLinearLayout;

import download.PackageStatusHelper;
import navigation.DetailNavigator;

/**
 * 垂直方向应用UI
 */
public class VerticalAdapter extends RecommendBaseAdapter<VerticalAdapter.ViewHolder> {
    /**
     * A value of -1 means no row flashes. flashShown becomes true only after the animation has
     * actually started.
     */
    private int flashPosition = -1;
    private boolean flashShown = false;
    /**
     * When true, openAppDetail always uses the base class handling.
     */
    private boolean skipDynamic; // 为true时点击交给父类默认处理
    private boolean showRank; // 是否显示排名
    private Runnable flashRunnable;

    public VerticalAdapter(int recType) {
        super(recType);
    }

    public VerticalAdapter(int recType, boolean skipDynamic) {
        super(recType);
        this.skipDynamic = skipDynamic;
    }

    /**
     * Holds the row's views. appInfo is set in onBindViewHolder and is used to match status
     * callbacks to the bound app.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements
            PackageStatusHelper.PackageStatusListener {
        SaveModeIconView appIconView;
        TextView appNameView;
        TextView rankView;
        DownloadButton downloadButton;
        DownloadProgressBar progressBar;
        LinearLayout firstLineLayout;
        LinearLayout secondLineLayout;
        public LinearLayout dynamicViewGroup;
        public AppInfo appInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            appIconView = (SaveModeIconView) itemView
                    .findViewById(R.id.smiv_vertical_app_icon);
            appNameView = (TextView) itemView.findViewById(R.id.tv_vertical_app_name);
            rankView = (TextView) itemView.findViewById(R.id.tv_vertical_app_rank_num);
            downloadButton = (DownloadButton) itemView.findViewById(R.id.db_vertical_app_download);
            progressBar = (DownloadProgressBar) itemView.findViewById(R.id.download_progress_bar);
            firstLineLayout = (LinearLayout) itemView.findViewById(R.id.ll_decision_factor_first_line);
            secondLineLayout = (LinearLayout) itemView.findViewById(R.id.ll_decision_factor_second_line);
            dynamicViewGroup = itemView.findViewById(R.id.dynamic_view_group);
            // Exposure tracking is started once, when the holder is created, not on each bind.
            ExposableLinearLayout expose = itemView.findViewById(R.id.expose);
            expose.startExpose();
        }

        @Override
        public void onStartDownload(String pkgName) {
            downloadButton.onDownloadStart(pkgName);
            progressBar.onDownloadStart(pkgName);
        }

        @Override
        public void onPackageStatusChanged(String pkgName, int pkgStatus, int progress) {
            // The stored status and layout change only when the callback's package matches the
            // bound app. The button and progress bar below still get every callback, with the
            // package name passed along.
            if (appInfo != null && pkgName != null && pkgName.equals(appInfo.packageName) && appInfo.getBaseAppInfo() != null) {
                appInfo.getBaseAppInfo().setPackageStatus(pkgStatus);
                updateLayoutByStatus(pkgStatus);
            }
            downloadButton.onStatusChanged(pkgName, pkgStatus);
            progressBar.onStatusChanged(pkgName, pkgStatus);
        }

        /**
         * A downloading status hides both decision factor lines and shows the bar. Any other
         * status does the reverse.
         */
        private void updateLayoutByStatus(int pkgStatus) {
            if (PackageStatusHelper.isDownloading(pkgStatus)) {
                firstLineLayout.setVisibility(View.GONE);
                secondLineLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                firstLineLayout.setVisibility(View.VISIBLE);
                secondLineLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void openAppDetail(View v, AppInfo appInfo, int position) {
        BaseAppInfo info = appInfo.getBaseAppInfo();
        // The direct path needs this exact pageType and recType, skipDynamic false and a
        // non-dynamic item. It opens the detail page with the icon as report view, then passes the
        // view's location, cast to int, to DynamicHelper.
        if (pageType == 20109
                && 12 == recType
                && !skipDynamic
                && !appInfo.isDynamic()) {
            DetailNavigator.getInstance().openDetail(v.getContext(), info, getReportView(v));
            DynamicHelper.getInstance().onItemClick(dynamicContainer, (int) ViewUtils.getViewLocation(v), topicPosition, position);
        } else {
            super.openAppDetail(v, appInfo, position);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.rec_item_vertical, parent, false);
        final ViewHolder holder = new ViewHolder(rootView);
        // The button is shrunk only when font limiting is on and the system font scale exceeds the
        // maximum.
        if (limitFontScale && ScreenUtils2.fontScale > ScreenUtils2.maxFontScale) {
            DownloadButton button = holder.downloadButton;
            button.setDefaultSize((int) ScreenUtils2.getLimitedSize(button.getDefaultSize()));
        }
        adjustButtonStyle(holder.downloadButton);
        // Layout style 1 replaces the progress drawable, color and size, and the app name color.
        if (layoutStyle == 1) {
            Context context = rootView.getContext();
            Resources resources = context.getResources();
            holder.progressBar.setProgressStyle(resources.getDrawable(R.drawable.app_manager_common_dl_progress),
                    DimenUtils.getAttrColor(context, R.attr.theme_color_app_manager));
            holder.progressBar.setProgressSize(resources.getDimensionPixelOffset(R.dimen.dp_123_3), resources.getDimensionPixelOffset(R.dimen.dp_36));
            holder.appNameView.setTextColor(resources.getColor(R.color.common_text_color));
        }
        // Special layouts turn off the open-button animation for the row.
        if (isSpecialLayout()) {
            holder.downloadButton.setOpenBtnAnimStatus(false);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The base bind runs first. If the item or its base info is null, the rest is skipped and
        // the recycled holder keeps its earlier content.
        super.onBindViewHolder(holder, position);
        AppInfo res = getItem(position);
        if (res == null || res.getBaseAppInfo() == null) {
            return;
        }
        holder.appInfo = res;
        if (showRank) {
            // Ranks are 1-based, so position 0 shows "1".
            int rank = position + 1;
            holder.rankView.setText(String.valueOf(rank));
            holder.rankView.setVisibility(View.VISIBLE);
        } else {
            holder.rankView.setVisibility(View.GONE);
        }
        // Non-dynamic items clear any dynamic children left over from a recycled holder and hide
        // the group.
        if (res.isDynamic()) {
            DynamicHelper.getInstance().bindDynamicView(holder.itemView.getContext(), holder.dynamicViewGroup, topicPosition, position);
        } else {
            holder.dynamicViewGroup.removeAllViews();
            holder.dynamicViewGroup.setVisibility(View.GONE);
        }
        bindIconWithFlash(holder, position, res.gifIcon, res.icon);

        holder.appNameView.setText(res.title);
        final BaseAppInfo info = res.getBaseAppInfo();
        // The info and position tags on the button, with this adapter as start listener, let
        // download-start handling find the item.
        holder.downloadButton.setTag(info);
        holder.downloadButton.setTag(com.vivo.appstore.resource.R.id.POSITION, position);
        holder.downloadButton.setDownloadStartListener(this);
        holder.progressBar.setTag(info);
        showDownloadDialog(holder.itemView.getContext(), res, holder.firstLineLayout, holder.secondLineLayout);
        // The layout is set from the stored status so a recycled row matches the app's current
        // download state.
        holder.updateLayoutByStatus(info.getPackageStatus());
    }

    public void setFlashPosition(int pos) {
        flashPosition = pos;
    }

    /**
     * The gif load with callback runs only for the flash position, and only while the flash has
     * not been shown. On success a runnable is posted that starts the animation and sets
     * flashShown. onFailed does nothing, so flashShown stays false and a later bind at that
     * position tries again. Every other row gets a plain image load.
     */
    private void bindIconWithFlash(final VerticalAdapter.ViewHolder holder, int position, String gifUrl, String url) {
        if (flashPosition != -1 && position == flashPosition && !flashShown) {
            holder.appIconView.setNeedShowFlashAnim(true);
            holder.appIconView.loadGifIcon(new FlashAnimCallback<Object>() {
                @Override
                public void onSuccess(Object url, Object obj) {
                    flashRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The runnable runs later, after the post, so the icon view is checked
                            // before use.
                            if (holder.appIconView != null) {
                                holder.appIconView.startFlashAnim();
                            }
                            flashShown = true;
                        }
                    };
                    ThreadUtils.post(flashRunnable);
                }

                @Override
                public void onFailed(@Nullable Exception e) {
                }
            }, gifUrl, url);
        } else {
            holder.appIconView.loadImage(gifUrl, url);
        }
    }

    @Override
    protected View getReportView(View v) {
        // The report view is the app icon found inside the clicked view.
        return v.findViewById(R.id.smiv_vertical_app_icon);
    }
}
