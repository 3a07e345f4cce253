/*
 * Lays out views from a BaseAdapter in rows that wrap at the available width, optionally justified
 * and limited to a number of lines. An optional tail ImageView toggles between a collapsed and an
 * expanded line count. setAdapter registers an observer whose change callback calls populateViews,
 * which rebuilds the children and appends the tail last. onMeasure walks the children, records
 * each placed child's bounds in layoutItems and sets the height to the last row's bottom. onLayout
 * places exactly those children, mirrored in RTL, and gathers their HotKeyInfo tags into
 * showInfoList; children left out of layoutItems are not laid out.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import adapter.KeywordAdapter;
import com.vivo.appstore.R;
import com.vivo.appstore.model.jsondata.HotKeyInfo;
import com.vivo.appstore.search.AppSearchActivity;
import com.vivo.appstore.search.SearchDependencies;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ResourceUtil;
import search.report.HotKeyStatListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FlowLayoutGroup extends ViewGroup {
    /**
     * Rebuilt by every onMeasure: one entry per child that gets a place, carrying the child index
     * in position. onLayout reads only this list.
     */
    private final List<LayoutItem> layoutItems = new ArrayList();
    /**
     * Refilled by each onLayout with the HotKeyInfo tags of the placed children, in order.
     * getShowInfoList hands out this live list.
     */
    private final List<HotKeyInfo> showInfoList = new ArrayList<>();

    private final Context context;
    private BaseAdapter adapter;
    private AdapterDataObserver dataSetObserver;
    private OnViewClickListener viewClickListener;
    /**
     * Both tail sizes are measured from the last child the first time they are needed and then
     * kept; 0 means not measured yet.
     */
    private int tailImageWidth = 0;
    private int tailImageHeight = 0;
    private int availableWidth = 0;
    private int mMaxLines = 0;
    private final int verticalSpacing;
    private final int horizontalSpacing;
    private final String typeName;

    /**
     * 是否在尾部添加展开/收起图片
     */
    private boolean hasTailImage = false;
    /**
     * false 收起，仅显示 expandLines 行；
     * true  展开，最多显示 mMaxLines 行
     */
    private boolean expanded = false;
    /**
     * Collapsed line count while the tail image is shown and not expanded. setExpandLines caps it
     * at mMaxLines.
     */
    private int expandLines = 2;
    private HotKeyStatListener searchReporter = SearchDependencies.INSTANCE.getSearchNetworkSource();
    private final boolean justifyLines;

    public FlowLayoutGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayoutGroup(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayoutGroup);
        try {
            mMaxLines = a.getInteger(R.styleable.FlowLayoutGroup_maxline, 4);
            // Both spacings fall back to -1 when the attribute is missing, and that value still
            // enters the row and gap arithmetic.
            verticalSpacing = a.getDimensionPixelOffset(R.styleable.FlowLayoutGroup_verticalSpacing, -1);
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayoutGroup_horizontalSpacing, -1);
            typeName = a.getString(R.styleable.FlowLayoutGroup_typeName);
            // 默认为true
            justifyLines = a.getBoolean(R.styleable.FlowLayoutGroup_justifyLines, true);
        } finally {
            a.recycle();
        }
    }

    /**
     * 将当前行剩余的宽度平均分配到该行各子项之间，使子项两端对齐。
     */
    private void distributeLineGaps(int curRowCount, int position) {
        // curRowCount is the number of items in the row just finished, and position is that row's
        // right edge. Those items are the last curRowCount entries of layoutItems. distance is
        // half the leftover width per item, rounded. The k-th item's left moves by 2k times
        // distance and its right by 2k+2 times distance, so each item widens by twice distance.
        // E.g. width 300, right edge 240 and three items give distance 10: left shifts 0, 20, 40,
        // right shifts 20 and 40, and the last right is set to 300.
        if (0 == curRowCount) {
            return;
        }
        // 每个子项左右两侧各增加的偏移量
        int distance = (int) ((availableWidth - position) / curRowCount / 2f + 0.5f);
        int j = 0;
        int size = layoutItems.size();
        int st = size - (curRowCount);
        for (int k = st; k < size; ++k) {
            LayoutItem lb = layoutItems.get(k);
            lb.left += j * distance;
            j = j + 2;
            if (k == size - 1) {
                // 最后一项直接对齐到右边界，避免取整误差
                lb.right = availableWidth;
            } else {
                lb.right += j * distance;
            }
        }
    }

    /**
     * The Rect carries the four margins, not coordinates. Params that are not MarginLayoutParams
     * yield all zeros, such as the plain WRAP_CONTENT params populateViews passes.
     */
    private Rect getChildMargins(View childView) {
        LayoutParams params = childView.getLayoutParams();
        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;

        if (params instanceof MarginLayoutParams) {

            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
            leftMargin = marginLayoutParams.leftMargin;
            topMargin = marginLayoutParams.topMargin;
            rightMargin = marginLayoutParams.rightMargin;
            bottomMargin = marginLayoutParams.bottomMargin;
        }
        return new Rect(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * Builds the tail toggle: a padded 48 by 34 dp arrow, rotated 180 degrees while expanded so
     * the down arrow points up. Its rotation is fixed at creation, and populateViews makes a new
     * one each time.
     */
    private ImageView getImageView() {
        ImageView imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(ResourceUtil.getDimenPixelOffset(R.dimen.dp48), ResourceUtil.getDimenPixelOffset(R.dimen.dp34));
        imageView.setLayoutParams(layoutParams);
        Drawable backgroundDrawable = ResourceUtil.getDrawableById(R.drawable.hot_search_drawable);
        imageView.setBackground(backgroundDrawable);
        imageView.setRotation(expanded ? 180f : 0f);
        imageView.setImageResource(R.drawable.hot_search_arrow_down);
        int dimenPadding = ResourceUtil.getDimenPixelOffset(R.dimen.dp12);
        imageView.setPadding(dimenPadding, 0, dimenPadding, 0);
        return imageView;
    }

    private String getLogTag() {
        return "FlowLayoutGroup:" + typeName;
    }

    /**
     * Only a KeywordAdapter is touched: it is given a fresh copy of its own items, and a hosting
     * AppSearchActivity hides its keyboard.
     */
    private void refreshAdapterData() {
        if (adapter instanceof KeywordAdapter) {
            ((KeywordAdapter) adapter).setData(new ArrayList<>(((KeywordAdapter) adapter).getItems()));
            if (context instanceof AppSearchActivity) {
                ((AppSearchActivity) context).hideKeyboard();
            }
        }
    }

    /**
     * Reflects the bounds across the group's width: width 300 with left 20 and right 80 becomes
     * left 220 and right 280.
     */
    private void mirrorLayoutItem(LayoutItem lb) {
        if (lb == null) return;
        int width = getWidth();
        int left = lb.left;
        lb.left = width - lb.right;
        lb.right = width - left;
    }

    /**
     * GONE children that reach this overload are logged and never added. ViewGroup's other addView
     * overloads also end here. A null child passed here is skipped the same way.
     */
    public void addView(View child, int index, LayoutParams params) {
        if (child != null && View.GONE != child.getVisibility()) {
            super.addView(child, index, params);
        } else {
            AppLog.logDebugWithTag(getLogTag(), "can not add GONE childView !");
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    /**
     * Count of children placed by the last measure pass, including the tail if it was placed.
     */
    public int getPosition() {
        return layoutItems.size();
    }

    public List<HotKeyInfo> getShowInfoList() {
        return showInfoList;
    }

    /**
     * Needs an adapter, since its count is read without a null check. Every adapter view is added
     * with WRAP_CONTENT params and a click listener bound to the adapter item at that index. The
     * tail image is added last, and onMeasure relies on that when it measures the last child as
     * the tail.
     */
    public void populateViews() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); ++i) {
            View child = adapter.getView(i, null, this);
            addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            child.setOnClickListener(new ItemClickListener(adapter.getItem(i), this));
        }
        if (hasTailImage) {
            ImageView tailImageView = getImageView();
            addView(tailImageView);
            tailImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling changes the target line count used by the next onMeasure. The
                    // reporter gets 1 for expand and 2 for collapse.
                    expanded = !expanded;
                    searchReporter.onPositionSelected(expanded ? 1 : 2); /*用户点击展开/收起热搜*/
                    refreshAdapterData();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores the l, t, r, b arguments and uses bounds from the last onMeasure. In RTL each
        // box is mirrored against the group's width.
        int cnt = layoutItems.size();
        showInfoList.clear();
        boolean isRtl = LAYOUT_DIRECTION_RTL == getLayoutDirection();//确定布局方式
        for (int i = 0; i < cnt; ++i) {
            LayoutItem lb = layoutItems.get(i);
            View child = getChildAt(lb.position);
            Object tag = child.getTag();
            // The tail image is given no tag here, so it goes to the log branch and stays out of
            // showInfoList.
            if (tag instanceof HotKeyInfo) {
                HotKeyInfo tabItem = (HotKeyInfo) tag;
                showInfoList.add(tabItem);
            }else{
                AppLog.logError("FlowLayoutGroup", "image tag: " + tag);
            }
            if (isRtl) {
                child.layout(getWidth() - lb.right, lb.top, getWidth() - lb.left, lb.bottom);
            } else {
                child.layout(lb.left, lb.top, lb.right, lb.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int mTargetLines = mMaxLines;
        // Collapsed with a tail means expandLines rows; otherwise up to mMaxLines.
        if (((hasTailImage) && (!expanded))) {
            mTargetLines = expandLines;
        }
        AppLog.logDebugWithTag(getLogTag(), "mType = " + typeName + " , childViewCount = " + childCount);

        if (hasTailImage) {
            // The tail is measured once, from the last child, where populateViews puts it.
            if (tailImageWidth == 0 || tailImageHeight == 0) {
                View childView = null;
                {
                    childView = getChildAt(childCount - 1);
                }
                /*尾部图片是最后一个子view，先测量其尺寸*/
                if (childView != null) {
                    measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                    tailImageWidth = childView.getMeasuredWidth();
                    tailImageHeight = childView.getMeasuredHeight();
                }
            }
        }
        layoutItems.clear();
        int position = 0;//编入某行的子view数目
        int curRowCount = 1;//当前编辑行
        int curItemRight = 0;//右侧坐标
        int curItemBottom = 0;//底坐标
        int itemHeight = 0;//当前行高度
        for (int i = 0; i < childCount; ++i) {
            View childView = getChildAt(i);
            if (null == childView || childView.getVisibility() == View.GONE) {
                continue;
            }
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            Rect childMargins = getChildMargins(childView);
            int childWidth = childView.getMeasuredWidth() + childMargins.left + childMargins.right;/*获取孩子宽度=左边距+控件size+右边距*/
            int childHeight = childView.getMeasuredHeight() + childMargins.top + childMargins.bottom;/*获取孩子高度=上边距+控件size+下边距*/
            //控制最后一行的显示空间
            int maxWidth = availableWidth;
            // On the target row and beyond, room for the tail and one gap is held back: width
            // 1000, tail 144 and spacing 24 leave 832.
            if (hasTailImage) {
                if (curRowCount >= mTargetLines) {
                    maxWidth = availableWidth - tailImageWidth - horizontalSpacing;
                }
            }
            // The gap is counted even for a row's first item, so a child fits only if the current
            // right edge, its width and one gap stay within maxWidth.
            if ((curItemRight + childWidth + horizontalSpacing) > maxWidth) {
                // The finished row is justified before the new row begins; position is its item
                // count and curItemRight its right edge.
                if (justifyLines) {/*填充行，根据对齐方式*/
                    distributeLineGaps(position, curItemRight);
                }
                if (curRowCount < mTargetLines) {
                    // A new row starts at this child. The bottom moves down by the gap plus the
                    // child's height, that height becomes the row height, and the right edge
                    // becomes the child's width.
                    ++curRowCount;
                    curItemBottom += (verticalSpacing + childHeight);
                    curItemRight = childWidth;
                    position = 0;
                    itemHeight = childHeight;
                } else {
                    // Out of rows: this child and every later one get no bounds, except possibly
                    // the tail.
                    AppLog.logDebugWithTag(getLogTag(), "mCurLine = " + curRowCount + " , mMaxLines = " + mMaxLines + " , position = " + i);
                    // The --childCount runs only with a tail and turns childCount into the tail's
                    // index. The tail is placed after the current row's last item when the
                    // overflowing child is an ordinary item, or when it is the tail itself and the
                    // row count has reached mMaxLines.
                    if ((hasTailImage) && (i != --childCount || curRowCount >= mMaxLines)) {
                        LayoutItem lb = new LayoutItem();
                        lb.position = childCount;
                        lb.left = curItemRight + horizontalSpacing;
                        lb.top = curItemBottom - itemHeight;//这里不能添加verticalYSpace 要不然子view会飘到下面
                        lb.right = curItemRight + horizontalSpacing + tailImageWidth;
                        lb.bottom = curItemBottom;
                        lb.logBounds(getLogTag());
                        layoutItems.add(lb);
                    }
                    break;
                }
            } else {
                // The gap goes only between items of the same row.
                if (position > 0) {
                    curItemRight += horizontalSpacing;
                }
                curItemRight += childWidth;
                // A taller child grows the row, and grows the bottom by the difference: row height
                // 40 and a child 60 high push the bottom down 20.
                if (childHeight > itemHeight) {
                    curItemBottom += childHeight - itemHeight;
                    itemHeight = childHeight;
                }
                curItemBottom = Math.max(curItemBottom, itemHeight);
            }
            // Reaching the tail while within expandLines leaves it unplaced, so the toggle is not
            // laid out when everything fits. If the tail had just opened a new row, that row is
            // taken back: bottom 200, row height 80 and spacing 20 return to 100.
            if (((hasTailImage) && (i == childCount - 1) && (curRowCount <= expandLines))) {
                if (position == 0) {
                    curItemBottom = curItemBottom - itemHeight - verticalSpacing;
                }
                break;
            }
            // The row box ends at curItemRight and spans the row height up from its bottom.
            // Margins inset the child within it, so a shorter child sits at the row's top.
            LayoutItem lb = new LayoutItem();
            lb.position = i;
            lb.left = curItemRight - childWidth + childMargins.left;
            lb.top = curItemBottom - itemHeight + childMargins.top;
            lb.right = curItemRight - childMargins.right;
            lb.bottom = curItemBottom - childMargins.bottom;
            lb.logBounds(getLogTag());
            layoutItems.add(lb);
            position++;
            // The last row is justified only with three or more items; a shorter last row stays
            // packed to the start.
            if (justifyLines) {
                if (i == childCount - 1) {
                    if (position >= 3) {
                        AppLog.logDebugObjects("FlowLayoutGroup", "fulfill the last line, the lastLineCount is", position);
                        distributeLineGaps(position, curItemRight);
                    }
                }
            }
        }
        // Width always takes the spec size, whatever its mode. Height is the last row's bottom, or
        // 0 when no child is placed.
        setMeasuredDimension(availableWidth, curItemBottom);
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter stops notifying and the children are cleared. New children appear only
        // once populateViews runs, either directly or on a change notification.
        if (this.adapter != null) {
            if (dataSetObserver != null) this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        removeAllViews();
        this.adapter = adapter;
        if (this.adapter != null) {
            this.dataSetObserver = new AdapterDataObserver(this);
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    public void setExpandLines(int lines) {
        expandLines = lines;
        if (lines >= mMaxLines) {
            expandLines = mMaxLines;
        }
    }

    public void setHasTailImg(boolean bl) {
        hasTailImage = bl;
    }

    /**
     * expandLines is capped only inside setExpandLines, so set the maximum first.
     */
    public void setMaxLines(int maxRowCount) {
        mMaxLines = maxRowCount;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        viewClickListener = listener;
    }

    public void setSearchReport(HotKeyStatListener searchReport) {
        this.searchReporter = searchReport;
    }

    /**
     * Holds the group weakly, so the registered observer does not keep it alive; a change rebuilds
     * the children.
     */
    private static class AdapterDataObserver extends DataSetObserver {
        private WeakReference<FlowLayoutGroup> groupRef;

        AdapterDataObserver(FlowLayoutGroup group) {
            this.groupRef = new WeakReference<>(group);
        }

        @Override
        public void onChanged() {
            super.onChanged();
            FlowLayoutGroup group = groupRef.get();
            if (group != null) {
                group.populateViews();
            }
        }
    }

    /**
     * Forwards clicks with the adapter item captured when the child was created. Nothing happens
     * once the group is gone or when no listener is set.
     */
    private static class ItemClickListener implements View.OnClickListener {
        private WeakReference<FlowLayoutGroup> groupRef;
        private Object item;

        ItemClickListener(Object item, FlowLayoutGroup group) {
            this.item = item;
            this.groupRef = new WeakReference<>(group);
        }

        @Override
        public void onClick(View v) {
            FlowLayoutGroup group = groupRef.get();
            if (group != null) {
                if (group.viewClickListener != null)
                    group.viewClickListener.onItemClick(group, v, this.item);
            }
        }
    }

    public interface OnViewClickListener {
        void onItemClick(FlowLayoutGroup group, View view, Object item);
    }

    /**
     * Child bounds in the group's own left-to-right coordinates, plus the child index; onLayout
     * mirrors them for RTL.
     */
    private static class LayoutItem {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int position = 0;

        void logBounds(String tag) {
            AppLog.logVerbose(TextUtils.isEmpty(tag) ? "FlowLayoutGroup" : tag, this.toString());
        }

        public String toString() {
            return "ViewLayoutBean{" +
                    "mLeft=" + left +
                    ", mTop=" + top +
                    ", mRight=" + right +
                    ", mBottom=" + bottom +
                    ", mPosition=" + position +
                    '}';
        }
    }

}
