/*
 * Supplies the OkHttpClient from which BaseClient creates each call.
 */
package net.jalvovia;

import okhttp3.OkHttpClient;

public interface OkHttpProvider {

    /**
     * 获取OkHttpClient实例
     */
    OkHttpClient getOkHttpClient();
}
