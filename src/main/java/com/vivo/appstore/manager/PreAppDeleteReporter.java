/*
 * Deletes a preinstalled app's file and reports the outcome as an analytics event. Both steps run
 * in order inside one task submitted through ThreadPools.runOnSerialPoolC, so the caller does not
 * wait for them.
 */
package com.vivo.appstore.manager;

import app.analytics4.DataAnalyticsReporter;
import app.task.ThreadPools;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.PreAppDeleteInfo;
import com.vivo.appstore.utils.DeletePreInstalledFileUtils;
import com.vivo.appstore.utils.SingletonHolder;

public class PreAppDeleteReporter {

    /**
     * Creates the single instance on the first getInstance call through SingletonHolder.
     */
    private static SingletonHolder<PreAppDeleteReporter> instanceHolder =
            new SingletonHolder<PreAppDeleteReporter>() {
                @Override
                protected PreAppDeleteReporter newInstance() {
                    return new PreAppDeleteReporter();
                }
            };

    /**
     * get singleton instance.
     */
    public static PreAppDeleteReporter getInstance() {
        return instanceHolder.getInstance();
    }

    private PreAppDeleteReporter() {
    }

    /**
     * 删除预装文件并上报结果
     */
    public void reportPreAppDelete(final PreAppDeleteInfo info) {
        ThreadPools.runOnSerialPoolC(new Runnable() {
            @Override
            public void run() {
                // The delete result code is sent as text under pre_ins_delete_status, together
                // with the package, delete source and config id from info, so each report matches
                // the attempt just made.
                int deleteResultCode = DeletePreInstalledFileUtils.deletePreInstalledFile(info);
                DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
                dataAnalyticsMap.put("package", info.getPackageName());
                dataAnalyticsMap.put("pre_ins_delete_from", String.valueOf(info.getDeleteSource()));
                dataAnalyticsMap.put("config_id", info.getConfigId());
                dataAnalyticsMap.put("pre_ins_delete_status", String.valueOf(deleteResultCode));
                DataAnalyticsReporter.reportEventInternal(
                        "00311|010", false,
                        dataAnalyticsMap);
            }
        });
    }

}
