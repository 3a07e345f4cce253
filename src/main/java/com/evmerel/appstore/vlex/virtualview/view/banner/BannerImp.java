/*
 * Banner scroller that binds an external view helper through setScrollerView and exposes its
 * layout manager as a BannerLayoutManager.
 */
package com.evmerel.appstore.vlex.virtualview.view.banner;

import com.evmerel.appstore.vlex.virtualview.view.scroller.CustomScrollerImp;

import scroll.ScrollHelper;
import virtualview.DownloadCallbackManager;

public class BannerImp extends CustomScrollerImp {
    protected ScrollHelper scrollHelper;

    @Override
    public void setVirtualView(DownloadCallbackManager view) {
    }

    public void setScrollerView(DownloadCallbackManager scrollerView) {
        if (scrollerView != null) {
            scrollerView.attachView(this);
            if (scrollerView.needDraw()) {
                // Drawing is turned on only when the helper reports that it needs it; otherwise
                // onDraw stays skipped.
                setWillNotDraw(false);
            }
            scrollHelper = new ScrollHelper(this);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public BannerLayoutManager getLayoutManager() {
        // Throws ClassCastException if the inherited layoutManager is not a BannerLayoutManager.
        return (BannerLayoutManager) layoutManager;
    }
}
