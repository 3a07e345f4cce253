/*
 * Drives a hover-effect object that is created and called only by reflection through CanvasUtils,
 * using class names given as strings. attach creates the effect on the decor view on tablets while
 * enabled, then wires in a shadow helper. The dispatch, reset and update methods then forward
 * events and target changes to it, and do nothing while it is null.
 */
package widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.DeviceUtils;

import java.util.List;

public class HoverController {

    private boolean enabled = true;
    /**
     * Stays null until attach creates the effect, and stays null on non-tablets, so the guarded
     * forwarding calls are skipped there.
     */
    private Object hoverEffect;

    private boolean isHoverEnabled() {
        return DeviceUtils.isTablet() && enabled;
    }

    /**
     * Returns null instead of throwing when the class can't be loaded, so callers skip the
     * reflective call.
     */
    private Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (Exception ignored) {
        }
        return null;
    }

    public void attach(ViewGroup decorView, Context context) {
            // Once the effect exists, later calls skip setup. Setup is retried only while creation
            // keeps yielding null.
            if (hoverEffect == null && isHoverEnabled()) {
                hoverEffect = CanvasUtils.newInstance("com.vivo.widget.hover.HoverEffect", new Class[]{ViewGroup.class}, new Object[]{decorView});
                if (hoverEffect != null) {
                    Object helper = CanvasUtils.newInstance("com.vivo.widget.hover.core.MultiShadowHelper", new Class[]{Context.class}, new Object[]{context});
                    if (helper != null) {
                        // The helper must be passed under the HoverEventHelper parameter type, so
                        // that class is loaded to build the reflective signature. If it is
                        // missing, the helper is not set.
                        Class<?> helperClass = loadClass("com.vivo.widget.hover.base.HoverEventHelper");
                        if (helperClass != null) {
                            CanvasUtils.invokeMethod(hoverEffect, "setHoverEventHelper", new Class[]{helperClass}, new Object[]{helper});
                        }
                    }
                }
            }
    }

    public void dispatchHover(MotionEvent event) {
            if (hoverEffect != null && isHoverEnabled()) {
                CanvasUtils.invokeMethod(hoverEffect, "dispatchHoverEvent", new Class[]{MotionEvent.class}, new Object[]{event});
            }
    }

    public void dispatchTouch(MotionEvent event) {
            if (hoverEffect != null && isHoverEnabled()) {
                CanvasUtils.invokeMethod(hoverEffect, "dispatchTouchEvent", new Class[]{MotionEvent.class}, new Object[]{event});
            }
    }

    /**
     * The value array order (views, parent, scene, both lists, effect) must match the Class array
     * exactly, or the reflective lookup will not match this signature.
     */
    public void addHoverTargets(ViewGroup viewGroup, List<View> views, List<Integer> primaryValues, List<Integer> secondaryValues, int effect) {
        Object scene = CanvasUtils.newInstance("com.vivo.widget.hover.scene.SegmentScene", new Class[0], new Object[0]);
        Class<?> sceneClass = loadClass("com.vivo.widget.hover.base.Scene");
        if (sceneClass != null) {
            CanvasUtils.invokeMethod(hoverEffect, "addHoverTargets",
                    new Class[]{List.class, View.class, sceneClass, List.class, List.class, int.class},
                    new Object[]{views, viewGroup, scene, primaryValues, secondaryValues, effect});
        }
    }

    /**
     * hidePointer is passed as a primitive boolean to match the boolean.class signature.
     */
    public void resetPointer(boolean hidePointer) {
        if (hoverEffect == null) {
            return;
        }
        CanvasUtils.invokeMethod(hoverEffect, "resetPointer", new Class[]{boolean.class}, new Object[]{hidePointer});
    }

    public void updateAllTargets() {
        if (hoverEffect == null) {
            return;
        }
        // The target method takes no arguments, hence the empty type and value arrays.
        CanvasUtils.invokeMethod(hoverEffect, "updateAllTargetsPosition", new Class[0], new Object[0]);
    }

    public void updateTargetPosition(View view) {
        if (hoverEffect == null) {
            return;
        }
        CanvasUtils.invokeMethod(hoverEffect, "updateTargetsPosition", new Class[]{View.class}, new Object[]{view});
    }
}
