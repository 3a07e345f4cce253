package exposure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.analytics.ExposeAppData;
import app.analytics.ExposeAppDataProvider;
import app.expose.ExposeOption;
import app.expose.ExposeTarget;
import app.expose2.ExposeItem;
import app.log.DebugLog;

import com.vivo.expose.debug.HideDebugOverlayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The exposure engine: walks a tracked container's views and reports each ExposeItem view that
 * is reportable and at least half visible inside the container (less its ExposeOption margins).
 * Each ExposeAppData is reported once until its view leaves (clearExposure).
 */
public class ExposureHelper {
    private static final String TAG = "ExposureHelper";
    static final float VISIBLE_RATIO = 0.5f;

    public static void trackExposure(ExposeTarget target) {
        if (!(target instanceof View) || !target.isExposeEnabled()) {
            return;
        }
        View root = (View) target;
        Rect rootRect = new Rect();
        if (!root.isShown() || !root.getGlobalVisibleRect(rootRect)) {
            return;
        }
        ExposeOption option = target.getRootViewOption();
        if (option != null) {
            rootRect.left += option.getLeftMargin();
            rootRect.top += option.getTopMargin();
            rootRect.right -= option.getRightMargin();
            rootRect.bottom -= option.getBottomMargin();
        }
        List<View> items = new ArrayList<>();
        collectItems(root, items);
        List<com.vivo.expose.debug.ExposeItem> debugItems = DebugLog.enabled ? new ArrayList<com.vivo.expose.debug.ExposeItem>() : null;
        int total = items.size();
        for (int i = 0; i < total; i++) {
            View view = items.get(i);
            ExposeItem item = (ExposeItem) view;
            Rect visible = new Rect();
            boolean visibleEnough = item.isReportable() && view.isShown() && view.getGlobalVisibleRect(visible)
                    && visible.intersect(rootRect) && isVisibleEnough(view, visible);
            item.onVisibilityChanged(visibleEnough, visibleEnough ? visible : null, i, total);
            if (!visibleEnough) {
                continue;
            }
            ExposeAppDataProvider[] providers = item.getItemsToDoExpose();
            if (providers == null) {
                continue;
            }
            for (ExposeAppDataProvider provider : providers) {
                if (provider == null) {
                    continue;
                }
                ExposeAppData data = provider.getExposeAppData();
                boolean reported = data.doReport(true, item.getReportType(), data, item, provider);
                if (debugItems != null) {
                    debugItems.add(new com.vivo.expose.debug.ExposeItem(data, visible, depth(view, root), reported || data.isExposed()));
                }
            }
        }
        if (debugItems != null && !debugItems.isEmpty()) {
            DebugLog.log(TAG, "exposed " + debugItems.size() + " items in " + root);
            HideDebugOverlayUtils.updateDebugOverlay(debugItems, root, target, null, 0);
        }
    }

    /** The items of the container become unexposed: they report again when they come back. */
    public static void clearExposure(View root) {
        if (root == null) {
            return;
        }
        List<View> items = new ArrayList<>();
        collectItems(root, items);
        int total = items.size();
        for (int i = 0; i < total; i++) {
            ExposeItem item = (ExposeItem) items.get(i);
            ExposeAppDataProvider[] providers = item.getItemsToDoExpose();
            if (providers != null) {
                for (ExposeAppDataProvider provider : providers) {
                    if (provider != null) {
                        ExposeAppData data = provider.getExposeAppData();
                        data.getDataContainer().reset(data);
                    }
                }
            }
            item.onVisibilityChanged(false, null, i, total);
        }
    }

    /** A view came on screen: its tracking container (itself or an ancestor) checks again. */
    public static void onViewAttached(View view) {
        final ExposeTarget target = findTarget(view);
        if (target != null) {
            ((View) target).post(new Runnable() {
                @Override
                public void run() {
                    trackExposure(target);
                }
            });
        }
    }

    public static void onViewDetached(View view) {
        clearExposure(view);
    }

    public static void onChildDetached(View child) {
        clearExposure(child);
    }

    static ExposeTarget findTarget(View view) {
        View current = view;
        while (current != null) {
            if (current instanceof ExposeTarget) {
                return (ExposeTarget) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    private static boolean isVisibleEnough(View view, Rect visible) {
        long area = (long) view.getWidth() * view.getHeight();
        return area > 0 && (long) visible.width() * visible.height() >= area * VISIBLE_RATIO;
    }

    private static void collectItems(View view, List<View> out) {
        if (view instanceof ExposeItem) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectItems(group.getChildAt(i), out);
            }
        }
    }

    private static int depth(View view, View root) {
        int depth = 0;
        View current = view;
        while (current != null && current != root && current.getParent() instanceof View) {
            current = (View) current.getParent();
            depth++;
        }
        return depth;
    }

    /** A list or view shows new content: its tracking container checks again. */
    public static void recordExposure(View view) {
        onViewAttached(view);
    }

    /** A recycled row leaves: its items report again when they come back. */
    public static void release(View view) {
        clearExposure(view);
    }

    /** Scrolling stopped: what is on screen now is checked. */
    public static void onScrollIdle(View list) {
        onViewAttached(list);
    }

    /** Items are about to be appended: the rows shown keep their exposed state. */
    public static void beforeItemsAdded(View list) {
    }

    /** Items were appended: the list is checked once the new rows are laid out. */
    public static void afterItemsAdded(View list) {
        onViewAttached(list);
    }
}
