/*
 * Serializable wrapper around a list of BaseAppInfo update entries that keeps the caller's list
 * reference rather than a copy.
 */
package com.vivo.appstore.notify.model;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.io.Serializable;
import java.util.List;

public class UpdateAppEntity implements Serializable {
    public List<BaseAppInfo> mUpdateAppInfos;

    public UpdateAppEntity(List<BaseAppInfo> updateAppInfos) {
        this.mUpdateAppInfos = updateAppInfos;
    }
}
