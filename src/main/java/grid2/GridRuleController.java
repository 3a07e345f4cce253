package grid2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import grid.ConfigFlags;
import grid.GridDelegate;
import grid.ScreenUtils;
import grid.AnimationConfig;
import grid.animator.GridAnimator;
import grid.animator.IndentAnimator;
import grid.animator.PermutAnimator;
import grid.animator.SpringAnimator;
import breakpoint.BreakPointInfo;
import breakpoint.GridAttributes;

import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.DensityUtils;

/**
 * Concrete implementation of {@link GridRuleHost} that applies a
 * {@link GridRule} to a {@link View}.
 *
 * <p>The controller is responsible for:</p>
 * <ol>
 *   <li>Picking the appropriate {@link GridAnimator} from
 *       {@link GridRule#getAdapter()} (indent / permut / spring).</li>
 *   <li>Resolving the size used for breakpoint lookups based
 *       on the reference frame ({@code window}, {@code component} or
 *       {@code none}).</li>
 *   <li>Picking the matching {@link BreakPointInfo} in
 *       {@link #filterBreakPointValues(int[], Configuration, ConfigFlags, Object, boolean)}
 *       and attaching a {@link grid.AnimationConfig} to it.</li>
 * </ol>
 */
public class GridRuleController implements GridRuleHost {

    /** Rule being applied. */
    private GridRule gridRule;
    /** Display passed to {@link ScreenUtils#calculateAutoFit}. */
    private Display display;
    private View hostView;
    private Context context;
    /** Data source that exposes the current responsive state. */
    private GridDelegate stateSource;
    /** Animator chosen from the rule's adapter attribute. */
    private GridAnimator animator;

    /** Width (dp) resolved for the current reference frame. */
    private int width;
    /** Width mapped with the default density. */
    private int widthFilterOp;
    /** Height (dp) resolved for the current reference frame. */
    private int height;
    /** Height mapped with the default density. */
    private int heightFilterOp;
    /** Density of the current display metrics. */
    private float currentDensity;
    /** Default density used when mapping values for breakpoint lookup. */
    private float defaultDensity;
    /** Last width actually applied - used to skip unchanged state. */
    private int lastValue = -1;
    /** Last height actually applied - paired with {@link #lastValue}. */
    private int lastHeight = -1;

    /**
     * The rule and animator stay null until apply() is called. Before that, filterBreakPointValues
     * returns false on its null check.
     */
    public GridRuleController(GridDelegate gridDelegate,
                              View requestedHost,
                              Context context,
                              AttributeSet viewAttrs,
                              int defStyle,
                              int defStyleRes) {
        this.hostView = requestedHost;
        this.context = context;
        this.stateSource = gridDelegate;
    }

    @Override
    public void apply(GridRule gridRule) {
        // A different rule clears the last applied size so that its first lookup is never skipped
        // as unchanged. Re-applying the same rule keeps the size, so an unchanged width is still
        // skipped unless forced.
        if (this.gridRule != gridRule) {
            lastHeight = -1;
            lastValue = -1;
        }
        this.gridRule = gridRule;
        // Switching on a null adapter throws NullPointerException. An unknown name gets the spring
        // animator.
        switch (gridRule.getAdapter()) {
            case "indent":
                animator = new IndentAnimator();
                break;
            case "permut":
                animator = new PermutAnimator();
                break;
            case "spring":
                animator = new SpringAnimator();
                break;
            default:
                animator = new SpringAnimator();
                break;
        }
        // A new animator is created and initialised on every call, even for the same rule.
        animator.init(context);
    }

    /** Same as apply; a null rule is ignored. */
    public void setGridRule(GridRule gridRule) {
        if (gridRule != null) {
            apply(gridRule);
        }
    }

    /** Resolves the breakpoint for the state's window; force re-applies an unchanged width. */
    public boolean applyResponsiveLayout(int type, Configuration configuration, ConfigFlags state, Object data, boolean force) {
        return filterBreakPoint2(type, configuration, state, data, force);
    }

    public boolean dispatchResponsiveLayout(int type, Configuration configuration, ConfigFlags state, Object data) {
        return onConfigChanged(type, configuration, state, data);
    }

    @Override
    public GridRule getGridRule() {
        return gridRule;
    }

    @Override
    public boolean onConfigChanged(int windowSizeClass, Configuration newConfig,
                                   ConfigFlags flags, Object responsiveState) {
        return filterBreakPoint2(windowSizeClass, newConfig, flags, responsiveState, false);
    }

    /**
     * Convenience wrapper that forwards a single value for both axes to
     * {@link #filterBreakPointValues(int[], Configuration, ConfigFlags, Object, boolean)}.
     */
    public boolean filterBreakPoint2(int windowSizeClass, Configuration newConfig,
                                     ConfigFlags flags, Object responsiveState, boolean force) {
        // Both slots get the same value. The -1 and -2 selectors read only the first, and with the
        // "none" reference an explicit value is used as both width and height.
        return filterBreakPointValues(new int[]{windowSizeClass, windowSizeClass}, newConfig,
                flags, responsiveState, force);
    }

    /**
     * Resolves the matching breakpoint and applies the corresponding
     * {@link BreakPointInfo}.
     *
     * @param values     Reference-frame values: {@code -1} first for window,
     *                   {@code -2} first for component, {@code {w, h}} for explicit.
     * @param newConfig  The latest Configuration (not used).
     * @param flags      Window size source used for the window reference.
     * @param responsiveState Not used.
     * @param force      When {@code true}, bypasses the unchanged-value check.
     * @return {@code true} if the listeners were notified
     */
    public boolean filterBreakPointValues(int[] values, Configuration newConfig,
                                          ConfigFlags flags, Object responsiveState,
                                          boolean force) {
        if (gridRule == null || values == null || values.length == 0) {
            return false;
        }
        boolean notified = false;
        // Densities are pixels per dp, so a default of 480 gives 3.0.
        defaultDensity = ScreenUtils.getDefaultDensityDpi(context) / 160.0f;
        currentDensity = context.getResources().getDisplayMetrics().density;
        // Both densities are divisors below. A zero would give Infinity, which Math.round turns
        // into Integer.MAX_VALUE.
        if (defaultDensity == 0 || currentDensity == 0) {
            return false;
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("GridRuleController", "filterBreakPoint value: " + Arrays.toString(values)
                    + ",mGridRule=" + gridRule.toString()
                    + ",mGridRule.getReference()=" + gridRule.getReference()
                    + ",mDefaultDensity=" + defaultDensity + ",mCurrentDensity=" + currentDensity);
        }
        // The selector must agree with the reference. For example, -1 with a "component" rule
        // falls to the explicit-size branch, where a negative value returns false.
        if (values[0] == -1 && TextUtils.equals(gridRule.getReference(), "window")) {
            if (flags == null) {
                LogUtils2.debug("GridRuleController", "state is null");
                return false;
            }
            // width and height, in current-density dp, feed the unchanged check, the auto-fit call
            // and the animation config. The FilterOp values, in default-density dp, are used only
            // for breakpoint lookup. For example, 1080 px gives width 393 at current density 2.75
            // and widthFilterOp 360 at default density 3.0.
            width = Math.round(flags.getWidth() / currentDensity);
            widthFilterOp = Math.round(flags.getWidth() / defaultDensity);
            height = Math.round(flags.getHeight() / currentDensity);
            heightFilterOp = Math.round(flags.getHeight() / defaultDensity);
        } else if (values[0] == -2 && TextUtils.equals(gridRule.getReference(), "component")) {
            if (hostView == null) {
                return false;
            }
            float widthValue;
            float heightValue;
            // This measures the content box, which is the measured size minus padding. Before the
            // first layout pass it is 0, which the later width check rejects.
            if (gridRule.getViewId() == 0) {
                widthValue = hostView.getMeasuredWidth() - hostView.getPaddingStart() - hostView.getPaddingEnd();
                heightValue = hostView.getMeasuredHeight() - hostView.getPaddingTop() - hostView.getPaddingBottom();
            } else {
                // If no view in the root has this ID, findViewById returns null and the
                // dereference throws. That lands in the catch, which retries in the activity's
                // decor view.
                try {
                    widthValue = hostView.getRootView().findViewById(gridRule.getViewId()).getMeasuredWidth()
                            - hostView.getRootView().findViewById(gridRule.getViewId()).getPaddingStart()
                            - hostView.getRootView().findViewById(gridRule.getViewId()).getPaddingEnd();
                    heightValue = hostView.getRootView().findViewById(gridRule.getViewId()).getMeasuredHeight()
                            - hostView.getRootView().findViewById(gridRule.getViewId()).getPaddingTop()
                            - hostView.getRootView().findViewById(gridRule.getViewId()).getPaddingBottom();
                } catch (Exception e) {
                    // Fall back to the activity's decor view when the root view lookup fails
                    Activity activity = ViewUtils.getActivity(context);
                    if (LogUtils2.debugEnabled) {
                        LogUtils2.debug("GridRuleController", "filterBreakPoint: " + e.getMessage()
                                + ",activity=" + activity);
                    }
                    // Without an activity or a view with this ID, this returns false and keeps the
                    // previous sizes and last applied values.
                    if (activity != null && activity.getWindow().getDecorView().findViewById(gridRule.getViewId()) != null) {
                        widthValue = activity.getWindow().getDecorView().findViewById(gridRule.getViewId()).getMeasuredWidth()
                                - activity.getWindow().getDecorView().findViewById(gridRule.getViewId()).getPaddingStart()
                                - activity.getWindow().getDecorView().findViewById(gridRule.getViewId()).getPaddingEnd();
                        heightValue = activity.getWindow().getDecorView().findViewById(gridRule.getViewId()).getMeasuredHeight()
                                - activity.getWindow().getDecorView().findViewById(gridRule.getViewId()).getPaddingTop()
                                - activity.getWindow().getDecorView().findViewById(gridRule.getViewId()).getPaddingBottom();
                    } else {
                        return false;
                    }
                }
            }
            width = Math.round(widthValue / currentDensity);
            widthFilterOp = Math.round(widthValue / defaultDensity);
            height = Math.round(heightValue / currentDensity);
            heightFilterOp = Math.round(heightValue / defaultDensity);
        } else if (values.length < 2 || values[0] < 0 || values[1] < 0
                || !TextUtils.equals(gridRule.getReference(), "none")) {
            return false;
        } else {
            width = Math.round(values[0] / currentDensity);
            widthFilterOp = Math.round(values[0] / defaultDensity);
            height = Math.round(values[1] / currentDensity);
            heightFilterOp = Math.round(values[1] / defaultDensity);
        }
        // Only one of the two rule types can match. Any other ruleType leaves notified false.
        if (gridRule.getRuleType() == 1) {
            BreakPointInfo search = findBreakPoint(widthFilterOp);
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("GridRuleController", "filterBreakPoint(WIDTH_VALUE) result: "
                        + search + ",mWidth=" + width);
            }
            // This rejects widths past every breakpoint's max, and zero widths such as those from
            // an unmeasured view.
            if (search == null || width <= 0) {
                return false;
            }
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("GridRuleController",
                        "mLastValue=" + lastValue + ",result.getValue()=" + search.getValue() + ",mWidth=" + width + ",mWidthFilterOp=" + widthFilterOp);
            }
            // The unchanged check compares the current-density width, not the lookup width. force
            // re-applies the same width.
            if (lastValue == width && !force) {
                return false;
            }
            GridAttributes attrs = search.getAttributes();
            attrs.setAdapter(gridRule.getAdapter()).setReference(gridRule.getReference());
            // Auto-fit is computed even when autoFit is not 1. Its margin at [0] and gutter at [1]
            // are copied in only when autoFit is 1 and the result is non-null.
            int[] window = ScreenUtils.calculateAutoFit(stateSource.getResponsiveState(), context, display, width, gridRule.getSpacing());
            if (gridRule.getAutoFit() == 1 && window != null) {
                attrs.setMargin(window[0]);
                attrs.setGutter(window[1]);
            }

            search.setAttributes(attrs);
            // The config is created after margin and gutter are set, so the animator sees them.
            search.applyWidth(width, animator.createConfig(width, search.getAttributes()));
            // The width is stored before notifying, so a listener that triggers the same width
            // again is skipped unless forced.
            lastValue = width;
            gridRule.notifyListeners(search);
            notified = true;
        }
        if (gridRule.getRuleType() == 2) {
            BreakPointInfo search2 = findBreakPoint(widthFilterOp);
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("GridRuleController", "filterBreakPoint(WIDTH_HEIGHT_VALUE) result: "
                        + search2 + ",mWidth=" + width + ",mHeight=" + height);
            }
            if (search2 == null || width <= 0 || height <= 0) {
                return false;
            }
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("GridRuleController",
                        "mLastValue=" + lastValue + ",mWidthFilterOp=" + widthFilterOp + ",mLastHeightValue=" + lastHeight + ",mHeightFilterOp=" + heightFilterOp);
            }
            // A change on either axis re-applies, and both axes are compared in current-density
            // dp.
            if (lastValue == width && lastHeight == height && !force) {
                return false;
            }
            // Height is matched with its default-density value, like width.
            int[] columns = resolveColumns(search2, heightFilterOp);
            if (columns == null) {
                return false;
            }
            GridAttributes attrs2 = search2.getAttributes();
            attrs2.setAdapter(gridRule.getAdapter())
                    .setReference(gridRule.getReference())
                    .setRuleType(gridRule.getRuleType())
                    .setHeightValue(columns[0])
                    .setHeightBreakPoint(columns[1]);
            int[] window2 = ScreenUtils.calculateAutoFit(stateSource.getResponsiveState(), context, display, width, gridRule.getSpacing());
            if (gridRule.getAutoFit() == 1 && window2 != null) {
                attrs2.setMargin(window2[0]);
                attrs2.setGutter(window2[1]);
            }

            search2.setAttributes(attrs2);
            AnimationConfig config = animator.createConfig(width, search2.getAttributes());
            // Height and the matched height breakpoint are converted from dp back to pixels for
            // the animator. The paired value is passed unchanged.
            config.setHeight(DensityUtils.dpToPx(context, height));
            config.setHeightValue(columns[0]);
            config.setHeightBreakPoint(DensityUtils.dpToPx(context, columns[1]));
            search2.applySize(width, height, config);
            lastValue = width;
            lastHeight = height;
            gridRule.notifyListeners(search2);
            return true;
        }
        return notified;
    }

    /**
     * Finds the first breakpoint whose {@link GridAttributes#getMaxWidth()} is at
     * or above {@code widthValue}.
     *
     * @param widthValue Width value to look up.
     * @return Matching {@link BreakPointInfo}, or {@code null} if none.
     */
    private BreakPointInfo findBreakPoint(int widthValue) {
        // The first match wins, so entries must be ordered by ascending max width. A value wider
        // than every entry gives null.
        for (BreakPointInfo gridOp : gridRule.getGridOps()) {
            if (widthValue <= gridOp.getAttributes().getMaxWidth()) {
                return gridOp;
            }
        }
        return null;
    }

    /**
     * Finds the first height breakpoint not below {@code heightValue} and
     * returns the value paired with it.
     *
     * @return Two-element array {@code [value, breakpoint]}, or {@code null} if none.
     */
    private int[] resolveColumns(BreakPointInfo breakPointInfo, int heightValue) {
        List<Integer> heightDeliens = breakPointInfo.getAttributes().getHeightBreakPoints();
        List<Integer> highs = breakPointInfo.getAttributes().getHeightValues();
        int gridBreakPoint = 0;
        // The loop stops at the first breakpoint at or above the height. For example, breakpoints
        // [400, 700] and height 500 pick index 1 and return [highs.get(1), 700]. A height above
        // the last breakpoint, or an empty list, makes the index equal the size, and null is
        // returned. highs must be at least as long as heightDeliens.
        while (gridBreakPoint < heightDeliens.size() && heightValue > heightDeliens.get(gridBreakPoint)) {
            gridBreakPoint++;
        }
        if (gridBreakPoint >= heightDeliens.size()) {
            return null;
        }
        return new int[]{highs.get(gridBreakPoint), heightDeliens.get(gridBreakPoint)};
    }
}
