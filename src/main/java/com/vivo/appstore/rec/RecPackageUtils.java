package com.vivo.appstore.rec;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.data.SspItem;

import java.util.List;

/**
 * The "packages" request value for the SSP apps the earlier pages showed, in PageLoadHelper's form:
 * the packages, comma-joined, then "|" and their extension params.
 */
public final class RecPackageUtils {

    private RecPackageUtils() {
    }

    /**
     * Takes the newest {@code limit} items. {@code loadLayer} is PageLoadHelper's list selection:
     * bit 2 keeps the package list, so without it only "|" and the params are left.
     */
    public static String buildPackages(List<SspItem> items, int loadLayer, int limit) {
        PageLoadHelper helper = PageLoadHelper.create().initLists(loadLayer);
        if (items != null) {
            for (int i = Math.max(0, items.size() - limit); i < items.size(); i++) {
                SspItem item = items.get(i);
                if (item == null) {
                    continue;
                }
                helper.addPkg(item.getPackageName(), true);
                helper.addExtraParam(item.getExtensionParam());
            }
        }
        return helper.getExposedPkgsKey();
    }
}
