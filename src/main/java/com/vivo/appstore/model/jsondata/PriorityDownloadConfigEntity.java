/*
 * Keeps priority-download thresholds as the strings they arrive in and converts them to ints only
 * when read. Each value passes through NumberUtils.parseIntOrDefault with its own fallback: 100,
 * 100 and 500.
 */
package com.vivo.appstore.model.jsondata;

import com.vivo.appstore.utils.NumberUtils;

public class PriorityDownloadConfigEntity {
    /**
     * 优先级队列中最多存放待下载应用的上限数量
     */
    public String downloadListUpperLimit;
    /**
     * 下载量达到多少，加入优先级下载
     */
    public String downloadVolumeThreshold;
    /**
     * 商业化游戏订单当前下载量达到多少，加入优先下载
     */
    public String gameOrderDownloadVolumeThreshold;
    public String priorityAndRule;

    public int getDownloadListUpperLimit() {
        return NumberUtils.parseIntOrDefault(this.downloadListUpperLimit, 100);
    }

    public int getDownloadVolumeThreshold() {
        return NumberUtils.parseIntOrDefault(this.downloadVolumeThreshold, 100);
    }

    /**
     * The getter name differs from the field it reads, gameOrderDownloadVolumeThreshold, and its
     * fallback is 500 rather than 100.
     */
    public int getBusinessOrderGameDownloadVolumeThreshold() {
        return NumberUtils.parseIntOrDefault(this.gameOrderDownloadVolumeThreshold, 500);
    }

    /**
     * Returned as raw text with no parsing.
     */
    public String getPriorityAndRule() {
        return priorityAndRule;
    }

    @Override
    public String toString() {
        return "PriorityDownloadConfigEntity{"
                + "downloadListUpperLimit=" + downloadListUpperLimit
                + ", downloadVolumeThreshold=" + downloadVolumeThreshold
                + ", priorityAndRule='" + priorityAndRule + '\''
                + '}';
    }
}
