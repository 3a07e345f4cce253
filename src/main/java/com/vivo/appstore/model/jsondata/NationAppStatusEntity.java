/*
 * Two flags, pinned and off-sale, both false until set.
 */
package com.vivo.appstore.model.jsondata;

public class NationAppStatusEntity {
    // 是否置顶（默认false）
    public boolean isTop;
    // 是否为下架文件（默认false）
    public boolean isOffSale;
}
