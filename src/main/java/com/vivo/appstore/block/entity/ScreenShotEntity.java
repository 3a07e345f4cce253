/*
 * Serializable bean for one screenshot: small and big picture URLs, a validity flag for the big
 * URL, pixel width and height, and the owning app's info. ScreenShotItemBinder reads width and
 * height to scale its view, and resizes only when both are positive. getItemType always returns
 * 77, and setItemType ignores its argument, so the type cannot be changed.
 */
package com.vivo.appstore.block.entity;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ItemTyped;

import java.io.Serializable;

public final class ScreenShotEntity implements ItemTyped, Serializable {
    private String smallPicUrl;
    private String bigPicUrl;
    private int width;
    private int height;
    private BaseAppInfo baseAppInfo;
    private boolean isBigPicUrlValid;

    public final BaseAppInfo getBaseAppInfo() {
        return baseAppInfo;
    }

    public final void setBaseAppInfo(BaseAppInfo baseAppInfo) {
        this.baseAppInfo = baseAppInfo;
    }

    public final String getSmallPicUrl() {
        return smallPicUrl;
    }

    public final void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public final String getBigPicUrl() {
        return bigPicUrl;
    }

    public final void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public final boolean isBigPicUrlValid() {
        return isBigPicUrlValid;
    }

    public final void setBigPicUrlValid(boolean bigPicUrlValid) {
        isBigPicUrlValid = bigPicUrlValid;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getItemType() {
        return 77;
    }

    public void setItemType(int itemType) {
    }

}
