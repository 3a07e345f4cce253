package grid;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Hands window changes to one responsive view: the first window info when it is attached, then
 * each configuration change with whether the window width changed.
 */
public class BaseStateManager {
    private ResponsiveView view;
    private ConfigInfo2 current;

    public void attach(ResponsiveView view) {
        this.view = view;
        Context context = view.getResponsiveContext();
        if (context != null) {
            current = ConfigInfo2.from(context, null);
            view.onWindowInfoChanged(current);
        }
    }

    public void bindResponsive(ResponsiveView view) {
        attach(view);
    }

    public ConfigInfo2 getConfigInfo() {
        return current;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (view == null) {
            return;
        }
        Context context = view.getResponsiveContext();
        if (context == null) {
            return;
        }
        ConfigInfo2 info = ConfigInfo2.from(context, newConfig);
        boolean widthChanged = current == null || current.windowWidth != info.windowWidth;
        current = info;
        view.onResponsiveConfigChanged(newConfig, info, widthChanged);
    }
}
