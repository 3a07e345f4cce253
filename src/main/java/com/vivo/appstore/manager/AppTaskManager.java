package com.vivo.appstore.manager;

import com.vivo.appstore.model.UpdateNecessaryModel;
import com.vivo.appstore.model.callback.BasePresenter;
import com.vivo.appstore.model.mvp.BaseView;

/**
 * Runs the load of the necessary apps offered after a system upgrade for the page attached to it:
 * UpdateNecessaryModel reads the updatable packages and asks the server, then the result goes to
 * the attached page. One page at a time; after release a late result reaches no page.
 */
public class AppTaskManager {
    private static final AppTaskManager INSTANCE = new AppTaskManager();
    private BaseView view;
    /** Held here because the model keeps only a weak reference to it. */
    private final BasePresenter forwarder = new BasePresenter() {
        @Override
        public void onDataLoaded(Object data) {
            BaseView target = view;
            if (target != null) {
                target.onDataLoaded(data);
            }
        }
    };

    public static AppTaskManager getInstance() {
        return INSTANCE;
    }

    public void attach(BaseView page) {
        if (page == null) {
            return;
        }
        view = page;
        new UpdateNecessaryModel(forwarder).loadInstalledPackages();
    }

    public void release() {
        view = null;
    }
}
