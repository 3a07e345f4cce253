package com.vivo.appstore.rec.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.rec.R$id;

/**
 * Insert banner with a topic title area and a nested list. Each view is null when its id is
 * missing from the layout.
 */
public class BannerHolder$InsertBannerExTopicViewHolder extends BannerHolder$SingleBannerViewHolder {

    public LinearLayout topicTitleLayout;
    public RecyclerView topicRecyclerView;
    public TextView topicTitleView;
    public TextView topicSubtitleView;

    public BannerHolder$InsertBannerExTopicViewHolder(View itemView) {
        super(itemView);
        topicTitleLayout = itemView.findViewById(R$id.layout_topic_title);
        topicRecyclerView = itemView.findViewById(R$id.recycler_view_topic);
        topicTitleView = itemView.findViewById(R$id.topic_title);
        topicSubtitleView = itemView.findViewById(R$id.topic_subtitle);
    }
}
