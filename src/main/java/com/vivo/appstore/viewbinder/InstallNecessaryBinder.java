/*
 * Hands a BaseAppInfo to a NecessaryAppItemView, which does the actual rendering. initViews
 * rejects any other view type, and bindData ignores null or non-BaseAppInfo data after running the
 * base binding.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.NecessaryAppItemView;

public class InstallNecessaryBinder extends ItemViewBinder {
    private static final String TAG = "InstallNecessaryBinder";
    private BaseAppInfo appInfo;
    private NecessaryAppItemView itemView2;

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data == null || !(data instanceof BaseAppInfo)) {
            AppLog.logDebugWithTag(TAG, "data is not baseAppInfo");
            return;
        }
        this.appInfo = (BaseAppInfo) data;
        // Rendering is skipped when initViews has not yet supplied the item view.
        if (itemView2 != null) {
            itemView2.bindData(this.appInfo);
        }
    }

    @Override
    protected void initViews(View view) {
        if (!(view instanceof NecessaryAppItemView)) {
            throw new IllegalArgumentException("InstallNecessaryBinder must bind NecessaryAppItemView!");
        }
        this.itemView2 = (NecessaryAppItemView) view;
    }

    protected InstallNecessaryBinder() {
        super(null, 0);
    }
}
