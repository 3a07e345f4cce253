/*
 * Binds apps into horizontal cards whose background drawable and download-button colour cycle
 * through a fixed seven-entry palette by position. onCreateViewHolder inflates the card and
 * adjusts its text for font scale once per holder. onBindViewHolder picks the palette entry and
 * loads the icon and title. It then recolours, tags and wires the download button and fills the
 * decision line through the base class's bindDownloadView. The holder is also a
 * DownloadTaskManager.TaskListener and keeps the bound AppInfo, so task events for that package
 * update the app's status before the button is told.
 */
package com.vivo.appstore.rec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VRomStyleUtils;
import com.vivo.appstore.manager.DownloadButtonConfig;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.SaveModeIconView;

import app.download.DownloadTaskManager;

public class BaseMapHorAdapter extends RecommendChildBaseAdapter<BaseMapHorAdapter.BaseMapHorViewHolder> {
    /**
     * Parallel to bgColors: index i of each array forms one matching drawable/colour pair, and
     * both are indexed by position modulo their length. For example, position 9 gives 9 % 7 = 2,
     * the yellow drawable together with the third colour.
     */
    private final int[] bgDrawables = {
            R.drawable.recommend_style_bg_pink,
            R.drawable.recommend_style_bg_purple,
            R.drawable.recommend_style_bg_yellow,
            R.drawable.recommend_style_bg_cyan,
            R.drawable.recommend_style_bg_orange,
            R.drawable.recommend_style_bg_blue,
            R.drawable.recommend_style_bg_red
    };
    /**
     * Colour resource ids, not colour values; onBindViewHolder resolves the chosen id to an ARGB
     * int through the button's Resources.
     */
    private final int[] bgColors = {
            R.color.color_FFF5428E,
            R.color.color_FF5812F1,
            R.color.color_FFFFA900,
            R.color.color_FF04BE94,
            R.color.color_FFF86D10,
            R.color.color_FF06AEF9,
            R.color.color_FFFF564A
    };

    public BaseMapHorAdapter(int type) {
        super(type);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMapHorViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AppInfo appInfo = getItem(position);
        if (appInfo == null) {
            return;
        }
        // Stored so onTaskProgress can match incoming package events against the app this holder
        // currently shows.
        holder.appInfo = appInfo;
        final int bgDrawable = bgDrawables[position % bgDrawables.length];
        // The same colour is used for both the button background and its progress fill below.
        final int bgColor = holder.downloadButton.getResources().getColor(bgColors[position % bgColors.length]);
        // Only when a special language is active and the ROM 16 style applies does the background
        // get a fixed dp_146 height; otherwise the layout's height is left as it is.
        if (LanguageUtils.isSpecialLanguage()) {
            if (VRomStyleUtils.isRom16Style(holder.itemView.getContext())) {
                ViewGroup.LayoutParams params = holder.bgView.getLayoutParams();
                params.height = ResourceUtil.getDimenPixelOffsetWithContext(holder.itemView.getContext(), R.dimen.dp_146);
                holder.bgView.setLayoutParams(params);
            }
        }
        holder.bgView.setBackgroundResource(bgDrawable);
        holder.icon.loadImage(appInfo.gifIcon, appInfo.icon);
        holder.nameView.setText(appInfo.title);
        // The config is changed in place and then handed back to the button; when
        // getDlButtonConfig returns null, null is passed back unchanged.
        DownloadButtonConfig config = holder.downloadButton.getDlButtonConfig();
        if (config != null) {
            config.setBackgroundColor(bgColor);
            config.setProgressColor(bgColor);
        }
        holder.downloadButton.setDlButtonConfig(config);
        // The button carries two tags: the default slot holds the BaseAppInfo and the POSITION key
        // holds the adapter position of this bind.
        holder.downloadButton.setTag(appInfo.getBaseAppInfo());
        holder.downloadButton.setTag(com.vivo.appstore.resource.R.id.POSITION, position);
        holder.downloadButton.setDownloadStartListener(this);
        // In install mode the open-button animation is turned off on every bind.
        if (isInstallMode()) {
            holder.downloadButton.setOpenBtnAnimStatus(false);
        }
        // Null for the second line because this card layout has only one decision-factor line.
        bindDownloadView(holder.itemView.getContext(), appInfo, holder.decisionLine, null);
    }

    @Override
    public BaseMapHorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.rec_item_horizontal_basemap, parent, false);
        BaseMapHorViewHolder holder = new BaseMapHorViewHolder(view);
        // Font-scale adjustment runs once per created holder, not on each bind.
        adjustTextForFontScale(holder.nameView, holder.downloadButton);
        return holder;
    }

    @Override
    protected View getTargetView(View itemView) {
        // The icon is the view handed to the base class as this item's target view.
        return itemView.findViewById(R.id.item_icon);
    }

    static class BaseMapHorViewHolder extends RecyclerView.ViewHolder implements DownloadTaskManager.TaskListener {
        LinearLayout decisionLine;
        ImageView bgView;
        SaveModeIconView icon;
        TextView nameView;
        DownloadButton downloadButton;
        AppInfo appInfo;

        public BaseMapHorViewHolder(@NonNull View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.iv_basemap_bg);
            icon = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.app_name);
            decisionLine = itemView.findViewById(R.id.ll_decision_factor_first_line);
            downloadButton = itemView.findViewById(R.id.download_button);
        }

        @Override
        public void onPackageEvent(String s) {
            downloadButton.updateProgressByPkg(s);
        }

        @Override
        public void onTaskProgress(String pkgName, int status, int progress) {
            // The package status is written only when the event names the bound app's package. The
            // button is notified of every event with the package name either way.
            if (appInfo != null && pkgName != null && pkgName.equals(appInfo.packageName)) {
                if (appInfo.getBaseAppInfo() != null) {
                    appInfo.getBaseAppInfo().setPackageStatus(status);
                }
            }
            downloadButton.onItemStatusChanged(pkgName, status);
        }
    }
}
