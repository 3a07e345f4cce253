/*
 * Runs the three default interceptors in order against one download and returns the first negative
 * code, or SUCCESS if none refuses it.
 */
package com.vivo.ic.dm.download.intercept;

import com.vivo.ic.dm.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadInterceptorChain {

    /**
     * The list is built fresh on each call.
     */
    private static List<DownloadInterceptor> getDefaultInterceptorList() {
        List<DownloadInterceptor> list = new ArrayList<DownloadInterceptor>();
        list.add(new DownloadingInterceptor());
        // Order decides which refusal wins: an id already downloading returns DOWNLOADING before
        // its status or network is checked.
        list.add(new DownloadedInterceptor());
        list.add(new NetInterceptor());
        return list;
    }

    public static int proceed(DownloadInfo mDownloadInfo) {
        List<DownloadInterceptor> interceptorList = getDefaultInterceptorList();
        for (DownloadInterceptor item : interceptorList) {
            int interceptVaule = item.intercept(mDownloadInfo);
            if (interceptVaule < DownloadInterceptor.SUCCESS) {
                return interceptVaule;
            }
        }
        return DownloadInterceptor.SUCCESS;
    }
}
