/*
 * Recycler view with a pull-down filter header. While the list is at its top, dragging down
 * reveals the header by raising its negative top margin, and releasing hides it again unless it
 * was pulled fully open. A scroll listener, registered only while attached, keeps mIsTopItem
 * current, and dispatchTouchEvent combines it with the drag distance and mKeepShow. On foldable
 * devices outside half mode, any layout manager set is swapped for a two-column grid.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils2;

public class TopRankNormalRecyclerView extends NormalRecyclerView {

    /**
     * Stays null until setFilterInstallHeader runs; while null, touch handling leaves the header
     * alone.
     */
    private View filterInstallHeader = null;
    private int headerHeight = 0;
    private float downY2 = 0;
    private int mMoveY = 0;
    private boolean mIsTopItem = false;
    /**
     * True once the header has been pulled fully open (top margin 0); it stops further drag
     * updates and keeps release from hiding the header.
     */
    private boolean mKeepShow = false;
    private boolean isHalfMode = false; //是否为半屏模式

    public TopRankNormalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TopRankNormalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private BaseRecyclerView.ScrollListener scrollListener4 = new BaseRecyclerView.ScrollListener() {
        @Override
        public void onScrolled2(BaseRecyclerView recyclerView, int dx, int dy) {
            // The list counts as at its top while the first visible position lies within the
            // header rows.
            mIsTopItem = (findFirstVisiblePosition() <= getHeaderViewsCount());
        }

        @Override
        public void onScrollStateChanged2(BaseRecyclerView recyclerView, int newState) {

        }
    };

    private void setHeaderTopMargin(int topMargin) {
        if (filterInstallHeader == null) {
            return;
        }
        // A margin of exactly 0 means the header is fully shown, which keeps it open after
        // release.
        mKeepShow = (topMargin == 0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) filterInstallHeader.getLayoutParams();
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        params.height = headerHeight;
        params.setMargins(0, topMargin, 0, 0);
        filterInstallHeader.setLayoutParams(params);
        AppLog.logDebugWithTag("TopRankNormalRecyclerView", "mKeepShow: " + mKeepShow);
    }

    /**
     * Requires setFilterInstallHeader to have run, since the header is read without a null check;
     * a negative margin of one header height plus GONE take it fully out of view and clear
     * mKeepShow.
     */
    private void hideFilterInstallHeader() {
        AppLog.logDebugWithTag("TopRankNormalRecyclerView", "hideFilterInstallHeader");
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) filterInstallHeader.getLayoutParams();
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        params.height = headerHeight;
        params.setMargins(0, -params.height, 0, 0);
        filterInstallHeader.setVisibility(GONE);
        filterInstallHeader.setLayoutParams(params);
        mKeepShow = false;
    }

    public void hideFilterHeader() {
        hideFilterInstallHeader();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y2 = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY2 = y2;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag distance since ACTION_DOWN, positive when the finger moves down.
                mMoveY = (int) (y2 - downY2);
                AppLog.logVerbose("TopRankNormalRecyclerView", "ACTION_MOVE mMoveY: " + mMoveY + " mKeepShow: " + mKeepShow);
                if (mIsTopItem && mMoveY > 0 && !mKeepShow) {
                    if (filterInstallHeader != null && filterInstallHeader.getVisibility() == GONE) {
                        filterInstallHeader.setVisibility(VISIBLE);
                    }

                    // The margin is clamped at 0. Example: headerHeight 120 and a 50 px drag give
                    // -70, so 50 px of the header show; a 150 px drag gives 0 and sets mKeepShow.
                    int topMargin = (mMoveY - headerHeight > 0) ? 0 : mMoveY - headerHeight;
                    setHeaderTopMargin(topMargin);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                AppLog.logDebugWithTag("TopRankNormalRecyclerView", "ACTION_UP mIsTopItem: " + mIsTopItem + " mKeepShow: " + mKeepShow);
                if (filterInstallHeader == null) {
                    break;
                }
                // Released away from the top: a visible header is hidden.
                if (!mIsTopItem && filterInstallHeader.getVisibility() == VISIBLE) {
                    //滑动到item 列表中，把header 消滑
                    hideFilterInstallHeader();
                }
                // Released at the top without a full pull: the partly shown header snaps back out
                // of view.
                if (mIsTopItem && !mKeepShow) {
                    hideFilterInstallHeader();
                }
                break;
            default:
        }
        // Every event still reaches the normal dispatch, so the list scrolls while the header
        // moves.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addScrollListener(scrollListener4);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeScrollListener(scrollListener4);
    }

    public void setHalfMode(boolean halfMode) {
        isHalfMode = halfMode;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        //小屏下不做特殊处理
        if (DeviceUtils2.isFoldable() && !isHalfMode) {
            // Whatever manager is passed in gets replaced when the device is foldable and half
            // mode is off, so setHalfMode must run before this call to take effect.
            SafeGridLayoutManager manager = new SafeGridLayoutManager(getContext(), 2);
            manager.setOrientation(VERTICAL);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Outside split mode every row spans both columns, giving a single column; in
                    // split mode only headers and footers span both, and items sit two per row.
                    if (!DeviceUtils2.isFoldableSplit(getContext())) {
                        return 2;
                    }
                    if (isFooterPosition(position) || isHeaderPosition(position)) {
                        return 2;
                    } else {
                        return 1;
                    }

                }
            });
            layout = manager;
        }
        super.setLayoutManager(layout);
    }

    public void setFilterInstallHeader(View header, int headerHeight) {
        // The header starts at zero height and GONE; the given height is applied only when a drag
        // or a hide sets its layout params.
        this.headerHeight = headerHeight;
        header.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
        header.setVisibility(View.GONE);
        filterInstallHeader = header;
        addHeaderView(filterInstallHeader);
    }
}
