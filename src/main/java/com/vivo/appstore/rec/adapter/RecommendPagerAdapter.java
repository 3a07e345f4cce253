/*
 * Pager adapter that builds one RecommendInnerPage per request in requestList and caches it by
 * position in viewHolders. instantiateItem reuses a cached page or creates one. It then binds the
 * page again each time with the current callback, intercept data, inner entity and request, and
 * returns the page's view as the key. destroyItem only detaches the view, so the cached page is
 * reused when the position comes back. The setters must run before pages are instantiated for
 * those values to reach them.
 */
package com.vivo.appstore.rec.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.rec.callback.RecommendPageCallback;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RequestRecommendInner;
import com.vivo.appstore.rec.page.RecommendInnerPage;
import com.vivo.appstore.utils.AppLog;

import java.util.List;

public class RecommendPagerAdapter extends PagerAdapter {

    private List<RequestRecommendInner> requestList;
    private InterceptPierceData interceptData;
    private RecommendInnerEntity innerEntity;
    private RecommendPageCallback callback;
    private SparseArray<RecommendInnerPage> viewHolders = new SparseArray<>();

    /**
     * Sets the callback, data and intercept data before onCreateView, so they are in place when
     * the page builds its view. Position must be a valid index into requestList.
     */
    private void bindItemView(ViewGroup container, RecommendInnerPage itemViewHolder, int position) {
        itemViewHolder.setCallback(callback);
        itemViewHolder.setData(requestList.get(position), innerEntity, position);
        itemViewHolder.setInterceptData(interceptData);
        itemViewHolder.onCreateView(LayoutInflater.from(container.getContext()), container, null);
    }

    public RecommendInnerPage getViewHolder(int position) {
        return viewHolders.get(position);
    }

    /**
     * Zero when no page has been created for the position yet.
     */
    public int getItemCountAt(int position) {
        RecommendInnerPage holder = viewHolders.get(position);
        if (holder == null) {
            return 0;
        }

        return holder.getItemCount();
    }

    /**
     * Calls onDestroy on every cached page; the entries themselves stay in viewHolders.
     */
    public void destroyViewHolders() {
        for (int i=0; i<viewHolders.size(); i++) {
            RecommendInnerPage holder = viewHolders.valueAt(i);
            if (holder != null) {
                holder.onDestroy();
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        AppLog.log("AppStore.CommonRec.RecommendPagerAdapter", "destroyItem, " + position);
        container.removeView(((View) object));
    }

    public void setInnerEntity(RecommendInnerEntity innerEntity) {
        this.innerEntity = innerEntity;
    }

    public void setInterceptData(InterceptPierceData interceptData) {
        this.interceptData = interceptData;
    }

    public void setCallback(RecommendPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return requestList == null ? 0 : requestList.size();
    }

    /**
     * Replaces the list read by getCount and bindItemView; getCount returns 0 while it is null.
     */
    public void setRequestList(List<RequestRecommendInner> requestList) {
        this.requestList = requestList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecommendInnerPage itemViewHolder = viewHolders.get(position);
        if (itemViewHolder != null) {
            bindItemView(container, itemViewHolder, position);
        } else {
            itemViewHolder = new RecommendInnerPage();
            bindItemView(container, itemViewHolder, position);
            viewHolders.put(position, itemViewHolder);
        }

        View itemView = itemViewHolder.getView();
        // A cached page's view may still be attached, and adding a view that already has a parent
        // throws IllegalStateException.
        if (itemView.getParent() == null) {
            container.addView(itemViewHolder.getView());
        }
        return itemView;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity check is enough.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position,
            @NonNull Object object) {
    }
}
