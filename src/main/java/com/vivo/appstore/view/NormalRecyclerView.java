/*
 * Works out which attached list items are visible enough to count as exposed and reports them to
 * analytics, and also adds its own touch-slop interception, snapping for horizontal lists,
 * package-status forwarding, pause/resume of holders and helper header/footer views. Exposure
 * starts with registerExposure, which adds a scroll listener; every scroll-state change, and a 500
 * ms delayed run after a child attaches, calls calculateExposure. That method trims the attached
 * children with isNotLoadMoreAt, isLastBinderExposed and isPositionExposed, maps the remaining
 * ends to binder positions and compares them with mExposureList. Positions not already in that
 * list go to reportExposure, which either hands the range to an OffsetListener or builds trace
 * events from the binders. resetExposure removes the listeners and clears the shared list again.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics4.DataAnalyticsReporter;
import app.detail.OffsetListener;
import app.report.SspReportUtils;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.gameorder.view.GameOrderItemBaseBinder;
import com.vivo.appstore.model.AppStoreItemFactory;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.ValueInteger;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.recommend.OnRectChangeListener;
import com.vivo.appstore.viewbinder.BaseRecommendAppBinder;
import com.vivo.appstore.viewbinder.BaseViewBinder;
import com.vivo.appstore.viewbinder.CategoryAppListBinder;
import com.vivo.appstore.viewbinder.ItemViewBinder;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;
import com.vivo.appstore.viewbinder.SearchNewPhoneVerticalBinder;
import com.vivo.appstore.viewbinder.StatusViewBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Serves as the click listener for item binders, the package-status listener of a NormalRVAdapter
 * and a lifecycle callback; setAdapter is where the first two are wired to the adapter.
 */
public class NormalRecyclerView extends BaseRecyclerView implements BaseViewBinder.OnItemViewClickListener,
        NormalRVAdapter.PackageStatusListener, LifecycleCallback {
    private static final String TAG = "NormalRecyclerView";
    /**
     * Binder positions from the latest exposure pass, or every pass so far when mExposureOnce is
     * set; calculateExposure reports only positions missing from it, and it reassigns the field,
     * so an outside list passed to setExposureList is not kept in place.
     */
    protected List<ValueInteger> mExposureList = new ArrayList<>();
    /**
     * Only notified from the child attach and detach callbacks; onDetachedFromWindow clears it and
     * sets it to null.
     */
    private Set<ViewAttachListener> mAttachListeners;
    private RootRVAdapter mRootRVAdapter = null;
    /**
     * Gate for calculateExposure: while false, no exposure is computed or reported.
     */
    protected boolean mHadRegisterExposure = false;
    /**
     * Pixels taken off the visible height of the last child in vertical checks; resetExposure sets
     * it back to 0.
     */
    private int mExposureTabHeight = 0;
    /**
     * Share of a child's height or width that must be visible; for example, a 200 px tall item at
     * 0.5 needs more than 100 px showing.
     */
    private float mExposurePercent = 0.5f;
    private NormalRecyclerView mHeaderRecyclerView;
    private float mRootFixedTopHeight;
    /**
     * Own copy of the touch slop, compared against in onInterceptTouchEvent; setScrollingTouchSlop
     * keeps it matched to the RecyclerView mode.
     */
    private int mTouchSlop;
    private int mDownX;
    private int mDownY;
    /**
     * Id of the pointer whose down point is stored in mDownX and mDownY; -1 before any touch.
     */
    private int mPointerId = -1;
    /**
     * Picks between the immediate report calls and the delayed or single-key calls in
     * reportExposure.
     */
    private boolean mReportImmediateExposure = true;
    /**
     * When true, mExposureList accumulates, so a position is reported at most once until the list
     * is cleared.
     */
    private boolean mExposureOnce = false;
    /**
     * When true, reportExposure uses the keyed report calls instead of the plain event-list calls.
     */
    private boolean mExposureJson = false;
    private boolean mIsEntranceEvent = false;
    private boolean mIsTagEvent = false;
    /**
     * Decides whether onDetachedFromWindow drops mOnItemClickListener.
     */
    private boolean mNeedRecycleItemClickListener = true;
    private AppStoreItemFactory.OnItemClickListener mOnItemClickListener;
    /**
     * Last value passed to requestDisallowInterceptTouchEvent, read by dispatchTouchEvent.
     */
    private boolean disallowIntercept;
    /**
     * Posted 500 ms after a child attaches; removing it before each post means a burst of attaches
     * leads to one exposure pass.
     */
    private Runnable mExposureRunnable = new Runnable() {
        @Override
        public void run() {
            calculateExposure();
        }
    };
    /**
     * When set, reportExposure passes the range to it and builds no events, and the old vertical
     * last-item check switches to a visible-height test.
     */
    private OffsetListener mDataReportListener;
    /**
     * Enables the extra check in calculateExposure that the first item, at position 0 and alone in
     * range, is shown past the exposure share.
     */
    private boolean mShouldCheckWhenExposureFirst = false;
    // 控制新旧计算第一条曝光算法
    private boolean mUseNewCalFirstExposurePercent;

    /**
     * Added by registerExposure; it runs calculateExposure on every state change, and
     * calculateExposure itself returns unless the state is idle.
     */
    private ScrollListener mScrollListener2 = new ScrollListener() {
        @Override
        public void onScrolled2(BaseRecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged2(BaseRecyclerView recyclerView, int newState) {
            calculateExposure();
        }
    };

    /**
     * Calls scrollToNextItem only when a scroll settles to idle.
     */
    private ScrollListener idleScrollListener = new ScrollListener() {
        @Override
        public void onScrolled2(BaseRecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged2(BaseRecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrollToNextItem();
            }
        }
    };
    private final float statusBarHeight;
    private OnScrollListener onScrollListener;

    /**
     * Passes -1 as the default style.
     */
    public NormalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NormalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // No item animator is used, so item changes are drawn without change animations.
        setItemAnimator(null);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Starts with the default scaled slop; setScrollingTouchSlop may later change it.
        mTouchSlop = configuration.getScaledTouchSlop();
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        AppLog.d(TAG, "sSystemStatusBarHeight:" + statusBarHeight);
    }

    /**
     * Mirrors the RecyclerView slop mode into mTouchSlop; any constant other than default or
     * paging leaves the previous value.
     */
    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                mTouchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            default:
                break;
        }
    }

    /**
     * Public way to run an exposure pass, for example after outside layout changes that fire no
     * scroll event.
     */
    public void triggerExposureCheck() {
        calculateExposure();
    }

    protected void calculateExposure() {
        // Nothing is computed until registerExposure or setHadRegisterExposure turns the gate on.
        if (!mHadRegisterExposure) return;
        int scrollState = getScrollState();
        AppLog.d(TAG, "calculationExposure mHadRegisterExposure: " + mHadRegisterExposure
                + " , scrollState: " + scrollState);
        // Runs only when idle, so a fling produces one pass once it stops rather than one per
        // state.
        if (scrollState != SCROLL_STATE_IDLE) return;
        int firstVisibleItemPosition = findFirstVisiblePosition();
        // The end is derived from the child count, so every attached child counts, partly hidden
        // ones included; first 10 with 6 children gives 15.
        int lastVisibleItemPosition = firstVisibleItemPosition + getChildCount() - 1;
        int realLastVisibleItemPosition = lastVisibleItemPosition;
        int headerCount = getHeaderViewsCount();
        AppLog.d(TAG, "headerCount: " + headerCount + " firstVisibleItemPosition: "
                + firstVisibleItemPosition + " lastVisibleItemPosition : " + lastVisibleItemPosition);
        // A negative first position, as when nothing is laid out, ends the pass.
        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0) return;
        // A single child that is a load-more footer, or has no tag at all, leaves nothing to
        // expose.
        if (lastVisibleItemPosition == firstVisibleItemPosition && !isNotLoadMoreAt(0)) return;
        // The argument is a child index, the last one, and a load-more footer there is dropped
        // from the range.
        if (!isNotLoadMoreAt(realLastVisibleItemPosition - firstVisibleItemPosition)) {
            AppLog.d(TAG, "last item is load more , need -1");
            realLastVisibleItemPosition--;
        }
        // Walks back from the end while the last child fails its visible-share test, but stops at
        // the first position so at least one candidate remains.
        while (realLastVisibleItemPosition > firstVisibleItemPosition && !isLastBinderExposed(realLastVisibleItemPosition - firstVisibleItemPosition)) {
            AppLog.d(TAG, "last item is no percent , need -1 , realLastVisibleItemPosition = " + realLastVisibleItemPosition);
            realLastVisibleItemPosition--;
        }
        // Keeps the original first position so that later position differences turn back into
        // child indices for getChildAt.
        int firstVisiblePosition = firstVisibleItemPosition;
        // Moves forward past children at the top that are not shown enough; for example, with
        // range 10..14 and child 0 mostly scrolled off, the start becomes 11.
        while (firstVisibleItemPosition < realLastVisibleItemPosition
                && !isPositionExposed(firstVisibleItemPosition - firstVisiblePosition)) {
            firstVisibleItemPosition++;
        }
        // After trimming, start can equal end but not pass it, since both loops stop at the other
        // bound.
        if (firstVisibleItemPosition <= realLastVisibleItemPosition) {
            //新算法下，第一个和最后一个为同一个item时不曝光
            if (mUseNewCalFirstExposurePercent && firstVisibleItemPosition == realLastVisibleItemPosition) {
                return;
            }
            //第一个和最后一个相等时，再检查第一个item是否显示达到曝光比例
            if (mShouldCheckWhenExposureFirst && firstVisibleItemPosition == 0 && firstVisibleItemPosition == realLastVisibleItemPosition && !isChildExposed(firstVisibleItemPosition)) {
                //第一个view 没有显示完哦，不进行曝光
                AppLog.d(TAG, "First view is not show");
                return;
            }
            int startItemPosition;
            // Converts the trimmed ends to child indices and reads each binder's getPosition2
            // value; a child with no ItemViewBinder tag counts as 0.
            BaseViewBinder startItem = getItemBinder(firstVisibleItemPosition - firstVisiblePosition);
            if (startItem != null) {
                startItemPosition = startItem.getPosition2();
            } else {
                startItemPosition = 0;
            }
            int endItemPosition;
            BaseViewBinder endItem = getItemBinder(realLastVisibleItemPosition - firstVisiblePosition);
            if (endItem != null) {
                endItemPosition = endItem.getPosition2();
            } else {
                endItemPosition = 0;
            }
            AppLog.d(TAG, "current item position from: " + startItemPosition + " to : " + endItemPosition);
            // A reversed pair, which can happen when one end has no binder and falls back to 0,
            // reports nothing.
            if (startItemPosition <= endItemPosition) {
                // For example, with the last pass at 10..12 and this pass at 11..13, the removeAll
                // below leaves only 13 to report.
                List<ValueInteger> outList = ValueInteger.createList(startItemPosition, endItemPosition);
                //取当前得曝光列表中不存在的曝光数据
                outList.removeAll(mExposureList);
                //当只需要曝光一次时，保留已经曝光的数据，只曝光新的数据
                if (mExposureOnce) {
                    // In once mode, nothing new means no report; the new range is merged into the
                    // history and duplicates are removed.
                    if (outList.size() <= 0) return;
                    mExposureList.addAll(ValueInteger.createList(startItemPosition, endItemPosition));
                    mExposureList = GeneralUtils.removeDuplicates(mExposureList);
                } else {
                    // In replace mode with nothing new, the list still moves to the current
                    // window, so items that scrolled away are reported again when they come back.
                    if (outList.size() <= 0) {
                        mExposureList = ValueInteger.createList(startItemPosition, endItemPosition);
                        return;
                    }
                    // clear runs on the existing instance before the field gets a new list, so a
                    // list given to setExposureList is emptied here.
                    mExposureList.clear();
                    mExposureList = ValueInteger.createList(startItemPosition, endItemPosition);
                }

                // outList is non-empty here. The report runs on this thread, after mExposureList
                // has already been replaced.
                final int rangeStart = outList.get(0).getInteger();
                final int rangeEnd = outList.get(outList.size() - 1).getInteger();
                reportExposure(rangeStart, rangeEnd);
            }
        }
    }

    /**
     * 检查目标位置的子View是否不是LoadMore
     * 如果是LoadMore，则不进行曝光数据统计
     *
     * @param adapterPosition 子View在<code>RecyclerView</code>中的位置
     */
    protected boolean isNotLoadMoreAt(int adapterPosition) {
        // Callers pass an index relative to the first attached child; an index at or past the
        // child count finds no view and counts as not load-more.
        int dataPosition = Math.min(adapterPosition, getChildCount());
        View exposureView = getChildAt(dataPosition);
        if (exposureView == null) return true;
        Object tag = exposureView.getTag();
        // An untagged child counts as load-more, so it is never treated as exposable here.
        return (tag != null && !(tag instanceof LoadMoreFootBinder));
    }

    /**
     * Only attached children are notified; binders of rows off screen get the change when they are
     * bound again.
     */
    @Override
    public void onPackageStatusChanged(String packageName, int status) {
        int itemCount = getChildCount();
        for (int dataPosition = 0; dataPosition < itemCount; dataPosition++) {
            StatusViewBinder viewBinder = getStatusBinder(dataPosition);
            if (viewBinder != null) {
                viewBinder.notifyStatusChanged(packageName, status);
            }
        }
    }

    /**
     * Same walk over attached children as onPackageStatusChanged, but forwards a download notice.
     */
    @Override
    public void onPackageChanged(String packageName) {
        int itemCount = getChildCount();
        for (int dataPosition = 0; dataPosition < itemCount; dataPosition++) {
            StatusViewBinder viewBinder = getStatusBinder(dataPosition);
            if (viewBinder != null) {
                viewBinder.notifyDownloading(packageName);
            }
        }
    }

    /**
     * 检查第一个item的可见部分是否超过曝光比例
     * 未超过，就认为此item不是有效的item
     */
    private boolean isChildExposed(final int position) {
        View childView = getChildAt(position);
        Rect globalRect = new Rect();
        if (childView.getLocalVisibleRect(globalRect)) {
            if (horizontal) {
                return globalRect.width() > getChildExposureWidth(position);
            } else {
                return globalRect.height() > getChildExposureHeight(position);
            }
        }
        return false;
    }

    /**
     * 是否显示超过曝光比例，算显示
     * 如果需求中，有其他的要求，可重写此方法，修改业务逻辑
     *
     * @param position 子View的位置
     * @return true 曝光
     */
    protected boolean isPositionExposed(final int position) {
        int dataPosition = Math.min(position, getChildCount());
        View exposureView = getChildAt(dataPosition);
        if (exposureView == null) return false;
        Rect rect = new Rect();
        boolean isVisible = exposureView.getLocalVisibleRect(rect);
        if (!mUseNewCalFirstExposurePercent) {
            if (!horizontal) {
                return isVisible && exposureView.getBottom() > getChildExposureHeight(dataPosition);
            } else {
                return isVisible && exposureView.getRight() > getChildExposureWidth(dataPosition);
            }
        } else {
            if (isVisible) {
                if (!horizontal) {
                    return rect.height() > getChildExposureHeight(dataPosition);
                } else {
                    if (rect.width() > getChildExposureWidth(dataPosition)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 检查最后一个可见的子View是否达到曝光条件
     */
    protected boolean isLastBinderExposed(final int position) {
        int dataPosition = Math.min(position, getChildCount());
        View lastChildView = getChildAt(dataPosition);
        if (lastChildView == null) return false;
        Rect rect = new Rect();
        boolean isVisible = lastChildView.getGlobalVisibleRect(rect);
        if (!mUseNewCalFirstExposurePercent) {    // 1: 老算法
            if (!horizontal) {
                AppLog.d(TAG, "mExposureTabHeight = " + mExposureTabHeight);
                boolean exposed = false;
                // Recommend, category list, game-order and search-phone binders are judged by
                // visible height alone, without the tab-height deduction.
                if (isRecommendAppAt(dataPosition) || isCategoryAppListAt(dataPosition) || isGameOrderAt(dataPosition) || isSearchPhoneAt(dataPosition)) {
                    exposed = isVisible && rect.height() > getChildExposureHeight(dataPosition);
                } else {
                    if (mDataReportListener == null) {
                        // Space below the child's top inside the list, minus the tab: with list
                        // height 1000, tab 100, top 750 and a 200 px item, 150 is more than 100,
                        // so it is exposed.
                        exposed = isVisible && getHeight() - mExposureTabHeight - lastChildView.getTop() > getChildExposureHeight(dataPosition);
                    } else {
                        // With a report listener, the test is visible height minus tab, compared
                        // inclusively (>=) with the share.
                        exposed = isVisible && (rect.height() - mExposureTabHeight) >= (lastChildView.getHeight() * mExposurePercent);
                    }
                }
                AppLog.d(TAG, "checkLastBinderValid " + this.hashCode() + ",position:" + dataPosition + ",exposed = " + exposed
                        + "\n,ItemHeight = " + lastChildView.getHeight() + ",rect.height() = " + rect.height() + ",visible = " + isVisible
                        + ",mExposureHeight:" + getChildExposureHeight(dataPosition));
                return exposed;
            } else {
                // In horizontal lists, recommend binders need both the height and width shares
                // visible.
                if (isRecommendAppAt(dataPosition)) {
                    return isVisible && rect.height() > getChildExposureHeight(dataPosition) && rect.width() > getChildExposureWidth(dataPosition);
                }
                View parent = (View) lastChildView.getParent();
                int parentWidth = 0;
                if (parent != null) {
                    parentWidth = parent.getWidth();
                }
                // Otherwise the child must start right of the parent's left edge and leave more
                // than the width share inside the parent; a missing parent counts as zero width.
                return isVisible && lastChildView.getLeft() > 0 && parentWidth - lastChildView.getLeft() > getChildExposureWidth(dataPosition);
            }
        } else {
            // 2:新算法
            if (isVisible) {
                // The new rule uses the visible rect size for every binder type and takes the tab
                // height off only for non-recommend vertical items.
                if (!horizontal) {
                    if (isRecommendAppAt(dataPosition)) {
                        return rect.height() > getChildExposureHeight(dataPosition);
                    } else {
                        if ((rect.height() - mExposureTabHeight) > getChildExposureHeight(dataPosition)) {
                            return true;
                        }
                    }
                } else {
                    if (isRecommendAppAt(dataPosition)) {
                        return rect.height() > getChildExposureHeight(dataPosition) && rect.width() > getChildExposureWidth(dataPosition);
                    } else {
                        if (rect.width() > getChildExposureWidth(dataPosition)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * 设置已经曝光了得数据
     *
     * @param list 已曝光数据
     */
    public void setExposureList(List<ValueInteger> list) {
        mExposureList = list;
    }

    /**
     * 获取已经曝光了得数据
     * @return list
     */
    public List<ValueInteger> getExposureList() {
        return mExposureList;
    }

    /**
     * 清空已经曝光的数据
     */
    public void clearExposureList(){
        // Copes with a null list, which only setExposureList can bring in.
        if (mExposureList != null && mExposureList.size() > 0) {
            mExposureList.clear();
        }
    }

    /**
     * 删除已曝光数据中位置不小于0的项
     */
    public void removeExposedItems(){
        Iterator<ValueInteger> it = mExposureList.iterator();
        while (it.hasNext()) {
            ValueInteger item = it.next();
            if (item.getInteger() >= 0) {
                it.remove();
            }
        }
    }

    /**
     * 设置本次是否只上报一次曝光
     *
     * @param exposureOnce 当为true时，已曝光过的数据不再重复上报
     */
    /**
     * Gives the outer list whose scrolling this inner list follows, with the listener that the
     * caller added to it; resetExposure takes the listener off that list again.
     */
    public void setScrollListener(NormalRecyclerView headerRecyclerView, OnScrollListener listener) {
        mHeaderRecyclerView = headerRecyclerView;
        onScrollListener = listener;
    }

    /**
     * When false, mExposureList holds only the latest window and positions that reappear are
     * reported again.
     */
    public void setExposureOnce(boolean exposureOnce) {
        mExposureOnce = exposureOnce;
    }

    /**
     * Taken off the last child's visible height by isLastBinderExposed.
     */
    public void setExposureTabHeight(int exposureTabHeight) {
        mExposureTabHeight = exposureTabHeight;
    }

    /**
     * Used for every share test, first and last child alike.
     */
    public void setExposurePercent(float exposurePercent) {
        mExposurePercent = exposurePercent;
    }

    /**
     * Dropped on detach from window unless setRecycleItemClickListener(false) was called.
     */
    public void setOnItemClickListener(AppStoreItemFactory.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Added to statusBarHeight by getTopCoverHeight.
     */
    public void setRootFixedTopHeight(float rootFixedTopHeight) {
        mRootFixedTopHeight = rootFixedTopHeight;
    }

    private float getTopCoverHeight() {
        return statusBarHeight + mRootFixedTopHeight;
    }

    /**
     * Threshold in pixels for the child at this index; for example, a 300 px child at 0.5 gives
     * 150.
     */
    private float getChildExposureHeight(int position) {
        View childAt = getChildAt(position);
        return childAt.getHeight() * mExposurePercent;
    }

    private float getChildExposureWidth(int position) {
        View childAt = getChildAt(position);
        return childAt.getWidth() * mExposurePercent;
    }

    /**
     * Returns the child's tag only when it is a StatusViewBinder; missing children and other tags
     * give null.
     */
    private StatusViewBinder getStatusBinder(int position) {
        View childView = getChildAt(position);
        if (childView == null) return null;
        Object tag = childView.getTag();
        if (!(tag instanceof StatusViewBinder)) return null;
        return (StatusViewBinder) tag;
    }

    /**
     * 获取当前指定位置的ViewBinder
     *
     * @param position 子View对应在<code>RecyclerView</code>中的位置
     * @return 当前子View的ViewBinder, 没有绑定则返回null
     */
    protected ItemViewBinder getItemBinder(int position) {
        View childView = getChildAt(position);
        if (childView == null) return null;
        Object tag = childView.getTag();
        if (tag == null || !(tag instanceof ItemViewBinder)) return null;
        return (ItemViewBinder) tag;
    }

    /**
     * Like the three type tests below, this reads the binder of the attached child at this index
     * and is false when there is none.
     */
    private boolean isCategoryAppListAt(int position) {
        ItemViewBinder viewBinder = getItemBinder(position);
        if (viewBinder == null) return false;
        return viewBinder instanceof CategoryAppListBinder;
    }

    private boolean isSearchPhoneAt(int position) {
        ItemViewBinder viewBinder = getItemBinder(position);
        if (viewBinder == null) return false;
        return viewBinder instanceof SearchNewPhoneVerticalBinder;
    }

    private boolean isGameOrderAt(int position) {
        ItemViewBinder viewBinder = getItemBinder(position);
        if (viewBinder == null) return false;
        return viewBinder instanceof GameOrderItemBaseBinder;
    }

    private boolean isRecommendAppAt(int adapterPosition) {
        ItemViewBinder viewBinder = getItemBinder(adapterPosition);
        if (viewBinder == null) return false;
        return viewBinder instanceof BaseRecommendAppBinder;
    }

    /**
     * When more than ten pointers arrive while interception is disallowed, the flag is lifted for
     * this dispatch and set again afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int actionIndex = ev.getActionIndex();
        if ((ev.getPointerCount() > 10 && disallowIntercept) || actionIndex < -1) {
            requestDisallowInterceptTouchEvent(false);
            boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return dispatchTouchEvent;
        } else {
            try {
                // An IllegalStateException from normal dispatch is logged and the event is
                // reported as not handled instead of being thrown.
                return super.dispatchTouchEvent(ev);
            } catch (IllegalStateException e) {
                AppLog.e(TAG, "dispatchTouchEvent&IllegalStateException e = " + e);
                return false;
            }
        }
    }

    /**
     * Any failure while restoring saved state is logged and ignored, so the list starts from its
     * default scroll state.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            AppLog.w(TAG, "onRestoreInstanceState failed, ignore", e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final int actionIndex = MotionEventCompat.getActionIndex(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Down points are rounded by adding 0.5 before truncating, so the slop compares
                // whole pixels.
                mPointerId = MotionEventCompat.getPointerId(ev, 0);
                mDownX = (int) (ev.getX() + 0.5f);
                mDownY = (int) (ev.getY() + 0.5f);
                // A touch that stops a settling horizontal list asks the parent not to intercept,
                // so the rest of the gesture stays with this list.
                if (getScrollState() == SCROLL_STATE_SETTLING && horizontal) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.onInterceptTouchEvent(ev);
            // A second finger takes over as the tracked pointer, with its own down point.
            case MotionEvent.ACTION_POINTER_DOWN: {
                mPointerId = MotionEventCompat.getPointerId(ev, actionIndex);
                mDownX = (int) (MotionEventCompat.getX(ev, actionIndex) + 0.5f);
                mDownY = (int) (MotionEventCompat.getY(ev, actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(ev, mPointerId);
                // If the tracked pointer is not in the event, for example after it was lifted, the
                // move is not intercepted.
                if (index < 0) {
                    return false;
                }
                final int x = (int) (MotionEventCompat.getX(ev, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(ev, index) + 0.5f);
                // Before dragging, the move passes to the RecyclerView only once it beats the slop
                // on an axis the layout can scroll; in a horizontal-only list with slop 16, dx 20
                // and dy 30 are not intercepted, so the parent can take the vertical gesture.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - mDownX;
                    final int dy = y - mDownY;
                    boolean startScroll = false;
                    final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    final boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    if (canScrollHorizontally && Math.abs(dx) > mTouchSlop
                            && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > mTouchSlop
                            && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    if (startScroll) {
                        return super.onInterceptTouchEvent(ev);
                    }
                    return false;
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            }
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Snaps a horizontal list after it stops so that the leading item is either shown whole or
     * skipped.
     */
    private void scrollToNextItem() {
        if (!horizontal) {
            AppLog.d(TAG, "mHorizonScroll is false!");
            return;
        }
        // 以显示到头部的位置为参考点，根据Item的大小，获取需要滑动的距离
        View firstChildView = getChildAt(0);
        View secondChildView = getChildAt(1);
        if (firstChildView == null) {
            AppLog.e(TAG, "firstChildView is null");
            return;
        }
        // No snap when the last visible position already is the adapter's last item; the
        // comparison adds the header count when headers exist.
        if (mRootRVAdapter != null) {
            if (getHeaderViewsCount() == 0) {
                if (findLastVisiblePosition() == (mRootRVAdapter.getItemCount() - 1)) {
                    AppLog.d(TAG, "lastItem is the last app!");
                    return;
                }
            } else if (findLastVisiblePosition() == (mRootRVAdapter.getItemCount() + getHeaderViewsCount())) {
                AppLog.d(TAG, "lastItem is the last app!");
                return;
            }
        }

        int distance;
        // In RTL, with width 1000 and a 300 px first child at left 800, the two values are 200 and
        // 100, and 200 >= 100 gives a distance of 100.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            int firstItemLeft = firstChildView.getLeft();
            int screenWidth = getWidth();
            int itemUnexpoesed = screenWidth - firstItemLeft;
            int itemExpoesedWidth = firstChildView.getWidth() - itemUnexpoesed;
            if (itemUnexpoesed >= itemExpoesedWidth) {
                distance = itemExpoesedWidth;
            } else {
                if (secondChildView != null) {
                    int secondItemRight = secondChildView.getRight();
                    distance = secondItemRight - screenWidth;
                } else {
                    distance = -(itemUnexpoesed);
                }
            }
        } else {
            int firstItemLeft = firstChildView.getLeft();
            int firstItemRight = firstChildView.getRight();
            // In LTR, a child more than half scrolled off (left -200, right 100) scrolls forward
            // to the second child's left edge; one less than half off (left -100) scrolls back by
            // 100.
            if (firstItemRight <= Math.abs(firstItemLeft)) {
                if (secondChildView != null) {
                    distance = secondChildView.getLeft();
                } else {
                    distance = firstItemRight;
                }
            } else {
                distance = firstItemLeft;
            }
        }
        smoothScrollBy(distance, 0);
    }

    /**
     * Loops over every adapter position, but findViewHolderForAdapterPosition returns null for
     * rows not laid out, so only attached holders that implement LifecycleCallback are paused.
     */
    private void pauseHolders() {
        if (mRootRVAdapter != null) {
            for (int i = 0; i < mRootRVAdapter.getItemCount(); i++) {
                RecyclerView.ViewHolder vh = findViewHolderForAdapterPosition(i);
                if (vh instanceof LifecycleCallback) {
                    ((LifecycleCallback) vh).onPause();
                }
            }
        }
    }

    private void resumeHolders() {
        if (mRootRVAdapter != null) {
            for (int i = 0; i < mRootRVAdapter.getItemCount(); i++) {
                RecyclerView.ViewHolder vh = findViewHolderForAdapterPosition(i);
                if (vh instanceof LifecycleCallback) {
                    ((LifecycleCallback) vh).onResume();
                }
            }
        }
    }

    /**
     * Clicks with no view, no listener or no binder data are dropped; an ItemClickListener also
     * gets the binder's getPosition2 value.
     */
    @Override
    public void onItemViewClick(BaseViewBinder viewBinder, View view) {
        AppLog.i(TAG, "onItemViewClick viewBinder:", viewBinder, "view", view,
                "mOnItemClickListener", mOnItemClickListener);
        if (viewBinder == null || view == null)
            return;
        if (mOnItemClickListener == null)
            return;
        Object data = viewBinder.getData();
        if (data == null)
            return;
        if (mOnItemClickListener instanceof ItemClickListener) {
            ((ItemClickListener) mOnItemClickListener).onItemClickWithPosition(view, data, viewBinder.getPosition2());
        } else {
            mOnItemClickListener.onItemClick(view, data);
        }
    }

    /**
     * Only event type 200, the value checkRectExposure passes, is acted on; a null rect is
     * replaced by an empty Rect before visible holders that listen for rect changes are notified.
     */
    private void notifyVisibleRect(Rect rect, int eventType) {
        int start = getFirstVisibleItemPosition();
        int end = getLastVisibleItemPosition();
        for (int i = start; i >= start && i <= end; i++) {
            RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
            if (holder != null && holder instanceof OnRectChangeListener) {
                OnRectChangeListener listener = (OnRectChangeListener) holder;
                switch (eventType) {
                    case 200:
                        if (rect == null) {
                            rect = new Rect();
                        }
                        listener.onRectChanged(rect);
                }
            }
        }
    }

    /**
     * Safe to call repeatedly: only the first call adds the listener, and that call also runs a
     * pass at once so items already on screen are counted without a scroll.
     */
    public void registerExposure() {
        if (mHadRegisterExposure) {
            return;
        }
        //register to exposure
        addScrollListener(mScrollListener2);
        mHadRegisterExposure = true;
        calculateExposure();
    }

    public void checkRectExposure(Rect rect) {
        notifyVisibleRect(rect, 200);
    }

    /**
     * Uses the theme's page background color attribute.
     */
    public void addDefaultHeaderDivider(int height) {
        addHeaderDivider(height, ResourceUtil.getAttrColor(getContext(), R.attr.base_page_bg_color));
    }

    /**
     * Adds a full-width header view of the given height filled with a color value, not a resource
     * id.
     */
    public void addHeaderDivider(int height, int color) {
        Context context = getContext();
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
        View childView = new View(context);
        childView.setLayoutParams(layoutParams);
        childView.setBackgroundColor(color);
        addHeaderView(childView);
    }

    public void addFooterDivider(int height, int color) {
        Context context = getContext();
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
        View childView = new View(context);
        childView.setLayoutParams(layoutParams);
        childView.setBackgroundColor(color);
        addFooterView(childView);
    }

    /**
     * Takes a color resource id; alpha 0 keeps the view's space while nothing of it is drawn.
     */
    public void addHeaderSpacer(int width, int height, int colorRes) {
        Context context = getContext();
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
        View childView = new View(context);
        childView.setLayoutParams(layoutParams);
        childView.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        childView.setAlpha(0);
        addHeaderView(childView);
    }

    /**
     * The color argument is a resource id, as in addHeaderSpacer; the view is returned so the
     * caller can resize or change it later.
     */
    public View addFooterSpacer(int width, int height, int color) {
        Context context = getContext();
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
        View childView = new View(context);
        childView.setLayoutParams(layoutParams);
        childView.setBackgroundColor(ContextCompat.getColor(context, color));
        childView.setAlpha(0);
        addFooterView(childView);
        return childView;
    }

    /**
     * A zero-height header with visibility GONE, returned so the caller can fill it and show it
     * later.
     */
    public View addPlaceholderView() {
        Context context = getContext();
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0);
        View childView = new View(context);
        childView.setLayoutParams(layoutParams);
        childView.setBackground(null);
        childView.setVisibility(GONE);
        addHeaderView(childView);
        return childView;
    }

    public void addHeaderColorDivider(int height, int colorRes) {
        addHeaderDivider(height, ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Unlike clearExposureList, this has no null or size check.
     */
    public void clearExposureData() {
        mExposureList.clear();
    }

    /**
     * This runs on the UI thread. Children are read at that moment, so the binders that
     * get reported are the ones attached when it runs, filtered by the inclusive binder-position
     * range.
     */
    protected void reportExposure(int rangeStart, int rangeEndInclusive) {
        List<TraceEvent> events = new ArrayList<>();
        List<TraceEvent> wordEvents = new ArrayList<>();
        List<SSPInfo> posIdList = new ArrayList<>();

        int childCount = getChildCount();
        AppLog.d(TAG, "childCount = " + childCount + " , startPosition = " + rangeStart + " , endPosition = " + rangeEndInclusive);
        // An empty or reversed range reports nothing.
        if (rangeStart > rangeEndInclusive) return;

        // 对自定义的处理
        if (mDataReportListener != null) {
            // A custom listener replaces the default handling completely: no events are built and
            // no SSP data is sent.
            mDataReportListener.onOffsetChanged(rangeStart, rangeEndInclusive);
            return;
        }

        // 默认的处理
        for (int i = 0; i < childCount; i++) {
            ItemViewBinder viewBinder = getItemBinder(i);
            if (viewBinder == null) continue;
            int position = viewBinder.getPosition2();
            if (position < rangeStart || position > rangeEndInclusive) {
                continue;
            }
            TraceEvent exposureEvent = viewBinder.getExposureEvent(); // 日志数据
            if (exposureEvent != null) {
                // Events with these two ids go to a separate word list; every other event goes to
                // the main list.
                if (exposureEvent.getEventId().equals("057|002|02|010") ||
                        (exposureEvent.getEventId().equals("055|011|02|010"))) {
                    wordEvents.add(exposureEvent);
                } else {
                    events.add(exposureEvent);
                }
            }
            Object data = viewBinder.getData();
            // Only binders whose data is BaseAppInfo contribute SSP info.
            if (data instanceof BaseAppInfo) { // SSP 数据
                SSPInfo sspInfo = ((BaseAppInfo) data).getSSPInfo();
                posIdList.add(sspInfo);
            }
        }

        // Events are grouped as follows: immediate and keyed send to sc_list, lablist or applist
        // by flag, and only the applist case also sends word events and the SSP batch; immediate
        // and not keyed send plain events; otherwise applist or the delayed call is used. Word
        // events are sent only in the applist case.
        if (mReportImmediateExposure) {
            if (mExposureJson) {
                if (mIsEntranceEvent) {
                    DataAnalyticsReporter.reportTraceEventWithKey(events, "sc_list");
                } else if (mIsTagEvent) {
                    DataAnalyticsReporter.reportTraceEventWithKey(events, "lablist");
                } else {
                    DataAnalyticsReporter.reportTraceEventWithKey(events, "applist");
                    if (wordEvents.size() > 0) {
                        DataAnalyticsReporter.reportTraceEventWithKey(wordEvents, "wordlist");
                    }
                    // 统一上报SSP曝光数据
                    SspReportUtils.reportExposeBatch(getContext(), posIdList);
                }

            } else {
                DataAnalyticsReporter.reportTraceEvents(events);
            }
        } else {
            if (mExposureJson) {
                DataAnalyticsReporter.reportTraceEvent(events, "applist");
            } else {
                DataAnalyticsReporter.reportDelayedTraceEvents(events);

            }
        }


    }

    @Override
    public void onPause() {
        pauseHolders();
    }

    @Override
    public void onResume() {
        resumeHolders();
    }

    /**
     * A RootRVAdapter gets this view as its view listener, and a NormalRVAdapter also gets it as
     * its status listener, so package changes reach onPackageStatusChanged.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof RootRVAdapter) {
            mRootRVAdapter = (RootRVAdapter) adapter;
        }
        if (mRootRVAdapter != null) {
            mRootRVAdapter.setViewListener(this);
        }
        if (adapter instanceof NormalRVAdapter) {
            ((NormalRVAdapter) mRootRVAdapter).setStatusListener(this);
        }

    }

    /**
     * Records the flag before passing it on, so dispatchTouchEvent knows the current state.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Does nothing unless exposure was registered; afterwards the tab height must be set again,
     * since it goes back to 0.
     */
    public void resetExposure() {
        if (mHadRegisterExposure) {
            mHadRegisterExposure = false;
            unregisterScrollListeners();
            mExposureList.clear();
            mExposureTabHeight = 0;
        }
    }

    private void unregisterScrollListeners() {
        removeScrollListener(mScrollListener2);
        if (mHeaderRecyclerView != null && onScrollListener != null) {
            mHeaderRecyclerView.removeOnScrollListener(onScrollListener);
        }
    }

    /**
     * Listener references are dropped on detach; the click listener too, unless
     * setRecycleItemClickListener(false) was called.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttachListeners != null) {
            mAttachListeners.clear();
        }
        mAttachListeners = null;
        if (mNeedRecycleItemClickListener) {
            mOnItemClickListener = null;
        }
    }

    /**
     * Null data is ignored; otherwise an adapter must already have been set as a RootRVAdapter.
     */
    public void setInterceptPierceData(InterceptPierceData interceptPierceData) {
        if (interceptPierceData != null) {
            mRootRVAdapter.setInterceptPierceData(interceptPierceData);
        }
    }

    /**
     * Attach listeners run for every child; the exposure pass is scheduled only for children whose
     * binder allows exposure.
     */
    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (!GeneralUtils.isEmptyCollection(mAttachListeners)) {
            for (ViewAttachListener listener : mAttachListeners) {
                listener.onViewAttachedToWindow(child);
            }
        }

        if (!canExposeView(child)) {
            AppLog.d(TAG, "checkCanExposureView is false");
            return;
        }

        // Removing before posting restarts the 500 ms wait, so the pass runs once attaching stops.
        MainHandlerUtils.removeCallback(mExposureRunnable);
        MainHandlerUtils.postDelayed(mExposureRunnable, 500L);
    }

    /**
     * Views with no view, no tag or a tag that is not an ItemViewBinder count as exposable; only
     * an ItemViewBinder's isExposable can veto.
     */
    private boolean canExposeView(View exposureView) {
        if (exposureView == null) return true;
        Object tag = exposureView.getTag();
        if (tag != null && tag instanceof ItemViewBinder) {
            return ((ItemViewBinder) tag).isExposable();
        }
        return true;
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        if (mAttachListeners != null) {
            for (ViewAttachListener listener : mAttachListeners) {
                listener.onViewDetachedFromWindow(child);
            }
        }
    }

    /**
     * An IllegalArgumentException whose message mentions scrapped or attached views is logged and
     * the layout pass is skipped; every other error is thrown again.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IllegalArgumentException e) {
            if (e.getMessage() != null && e.getMessage().contains("Scrapped or attached views")) {
                AppLog.w(TAG, "layout recycle conflict, ignore", e);
            } else {
                throw e;
            }
        }
    }

    /**
     * Sets the gate directly without adding the scroll listener, so passes then run only on child
     * attach or triggerExposureCheck.
     */
    public void setHadRegisterExposure(boolean mHadRegisterExposure) {
        this.mHadRegisterExposure = mHadRegisterExposure;
    }

    public void setRecycleItemClickListener(boolean recycleItemClickListener) {
        this.mNeedRecycleItemClickListener = recycleItemClickListener;
    }

    public void setReportImmediateExposure(boolean reportImmediateExposure) {
        this.mReportImmediateExposure = reportImmediateExposure;
    }

    /**
     * When set, reportExposure defers to it and isLastBinderExposed uses its visible-height rule.
     */
    public void setDataReportListerner(OffsetListener dataReportListerner) {
        mDataReportListener = dataReportListerner;
    }

    /**
     * Selects the keyed report calls in reportExposure.
     */
    public void setmExposureJson(boolean mExposureJson) {
        this.mExposureJson = mExposureJson;
    }

    /**
     * Takes priority over the tag flag when both are true.
     */
    public void setIsEntranceEvent(boolean isEntranceEvent) {
        mIsEntranceEvent = isEntranceEvent;
    }

    public void setIsTagEvent(boolean isTagEvent) {
        mIsTagEvent = isTagEvent;
    }

    /**
     * 第一个曝光的是否计算是否全部显示的开关
     */
    public void setShouldCheckWhenExposureFirst(boolean shouldCheckWhenExposureFirst) {
        this.mShouldCheckWhenExposureFirst = shouldCheckWhenExposureFirst;
    }

    /**
     * Switches all three share checks to the visible-rect rule and skips exposure when the trimmed
     * range is a single item.
     */
    public void setUseNewCalFirstExposurePercent(boolean useNewCalFirstExposurePercent) {
        mUseNewCalFirstExposurePercent = useNewCalFirstExposurePercent;
    }

    /**
     * Implementers hear about every child attach and detach while registered in mAttachListeners.
     */
    public interface ViewAttachListener {
        void onViewAttachedToWindow(View child);

        void onViewDetachedFromWindow(View child);
    }

    /**
     * onItemViewClick sends subclasses of this type to onItemClickWithPosition, so the empty
     * onItemClick is never called by this view for them.
     */
    public abstract static class ItemClickListener implements AppStoreItemFactory.OnItemClickListener {
        @Override
        public void onItemClick(View view, Object data) {
        }

        /**
         * 拥有返回adapter 中数据位置的回调
         */
        public abstract void onItemClickWithPosition(View view, Object data, int position);
    }

}
