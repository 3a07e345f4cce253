package com.vivo.appstore.space.ui.viewholder;

import selection.SelectListener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media.R;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.viewbinder.ItemViewBinder;

/**
 * Base row for the space-clean lists. Subclasses own the selection state through isChecked and
 * toggleChecked; this class wires the clicks and reports the result.
 */
public abstract class BaseEvmeLixBinder extends ItemViewBinder implements View.OnClickListener{
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView descView;

    protected RelativeLayout itemLayout;
    protected VCheckBox checkBox;

    protected SelectListener selectListener;

    public BaseEvmeLixBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Runs at the end of initViews, after the shared views are found and their click listeners
     * set, so subclasses can use checkBox here.
     */
    protected void initExtraViews() {}

    @Override
    protected void initViews(View view) {
        iconView = (ImageView) findViewById(R.id.icon);
        itemLayout = (RelativeLayout) findViewById(com.vivo.appstore.R.id.item_layout);
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(com.vivo.appstore.R.id.summary);
        checkBox = (VCheckBox) findViewById(com.vivo.appstore.R.id.check_box);

        itemLayout.setOnClickListener(this);
        checkBox.setOnClickListener(this);

        initExtraViews();
    }

    @Override
    public void onClick(View v) {
        int ID = v.getId();
        // Row and check box both route here, so a click on either toggles once; the listener
        // receives the state after the toggle. A check box click has flipped the box already, so
        // the model is toggled only where the box's own listener has not written it.
        if (ID == com.vivo.appstore.R.id.check_box || ID == com.vivo.appstore.R.id.item_layout) {
            if (ID == com.vivo.appstore.R.id.item_layout || checkBox.isChecked() != isChecked()) {
                toggleChecked();
            }
            if (selectListener != null) {
                selectListener.onSelectChanged(isChecked());
            }
        }
    }

    /**
     * Copies the model's selection onto the check box; call after binding or toggling.
     */
    protected void refreshChecked() {
        checkBox.setChecked(isChecked());
    }

    protected abstract boolean isChecked();

    protected abstract void toggleChecked();

}
