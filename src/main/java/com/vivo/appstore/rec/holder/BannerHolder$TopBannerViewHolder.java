package com.vivo.appstore.rec.holder;

import android.view.View;

/**
 * Adds no views to the single banner; the subclass only marks the top variant.
 */
public class BannerHolder$TopBannerViewHolder extends BannerHolder$SingleBannerViewHolder {

    public BannerHolder$TopBannerViewHolder(View itemView) {
        super(itemView);
    }
}
