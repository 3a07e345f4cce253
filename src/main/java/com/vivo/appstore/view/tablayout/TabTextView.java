/*
 * A text view for tab titles that can build a two-state text color list.
 */
package com.vivo.appstore.view.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TabTextView extends AppCompatTextView {
    public TabTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ColorStateList uses the first matching state set, so the selected color wins, and the empty
     * set matches every other state.
     */
    public ColorStateList createTextColorStateList(int defaultColor, int selectedColor) {
        int[][] states = new int[][]{
                // 选中了
                SELECTED_STATE_SET,
                // 默认状态
                EMPTY_STATE_SET
        };
        int[] colors = new int[]{
                selectedColor,
                defaultColor
        };
        return new ColorStateList(states, colors);
    }
}
