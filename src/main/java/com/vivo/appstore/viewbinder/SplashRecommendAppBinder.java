/*
 * Shows one recommended app as a selectable row. bindData fills the icon, title, size text and
 * checkbox from a BaseAppInfo, and a tap anywhere on the row flips that record's checked flag. The
 * checked state lives on the BaseAppInfo rather than on the view, so each rebind restores the
 * checkbox from the record. Each tap posts a SelectionChangedEvent on the default EventBus.
 */
package com.vivo.appstore.viewbinder;

import com.vivo.appstore.utils.CommonInfoUtil;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;

import app.eventbus.EventBus;
import app.model2.SelectionChangedEvent;
import app.image.ImageLoader;

public class SplashRecommendAppBinder extends ItemViewBinder implements View.OnClickListener {
    private ImageView icon;
    private VCheckBox checkBox;
    private TextView titleView;
    private TextView descView;
    /**
     * Record from the last bindData call that received a BaseAppInfo; onClick toggles its checked
     * flag.
     */
    private BaseAppInfo appInfo;

    public SplashRecommendAppBinder(ViewGroup parent, int layouId) {
        super(parent, layouId);
    }

    @Override
    protected void initViews(View itemView) {
        icon = (ImageView) itemView.findViewById(R.id.splash_app_icon);
        checkBox = itemView.findViewById(R.id.item_checkbox);
        titleView = itemView.findViewById(R.id.splash_app_title);
        descView = itemView.findViewById(R.id.splash_app_info);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Other data types are logged and ignored, leaving the views and appInfo as they were.
        if (!(data instanceof BaseAppInfo)) {
            AppLog.logDebugWithTag("AppStore.SplashRecommendAppBinder", "data is not baseAppInfo");
            return;
        }
        appInfo = (BaseAppInfo) data;
        ImageLoader.getInstance()
                .loadDefaultWhiteIcon(context, 1, icon, appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        titleView.setText(appInfo.getAppTitle());
        if (appInfo.isMostDl()) {
            Drawable hotIcon = ContextCompat.getDrawable(context, R.drawable.vigour_hot_icon);
            if (hotIcon != null) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(hotIcon, null, null, null);
                titleView.setCompoundDrawablePadding(
                        context.getResources().getDimensionPixelOffset(R.dimen.app_recommend_editor_hot_padding));
            }
        } else {
            // Clearing the drawable matters when the binder is bound again: without it a hot icon
            // from an earlier most-downloaded record would stay next to the new title.
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        descView.setText(CommonInfoUtil.getTotalSizeText(AppStoreApplication.getStaticContext(), appInfo));
        checkBox.setChecked(appInfo.isPackageChecked());
    }

    @Override
    public void onClick(View view) {
        // The record is updated first and the checkbox is then set from it, so the view and the
        // record agree.
        appInfo.setPackageChecked(!appInfo.isPackageChecked());
        checkBox.setChecked(appInfo.isPackageChecked());
        EventBus.getDefault().post(new SelectionChangedEvent());

    }
}
