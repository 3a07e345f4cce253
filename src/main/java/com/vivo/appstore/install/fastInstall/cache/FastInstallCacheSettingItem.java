/*
 * A row view that, once inflated from XML, adds a child layout holding a list-content
 * title/subtitle and a check box, and exposes setters for those three values. The child views are
 * only looked up in onFinishInflate, so until then each setter does nothing.
 */
package com.vivo.appstore.install.fastInstall.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.core.R;

public class FastInstallCacheSettingItem extends RelativeLayout {
    private Context context;
    private VCheckBox checkBox;
    private VListContent listContent;

    public FastInstallCacheSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // Passing true attaches the inflated layout to this view, so its children sit inside this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.fast_install_cache_setting_item, this, true);
        listContent = findViewById(R.id.v_list_content);
        checkBox = findViewById(R.id.fast_install_cache_setting_check);
        // The check box ignores its own taps, so its state changes only through setCheckBoxStatus.
        checkBox.setClickable(false);
    }

    public void setCheckBoxStatus(boolean isChecked) {
        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
    }

    public void setListContentSubtitle(String subtile) {
        if (listContent != null) {
            listContent.setSubtitle(subtile);
        }
    }

    public void setListContentTitle(String title) {
        if (listContent != null) {
            listContent.setTitle(title);
        }
    }
}
