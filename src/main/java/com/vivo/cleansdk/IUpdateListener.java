/*
 * Callbacks of an update run: a failed version check with an error code, such as these constants,
 * and a message id; a finished check with its result and info; and the end of all app updates.
 */
package com.vivo.cleansdk;

import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public interface IUpdateListener {

    int ERROR_CODE_NETWORK_EXCEPTION = 2;
    int ERROR_CODE_CANCEL_INITIATIVE = 8;
    int ERROR_CODE_INSUFFICIENT_SPACE_ERROR = 11;//内存不足

    /**
     * 查询软件更新失败
     */
    void onCheckNewVersionFailed(int code, int msgId);

    /**
     * 完成了查询软件更新过程
     *
     * @param isUpdate 是否需要软件更新
     * @param updateInfo 软件更新相关信息
     */
    void onCheckNewVersionSuccess(boolean isUpdate, UpdateInfo updateInfo);

    /**
     * 完成了所有软件全部更新过程
     */
    void onAllAppUpdateFinished(Bundle result);
}
