/*
 * Fills a topic page header from an AppListEntity: the title comes from setTopicTitle, which must
 * be called before binding, and the description and banner picture come from the entity. Each view
 * is made visible only when its value is non-empty, and nothing here sets it back to hidden.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.AppListEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils2;

public class TopicHeaderBinder extends ItemViewBinder {

    private ImageView picView;
    public TextView descView;
    /** The header picture: the topic page's title bar fades against it (see TopicAppListActivity). */
    public View coverView;
    /** The topic's title in the header; absent (null) from layouts that show none. */
    public TextView titleView;
    /**
     * Shown only when non-empty and only if the layout has a title view.
     */
    private String topicTitle;

    public TopicHeaderBinder(ViewGroup root, int layoutRes) {
        super(root, layoutRes);
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    @Override
    protected void bindData(Object data) {
        AppLog.logDebugObjects("TopicHeaderBinder", "onBind: obj:", data);
        super.bindData(data);
        // Any other data type is logged and leaves every view untouched.
        if (!(data instanceof AppListEntity)) {
            AppLog.logDebugWithTag("TopicHeaderBinder", "is not TopicAppsEntity");
            return;
        }
        AppListEntity topicAppsEntity = (AppListEntity) data;
        if (titleView != null && !TextUtils.isEmpty(topicTitle)) {
            titleView.setText(topicTitle);
            titleView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(topicAppsEntity.getTopicDesc())) {
            descView.setText(topicAppsEntity.getTopicDesc());
            descView.setVisibility(View.VISIBLE);
        }
        // The banner is skipped on foldable devices even when a URL is present.
        if (!TextUtils.isEmpty(topicAppsEntity.getTopicPicUrl()) && !DeviceUtils2.isFoldable()) {
            picView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadBanner(context, picView, topicAppsEntity.getTopicPicUrl());
        }
    }

    @Override
    protected void initViews(View root) {
        picView = (ImageView) findViewById(R.id.topic_tv_head_pic);
        descView = (TextView) findViewById(R.id.topic_tv_head_desc);
        // coverView and picView refer to the same ImageView.
        coverView = picView;
        titleView = (TextView) findViewById(R.id.topic_tv_head_title);
    }
}
