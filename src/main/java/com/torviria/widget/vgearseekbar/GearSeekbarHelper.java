package com.torviria.widget.vgearseekbar;

import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the gear settings of each seekbar (or seekbar container) that the seekbar classes hand
 * here: range, ticks, stretch views, toast and talkback options. The settings are held per object
 * (weakly, so a dropped view frees them); setters redraw the view, and on a ProgressBar the tick
 * and progress setters move the progress as well.
 */
final class GearSeekbarHelper {
    private static final Map<Object, State> STATES = Collections.synchronizedMap(new WeakHashMap<Object, State>());

    private GearSeekbarHelper() {
    }

    /** The settings of one seekbar. */
    static final class State {
        int min = 0;
        int max = 100;
        View stretchStartView;
        View stretchEndView;
        boolean allowStretchAnimator = true;
        boolean forceShowTickMark;
        boolean showThumbMaterial;
        float stretchRate;
        int tickMarkColor;
        int tickMarkInactiveColor;
        int tickMarkActiveColor;
        int toastLeftOverSeekbar;
        int toastRightOverSeekbar;
        boolean vigourStyle;
        boolean needRadius;
        boolean showTickMark;
        int[] tickProgress;
        int tickCount;
        boolean gearFeedback;
        boolean gearMode;
        int currentTickLevel;
        int keyProgressIncrement = 1;
        boolean allowRefreshColorWhenAttach = true;
        int animDistance;
        int calculateMode;
        CustomLogicListener customLogicListener;
        boolean enableHighlightProgress;
        boolean enableStick;
        boolean followSystemTalkback = true;
        int minSlidingValue;
        boolean needMinSlidingValue;
        boolean progressChangeImmediately;
        List<Object> tickContentDes = new ArrayList<>();
        int toastColor;
        int toastTextColor;
        Object toastListener;
    }

    static State state(Object view) {
        synchronized (STATES) {
            State state = STATES.get(view);
            if (state == null) {
                state = new State();
                STATES.put(view, state);
            }
            return state;
        }
    }

    private static void redraw(Object view) {
        if (view instanceof View) {
            ((View) view).invalidate();
        }
    }

    static int getMax(Object view) {
        return state(view).max;
    }

    static int getMin(Object view) {
        return state(view).min;
    }

    static void setMax(Object view, int max) {
        state(view).max = max;
        redraw(view);
    }

    static void setMin(Object view, int min) {
        state(view).min = min;
        redraw(view);
    }

    static View getStretchEndView(Object view) {
        return state(view).stretchEndView;
    }

    static View getStretchStartView(Object view) {
        return state(view).stretchStartView;
    }

    static void setEndStretchView(Object view, View stretchEndView) {
        state(view).stretchEndView = stretchEndView;
        redraw(view);
    }

    static void setStartStretchView(Object view, View stretchStartView) {
        state(view).stretchStartView = stretchStartView;
        redraw(view);
    }

    static void setAllowStretchAnimator(Object view, boolean allow) {
        state(view).allowStretchAnimator = allow;
    }

    static void setForceShowTickMark(Object view, boolean force) {
        state(view).forceShowTickMark = force;
        redraw(view);
    }

    static void setShowThumbMaterial(Object view, boolean show) {
        state(view).showThumbMaterial = show;
        redraw(view);
    }

    static void setStretchRate(Object view, float rate) {
        state(view).stretchRate = rate;
    }

    static void setTickMarkColor(Object view, int color) {
        State state = state(view);
        state.tickMarkColor = color;
        state.tickMarkInactiveColor = color;
        state.tickMarkActiveColor = color;
        redraw(view);
    }

    static void setTickMarkColors(Object view, int inactiveColor, int activeColor) {
        State state = state(view);
        state.tickMarkInactiveColor = inactiveColor;
        state.tickMarkActiveColor = activeColor;
        redraw(view);
    }

    static void setToastLeftOverSeekbar(Object view, int distance) {
        state(view).toastLeftOverSeekbar = distance;
    }

    static void setToastRightOverSeekbar(Object view, int distance) {
        state(view).toastRightOverSeekbar = distance;
    }

    static void setVigourStyle(Object view, boolean vigourStyle) {
        state(view).vigourStyle = vigourStyle;
        redraw(view);
    }

    static void setRadius(Object view, boolean needRadius) {
        setNeedRadius(view, needRadius);
    }

    static void setNeedRadius(Object view, boolean needRadius) {
        state(view).needRadius = needRadius;
        redraw(view);
    }

    static void setShowTickMark(Object view, boolean show) {
        state(view).showTickMark = show;
        redraw(view);
    }

    /** The progress values of the ticks; their number becomes the tick count. */
    static void setTickProgress(Object view, int[] tickProgress) {
        State state = state(view);
        state.tickProgress = tickProgress == null ? null : tickProgress.clone();
        if (tickProgress != null) {
            state.tickCount = tickProgress.length;
        }
        redraw(view);
    }

    static int getTickCount(Object view) {
        return state(view).tickCount;
    }

    static void setTickCount(Object view, int count) {
        state(view).tickCount = Math.max(0, count);
        redraw(view);
    }

    static void enableGearFeedback(Object view, boolean enable) {
        state(view).gearFeedback = enable;
    }

    static void enableGearMode(Object view, boolean enable) {
        state(view).gearMode = enable;
        redraw(view);
    }

    static int getCurrentTickLevel(Object view) {
        return state(view).currentTickLevel;
    }

    static void setCurrentTickLevel(Object view, int level) {
        setCurrentTickLevel(view, level, false);
    }

    /**
     * Moves to tick level (0 .. tickCount-1, clamped). On a ProgressBar the progress goes to that
     * tick: its entry in the tick progress values, else an even step over min..max.
     */
    static void setCurrentTickLevel(Object view, int level, boolean animate) {
        State state = state(view);
        if (state.tickCount > 0) {
            level = Math.max(0, Math.min(level, state.tickCount - 1));
        } else {
            level = Math.max(0, level);
        }
        state.currentTickLevel = level;
        if (view instanceof ProgressBar && state.tickCount > 1) {
            ProgressBar bar = (ProgressBar) view;
            int progress;
            if (state.tickProgress != null && level < state.tickProgress.length) {
                progress = state.tickProgress[level];
            } else {
                int min = state.min;
                int max = bar.getMax();
                progress = min + Math.round((max - min) * (float) level / (state.tickCount - 1));
            }
            bar.setProgress(progress, animate);
        }
        redraw(view);
    }

    static int getKeyProgressIncrement(Object view) {
        return state(view).keyProgressIncrement;
    }

    static void setKeyProgressIncrement(Object view, int increment) {
        state(view).keyProgressIncrement = Math.abs(increment);
    }

    static void setAllowRefreshColorWhenAttach(Object view, boolean allow) {
        state(view).allowRefreshColorWhenAttach = allow;
    }

    static void setAnimDistance(Object view, int animDistance) {
        state(view).animDistance = animDistance;
    }

    static void setCalculateMode(Object view, int calculateMode) {
        state(view).calculateMode = calculateMode;
    }

    static void setCustomLogicListener(Object view, CustomLogicListener listener) {
        state(view).customLogicListener = listener;
    }

    static void setEnableHighlightProgress(Object view, boolean enable) {
        state(view).enableHighlightProgress = enable;
        redraw(view);
    }

    static void setEnableStick(Object view, boolean enable) {
        state(view).enableStick = enable;
    }

    static void setFollowSystemTalkback(Object view, boolean follow) {
        state(view).followSystemTalkback = follow;
    }

    static void setMinSlidingValue(Object view, int value) {
        state(view).minSlidingValue = value;
    }

    static void setNeedMinSlidingValue(Object view, boolean need) {
        state(view).needMinSlidingValue = need;
    }

    static void setProgressChangeImmediately(Object view, boolean immediately) {
        state(view).progressChangeImmediately = immediately;
    }

    static void setTickContentDes(Object view, List<?> list) {
        State state = state(view);
        state.tickContentDes = list == null ? new ArrayList<>() : new ArrayList<Object>(list);
    }

    static void setToastColor(Object view, int color) {
        state(view).toastColor = color;
    }

    static void setToastTextColor(Object view, int color) {
        state(view).toastTextColor = color;
    }

    /** A ToastListener, a ProgressTextFormatter or a container's listener: the one the toast text comes from. */
    static void setToastListener(Object view, Object listener) {
        state(view).toastListener = listener;
    }

    static boolean setProgressWithFlags(Object view, int progress, boolean fromUser, boolean withAnimation) {
        return setProgressWithFlags(view, progress, fromUser, withAnimation, false);
    }

    /**
     * Sets the progress clamped to min..max; returns whether it changed. At the minimum nothing
     * is set unless forceWhenMin (so a bar resting at min is not re-set).
     */
    static boolean setProgressWithFlags(Object view, int progress, boolean fromUser, boolean withAnimation, boolean forceWhenMin) {
        if (!(view instanceof ProgressBar)) {
            return false;
        }
        ProgressBar bar = (ProgressBar) view;
        int min = bar.getMin();
        int max = bar.getMax();
        int clamped = Math.max(min, Math.min(progress, max));
        int old = bar.getProgress();
        if (clamped == old && !(forceWhenMin && clamped == min)) {
            return false;
        }
        bar.setProgress(clamped, withAnimation);
        return true;
    }
}
