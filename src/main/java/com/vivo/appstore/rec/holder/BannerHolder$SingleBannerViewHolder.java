package com.vivo.appstore.rec.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.image.framework.BannerSaveModeImageView;
import com.vivo.appstore.rec.R$id;

/**
 * Base banner holder. bannerImage is null if the layout has no banner_image.
 */
public class BannerHolder$SingleBannerViewHolder extends RecyclerView.ViewHolder {
    public BannerSaveModeImageView bannerImage;

    public BannerHolder$SingleBannerViewHolder(View itemView) {
        super(itemView);
        bannerImage = itemView.findViewById(R$id.banner_image);
    }
}
