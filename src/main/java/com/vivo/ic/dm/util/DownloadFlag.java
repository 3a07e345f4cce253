/*
 * Bit flags describing a download's source and mode. Every value is a distinct power of two, so
 * flags can be combined with OR and tested with AND.
 */
package com.vivo.ic.dm.util;

public interface DownloadFlag {

    int baseFlag = 1;

    /**
     * 下载从第二cdn下载
     */
    int CHANGE_SECOND_CDN_FLAG = 2;
    int CHANGE_HAD_RE_PRE_PARSER = 0x100;
    int CHANGE_HAD_RE_PRE_PARSER_NOT_RESUME = 0x200;

    /**
     * 是否是zstd压缩格式
     */

    int CHANGE_IS_ZSTD = 0x400;
    int CHANGE_MODE_FIRST_DOWNLOAD = 0x4;//主包的下载
    int CHANGE_MODE_UDDATA = 0x8;//增量包的下载
    int CHANGE_MODE_WLAN = 0x10;//wlan的下载

    int CHANGE_MODE_MAIN_OBB = 0x20;//obb 第一个下载
    int CHANGE_OBTAIL_PATCH_OBB = 0x40;//obb 第二个资源下载


    // 备份cdn
    int BACKUP_HOST = 0x1000;

    // 动态包下载
    int DYNAMIC_BUNDLE = 0x2000;
    //无二级缓存，回源
    int FLAG_CDN_L2_NO_CACHE = 0x8000;
    //无一级缓存，二级缓存
    int FLAG_CDN_L1_NO_CACHE = 0x4000;
    //重定向方式

    int FLAG_CDN_REDIRECT = 0x10000;

}
