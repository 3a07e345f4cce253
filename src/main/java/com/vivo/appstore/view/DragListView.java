/*
 * A ListView whose measured height covers all of its rows. onMeasure drops the parent's height
 * spec and asks for AT_MOST Integer.MAX_VALUE >> 2, the largest size that fits a measure spec's
 * size bits.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragListView extends ListView {
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
