/*
 * Binds one recommended app entry on top of BaseAppListBinder's row handling. initViews looks up
 * the icon, title and download button by this layout's ids. When the download button is found, it
 * reports download starts back to this binder. A tap anywhere on the row goes to this binder's
 * click handler.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.view.DownloadButton;

public class RecommendAppBinder extends BaseAppListBinder
        implements DownloadButton.DownloadStartListener, View.OnClickListener {

    public RecommendAppBinder(ViewGroup parentView, int viewType) {
        super(parentView, viewType);
    }

    /**
     * 初始化控件
     *
     * @param rootView 条目根View
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        iconView = (ImageView) findViewById(R.id.recommend_app_icon);
        titleView = (TextView) findViewById(R.id.recommend_app_title);
        downloadButton = (DownloadButton) findViewById(R.id.recommend_app_download);
        if (downloadButton != null) {
            downloadButton.setDownloadStartListener(this);
        }
        rootView.setOnClickListener(this);
    }
}
