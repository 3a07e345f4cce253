package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

public class LayoutDirectionUtils {

    public static boolean isRtl(Context context) {
        return context != null && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
