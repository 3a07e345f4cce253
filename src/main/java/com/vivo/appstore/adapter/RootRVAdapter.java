/*
 * Binds a flat list of typed items to binders made by a factory keyed on view type. When the
 * adapter creates a binder, it passes on the configured listeners, a selection flag, a recommend
 * callback and a shared recycled-view cache. When it binds a row, it sets the position, the
 * intercept data and the span size before binding the item, and recycled holders are unbound.
 */
package com.vivo.appstore.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.model.AppStoreItemFactory;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.model.data.ViewCache;
import com.vivo.appstore.rec.InstallRecommendProxy;
import com.vivo.appstore.viewbinder.BaseViewBinder;
import com.vivo.appstore.viewbinder.RecycledPoolBinder;

import app.callback3.RecommendCallback;

import java.util.List;

public class RootRVAdapter extends BaseRVAdapter implements BaseViewBinder.OnPositionChangedListener {
  /**
   * -1 marks no override, and every row then reports its own item type.
   */
  protected int defaultItemViewType = -1;
  /**
   * Null means no span size is pushed to binders.
   */
  private Integer limitCount;
  private BaseViewBinder.OnItemActionListener binderListener;
  private boolean binderFlag = false;
  private InstallRecommendProxy recommendCallback;
  private InterceptPierceData interceptPierceData;
  private ViewCache pierceState;
  private BaseViewBinder.OnItemViewClickListener viewListener;
  public RootRVAdapter(List<? extends ItemTyped> data) {
    super(data);
  }

  @Override
  public void onPositionChanged(int position) {

  }

  @Override
  public int getItemViewType(int position) {
    // An override, once set, forces every row to one view type whatever its item.
    if (defaultItemViewType != -1) {
      return defaultItemViewType;
    } else if (getItem(position) instanceof ItemTyped) {
      return ((ItemTyped) getItem(position)).getItemType();
    }
    // Items that are not ItemTyped report -1, the same value that setDefaultItemViewType rejects.
    return -1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    BaseViewBinder viewHolder = AppStoreItemFactory.createBinder(parent, viewType);
    // Only these view types receive the binder flag.
    if (viewType == 102
        || viewType == 107
        || viewType == 63
        || viewType == 16
        || viewType == 17
        || viewType == 77) {
      viewHolder.setSelected3(binderFlag);
    }
    if (viewHolder != null && viewListener != null) {
      viewHolder.setOnItemViewClickListener(viewListener);
    }
    if (viewHolder instanceof RecommendCallback) {
      if (recommendCallback != null) {
        ((RecommendCallback) viewHolder).onRecommend(recommendCallback);
      }
    }
    if (viewHolder != null && binderListener != null) {
      viewHolder.setItemListener(binderListener);
    }
    if (viewHolder instanceof RecycledPoolBinder) {
      RecycledPoolBinder recycledPoolBinder = (RecycledPoolBinder) viewHolder;
      // One cache is created lazily and handed to every pooled binder this adapter creates, so
      // their nested lists share a single view pool and object map.
      if (pierceState == null) {
        pierceState = new ViewCache();
      }
      recycledPoolBinder.bindRecycledPool(
          pierceState.recycledViewPool,
          pierceState.sparseObjects);
    }
    if (viewHolder != null) {
      // Passes the adapter's item count at creation time into setViewType.
      viewHolder.setViewType(getItemCount());
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
    BaseViewBinder holder = (BaseViewBinder) viewholder;
    // Position and listener are set before bind so that bind can already use them.
    holder.setPosition2(position);
    holder.setPositionListener(this);
    if (interceptPierceData != null) {
      holder.setInterceptPierceData(interceptPierceData);
    }
    if (getLimitCount() != null) {
      holder.setSpanSize(getLimitCount());
    }
    holder.bind(getItem(position));
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
    if (holder instanceof BaseViewBinder) {
      BaseViewBinder baseViewBinder = (BaseViewBinder) holder;
      // Lets the binder release whatever it attached during bind before the holder is reused.
      baseViewBinder.unbind();
    }
  }

  public InterceptPierceData getInterceptPierceData() {
    // Created lazily, so callers always get a non-null instance that later binds will pass on.
    if (interceptPierceData == null) {
      interceptPierceData = new InterceptPierceData();
    }
    return interceptPierceData;
  }

  public Integer getLimitCount() {
    return limitCount;
  }

  public void setDefaultItemViewType(int viewType) {
    if (-1 == viewType) {
      // -1 is the sentinel for no override, so it cannot be set as a real type.
      throw new IllegalArgumentException("can not set default item view with ITEM_TYPE_INVALID");
    }

    this.defaultItemViewType = viewType;
  }

  public void setBinderListener(BaseViewBinder.OnItemActionListener binderListener) {
    this.binderListener = binderListener;
  }

  public void setBinderFlag(boolean binderFlag) {
    this.binderFlag = binderFlag;
  }

  public void setRecommendCallback(InstallRecommendProxy recommendCallback) {
    this.recommendCallback = recommendCallback;
  }

  public void setInterceptPierceData(InterceptPierceData interceptPierceData) {
    this.interceptPierceData = interceptPierceData;
  }

  public void setViewListener(BaseViewBinder.OnItemViewClickListener onItemClickListener) {
    this.viewListener = onItemClickListener;
  }

  public void setLimitCount(int limitCount) {
    // Autoboxes into the Integer field; once set, the span size cannot be cleared back to null
    // here.
    this.limitCount = limitCount;
  }

}
