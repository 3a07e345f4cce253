/*
 * View contract that displays an inner recommendation result together with its numeric result
 * code.
 */
package com.vivo.appstore.rec.mvp;

import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.view.PresenterView;

public interface InnerRecView extends PresenterView<InnerRecPresenter> {
    void showInnerData(RecommendInnerEntity entity, int result);
}
