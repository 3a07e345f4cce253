/*
 * Picks the snackbar layout and style resources for non-base ROM styles and falls back to
 * SnackbarStyleProvider for the base style.
 */
package ui.snackbar;

import android.content.Context;

import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.widget.snackbar.R;

/**
 * Singleton provider. When VRomStyleUtils.isBaseStyle(context) is true it behaves exactly like the parent.
 * getContentLayoutStyleRes is not overridden, so it always follows the parent.
 */
public class OverseasSnackbarStyleProvider extends SnackbarStyleProvider {
    private static volatile OverseasSnackbarStyleProvider instance;

    private OverseasSnackbarStyleProvider() {
    }

    public static OverseasSnackbarStyleProvider getInstance() {
        // The whole check runs under the class lock, so every call synchronizes, but only the
        // first one creates the instance.
        synchronized (OverseasSnackbarStyleProvider.class) {
            if (instance == null) {
                synchronized (OverseasSnackbarStyleProvider.class) {
                    instance = new OverseasSnackbarStyleProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public int getLayoutRes(Context context) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getLayoutRes(context);
        } else {
            // Non-base styles get the vos6_0 layout in place of the parent's rom13_5 layout.
            return R.layout
                .torviria_snackbar_mtrl_layout_snackbar_include_vos6_0;
        }
    }

    @Override
    public int getStyleRes(Context context) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getStyleRes(context);
        } else {
            // Non-base styles use a single overseas style, whatever ROM version the parent would
            // pick.
            return R.style.VSnackbarStyleOverseas;
        }
    }
}
