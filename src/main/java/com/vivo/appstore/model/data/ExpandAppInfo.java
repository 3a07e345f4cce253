/*
 * Serializable holder for extra app details: an open type, expand and last-item flags, small and
 * big thumbnail URLs, patch and safety lists, a description, an update time and a server index.
 * The flags start false and mOpenType starts at 0.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;
import java.util.List;

class ExpandAppInfo implements Serializable {
    private static final long serialVersionUID = -4486890540376993175L;

    public int mOpenType = 0;
    public boolean mAppUpdateItemExpand = false;

    public boolean mAppDownloadItemLast = false;

    public List<String> mSmallThumbNailUrls;
    public List<String> mBigThumbNailUrls;

    public List<PatchInfo> mPatchInfoList;

    public List<SafeInfo> mSafeList;
    public String mAppDescription;
    public String mAppUpdateTime;
    public String mServerIndex;

}
