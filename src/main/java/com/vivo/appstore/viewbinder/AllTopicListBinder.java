/*
 * Binds one topic row: it loads an image, a name and a description from a ReportInfo, and opens
 * the topic's web page when the image or the join button is tapped. bindData stores the item for
 * onClick, so taps made before any bind do nothing.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.ReportInfo;
import com.vivo.appstore.view.RoundAngleImageView;
import com.vivo.appstore.web.WebActivity;

import app.image.ImageLoader;

public class AllTopicListBinder extends ItemViewBinder implements View.OnClickListener {
    //话题图
    private RoundAngleImageView iconView;
    //话题名称
    private TextView iconNameText;
    //话题描述
    private TextView iconDesText;
    private ReportInfo itemData;
    ViewGroup parentGroup;
    // 立即参与、参与本话按钮
    private TextView nowTooText;

    public AllTopicListBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        parentGroup = parent;
    }

    @Override
    public TraceEvent getExposureEvent() {
        // No exposure event is sent for these rows.
        return null;
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Data of another type leaves the views and itemData as they were.
        if (data != null && data instanceof ReportInfo) {
            itemData = (ReportInfo) data;
            ImageLoader.getInstance().loadBanner(context, iconView, itemData.getIconUrl());
            iconNameText.setText(itemData.getName());
            iconDesText.setText(itemData.getDescription());
        }
    }

    @Override
    protected void initViews(View itemView) {
        iconView = (RoundAngleImageView) findViewById(R.id.listitem_secondary_icon);
        nowTooText = (TextView) findViewById(R.id.topic_add_btn);
        iconNameText = (TextView) findViewById(R.id.listitem_headline_icon_name);
        iconDesText = (TextView) findViewById(R.id.listitem_headline_icon_des);
        itemView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        nowTooText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemData == null) {
            return;
        }
        int viewId = v.getId();
        // The whole row also sends its clicks here, but only the join button and the image open a
        // page. A tap elsewhere on the row does nothing.
        if (viewId == R.id.topic_add_btn || viewId == R.id.listitem_secondary_icon) {
            // The position is sent one-based, so the third row sends module_pos=3.
            int itemPos = getItemPosition() + 1;
            WebActivity.launchWebActivity(v.getContext(), itemData.getWebUrl(),
                    0L /* no topic id: the page gives its own title */, "origin=3&module_pos=" + itemPos);
        }
    }
}
