/*
 * Loads a list of app entries off the main thread and hands it to a presenter. load() runs the
 * subclass's loadAppList on the default pool, stores the result in appList, then posts a message.
 * The handler reads appList back and passes it to the presenter's sendToView. The handler holds
 * the model weakly and the model holds the presenter weakly, so once either is collected the
 * result is dropped. The handler binds to the Looper of the thread that builds the model, and
 * results are delivered on that thread.
 */
package com.vivo.appstore.model;

import app.install.guide.BasePresenter;
import app.task.ThreadPools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import appstore.contract.ManageTaskHandler;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.GeneralUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseAppListModel implements ManageTaskHandler {
    Context context;
    WeakReference<BasePresenter> callbackRef;
    List<BaseAppInfo> appList;
    final Handler handler;

    public BaseAppListModel(BasePresenter presenter) {
        callbackRef = new WeakReference<>(presenter);
        // The presenter must be non-null, since getContext is called on it here.
        context = GeneralUtils.requireNonNull(presenter.getContext());
        handler = new AppListResultHandler(this);
    }

    private static class AppListResultHandler extends Handler {
        private WeakReference<BaseAppListModel> modelRef;

        AppListResultHandler(BaseAppListModel model) {
            modelRef = new WeakReference<>(model);
        }

        public void handleMessage(Message msg) {
            BaseAppListModel model = modelRef.get();
            if (model == null) {
                return;
            }
            if (model.callbackRef != null) {
                BasePresenter callback = model.callbackRef.get();
                if (callback != null) {
                    callback.sendToView(model.appList);
                }
            }
        }
    }

    /**
     * Called on a pool thread, so implementations must not touch views.
     */
    public abstract List<BaseAppInfo> loadAppList(Context context);

    @Override
    public void load() {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                // Locking on the handler makes overlapping load() calls run one at a time, so each
                // list is stored and its message sent before the next load starts.
                synchronized (handler) {

                    appList = loadAppList(context);
                    // notify ui update
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
