/*
 * Shows one recommended app as an icon, title, size text and a checkbox that mirrors the app's
 * checked flag. A click on the row or the checkbox flips that flag on the BaseAppInfo, redraws the
 * checkbox from it and posts a SelectionChangedEvent on the default EventBus. The base bind calls
 * initViews before the first bindData, so the view fields are set before they are used.
 */
package com.vivo.appstore.viewbinder;

import app.eventbus.EventBus;
import com.vivo.appstore.utils.CommonInfoUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model2.SelectionChangedEvent;
import app.image.ImageLoader;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;

public class BootRecommendAppBinderVOS extends ItemViewBinder implements View.OnClickListener {
    private BaseAppInfo baseAppInfo;
    private VCheckBox checkBoxPreInstall;
    private ImageView recommendAppIcon;
    private TextView recommendAppName;
    private TextView recommendAppSize;
    private LinearLayout secLayout;

    public BootRecommendAppBinderVOS(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data instanceof BaseAppInfo) {
            baseAppInfo = (BaseAppInfo) data;
            // Shown by default; only a Boolean external param can hide it, and a value of any
            // other type is ignored.
            Boolean labelSecShow = true;
            Object showParam = getExternalParam("INTERCEPT_KEY_SHOW_SEC_SIZE_LABEL");
            if (showParam instanceof Boolean) {
                labelSecShow = (Boolean) showParam;
            }
            secLayout.setVisibility(labelSecShow ? View.VISIBLE : View.GONE);

            // Both the animated and the static icon URL are passed in, so the loader can choose
            // between them.
            ImageLoader.getInstance().loadDefaultWhiteIcon(context, 1, recommendAppIcon,
                    baseAppInfo.getAppGifIconUrl(), baseAppInfo.getAppIconUrl());
            recommendAppName.setText(baseAppInfo.getAppTitle());
            recommendAppSize.setText(CommonInfoUtil.getTotalSizeText(AppStoreApplication.getStaticContext(), baseAppInfo));
            // Set from the model on every bind because recycled holders still show the previous
            // app's state.
            checkBoxPreInstall.setChecked(baseAppInfo.isPackageChecked());
        } else {
            AppLog.logDebugWithTag("AppStore.BootRecommendAppBinderVOS2", "data is not baseAppInfo");
        }
    }

    @Override
    protected void initViews(View itemView) {
        secLayout = (LinearLayout) itemView.findViewById(2131297044);
        checkBoxPreInstall = itemView.findViewById(2131296582);
        recommendAppIcon = itemView.findViewById(2131296978);
        recommendAppName = itemView.findViewById(2131296981);
        recommendAppSize = itemView.findViewById(2131296980);
        // The row and the checkbox both send clicks to onClick below.
        itemView.setOnClickListener(this);
        checkBoxPreInstall.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only these two ids toggle the selection; 2131296582 is the checkbox id looked up in
        // initViews, and clicks from any other view are ignored.
        if (id != 2131296389 && id != 2131296582) {
            return;
        }
        // The model flag changes first and the checkbox reads it back, so the two stay equal:
        // unchecked becomes true and the box is then checked.
        baseAppInfo.setPackageChecked(!baseAppInfo.isPackageChecked());
        checkBoxPreInstall.setChecked(baseAppInfo.isPackageChecked());
        // Posted only after the flag and the checkbox agree, so listeners read the updated
        // selection.
        EventBus.getDefault().post(new SelectionChangedEvent());
    }
}
