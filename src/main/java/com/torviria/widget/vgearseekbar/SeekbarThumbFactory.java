/*
 * Loads the seekbar thumb drawable resource and tints it with one given color, for callers in this
 * package.
 */
package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.ColorCompatUtils;

class SeekbarThumbFactory {
    /**
     * 创建滑块的drawable
     * 根据上下文和颜色创建滑块的drawable
     *
     * @param context 上下文对象
     * @param color 滑块颜色
     * @return 创建好的Drawable对象
     */
    static Drawable createThumbDrawable(Context context, int color) {
        Drawable thumb = ColorCompatUtils.getDrawable(context, R.drawable.torviria_seekbar_thumb_material_anim_vos5_0);
        // The argument is a color int, not a resource ID.
        thumb.setTint(color);
        return thumb;
    }
}
