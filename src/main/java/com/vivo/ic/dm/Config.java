package com.vivo.ic.dm;

import com.vivo.ic.dm.network.DownloadNetChangeInterface;
import com.vivo.ic.dm.notifier.DownloadNotification;
import com.vivo.ic.dm.notifier.DownloadNotifierDealer;

/**
 * Description : 应用传入的配置信息 <br>
 */
public class Config {
    /**
     * 通知管理
     *
     * @return 接入方实现的通知处理类
     */
    public DownloadNotifierDealer getNotifierDealer() {
        // Every method returns a default; subclasses override only what they need.
        return null;
    }

    /**
     * 通知静态处理类
     *
     * @return 接入方实现的通知静态处理类
     */
    public DownloadNotification getNotification() {
        return null;
    }

    /**
     * 获取网络切换接口
     *
     * @return 网络切换接口
     */
    public DownloadNetChangeInterface getNetChangeDealer() {
        return null;
    }

    /**
     * 获取最大的并发下载数
     *
     * @return 最大并发下载数
     */
    public int getMaxConcurrentDownloadsAllowed() {
        // By default at most two downloads run at the same time.
        return 2;
    }

    /**
     * 获取默认下载路径
     *
     * @return 默认下载路径.
     */
    public String getDefaultDownloadPath() {
        return Constants.DEFAULT_DL_PARENT;
    }

    /**
     * 默认是否允许使用移动网络.
     *
     * @return 默认是否允许使用移动网络.
     */
    public boolean allowUsingMobileNet() {
        return true;
    }

    /**
     * 允许断点续传
     * @param url 地址
     * @return 是否断点续传
     */
    public boolean needResumeFromBreakPoint(String url) {
        // Resuming from a break point is enabled for every URL by default.
        return true;
    }

    /**
     * 地址需要添加referer信息时，应用侧返回Referer信息.
     * @param url 地址信息
     */
    public void requestReferrer(String url) {
    }

    public String getRePreParserUrl(String url) {
        return "";
    }

    public String getAuthWifiCheckUrl() {
        return "";
    }
    public boolean isClosedSecondCDN() {
        // The second CDN stays enabled unless a subclass returns true.
        return false;
    }
}
