/*
 * Holds two lists of ReserveUpdateEntity, one for mobile and one for WLAN, and offers a merged
 * view and a check that both are empty.
 */
package com.vivo.appstore.model.jsondata;

import com.vivo.appstore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ReserveUpdateConfigEntity {

    private List<ReserveUpdateEntity> wlanList;
    private List<ReserveUpdateEntity> mobileList;

    public List<ReserveUpdateEntity> getAllConfigList() {
        // Builds a new list on each call, mobile entries first and then WLAN; skipping empty lists
        // means the result is never null.
        List<ReserveUpdateEntity> list = new ArrayList<>();
        if (!CommonUtils.isEmpty(mobileList)) {
            list.addAll(mobileList);
        }
        if (!CommonUtils.isEmpty(wlanList)) {
            list.addAll(wlanList);
        }
        return list;
    }

    public List<ReserveUpdateEntity> getMobileList() {
        return mobileList;
    }

    public List<ReserveUpdateEntity> getWlanList() {
        return wlanList;
    }

    public boolean isConfigEmpty() {
        return CommonUtils.isEmpty(wlanList) && CommonUtils.isEmpty(mobileList);
    }

    @Override
    public String toString() {
        // String.valueOf prints a missing list as null.
        return ("wlanList:\n" + String.valueOf(wlanList) + "\nmobileList:\n" + String.valueOf(mobileList));
    }
}
