/*
 * Binds a recommended app cell in search results. It reuses BaseAppListBinder's binding and
 * download button handling, with its own view ids and horizontal padding, and on foldable devices
 * it resizes the cell on every bind.
 */
package com.vivo.appstore.viewbinder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.DownloadButton;

import app.ui.ViewPaddingUtils;

public class SearchRecommendAppBinder extends BaseAppListBinder implements DownloadButton.DownloadStartListener, View.OnClickListener {

    public SearchRecommendAppBinder(ViewGroup parent, int resId) {
        super(parent, resId);
    }

    @Override
    protected void resetButtonState() {
        // Turns off the open-button animation whenever the base class resets the button.
        downloadButton.setOpenBtnAnimStatus(false);
    }

    @Override
    protected void bindData(Object data) {
        // Sizing is applied before super.bindData on every bind. In split mode the cell is screen
        // width divided by 6.5 and the square icon is 60% of that: a 1300 px screen gives a 200 px
        // cell and a 120 px icon. Otherwise both sizes come from dimension resources.
        if (rootView != null && DeviceUtils2.isFoldable()) {
            Context context = rootView.getContext();
            int iconWidth;
            int iconHeight;
            int textItemWidth;
            if (DeviceUtils2.isFoldableSplit(rootView.getContext())) {
                textItemWidth = (int) (DeviceUtils2.getScreenWidth(context) / 6.5f);
                iconWidth = (int) (textItemWidth * 0.6f);
                iconHeight = iconWidth;
            } else {
                textItemWidth = ColorUtils2.getDimenPixelOffsetWithContext(context, R.dimen.k3_foldable_flex_max_width);
                iconHeight = ColorUtils2.getDimenPixelOffsetWithContext(context, R.dimen.k3_foldable_flex_min_width);
                iconWidth = iconHeight;
            }
            ScreenUtils.setViewSize(rootView, textItemWidth, 0);
            ScreenUtils.setViewSize(iconView, iconWidth, iconHeight);
        }
        super.bindData(data);
    }

    @Override
    protected void initViews(View itemView) {
        // super.initViews runs first, and the three shared fields are then reassigned to this
        // layout's ids, so the base binding writes into the recommend views.
        super.initViews(itemView);
        iconView = (ImageView) findViewById(R.id.iv_recommend_icon);
        titleView  = (TextView) findViewById(R.id.tv_recommend_title);
        downloadButton = (DownloadButton) findViewById(R.id.download_btn);
        // A layout without the download button is tolerated; in that case no start listener is
        // set.
        if (downloadButton != null) {
            downloadButton.setDownloadStartListener(this);
        }
        itemView.setOnClickListener(this);
        ViewPaddingUtils.applyHorizontalPadding(itemView, ColorUtils2.getAppResources().getDimensionPixelSize(R.dimen.k3_margin_space));
    }
}
