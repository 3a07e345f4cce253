/*
 * Adapts a VFastListView to the FastScrollHost interface that a FastScrollController polls.
 * Vertical and horizontal scroll metrics, item count, scroll requests and the overlay are passed
 * straight to the list. Popup section text is looked up for the first visible position, from the
 * explicit provider when one was given or else from an adapter that implements
 * IndexedTextProvider.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;
import android.view.ViewGroupOverlay;
import android.widget.BaseAdapter;

import app.view.indent.IndexedTextProvider;
import app.view.indent.ItemPredicate;

class ListScrollHelper implements FastScrollController.FastScrollHost {

    private final VFastListView list;
    /**
     * May be null; getSectionText then falls back to the list's adapter.
     */
    private final IndexedTextProvider sectionProvider;

    ListScrollHelper(VFastListView list, IndexedTextProvider sectionProvider) {
        this.list = list;
        this.sectionProvider = sectionProvider;
    }

    @Override
    public int getScrollExtent() {
        return list.getVerticalScrollExtent();
    }

    @Override
    public int getScrollRange() {
        return list.getVerticalScrollRange();
    }

    @Override
    public int getScrollOffset() {
        return list.getVerticalScrollOffset();
    }

    @Override
    public int getHorizontalScrollExtent() {
        return list.getHorizontalScrollOExtent();
    }

    @Override
    public int getHorizontalScrollRange() {
        return list.getHorizontalScrollRange();
    }

    @Override
    public int getHorizontalScrollOffset() {
        return list.getHorizontalScrollOffset();
    }

    @Override
    public int getItemCount() {
        // Reports 0 items when no list is set.
        return list != null ? list.getCount() : 0;
    }

    @Override
    public void scrollToPosition(int pos) {
        list.scrollToPosition(pos);
    }

    @Override
    public void scrollBy(int dx, int dy) {
        // Forwards to the list's performScrollBy, passing both deltas unchanged.
        list.performScrollBy(dx, dy);
    }

    @Override
    public void setTouchPredicate(ItemPredicate<MotionEvent> predicate) {
    }

    @Override
    public void setHideCallback(Runnable cb) {
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        return list.getOverlay();
    }

    @Override
    public CharSequence getSectionText() {
        IndexedTextProvider provider = sectionProvider;
        // An explicit provider wins. Otherwise the adapter is used if it implements
        // IndexedTextProvider. Any other adapter, including a wrapper, yields no section text.
        if (provider == null) {
            Object adapter = list.getAdapter();
            if (adapter instanceof IndexedTextProvider) {
                provider = (IndexedTextProvider) adapter;
            }
        }
        if (provider == null) return null;

        int firstVisiblePos = firstVisiblePosition();
        // -1 means no child views are laid out, so there is no position to ask about and no text
        // is shown.
        if (firstVisiblePos == -1) return null;

        return provider.getText(firstVisiblePos);
    }

    /**
     * Returns -1 for a list with no children instead of the list's first visible position, giving
     * getSectionText a single value to test.
     */
    private int firstVisiblePosition() {
        if (list.getChildCount() == 0) return -1;
        return list.getFirstVisiblePosition();
    }
}
