/*
 * Lists the kinds of download and install task, each with a fixed integer code from 1 to 8 that
 * value() returns.
 */
package com.vivo.appstore.event;

/**
 * 应用下载安装类型
 * 1不安装ALL，商业化,
 * 2安装ALL，商业化,
 * 3不安装ALL，非商业化
 * 4安装ALL，非商业化
 *5.升级任务
 *6.其他
 *7.商业化游戏预约
 *8.游戏预约
 */
public enum DownloadTaskType {
    NON_INSTALL_ALL_AND_COMMERCIALIZATION(1),
    INSTALL_ALL_AND_COMMERCIALIZATION(2),
    NON_INSTALL_ALL_AND_NON_COMMERCIALIZATION(3),
    INSTALL_ALL_AND_NON_COMMERCIALIZATION(4),
    UPDATE_TASK(5),
    OTHER(6),
    //商业化游戏预约渠道下载
    BUSINESS_ORDER_GAME(7),
    //游戏预约频道下载
    NORMAL_ORDER_GAME(8);

    private int mValue;

    DownloadTaskType(int value) {
        mValue = value;
    }

    /**
     * Returns the code given in the constant's declaration. For example, UPDATE_TASK gives 5 and
     * NORMAL_ORDER_GAME gives 8.
     */
    public int value() {
        return mValue;
    }

}
