package com.vivo.appstore.globalui.autoopen.view;

import com.vivo.appstore.globalui.autoopen.model.AutoOpenRecordListener;
import com.vivo.appstore.globalui.autoopen.model.AutoOpenStateCallback;

import autoopen2.AutoOpenAppInfo;

/**
 * View contract for auto-opening an app. checkState gates whether the app may be opened, and
 * bindData shows the app and reports progress through the state callback.
 */
public interface AutoOpenView {


    /**
     * 检查app状态
     *
     * @param appInfo 要打开的app
     * @return app是否符合打开的状态
     */
    boolean checkState(AutoOpenAppInfo appInfo, AutoOpenRecordListener recordListener);

    /**
     * 显示信息
     *
     * @param message 要显示的信息
     */
    void showMessage(String message);

    /**
     * 是否text已经显示，则不再显示
     */
    boolean isShowing();

    /**
     * 显示app信息
     *
     * @param appInfo       要打开的app
     * @param stateCallback 打开app的回调
     */
    void bindData(AutoOpenAppInfo appInfo, AutoOpenStateCallback stateCallback);
}
