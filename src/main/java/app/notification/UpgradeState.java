/*
 * Public, mutable holder that pairs upgrade info with whether the upgrade is forced and silent.
 * The constructor sets all three, and they stay writable afterwards.
 */
package app.notification;

import androidx.annotation.NonNull;

import com.vivo.upgrade.library.data.AppUpgradeInfo;

public class UpgradeState {
    public AppUpgradeInfo upgradeInfo;
    public boolean isForced;
    public boolean isSilent;

    public UpgradeState(@NonNull AppUpgradeInfo info, boolean forced, boolean silent) {
        upgradeInfo = info;
        isForced = forced;
        isSilent = silent;
    }
}
