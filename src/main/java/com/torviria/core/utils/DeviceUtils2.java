package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class DeviceUtils2 {

    public static boolean isLayoutRtl() {
        return Resources.getSystem().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLayout() {
        return isLayoutRtl();
    }

    public static boolean isRtl(Context context) {
        return LayoutDirectionUtils.isRtl(context);
    }

    public static boolean isTablet(Context context) {
        return DeviceUtils.isTablet();
    }
}
