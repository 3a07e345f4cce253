/*
 * Binds apps into poster cards with a rounded cover picture, an icon, a title, two decision-factor
 * lines and a download button. Card types 51, 52 and 53 each inflate their own poster layout with
 * a plain ViewHolder. Any other type uses the video poster layout with a VideoHolder. For style 51
 * the middle strip first gets a dark bottom mask. Once the cover loads, PosterImageCallback
 * replaces that mask with a gradient coloured from the image and caches the colour by position in
 * colorCache.
 */
package com.vivo.appstore.rec.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.image.framework.BannerSaveModeImageView;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.holder.VideoHolder;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.SaveModeIconView;

import app.download.DownloadTaskManager;
import app.image.ImageLoader;

public class PosterAdapter extends RecommendChildBaseAdapter<PosterAdapter.ViewHolder> {
    /**
     * Corner radius in pixels, shared by the cover image options, the bottom mask and the palette
     * gradient; PosterImageCallback and PosterPaletteListener read it too.
     */
    int cornerRadius = ResourceUtil.getDimenPixelOffset(R.dimen.dp_16);
    /**
     * Maps an adapter position to the colour the palette picked. PosterPaletteListener fills it
     * and PosterImageCallback reads it, so a position that is bound again skips palette
     * generation. It is keyed by position, not by item.
     */
    final SparseArray<Integer> colorCache = new SparseArray<>();

    public PosterAdapter(int type) {
        super(type);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AppInfo appInfo = getItem(position);
        if (appInfo == null) {
            return;
        }
        holder.appInfo = appInfo;
        holder.icon.loadImage(appInfo.gifIcon, appInfo.icon);
        holder.titleView.setText(appInfo.title);
        bindDownloadView(holder.itemView.getContext(), appInfo, holder.firstLine, holder.secondLine);
        holder.downloadButton.setTag(appInfo.getBaseAppInfo());
        holder.downloadButton.setTag(com.vivo.appstore.resource.R.id.POSITION, position);
        holder.downloadButton.setDownloadStartListener(this);
        // Here viewType is the adapter-wide field, not the per-item type. Style 51 gets the mask;
        // other styles clear the background so a recycled holder keeps no mask or gradient.
        if (viewType == 51) {
            holder.middleLayout.setBackground(createBottomMaskDrawable(cornerRadius));
        } else {
            holder.middleLayout.setBackground(null);
        }
        // The open-button animation is turned off on each bind in install mode.
        if (isInstallMode()) {
            holder.downloadButton.setOpenBtnAnimStatus(false);
        }

        // The placeholder and the error image are the same drawable. The cover is centre-cropped
        // and its corners are rounded with cornerRadius.
        ImageOptions options = new ImageOptions.Builder()
                .placeholder(R.drawable.rec_banner_bg)
                .error(R.drawable.rec_banner_bg)
                .radius(cornerRadius)
                .roundCorner(true)
                .centerCrop(true)
                .build();
        options.setUrl(appInfo.coverPic);
        // The callback keeps the position and holder so a colour that arrives later can be cached
        // under that position and checked against the holder's current position.
        options.setLoadCallback(new PosterImageCallback(this, position, holder));
        ImageLoader.getInstance().displayImage(
                holder.itemView.getContext(),
                3,
                holder.bannerImage,
                options
        );
        // Only holders created for types outside 51–53 are VideoHolders and receive onBind.
        if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).onBind(this);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default layout is the video poster, used for any type other than 51, 52 or 53.
        int itemLayout = R.layout.rec_item_video_poster2;
        // The parameter viewType hides the field here. A type of 1000 or more returned by
        // getItemViewType therefore falls through to the video layout and a VideoHolder.
        if (viewType == 51) {
            itemLayout = R.layout.rec_item_poster1;
        } else if (viewType == 52) {
            itemLayout = R.layout.rec_item_poster2;
        } else if (viewType == 53) {
            itemLayout = R.layout.rec_item_poster3;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return (viewType == 51 || viewType == 52 || viewType == 53)
                ? new ViewHolder(view) : new VideoHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        AppInfo info = getItem(position);
        if (info != null && !TextUtils.isEmpty(info.videoUrl)) {
            // In style 52 a video item gets the type position + 1000 (position 4 gives 1004). Each
            // such item then has its own type and gets a video holder that is never shared with
            // other positions.
            return viewType == 52 ? position + 1000 : super.getItemViewType(position);
        }
        return super.getItemViewType(position);
    }

    @Override
    protected View getTargetView(View itemView) {
        return itemView.findViewById(R.id.big_picture_app_icon);
    }

    /**
     * Public so VideoHolder can extend it; appInfo is protected for the same reason.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements DownloadTaskManager.TaskListener {
        BannerSaveModeImageView bannerImage;
        LinearLayout middleLayout;
        SaveModeIconView icon;
        TextView titleView;
        LinearLayout firstLine;
        LinearLayout secondLine;
        DownloadButton downloadButton;
        protected AppInfo appInfo;

        public ViewHolder(View view) {
            super(view);
            bannerImage = view.findViewById(R.id.big_picture);
            middleLayout = view.findViewById(R.id.big_picture_middle_ll);
            icon = view.findViewById(R.id.big_picture_app_icon);
            titleView = view.findViewById(R.id.tv_title);
            firstLine = view.findViewById(R.id.ll_decision_factor_first_line);
            secondLine = view.findViewById(R.id.ll_decision_factor_second_line);
            downloadButton = view.findViewById(R.id.download_button);
        }

        @Override
        public void onPackageEvent(String s) {
            downloadButton.updateProgressByPkg(s);
        }

        @Override
        public void onTaskProgress(String packageName, int status, int progress) {
            // The status is stored only for the bound app's package; the button is notified for
            // every event.
            if (appInfo != null && packageName != null && packageName.equals(appInfo.packageName)) {
                if (appInfo.getBaseAppInfo() != null) {
                    appInfo.getBaseAppInfo().setPackageStatus(status);
                }
            }
            downloadButton.onItemStatusChanged(packageName, status);
        }
    }

    /**
     * Fades from transparent at the top to translucent black at the bottom. The radii come in
     * corner pairs: top-left, top-right, bottom-right, bottom-left. Only the bottom two corners
     * are rounded, matching the card's lower edge.
     */
    private Drawable createBottomMaskDrawable(int cornerRadius) {
        int[] colors = new int[]{ResourceUtil.getColorById(android.R.color.transparent), ResourceUtil.getColorById(R.color.color_59000000)};
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bg.setCornerRadii(new float[]{
                0, 0,
                0, 0,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius
        });
        return bg;
    }

    /**
     * Colour stops run from fully transparent, through half alpha, to solid for the last two. The
     * top of the strip fades in and the lower half is the palette colour. Only the bottom corners
     * are rounded, as in the mask.
     */
    final Drawable createGradientBackground(@ColorInt int color, int cornerRadius) {
        int[] colors = {
                GeneralUtils.applyAlpha(0.0f, color),
                GeneralUtils.applyAlpha(0.5f, color),
                color,
                color
        };
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bg.setCornerRadii(new float[]{
                0, 0,
                0, 0,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius
        });
        return bg;
    }
}
