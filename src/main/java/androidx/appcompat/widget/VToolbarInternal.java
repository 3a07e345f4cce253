package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.torviria.core.utils.VRomVersionUtils;

import grid.ConfigInfo2;

/**
 * The inner bar of the kit's toolbar: one row holding the navigation button, logo, title and the
 * menu row (VActionMenuViewInternal), as a direct child of the VToolbar. Its menu item views read
 * the ROM version and the window's responsive state from it.
 */
public class VToolbarInternal extends LinearLayout {

    /** The responsive state of the window the toolbar is in (null until one is known). */
    public ConfigInfo2 mResponsiveState;

    /** Told when a menu item of the toolbar is tapped; true when the click was handled. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    /** Layout parameters of the bar's children, with their gravity in the bar. */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }
    }

    public VToolbarInternal(Context context) {
        this(context, null);
    }

    public VToolbarInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mResponsiveState = ConfigInfo2.from(context, context.getResources().getConfiguration());
    }

    /** The ROM version the kit styles for (the app's limit, else the system's). */
    public float getRomVersion() {
        return VRomVersionUtils.getMergedRomVersion(getContext());
    }
}
