/*
 * Binds a footer row whose single text view shows the String passed as data.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;

public class AttachedFootBinder extends ItemViewBinder {
    private TextView textView;

    public AttachedFootBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Data that is not a String leaves the text as it was.
        if (data != null && data instanceof String) {
            textView.setText((String) data);
        }
    }

    @Override
    protected void initViews(View itemView) {
        textView = (TextView) findView(R.id.txt_all);
    }
}
