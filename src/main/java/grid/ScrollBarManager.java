package grid;

import android.util.AttributeSet;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import grid2.GridRule;

/**
 * Keeps the grid rule of each view that takes its rule from outside (scroll views, seekbars,
 * page indicators), keyed weakly by the view. A view set up from its attributes gets the default
 * rule (spring adapter on the window width, the five width bands) unless one was set for it.
 */
public final class ScrollBarManager {
    private static final ScrollBarManager INSTANCE = new ScrollBarManager();

    private final Map<View, GridRule> rules = new WeakHashMap<>();

    private ScrollBarManager() {
    }

    public static ScrollBarManager getInstance() {
        return INSTANCE;
    }

    public synchronized GridRule getGridRule(View view) {
        return view == null ? null : rules.get(view);
    }

    public synchronized void setGridRule(View view, GridRule rule) {
        if (view == null) {
            return;
        }
        if (rule == null) {
            rules.remove(view);
        } else {
            rules.put(view, rule);
        }
    }

    /** Gives the view the default rule when it has none yet. */
    public synchronized void applyAttributes(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (view != null && !rules.containsKey(view)) {
            rules.put(view, new GridRule.Builder().build());
        }
    }

    public void loadAttributes(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyAttributes(view, attrs, defStyleAttr, defStyleRes);
    }
}
