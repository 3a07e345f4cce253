package com.vivo.appstore.rec.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.vivo.appstore.rec.R$id;

/**
 * Insert banner with an app row and two decision-factor lines.
 */
public class BannerHolder$InsertBannerExAppViewHolder extends BannerHolder$BaseExAppViewHolder {
    public LinearLayout firstLineLayout;
    public LinearLayout secondLineLayout;

    public BannerHolder$InsertBannerExAppViewHolder(View itemView) {
        super(itemView);
        // Either field is null if the inflated layout lacks that id.
        firstLineLayout = itemView.findViewById(R$id.ll_decision_factor_first_line);
        secondLineLayout = itemView.findViewById(R$id.ll_decision_factor_second_line);
    }
}
