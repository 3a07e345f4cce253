/*
 * Binds apps into larger horizontal tiles with an icon, a name, a decision-factor line and a
 * download button. A bind stops early unless both the AppInfo and its BaseAppInfo exist, so a
 * half-filled tile is never set up. On foldables the tile and icon are resized: in split mode from
 * the screen width, otherwise to dp_108 and dp_93. When a special language is active under the ROM
 * 16 style, the spacer grows to dp_28. The holder listens for download task events and updates the
 * bound app's package status when the package matches.
 */
package com.vivo.appstore.rec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ViewPaddingUtils;

import com.torviria.core.utils.VRomStyleUtils;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.SaveModeIconView;

import app.download.DownloadTaskManager;

public class HorizontalBigAdapter extends RecommendChildBaseAdapter<HorizontalBigAdapter.HorizontalBigViewHolder> {

    public HorizontalBigAdapter(int type) {
        super(type);
    }

    @Override
    public void onBindViewHolder(HorizontalBigViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AppInfo appInfo = getItem(position);
        if (appInfo == null) {
            return;
        }
        // The BaseAppInfo is required here because it becomes the download button's tag; without
        // it nothing on the tile is refreshed.
        BaseAppInfo info = appInfo.getBaseAppInfo();
        if (info == null) {
            return;
        }
        Context context = holder.itemView.getContext();
        if (DeviceUtils2.isFoldable()) {
            int itemSize;
            int iconSize;
            if (DeviceUtils2.isFoldableSplit(context)) {
                // Split mode fits five and a half tiles across. For example, a 1100 px width gives
                // a 200 px tile and a 130 px icon (65% of 200).
                itemSize = (int) (DeviceUtils2.getScreenWidth(context) / 5.5f);
                iconSize = (int) (itemSize * 0.65f);
            } else {
                itemSize = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_108);
                iconSize = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_93);
            }
            // The tile gets a width only, and the icon is made square.
            ScreenUtils.setViewSize(holder.itemView, itemSize, 0);
            ScreenUtils.setViewSize(holder.icon, iconSize, iconSize);
        }
        // Kept so onTaskProgress can tell which package this holder shows.
        holder.appInfo = appInfo;
        holder.icon.loadImage(appInfo.gifIcon, appInfo.icon);
        holder.nameView.setText(appInfo.title);
        // Fills the single decision-factor line; null because this layout has no second line.
        bindDownloadView(context, appInfo, holder.decisionLine, null);
        // The same BaseAppInfo checked above is the button's plain tag, and the position goes
        // under the POSITION key.
        holder.downloadButton.setTag(info);
        holder.downloadButton.setTag(com.vivo.appstore.resource.R.id.POSITION, position);
        holder.downloadButton.setDownloadStartListener(this);
        // The spacer is stretched only for a special language under the ROM 16 style; otherwise it
        // keeps the layout's height.
        if (LanguageUtils.isSpecialLanguage()) {
            if (VRomStyleUtils.isRom16Style(context)) {
                ViewGroup.LayoutParams params = holder.spacer.getLayoutParams();
                params.height = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_28);
                holder.spacer.setLayoutParams(params);
            }
        }
    }

    @Override
    public HorizontalBigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.rec_item_horizontal_big_item, parent, false);
        HorizontalBigViewHolder holder = new HorizontalBigViewHolder(view);
        adjustTextForFontScale(holder.nameView, holder.downloadButton);
        initDownloadButton(holder.downloadButton);
        // Install mode is read once, when the holder is created, rather than on each bind.
        if (isInstallMode()) {
            holder.downloadButton.setOpenBtnAnimStatus(false);
        }
        return holder;
    }

    @Override
    protected View getTargetView(View itemView) {
        // The icon is returned as this tile's target view for the base class.
        return itemView.findViewById(R.id.smiv_vertical_app_icon);
    }

    static class HorizontalBigViewHolder extends RecyclerView.ViewHolder implements DownloadTaskManager.TaskListener {
        SaveModeIconView icon;
        TextView nameView;
        DownloadButton downloadButton;
        LinearLayout decisionLine;
        Space spacer;
        AppInfo appInfo;

        public HorizontalBigViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.smiv_vertical_app_icon);
            nameView = itemView.findViewById(R.id.tv_vertical_app_name);
            downloadButton = itemView.findViewById(R.id.db_vertical_app_download);
            decisionLine = itemView.findViewById(R.id.ll_decision_factor_first_line);
            spacer = itemView.findViewById(R.id.space);
            ViewPaddingUtils.applyPadding(itemView, ResourceUtil.getAppResources().getDimensionPixelSize(R.dimen.dp_16));
        }

        @Override
        public void onPackageEvent(String s) {
            downloadButton.updateProgressByPkg(s);
        }

        @Override
        public void onTaskProgress(String pkgName, int status, int progress) {
            // Status is written only when the event's package matches the bound app; the button
            // gets every event with its package name.
            if (appInfo != null && pkgName != null && pkgName.equals(appInfo.packageName)) {
                if (appInfo.getBaseAppInfo() != null) {
                    appInfo.getBaseAppInfo().setPackageStatus(status);
                }
            }
            downloadButton.onItemStatusChanged(pkgName, status);
        }
    }
}
