package com.vivo.appstore.installnotice;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.List;

/**
 * The apps updated since the update-install notice was last dismissed; its land page takes the
 * whole app infos (getAppInfoList).
 */
public class UpdateInstallRecord extends DownloadInstallRecord {
    UpdateInstallRecord(List<BaseAppInfo> apps) {
        super(apps);
    }
}
