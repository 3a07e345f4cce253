package com.torviria.widget.scrollbar;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroupOverlay;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.DensityUtils;

import app.view.indent.ItemPredicate;

/**
 * Builds a FastScrollController for a scrolling view: its padding, colours and sizes, the host
 * that reads the view's scroll metrics and the animator that shows the bar.
 */
public class FastScrollBuilder {
    private final View view;
    private final Rect padding = new Rect();
    private FastScrollController.FastScrollHost host;
    private FastScrollController.ScrollBarAnimator animator;
    private int barColor = 0x4D000000;
    private int handleColor = 0x99000000;
    private int barWidth = 4;
    private int minBarLength = 48;
    private int handleWidth = 12;
    private int handleHeight = 48;

    public FastScrollBuilder(View view) {
        this.view = view;
    }

    public FastScrollBuilder setScrollBarPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        return this;
    }

    public FastScrollBuilder setPadding(Rect rect) {
        if (rect != null) {
            padding.set(rect);
        }
        return this;
    }

    public FastScrollBuilder setHost(FastScrollController.FastScrollHost host) {
        this.host = host;
        return this;
    }

    public FastScrollBuilder setAnimator(FastScrollController.ScrollBarAnimator animator) {
        this.animator = animator;
        return this;
    }

    /** The kit's look: a 3 dp grey bar of at least 40 dp, a 6 x 40 dp handle. */
    public FastScrollBuilder useDefaultStyle() {
        barColor = 0x4D000000;
        handleColor = 0x99000000;
        barWidth = DensityUtils.dp2px(3);
        minBarLength = DensityUtils.dp2px(40);
        handleWidth = DensityUtils.dp2px(6);
        handleHeight = DensityUtils.dp2px(40);
        return this;
    }

    public FastScrollController build() {
        FastScrollController.FastScrollHost scrollHost = host != null ? host : hostFor(view);
        FastScrollController.ScrollBarAnimator barAnimator =
                animator != null ? animator : new ScrollBarFadeAnimator(view);
        return new FastScrollController(view, scrollHost, barAnimator, padding, barColor,
                handleColor, barWidth, minBarLength, handleWidth, handleHeight);
    }

    private static FastScrollController.FastScrollHost hostFor(View view) {
        if (view instanceof VFastListView) {
            return new ListScrollHelper((VFastListView) view, null);
        }
        return new ViewHost(view);
    }

    /** Reads the metrics of the kit's scroll views and of a RecyclerView. */
    private static final class ViewHost implements FastScrollController.FastScrollHost {
        private final View view;

        ViewHost(View view) {
            this.view = view;
        }

        @Override
        public int getScrollExtent() {
            if (view instanceof RecyclerView) {
                return ((RecyclerView) view).computeVerticalScrollExtent();
            } else if (view instanceof VFastScrollView) {
                return ((VFastScrollView) view).getVerticalScrollExtent();
            } else if (view instanceof VFastNestedScrollView) {
                return ((VFastNestedScrollView) view).getVerticalScrollExtent();
            }
            return view.getHeight();
        }

        @Override
        public int getScrollRange() {
            if (view instanceof RecyclerView) {
                return ((RecyclerView) view).computeVerticalScrollRange();
            } else if (view instanceof VFastScrollView) {
                return ((VFastScrollView) view).getVerticalScrollRange();
            } else if (view instanceof VFastNestedScrollView) {
                return ((VFastNestedScrollView) view).getVerticalScrollRange();
            }
            return view.getHeight();
        }

        @Override
        public int getScrollOffset() {
            if (view instanceof RecyclerView) {
                return ((RecyclerView) view).computeVerticalScrollOffset();
            } else if (view instanceof VFastScrollView) {
                return ((VFastScrollView) view).getVerticalScrollOffset();
            } else if (view instanceof VFastNestedScrollView) {
                return ((VFastNestedScrollView) view).getVerticalScrollOffset();
            }
            return view.getScrollY();
        }

        @Override
        public int getHorizontalScrollExtent() {
            if (view instanceof RecyclerView) {
                return ((RecyclerView) view).computeHorizontalScrollExtent();
            } else if (view instanceof VFastScrollView) {
                return ((VFastScrollView) view).getHorizontalScrollOExtent();
            } else if (view instanceof VFastNestedScrollView) {
                return ((VFastNestedScrollView) view).getHorizontalScrollOExtent();
            }
            return view.getWidth();
        }

        @Override
        public int getHorizontalScrollRange() {
            if (view instanceof RecyclerView) {
                return ((RecyclerView) view).computeHorizontalScrollRange();
            } else if (view instanceof VFastScrollView) {
                return ((VFastScrollView) view).getHorizontalScrollRange();
            } else if (view instanceof VFastNestedScrollView) {
                return ((VFastNestedScrollView) view).getHorizontalScrollRange();
            }
            return view.getWidth();
        }

        @Override
        public int getHorizontalScrollOffset() {
            if (view instanceof RecyclerView) {
                return ((RecyclerView) view).computeHorizontalScrollOffset();
            } else if (view instanceof VFastScrollView) {
                return ((VFastScrollView) view).getHorizontalScrollOffset();
            } else if (view instanceof VFastNestedScrollView) {
                return ((VFastNestedScrollView) view).getHorizontalScrollOffset();
            }
            return view.getScrollX();
        }

        @Override
        public int getItemCount() {
            if (view instanceof RecyclerView) {
                RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
                return adapter != null ? adapter.getItemCount() : 0;
            }
            return 0;
        }

        @Override
        public void scrollToPosition(int pos) {
            if (view instanceof RecyclerView) {
                ((RecyclerView) view).scrollToPosition(pos);
            }
        }

        @Override
        public void scrollBy(int dx, int dy) {
            view.scrollBy(dx, dy);
        }

        @Override
        public void setTouchPredicate(ItemPredicate<MotionEvent> predicate) {
        }

        @Override
        public void setHideCallback(Runnable cb) {
        }

        @Override
        public ViewGroupOverlay getOverlay() {
            return view instanceof android.view.ViewGroup
                    ? ((android.view.ViewGroup) view).getOverlay() : null;
        }

        @Override
        public CharSequence getSectionText() {
            return null;
        }
    }
}
