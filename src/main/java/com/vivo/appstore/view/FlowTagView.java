/*
 * Lays out adapter-supplied tag views left to right. It wraps to a new line when the next tag
 * would overflow the width or when the line already holds limit tags, and it mirrors positions for
 * right-to-left layouts. Tag views are built only when the registered adapter reports a data
 * change, and each rebuild resets every position in selectedPositions to false. onMeasure and
 * onLayout walk the children with matching wrap rules, so sizes and positions agree. Clicks go
 * through TagClickListener: with checkModel 0 or 1 it updates selectedPositions and the selected
 * state of the views and reports the selected positions; with -1 it reports the plain click.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 流式标签View 支持单选多选<br/>
 * 可设定每行最大标签个数<br/>
 * 可获取到选中标签的id集合<br/>
 */
public class FlowTagView extends ViewGroup {

  private static final String TAG = "FlowTagView";
  // 复选模式(标签不可选)
  private int checkModel = -1;

  private OnTagClickListener onTagClickListener;

  private OnTagSelectListener onTagSelectListener;

  /**
   * 水平和垂直的间距
   */
  private int marginLeft = 0;
  private int marginRight = 0;
  private int marginTop = 0;
  private int marginBottom = 0;
  private int margin = 0;
  /**
   * 每行标签的最大容纳
   */
  private int limit = -1;

  private ListAdapter adapter;

  private AdapterObserver dataObserver;

  /**
   * Captured once in the constructor; onLayout uses it to mirror each tag's left and right edges.
   */
  private final boolean isRtl;

  // 标签的选中情况
  private SparseBooleanArray selectedPositions = new SparseBooleanArray();

  public FlowTagView(Context context, AttributeSet attrs) {
    // Passes -1 as the default style attribute, which the three-argument constructor also hands to
    // obtainStyledAttributes.
    this(context, attrs, -1);
  }

  public FlowTagView(Context context, AttributeSet attrs, int defStyleAttrs) {
    super(context, attrs, defStyleAttrs);
    isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.FlowTagView, defStyleAttrs, 0);
    try {
      // -1 means plain clicks, 0 single selection and 1 multiple selection; onClick branches on
      // exactly these values.
      checkModel = typedArray.getInteger(R.styleable.FlowTagView_check_model, -1);
      margin = typedArray.getDimensionPixelSize(R.styleable.FlowTagView_view_margin, 0);
      // Each side falls back to the shared view_margin when its own attribute is absent.
      marginLeft = typedArray.getDimensionPixelSize(
          R.styleable.FlowTagView_view_margin_left, margin);
      marginRight = typedArray.getDimensionPixelSize(
          R.styleable.FlowTagView_view_margin_right, margin);
      marginTop = typedArray.getDimensionPixelSize(R.styleable.FlowTagView_view_margin_top, margin);
      marginBottom = typedArray.getDimensionPixelSize(
          R.styleable.FlowTagView_view_margin_bottom, margin);
      // -1 leaves the number of tags per line unbounded.
      limit = typedArray.getInt(R.styleable.FlowTagView_limit, -1);
      LogUtils.log(TAG, "mLimit: " + limit);
    } finally {
      // Recycling in finally returns the TypedArray even if one of the reads throws.
      typedArray.recycle();
    }
  }

  /**
   * 设置数据
   */
  public void setAdapter(ListAdapter adapter) {
    // Detaches the observer from the previous adapter so that its changes no longer rebuild this
    // view.
    if (this.adapter != null && dataObserver != null) {
      this.adapter.unregisterDataSetObserver(dataObserver);
    }
    // Children are cleared here but not rebuilt; populateViews runs only when the new adapter
    // notifies a change through AdapterObserver.onChanged.
    removeAllViews();
    this.adapter = adapter;
    if (this.adapter != null) {
      dataObserver = new AdapterObserver();
      this.adapter.registerDataSetObserver(dataObserver);
    }
  }

  public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
    this.onTagClickListener = onTagClickListener;
  }

  public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
    this.onTagSelectListener = onTagSelectListener;
  }

  private void populateViews() {
    removeAllViews();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Every rebuild clears the selection for each position, so earlier choices are lost whenever
      // the data changes.
      selectedPositions.put(i, false);
      View view = adapter.getView(i, null, this);
      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      addView(view, layoutParams);
      // The listener keeps index i, which onClick uses both as the selectedPositions key and as
      // the getChildAt index.
      view.setOnClickListener(new TagClickListener(i));
    }
  }

  /**
   * 摆放视图(容纳视图)
   *
   * @param changed 是否需要重摆放视图
   */
  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int x = 0;
    int y = 0;
    int row = 0;
    int lineHeight = 0;
    int measureWidth = getWidth();
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childView = getChildAt(i);
      if (childView.getVisibility() != View.GONE) {
        int measuredWidth = childView.getMeasuredWidth();
        int measuredHeight = childView.getMeasuredHeight();
        // row counts the tags on the current line, including this one.
        row++;
        // Wraps when the tag plus its side margins would pass the view width; a tag wider than the
        // view still starts at x 0 on its own line.
        if (x + marginLeft + measuredWidth + marginRight > measureWidth) {
          y = y + lineHeight;
          lineHeight = 0;
          x = 0;
          row = 1;
        } else {
          // With limit 3, tags 0 to 2 get rows 1 to 3, and tag 3 gets row 4, so (4-1)%3 is 0 and
          // it starts a new line with row reset to 1.
          if (limit != -1 && i != 0 && (row - 1) % limit == 0) {
            y = y + lineHeight;
            lineHeight = 0;
            x = 0;
            row = 1;
          }
        }
        int startX = x + marginLeft;
        int startY = y + marginTop;
        int endX = startX + measuredWidth;
        int endY = startY + measuredHeight;
        // In RTL the edges are mirrored: a tag spanning 10 to 110 in a view 1000 wide is placed
        // from 890 to 990.
        childView.layout(
            isRtl ? measureWidth - endX : startX,
            startY,
            isRtl ? measureWidth - startX : endX, endY);
        x += marginLeft + measuredWidth + marginRight;
        // A line's height is its tallest tag plus the top and bottom margins, and y advances by it
        // when the next line starts.
        lineHeight = Math.max(lineHeight, marginTop + measuredHeight + marginBottom);
      }
    }
  }

  /**
   * 设置宽高(容纳视图)
   *
   * @param widthMeasureSpec 父容器宽度,由父容器提供
   * @param heightMeasureSpec 父容器高度,由父容器提供
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
    int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
    int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
    int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
    int lineWidth = 0;
    int w = 0;
    int lineHeight = 0;
    int h = 0;
    int row = 0;
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childView = getChildAt(i);
      // Each child is measured against the parent's specs, not against the width left on the line.
      measureChild(childView, widthMeasureSpec, heightMeasureSpec);
      int measuredWidth = childView.getMeasuredWidth();
      int measuredHeight = childView.getMeasuredHeight();
      int width = measuredWidth + marginLeft + marginRight;
      int height = measuredHeight + marginTop + marginBottom;
      row++;
      // Applies the same two wrap rules as onLayout; on a wrap the finished line's width is folded
      // into w and its height is added to h.
      if (lineWidth + width <= measureWidth) {
        if (limit != -1 && i != 0 && (row - 1) % limit == 0) {
          w = Math.max(w, lineWidth);
          lineWidth = width;
          h += lineHeight;
          row = 1;
          lineHeight = height;
        } else {
          lineWidth += width;
          lineHeight = Math.max(lineHeight, height);
        }
      } else {
        w = Math.max(w, lineWidth);
        lineWidth = width;
        h += lineHeight;
        row = 1;
        lineHeight = height;
      }
      // The last line is never closed by a wrap, so it is committed here; with no children w and h
      // stay 0.
      if (i == childCount - 1) {
        w = Math.max(lineWidth, w);
        h += lineHeight;
      }
    }
    // EXACTLY specs keep the given size; otherwise the widest line and the summed line heights are
    // used, even when they exceed an AT_MOST bound.
    setMeasuredDimension(measureWidthMode == MeasureSpec.EXACTLY ? measureWidth : w,
        measureHeightMode == MeasureSpec.EXACTLY ? measureHeight : h);
  }

  private class AdapterObserver extends DataSetObserver {
    @Override public void onChanged() {
      super.onChanged();
      populateViews();
    }
  }

  class TagClickListener implements View.OnClickListener {
    private int position;

    TagClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      if (checkModel != -1) {
        // 单选
        if (checkModel == 0) {
          // 该位置选中
          if (selectedPositions.get(position)) {
            // Tapping the already selected tag in single mode clears it and reports an empty list.
            selectedPositions.put(position, false);
            v.setSelected(false);
            if (onTagSelectListener != null) {
              onTagSelectListener.onTagsSelected(FlowTagView.this, new ArrayList<Integer>());
            }
          } else {
            // 将其余选中的取消选中
            for (int i = 0; i < adapter.getCount(); i++) {
              // Clears every position and child, relying on child i being the view for adapter
              // position i, as populateViews builds them.
              selectedPositions.put(i, false);
              getChildAt(i).setSelected(false);
            }
            selectedPositions.put(position, true);
            v.setSelected(true);
            if (onTagSelectListener != null) {
              onTagSelectListener.onTagsSelected(FlowTagView.this, Arrays.asList(position));
            }
          }
        } else if (checkModel == 1) {
          // 多选
          selectedPositions.put(position, !selectedPositions.get(position));
          // Multi mode toggles this position and then reports every selected position in ascending
          // order.
          v.setSelected(selectedPositions.get(position));
          if (onTagSelectListener != null) {
            List<Integer> tags = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
              if (selectedPositions.get(i)) {
                tags.add(i);
              }
            }
            onTagSelectListener.onTagsSelected(FlowTagView.this, tags);
          }
        }
      } else {
        // 普通的标签
        if (onTagClickListener != null) {
          // With checkModel -1 no selection state is kept and the raw click is forwarded.
          onTagClickListener.onTagClick(FlowTagView.this, v, position);
        }
      }
    }
  }

  public interface OnTagClickListener {
    void onTagClick(FlowTagView parent, View v, int position);
  }

  public interface OnTagSelectListener {
    void onTagsSelected(FlowTagView parent, List<Integer> positions);
  }
}
