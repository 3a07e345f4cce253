/*
 * Contract for a paged model that loads inner recommendations and tracks whether another page
 * remains.
 */
package com.vivo.appstore.rec.mvp;

import com.vivo.appstore.rec.model.RequestRecommendInner;

import pagecontrol.PageController;

public interface InnerRecModel extends PageController {
    void requestInner(RequestRecommendInner requestRec);

    void setMoreData(boolean hasNext);

    boolean hasNext();

}
