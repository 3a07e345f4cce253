/*
 * Binds one selectable app in a monthly recommendation grid: title, icon (animated URL with a
 * static fallback), and a checkbox that mirrors the app's checked flag. Within this code, the
 * checkbox listener is the only place that writes the flag back and posts an AppEntry on EventBus.
 * A tap anywhere on the container therefore just flips the checkbox and leaves the rest to that
 * listener. bindData must have stored an app before any click or check change, because both read
 * appInfo.
 */
package com.vivo.appstore.viewbinder;

import app.eventbus.EventBus;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model2.AppEntry;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.view.SaveModeIconView;

public class MonthlyRecommendAppBinder extends ItemViewBinder implements View.OnClickListener {

    private RelativeLayout container;
    private SaveModeIconView icon;
    private VCheckBox checkBox;
    private TextView title;
    private BaseAppInfo appInfo;

    public MonthlyRecommendAppBinder(ViewGroup parent, int instanceId) {
        super(parent, instanceId);
    }

    private void bindAppInfo() {
        title.setText(appInfo.getAppTitle());
        if(getSpanSize() != null) {
            title.setTextColor(getSpanSize());
        } else {
            title.setTextColor(
                    ContextCompat.getColor(AppStoreApplication.getStaticContext(), 2131099782));
        }
        icon.loadImage(appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        // CompoundButton.setChecked notifies the change listener when the state actually changes,
        // so binding a new app can post an AppEntry without any user input.
        checkBox.setChecked(appInfo.isPackageChecked());
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof BaseAppInfo)) {
            return;
        }
        appInfo = (BaseAppInfo) data;
        bindAppInfo();
    }

    @Override
    protected void initViews(View itemView) {
        container = itemView.findViewById(R.id.layout_container);
        icon = itemView.findViewById(R.id.monthly_recommend_icon);
        checkBox = itemView.findViewById(R.id.cb_monthly);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copies the new state onto the app before posting, so the event and the stored
                // flag agree.
                appInfo.setPackageChecked(isChecked);
                EventBus.getDefault().post(new AppEntry(appInfo.getAppPkgName(), appInfo, appInfo.isPackageChecked()));
            }
        });
        title = itemView.findViewById(R.id.monthly_recommend_title);
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Negates the app's stored flag rather than reading the checkbox. The checkbox listener
        // then writes the value back and posts the event.
        boolean isCheck = !appInfo.isPackageChecked();
        checkBox.setChecked(isCheck);
    }
}
