package grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A view that adapts its layout to the window it is shown in.
 */
public interface ResponsiveView {
    /** The first window info, when the view is attached to its state manager. */
    void onWindowInfoChanged(ConfigInfo2 config);

    /** A configuration change; widthChanged tells whether the window width changed. */
    void onResponsiveConfigChanged(Configuration newConfig, ConfigInfo2 config, boolean widthChanged);

    Activity getResponsiveSubject();

    Context getResponsiveContext();
}
