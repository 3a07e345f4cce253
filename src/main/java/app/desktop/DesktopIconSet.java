/*
 * Pairs one bitmap with a list of selected desktop icon entries and reports whether any entry
 * names a given package.
 */
package app.desktop;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.appstore.notify.model.jsondata.SelectedDesktopIconInfo;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.List;

public class DesktopIconSet {
    Bitmap icon;
    List<SelectedDesktopIconInfo> icons;

    public DesktopIconSet(Bitmap icon, List<SelectedDesktopIconInfo> infoList) {
        this.icon = icon;
        this.icons = infoList;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public List<SelectedDesktopIconInfo> getIcons() {
        return icons;
    }

    /**
     * False when pkgName is null or empty or the list is reported empty; null entries are skipped,
     * and names must match exactly, case included.
     */
    public boolean containsPackage(String pkgName) {
        if (TextUtils.isEmpty(pkgName) || GeneralUtils.isEmptyList(this.icons)) {
            return false;
        }
        for (SelectedDesktopIconInfo iconInfo : this.icons) {
            if (iconInfo != null && pkgName.equals(iconInfo.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
