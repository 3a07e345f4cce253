/*
 * Serializable holder for a list of app infos, stored as passed to the constructor and not copied.
 */
package com.vivo.appstore.notice.loadpage;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.io.Serializable;
import java.util.List;

public class UpdateAppEntity implements Serializable {
    public UpdateAppEntity(List<BaseAppInfo> list) {
        mUpdateAppInfos = list;
    }

    public List<BaseAppInfo> mUpdateAppInfos;
}
