/*
 * Sits between the guide page and its model. The page's showInterceptIntent is forwarded to the
 * model, and the model's result code comes back through onInterceptResult to the page. The model
 * is built in the constructor with this presenter, so destroy ends both.
 */
package com.vivo.appstore.brarerix.officialdialog;

import com.vivo.appstore.brarerix.InterceptIntentInfo;

import appstore.contract.InterceptIntentModel;
import appstore.contract.InterceptIntentView;
import appstore.contract.InterceptListView;

public class OfficialGuidePresenter implements InterceptIntentView {
    private InterceptListView view;
    private InterceptIntentModel model;

    public OfficialGuidePresenter(InterceptListView view) {
        this.view = view;
        this.model = new OfficialGuideModel(this);
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void destroy() {
        if (model != null) {
            model.destroy();
        }
    }

    /**
     * Passes the model's code (1, 2 or -1) to the page unchanged.
     */
    @Override
    public void onInterceptResult(int result) {
        if (view != null) {
            view.onInterceptChanged(result);
        }
    }

    @Override
    public void showInterceptIntent(InterceptIntentInfo intentInfo) {
        if (null != model) {
            model.handleIntent(intentInfo);
        }
    }
}
