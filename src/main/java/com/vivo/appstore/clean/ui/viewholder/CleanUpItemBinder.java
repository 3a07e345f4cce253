/*
 * Binds one clean-up entry to a row, showing its icon resource, its title string and, when
 * positive, its size formatted by SizeFormatter.formatBinary. initViews looks up the three views,
 * and bindData fills them from an InnerEntity.
 */
package com.vivo.appstore.clean.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;

import com.vivo.appstore.clean.data.CleanUpEntity.InnerEntity;
import format.SizeFormatter;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.viewbinder.ItemViewBinder;

public class CleanUpItemBinder extends ItemViewBinder {
    private TextView titleView;
    private TextView sizeView;
    private ImageView iconView;
    private InnerEntity entity;
    private Context context;

    public CleanUpItemBinder(ViewGroup parent, int resId) {
        super(parent, resId);
        this.context = parent.getContext();
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        // Data of any other type is logged and ignored, so the row keeps its previous content.
        if (!(data instanceof InnerEntity)) {
            LogUtils.i("Clean.CleanUpItemBinder", "data is not CleanUpEntity.InnerEntity");
            return;
        }
        entity = (InnerEntity)data;
        iconView.setImageResource(entity.iconRes);
        titleView.setText(context.getResources().getString(entity.titleRes));
        // A size of 0 or less hides the size text. Visibility is set in both branches because a
        // reused row may still carry GONE from an earlier entry.
        if (entity.size <= 0) {
            sizeView.setVisibility(View.GONE);
        } else {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(SizeFormatter.formatBinary(context, entity.size));
        }
    }

    @Override
    protected void initViews(View view) {
        // bindData relies on these three fields being filled here.
        iconView = (ImageView) findView(R.id.icon);
        titleView = (TextView) findView(R.id.title);
        sizeView = (TextView) findView(2131297326);
    }
}
