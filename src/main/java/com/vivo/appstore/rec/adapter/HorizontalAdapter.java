/*
 * Binds apps into small horizontal tiles, each with an icon, a name and a download button. On
 * foldable devices each bind also resizes the tile and its icon. In split mode the sizes come from
 * the screen width; otherwise they come from fixed dp dimensions. Padding, font-scale adjustment
 * and download-button setup are done once when a holder is created. Each bind stores the AppInfo
 * so the holder, acting as a DownloadTaskManager.TaskListener, can update that app's package
 * status when an event names its package.
 */
package com.vivo.appstore.rec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ViewPaddingUtils;

import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.SaveModeIconView;

import app.download.DownloadTaskManager;

public class HorizontalAdapter extends RecommendChildBaseAdapter<HorizontalAdapter.HorizontalViewHolder> {
    public HorizontalAdapter(int type) {
        super(type);
    }

    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AppInfo appInfo = getItem(position);
        if (appInfo == null) {
            return;
        }
        Context context = holder.itemView.getContext();
        // Sizes change only on foldables; other devices keep the sizes from the layout.
        if (DeviceUtils2.isFoldable()) {
            int itemSize;
            int iconSize;
            if (DeviceUtils2.isFoldableSplit(context)) {
                // Split mode fits six and a half tiles across the screen. For example, a 1300 px
                // width gives a 200 px tile and a 120 px icon (60%).
                itemSize = (int) (DeviceUtils2.getScreenWidth(context) / 6.5f);
                iconSize = (int) (itemSize * 0.6f);
            } else {
                itemSize = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_87);
                iconSize = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_72);
            }
            // Only the tile's width is given here, while the icon is set square.
            ScreenUtils.setViewSize(holder.itemView, itemSize, 0);
            ScreenUtils.setViewSize(holder.icon, iconSize, iconSize);
        }
        // Kept for onTaskProgress so events can be matched to the app now shown.
        holder.appInfo = appInfo;
        holder.icon.loadImage(appInfo.gifIcon, appInfo.icon);
        holder.nameView.setText(appInfo.title);
        // The button carries the BaseAppInfo as its plain tag and the adapter position under the
        // POSITION key.
        holder.downloadButton.setTag(appInfo.getBaseAppInfo());
        holder.downloadButton.setTag(com.vivo.appstore.resource.R.id.POSITION, position);
        holder.downloadButton.setDownloadStartListener(this);
        // The open-button animation is turned off on each bind while install mode is on.
        if (isInstallMode()) {
            holder.downloadButton.setOpenBtnAnimStatus(false);
        }
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.rec_item_horizontal, parent, false);
        HorizontalViewHolder holder = new HorizontalViewHolder(view);
        adjustTextForFontScale(holder.nameView, holder.downloadButton);
        // Download-button setup is done once per holder, not on each bind.
        initDownloadButton(holder.downloadButton);
        return holder;
    }

    @Override
    protected View getTargetView(View itemView) {
        return itemView.findViewById(R.id.smiv_horizontal_app_icon);
    }

    static class HorizontalViewHolder extends RecyclerView.ViewHolder implements DownloadTaskManager.TaskListener {
        SaveModeIconView icon;
        TextView nameView;
        DownloadButton downloadButton;
        AppInfo appInfo;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.smiv_horizontal_app_icon);
            nameView = itemView.findViewById(R.id.tv_horizontal_app_name);
            downloadButton = itemView.findViewById(R.id.db_horizontal_app_download);
            // 16 dp padding is applied once per holder through ViewPaddingUtils.
            ViewPaddingUtils.applyPadding(itemView, ResourceUtil.getAppResources().getDimensionPixelSize(R.dimen.dp_16));
        }

        @Override
        public void onPackageEvent(String s) {
            downloadButton.updateProgressByPkg(s);
        }

        @Override
        public void onTaskProgress(String pkgName, int status, int progress) {
            // Status is stored only for the bound app's package, but the button hears about every
            // event.
            if (appInfo != null && pkgName != null && pkgName.equals(appInfo.packageName)) {
                if (appInfo.getBaseAppInfo() != null) {
                    appInfo.getBaseAppInfo().setPackageStatus(status);
                }
            }
            downloadButton.onItemStatusChanged(pkgName, status);
        }
    }
}
