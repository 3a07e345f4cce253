package com.torviria.core.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class NavigationUtils {

    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null || !isNavigationBarShowing(activity)) {
            return 0;
        }
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isNavigationBarShowing(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        return decor.getHeight() > 0 && visible.bottom < decor.getHeight();
    }
}
