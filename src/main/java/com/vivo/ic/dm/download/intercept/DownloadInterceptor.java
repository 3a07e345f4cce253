/*
 * Base for one pre-download check: intercept calls satisfy and, only when the code is negative,
 * runs doInterceptor, then returns that same code to the caller.
 */
package com.vivo.ic.dm.download.intercept;

import com.vivo.ic.dm.DownloadInfo;

/**
 * 下载拦截器
 */
public abstract class DownloadInterceptor {
    //是否可以下载,
    public static final int SUCCESS = 0;
    //="此应用正在下载";
    public static final int DOWNLOADING = -100001;
    //="此应用已下载";
    public static final int DOWNLOADED = -100002;
    /**
     * Negative like the other refusal codes, so intercept treats it as blocking and runs
     * doInterceptor.
     */
    public static final int WAITING_FOR_NETWORK = -100003;

    /**
     * 第一步，能否满足一个标准
     */
    abstract int satisfy(DownloadInfo downloadInfo);

    /**
     * 第二步，如果被拦截
     *
     * @param downloadInfo
     */
    abstract void doInterceptor(DownloadInfo downloadInfo);

    /**
     * 拦截
     */
    public final int intercept(DownloadInfo mDownloadInfo) {
        int satisfyInt = satisfy(mDownloadInfo);
        if (satisfyInt < 0) {
            doInterceptor(mDownloadInfo);
        }
        return satisfyInt;
    }

}
