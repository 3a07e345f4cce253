/*
 * Shows one app row with icon, title, rating, price text and a check mark, and toggles the app's
 * checked flag when the row is tapped. onFinishInflate must run before bindData, because bindData
 * returns early while root is still null. After binding, each tap flips the packageChecked flag on
 * the bound BaseAppInfo and swaps the check drawable. It then posts an event on the default
 * EventBus so other code can react to the change.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.eventbus.EventBus;
import model.NetWorkChangeAutoDownloadImpl;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppFormatUtils;
import com.vivo.appstore.utils.InfoFormatUtils;

public class NecessaryAppItemView extends RelativeLayout implements View.OnClickListener {
    private View root;
    private SaveModeIconView iconView;
    private ImageView checkIcon;
    private TextView titleView;
    private TextView rateView;
    private TextView priceView;
    private BaseAppInfo appInfo;

    public NecessaryAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NecessaryAppItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindData(BaseAppInfo info) {
        // root is set only in onFinishInflate, so a row created in code without XML inflation
        // never binds.
        if (root == null) {
            return;
        }
        // The click listener is attached only once data exists, so a tap before the first bind
        // does nothing.
        setOnClickListener(this);
        this.appInfo = info;
        // Only the icon is null-checked; the title, rating, price and check views must exist in
        // the inflated layout.
        if (iconView != null) {
            iconView.loadImage(info.getAppGifIconUrl(),info.getAppIconUrl());
        }
        titleView.setText(InfoFormatUtils.getColoredText(info.getAppTitle(), Color.BLACK));
        rateView.setText(info.getAppRateStr());
        priceView.setText(AppFormatUtils.getAppInfoText(getContext(), info));
        // The drawable follows the stored flag, so a reused row shows the state of the app just
        // bound rather than the previous one.
        if (appInfo.isPackageChecked()) {
            checkIcon.setBackgroundResource(R.drawable.necessary_app_check_selected_bg);
        } else {
            checkIcon.setBackgroundResource(R.drawable.necessary_app_check_bg);
        }
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the row itself toggle the state.
        if (view == this) {
            if (appInfo != null) {
                // The flag lives on the shared BaseAppInfo object, so the change is seen by
                // whoever else holds that object.
                appInfo.setPackageChecked(!appInfo.isPackageChecked());
                if (appInfo.isPackageChecked()) {
                    checkIcon.setBackgroundResource(R.drawable.necessary_app_check_selected_bg);
                } else {
                    checkIcon.setBackgroundResource(R.drawable.necessary_app_check_bg);
                }
                // 通知选中状态已变化
                EventBus.getDefault().post(new NetWorkChangeAutoDownloadImpl());
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        root = this;
        iconView = root.findViewById(R.id.necessary_item_icon);
        checkIcon = root.findViewById(R.id.check_icon);
        titleView = root.findViewById(R.id.necessary_item_title);
        rateView = root.findViewById(R.id.necessary_item_rate);
        priceView = root.findViewById(R.id.necessary_item_price);
    }
}
