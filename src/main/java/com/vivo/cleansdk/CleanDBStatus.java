/*
 * The load states of the clean database: initial, start, loading, success with or without tree
 * data, and failure.
 */
package com.vivo.cleansdk;

import androidx.annotation.Keep;

@Keep
public enum CleanDBStatus {
    /**
     * 初始化
     */
    INIT,
    /**
     * 开始加载
     */
    START,
    /**
     * 加载中
     */
    LOADING,
    /**
     * 加载成功，但无树信息
     */
    SUCCESS_NO_TREE,
    /**
     * 加载成功，有树信息
     */
    SUCCESS_HAS_TREE,
    /**
     * 加载失败
     */
    FAILURE
}
