package com.vivo.appstore.rec.holder;

import android.view.View;

/**
 * Adds no views to the base app banner; the subclass only marks the top variant.
 */
public class BannerHolder$TopBannerExAppViewHolder extends BannerHolder$BaseExAppViewHolder {

    public BannerHolder$TopBannerExAppViewHolder(View itemView) {
        super(itemView);
    }
}
