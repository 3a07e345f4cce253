/*
 * Wraps an inner adapter with fixed header and footer views, laying rows out as headers, then
 * inner rows, then footers. Each query is routed by position: headers and footers are resolved
 * from their lists, and inner positions are shifted down by the header count before they reach the
 * inner adapter. The notify helpers shift inner positions the other way.
 */
package com.vivo.appstore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.view.CommonRecyclerView;

import java.util.List;

public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private RecyclerView.Adapter innerAdapter;
  private List<CommonRecyclerView.FixedViewInfo> footerViews;
  private List<CommonRecyclerView.FixedViewInfo> headerViews;

  public WrapperAdapter(List<CommonRecyclerView.FixedViewInfo> headerViews,
      List<CommonRecyclerView.FixedViewInfo> footerViews,
      RecyclerView.Adapter innerAdapter) {
    super();
    this.headerViews = headerViews;
    this.footerViews = footerViews;
    this.innerAdapter = innerAdapter;
  }

  private int getFooterPosition() {
    // The first footer row comes right after all headers and inner rows.
    return getHeaderCount() + innerAdapter.getItemCount();
  }

  /**
   * Headers are searched before footers, so if a type appears in both lists the header view wins;
   * an unknown type returns null.
   */
  private View findHeaderFooterView(int fixedViewType) {
    if (null != headerViews) {
      for (CommonRecyclerView.FixedViewInfo fixedViewInfo : headerViews) {
        if (fixedViewInfo.viewType == fixedViewType) {
          return fixedViewInfo.view;
        }
      }
    }
    if (null != footerViews) {
      for (CommonRecyclerView.FixedViewInfo fixedViewInfo : footerViews) {
        if (fixedViewInfo.viewType == fixedViewType) {
          return fixedViewInfo.view;
        }
      }
    }

    return null;
  }

  public int getFooterCount() {
    return footerViews == null ? 0 : footerViews.size();
  }

  public int getHeaderCount() {
    return headerViews == null ? 0 : headerViews.size();
  }

  public boolean isFooterPosition(int position) {
    // With 2 headers, 5 inner rows and 1 footer, positions 7 and up are footers.
    return position >= getHeaderCount() + innerAdapter.getItemCount();
  }

  @Override
  public int getItemCount() {
    return getHeaderCount() + innerAdapter.getItemCount() + getFooterCount();
  }

  @Override
  public int getItemViewType(int position) {
    if (isHeaderPosition(position)) {
      return headerViews.get(position).viewType;
    } else if (isFooterPosition(position)) {
      // In the same example, position 7 maps to footer 0, and position 6 is passed on as inner
      // position 4.
      return footerViews.get(position - getHeaderCount() - innerAdapter.getItemCount()).viewType;
    } else {
      return innerAdapter.getItemViewType(position - getHeaderCount());
    }
  }

  public boolean isHeaderPosition(int position) {
    return position < getHeaderCount();
  }

  public void notifyFooterInserted() {
    notifyItemInserted(getFooterPosition());
  }

  public void notifyInnerRangeInserted(int position, int itemCount) {
    // Converts an inner position to a wrapper position by adding the header count.
    notifyItemRangeInserted(position + getHeaderCount(), itemCount);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (!isHeaderPosition(position) && !isFooterPosition(position)) {
      innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
      return;
    }

    View view = holder.itemView;
    // A header or footer view is only bound when its tag holds an adapter, which gets the
    // unshifted wrapper position.
    if (view != null && view.getTag() instanceof RecyclerView.Adapter) {
      RecyclerView.Adapter adapter = (RecyclerView.Adapter) view.getTag();
      adapter.onBindViewHolder(holder, position);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (CommonRecyclerView.isFixedViewType(viewType)) {
      // Fixed types wrap the existing header or footer view in a plain holder, so each such view
      // backs just one holder.
      return new RecyclerView.ViewHolder(findHeaderFooterView(viewType)) {
      };
    } else {
      return innerAdapter.onCreateViewHolder(parent, viewType);
    }
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    // Every holder is forwarded, header and footer holders included.
    innerAdapter.onViewDetachedFromWindow(holder);
  }
}
