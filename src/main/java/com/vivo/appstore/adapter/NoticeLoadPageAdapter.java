/*
 * Notice-page adapter that wires binders created by its parent adapter to page listeners, and
 * gives the pending-animation flag only to the first notice binder bound. Item expansion in a
 * binder calls back into this adapter, which forwards it to the page's listener.
 */
package com.vivo.appstore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.notice.loadpage.NoticeLoadPageBinder;
import com.vivo.appstore.viewbinder.AppDownloadingItemBinder;
import com.vivo.appstore.viewbinder.AppPauseNoticeItemBinder;

import callback.LoadPageCallback;

import java.util.List;

public class NoticeLoadPageAdapter extends NormalRVAdapter implements LoadPageCallback {
    private LoadPageCallback loadPageListener;
    /**
     * True until the first NoticeLoadPageBinder is bound, then false until setFirstBindPending
     * sets it again.
     */
    private boolean firstBindPending = true;
    private PinnedHeaderBaseRVAdapter.ItemClickListener pinnedHeaderListener = null;
    private AppPauseNoticeItemBinder.OnPauseListener pauseNoticeListener = null;

    public void setFirstBindPending(boolean pending) {
        firstBindPending = pending;
    }

    public NoticeLoadPageAdapter(List<? extends ItemTyped> items) {
        super(items);
    }


    public void setLoadPageListener(LoadPageCallback loadPageListener) {
        this.loadPageListener = loadPageListener;
    }
    public void setPauseNoticeListener(AppPauseNoticeItemBinder.OnPauseListener listener){
        this.pauseNoticeListener = listener;
    }
    public void setPinnedHeaderListener(PinnedHeaderBaseRVAdapter.ItemClickListener listener){
        this.pinnedHeaderListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The animation flag and position are set before the parent bind, so the binder already
        // has them while it binds.
        if (holder instanceof NoticeLoadPageBinder) {
            NoticeLoadPageBinder noticeLoadPageBinder = (NoticeLoadPageBinder) (holder);
            noticeLoadPageBinder.setPendingAnimation(firstBindPending);
            firstBindPending = false;
            noticeLoadPageBinder.setPosition2(position);
        }
        super.onBindViewHolder(holder, position);
        // A downloading-item binder gets the item count minus one as its span count, for example 4
        // when the list holds 5 items.
        if (holder instanceof  AppDownloadingItemBinder) {
            ((AppDownloadingItemBinder)holder).setSpanCount(getItemCount() - 1);
        }
    }

    /**
     * Listeners are attached only when a holder is created, so setter calls made after holders
     * exist do not reach them; each pause-notice listener is set only when non-null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder instanceof NoticeLoadPageBinder) {
            NoticeLoadPageBinder binder = (NoticeLoadPageBinder) holder;
            binder.setCallback(this);

        }

        if(null != pinnedHeaderListener && holder instanceof AppPauseNoticeItemBinder){
            ((AppPauseNoticeItemBinder)holder).setItemClickListener(pinnedHeaderListener);

        }
        if(null != pauseNoticeListener && holder instanceof AppPauseNoticeItemBinder){
            ((AppPauseNoticeItemBinder)holder).setPauseListener(pauseNoticeListener);
        }
        return holder;
    }

    /** An item of a binder expanded: the page that listens scrolls it into view. */
    @Override
    public void onItemExpand(View itemView) {
        // Does nothing when no page listener has been set.
        if (loadPageListener != null) {
            loadPageListener.onItemExpand(itemView);
        }
    }
}
