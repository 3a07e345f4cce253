package com.vivo.appstore.rec.holder;

import android.view.View;

/**
 * Adds no views to the single banner; the subclass only marks the insert variant.
 */
public class BannerHolder$InsertBannerViewHolder extends BannerHolder$SingleBannerViewHolder {

    public BannerHolder$InsertBannerViewHolder(View itemView) {
        super(itemView);
    }


}
